// Stand-in for the New Relic agent API, written from the callers in this project; the real agent provides it at run time.
package com.newrelic.api.agent;

public enum HeaderType {
    HTTP
}
