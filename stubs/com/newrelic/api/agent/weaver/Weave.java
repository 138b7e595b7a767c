// Stand-in for the New Relic agent weaver, written from the callers in this project; the real agent provides it at run time.
package com.newrelic.api.agent.weaver;

public @interface Weave {
    MatchType type();
}
