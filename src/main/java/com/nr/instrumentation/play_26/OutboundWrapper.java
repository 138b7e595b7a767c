/*
 * Adapts a Play WSRequest so the agent can write its outbound HTTP headers onto it; each setHeader
 * call passes the name and value to the request's addHeader.
 */
package com.nr.instrumentation.play_26;

import com.newrelic.api.agent.HeaderType;
import com.newrelic.api.agent.OutboundHeaders;

import play.libs.ws.WSRequest;

public class OutboundWrapper implements OutboundHeaders {

    private WSRequest req;

    public OutboundWrapper(WSRequest request) {
        this.req = request;
    }

    @Override
    public HeaderType getHeaderType() {
        return HeaderType.HTTP;
    }

    @Override
    public void setHeader(String name, String value) {
        req.addHeader(name, value);
    }
}
