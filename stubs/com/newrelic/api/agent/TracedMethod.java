// Stand-in for the New Relic agent API, written from the callers in this project; the real agent provides it at run time.
package com.newrelic.api.agent;

public class TracedMethod {
    private String metricName;

    public void setMetricName(String... metricNameParts) {
        metricName = String.join("/", metricNameParts);
    }

    public String getMetricName() {
        return metricName;
    }

    // The agent's trace payload is stood for by this traced method's name.
    public void addOutboundRequestHeaders(OutboundHeaders outboundHeaders) {
        if (outboundHeaders.getHeaderType() == HeaderType.HTTP) {
            outboundHeaders.setHeader("newrelic", metricName);
        }
    }
}
