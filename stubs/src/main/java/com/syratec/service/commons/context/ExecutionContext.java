package com.syratec.service.commons.context;

import lombok.Data;

/**
 * Stand-in for the maker's execution context library: the tokens of the request being served,
 * the freedom access token (FAT) and the cloud access token (CAT).
 */
@Data
public class ExecutionContext {
    private String freedomAccessToken;
    private String cloudAccessToken;
}
