// Stand-in for the New Relic agent API, written from the callers in this project; the real agent provides it at run time.
package com.newrelic.api.agent;

public class Agent {
    private final ThreadLocal<TracedMethod> tracedMethod = ThreadLocal.withInitial(TracedMethod::new);

    public TracedMethod getTracedMethod() {
        return tracedMethod.get();
    }
}
