/*
 * Keeps one FAT per thread in a static ThreadLocal. set stores the calling thread's value, and get
 * returns it, or null if that thread set none.
 */
package com.syratec.service.client.auth.fat2cat;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

/**
 * Holds the current thread's FAT.
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class FatHolder {

    private static final ThreadLocal<String> FAT = new ThreadLocal<>();

    public static String get() {
        return FAT.get();
    }

    public static void set(String fat) {
        FAT.set(fat);
    }
}
