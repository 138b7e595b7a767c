// Stand-in for the New Relic agent weaver, written from the callers in this project; the real agent provides it at run time.
package com.newrelic.api.agent.weaver;

import java.util.function.Supplier;

public final class Weaver {
    private static final ThreadLocal<Supplier<?>> original = new ThreadLocal<>();

    // The host binds the original body of the next woven call on this thread.
    public static void bindOriginal(Supplier<?> body) {
        original.set(body);
    }

    @SuppressWarnings("unchecked")
    public static <T> T callOriginal() {
        return (T) original.get().get();
    }
}
