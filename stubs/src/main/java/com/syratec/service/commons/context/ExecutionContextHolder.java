package com.syratec.service.commons.context;

/**
 * Stand-in for the maker's execution context library: holds the calling thread's execution
 * context, created empty on first use, so get() never gives null.
 */
public final class ExecutionContextHolder {

    private static final ThreadLocal<ExecutionContext> CONTEXT = ThreadLocal.withInitial(ExecutionContext::new);

    private ExecutionContextHolder() {
    }

    public static ExecutionContext get() {
        return CONTEXT.get();
    }
}
