package com.syratec.trace;

import java.util.UUID;

/**
 * Stand-in for the maker's tracing library: the calling thread's trace id, a new random one until
 * a trace id is set, and the header it travels under.
 */
public class F9Tracer {

    public static final String TRACE_ID_HEADER = "X-Trace-Id";

    private final ThreadLocal<String> traceId = ThreadLocal.withInitial(() -> UUID.randomUUID().toString());

    public String getTraceId() {
        return traceId.get();
    }

    public void setTraceId(String traceId) {
        this.traceId.set(traceId);
    }

    public String getTraceIdHeader() {
        return TRACE_ID_HEADER;
    }
}
