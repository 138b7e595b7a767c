// Stand-in for the New Relic agent API, written from the callers in this project; the real agent provides it at run time.
package com.newrelic.api.agent;

public final class NewRelic {
    private static final Agent AGENT = new Agent();

    public static Agent getAgent() {
        return AGENT;
    }
}
