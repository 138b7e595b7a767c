// Stand-in for the New Relic agent API, written from the callers in this project; the real agent provides it at run time.
package com.newrelic.api.agent;

public interface OutboundHeaders {
    HeaderType getHeaderType();

    void setHeader(String name, String value);
}
