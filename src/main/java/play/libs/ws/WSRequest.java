/*
 * Instruments every implementation of the Play WSRequest interface so that each request-sending
 * method is traced, named and tagged before the real call runs. Each woven method takes the same
 * three steps. First it renames the current traced method to Custom/WSRequest/ plus the verb and
 * the request URL. Next it lets the agent add its outbound headers through an OutboundWrapper
 * around this request. Last it runs the original body with Weaver.callOriginal and returns that
 * CompletionStage. The header step must come before callOriginal, because the original body is
 * what sends the request.
 */
package play.libs.ws;

import akka.stream.javadsl.Source;
import akka.util.ByteString;

import com.fasterxml.jackson.databind.JsonNode;
import com.newrelic.api.agent.NewRelic;
import com.newrelic.api.agent.Trace;
import com.newrelic.api.agent.weaver.MatchType;
import com.newrelic.api.agent.weaver.Weave;
import com.newrelic.api.agent.weaver.Weaver;
import com.nr.instrumentation.play_26.OutboundWrapper;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.CompletionStage;

import org.w3c.dom.Document;

import play.mvc.Http;

/**
 * Interface matching weaves these bodies into every class that implements play.libs.ws.WSRequest,
 * so this class is abstract and keeps only the members it needs to call or replace.
 */
@Weave(type = MatchType.Interface)
public abstract class WSRequest {
    /**
     * Declared without a body so the woven code calls the implementing class's own getUrl; its
     * result becomes the last segment of the metric name.
     */
    abstract String getUrl();

    /**
     * Also bound to the implementing class; OutboundWrapper reaches the request through this
     * method whenever the agent sets a header.
     */
    public abstract WSRequest addHeader(String name, String value);

    /**
     * dispatcher = true lets this trace start a transaction when none is already running, so a
     * request sent outside any transaction is still recorded.
     */
    @Trace(dispatcher = true)
    public CompletionStage<WSResponse> get() {
        // The four segments are joined into one metric name, e.g. a get to URL u is reported as
        // Custom/WSRequest/get/u, so each distinct URL yields a distinct name.
        NewRelic.getAgent().getTracedMethod().setMetricName("Custom", "WSRequest", "get", this.getUrl());
        // A new wrapper is made on each call; the agent writes its headers through it onto this
        // request, which has to happen before the original method sends it.
        NewRelic.getAgent().getTracedMethod().addOutboundRequestHeaders(new OutboundWrapper(this));
        // Runs the implementing class's own get body; its CompletionStage is returned unchanged,
        // and any exception from the original reaches the caller, since nothing here catches it.
        return Weaver.callOriginal();
    }

    /**
     * The patch overloads differ only in body type, and every one records the verb patch, so the
     * metrics do not tell a JSON body from a file or a stream.
     */
    @Trace(dispatcher = true)
    public CompletionStage<WSResponse> patch(BodyWritable body) {
        NewRelic.getAgent().getTracedMethod().setMetricName("Custom", "WSRequest", "patch", this.getUrl());
        NewRelic.getAgent().getTracedMethod().addOutboundRequestHeaders(new OutboundWrapper(this));
        return Weaver.callOriginal();
    }

    @Trace(dispatcher = true)
    public CompletionStage<WSResponse> patch(String body) {
        NewRelic.getAgent().getTracedMethod().setMetricName("Custom", "WSRequest", "patch", this.getUrl());
        NewRelic.getAgent().getTracedMethod().addOutboundRequestHeaders(new OutboundWrapper(this));
        return Weaver.callOriginal();
    }

    @Trace(dispatcher = true)
    public CompletionStage<WSResponse> patch(JsonNode json) {
        NewRelic.getAgent().getTracedMethod().setMetricName("Custom", "WSRequest", "patch", this.getUrl());
        NewRelic.getAgent().getTracedMethod().addOutboundRequestHeaders(new OutboundWrapper(this));
        return Weaver.callOriginal();
    }

    @Trace(dispatcher = true)
    public CompletionStage<WSResponse> patch(Document document) {
        NewRelic.getAgent().getTracedMethod().setMetricName("Custom", "WSRequest", "patch", this.getUrl());
        NewRelic.getAgent().getTracedMethod().addOutboundRequestHeaders(new OutboundWrapper(this));
        return Weaver.callOriginal();
    }

    @Trace(dispatcher = true)
    public CompletionStage<WSResponse> patch(InputStream inputStream) {
        NewRelic.getAgent().getTracedMethod().setMetricName("Custom", "WSRequest", "patch", this.getUrl());
        NewRelic.getAgent().getTracedMethod().addOutboundRequestHeaders(new OutboundWrapper(this));
        return Weaver.callOriginal();
    }

    @Trace(dispatcher = true)
    public CompletionStage<WSResponse> patch(File file) {
        NewRelic.getAgent().getTracedMethod().setMetricName("Custom", "WSRequest", "patch", this.getUrl());
        NewRelic.getAgent().getTracedMethod().addOutboundRequestHeaders(new OutboundWrapper(this));
        return Weaver.callOriginal();
    }

    /**
     * The multipart source overload is woven like the rest; the body argument is never read here
     * and only reaches the original through callOriginal.
     */
    @Trace(dispatcher = true)
    public CompletionStage<WSResponse> patch(Source<? super Http.MultipartFormData.Part<Source<ByteString, ?>>, ?> source) {
        NewRelic.getAgent().getTracedMethod().setMetricName("Custom", "WSRequest", "patch", this.getUrl());
        NewRelic.getAgent().getTracedMethod().addOutboundRequestHeaders(new OutboundWrapper(this));
        return Weaver.callOriginal();
    }

    /**
     * post, like patch and put, has one woven overload per body type, each with the same naming,
     * header and callOriginal steps, so a change to one must be copied to all of them.
     */
    @Trace(dispatcher = true)
    public CompletionStage<WSResponse> post(BodyWritable body) {
        NewRelic.getAgent().getTracedMethod().setMetricName("Custom", "WSRequest", "post", this.getUrl());
        NewRelic.getAgent().getTracedMethod().addOutboundRequestHeaders(new OutboundWrapper(this));
        return Weaver.callOriginal();
    }

    @Trace(dispatcher = true)
    public CompletionStage<WSResponse> post(String body) {
        NewRelic.getAgent().getTracedMethod().setMetricName("Custom", "WSRequest", "post", this.getUrl());
        NewRelic.getAgent().getTracedMethod().addOutboundRequestHeaders(new OutboundWrapper(this));
        return Weaver.callOriginal();
    }

    @Trace(dispatcher = true)
    public CompletionStage<WSResponse> post(JsonNode json) {
        NewRelic.getAgent().getTracedMethod().setMetricName("Custom", "WSRequest", "post", this.getUrl());
        NewRelic.getAgent().getTracedMethod().addOutboundRequestHeaders(new OutboundWrapper(this));
        return Weaver.callOriginal();
    }

    @Trace(dispatcher = true)
    public CompletionStage<WSResponse> post(Document document) {
        NewRelic.getAgent().getTracedMethod().setMetricName("Custom", "WSRequest", "post", this.getUrl());
        NewRelic.getAgent().getTracedMethod().addOutboundRequestHeaders(new OutboundWrapper(this));
        return Weaver.callOriginal();
    }

    @Deprecated
    @Trace(dispatcher = true)
    public CompletionStage<WSResponse> post(InputStream inputStream) {
        NewRelic.getAgent().getTracedMethod().setMetricName("Custom", "WSRequest", "post", this.getUrl());
        NewRelic.getAgent().getTracedMethod().addOutboundRequestHeaders(new OutboundWrapper(this));
        return Weaver.callOriginal();
    }

    @Trace(dispatcher = true)
    public CompletionStage<WSResponse> post(File file) {
        NewRelic.getAgent().getTracedMethod().setMetricName("Custom", "WSRequest", "post", this.getUrl());
        NewRelic.getAgent().getTracedMethod().addOutboundRequestHeaders(new OutboundWrapper(this));
        return Weaver.callOriginal();
    }

    @Trace(dispatcher = true)
    public CompletionStage<WSResponse> post(Source<? super Http.MultipartFormData.Part<Source<ByteString, ?>>, ?> source) {
        NewRelic.getAgent().getTracedMethod().setMetricName("Custom", "WSRequest", "post", this.getUrl());
        NewRelic.getAgent().getTracedMethod().addOutboundRequestHeaders(new OutboundWrapper(this));
        return Weaver.callOriginal();
    }

    /**
     * The put overloads all name the metric with put, so the BodyWritable, String, JsonNode,
     * Document, InputStream, File and Source forms share one name for a given URL.
     */
    @Trace(dispatcher = true)
    public CompletionStage<WSResponse> put(BodyWritable body) {
        NewRelic.getAgent().getTracedMethod().setMetricName("Custom", "WSRequest", "put", this.getUrl());
        NewRelic.getAgent().getTracedMethod().addOutboundRequestHeaders(new OutboundWrapper(this));
        return Weaver.callOriginal();
    }

    @Trace(dispatcher = true)
    public CompletionStage<WSResponse> put(String body) {
        NewRelic.getAgent().getTracedMethod().setMetricName("Custom", "WSRequest", "put", this.getUrl());
        NewRelic.getAgent().getTracedMethod().addOutboundRequestHeaders(new OutboundWrapper(this));
        return Weaver.callOriginal();
    }

    @Trace(dispatcher = true)
    public CompletionStage<WSResponse> put(JsonNode json) {
        NewRelic.getAgent().getTracedMethod().setMetricName("Custom", "WSRequest", "put", this.getUrl());
        NewRelic.getAgent().getTracedMethod().addOutboundRequestHeaders(new OutboundWrapper(this));
        return Weaver.callOriginal();
    }

    @Trace(dispatcher = true)
    public CompletionStage<WSResponse> put(Document document) {
        NewRelic.getAgent().getTracedMethod().setMetricName("Custom", "WSRequest", "put", this.getUrl());
        NewRelic.getAgent().getTracedMethod().addOutboundRequestHeaders(new OutboundWrapper(this));
        return Weaver.callOriginal();
    }

    @Trace(dispatcher = true)
    public CompletionStage<WSResponse> put(InputStream inputStream) {
        NewRelic.getAgent().getTracedMethod().setMetricName("Custom", "WSRequest", "put", this.getUrl());
        NewRelic.getAgent().getTracedMethod().addOutboundRequestHeaders(new OutboundWrapper(this));
        return Weaver.callOriginal();
    }

    @Trace(dispatcher = true)
    public CompletionStage<WSResponse> put(File file) {
        NewRelic.getAgent().getTracedMethod().setMetricName("Custom", "WSRequest", "put", this.getUrl());
        NewRelic.getAgent().getTracedMethod().addOutboundRequestHeaders(new OutboundWrapper(this));
        return Weaver.callOriginal();
    }

    @Trace(dispatcher = true)
    public CompletionStage<WSResponse> put(Source<? super Http.MultipartFormData.Part<Source<ByteString, ?>>, ?> source) {
        NewRelic.getAgent().getTracedMethod().setMetricName("Custom", "WSRequest", "put", this.getUrl());
        NewRelic.getAgent().getTracedMethod().addOutboundRequestHeaders(new OutboundWrapper(this));
        return Weaver.callOriginal();
    }

    /**
     * Methods without a body argument use the same pattern, and the verb segment is fixed per
     * method.
     */
    @Trace(dispatcher = true)
    public CompletionStage<WSResponse> delete() {
        NewRelic.getAgent().getTracedMethod().setMetricName("Custom", "WSRequest", "delete", this.getUrl());
        NewRelic.getAgent().getTracedMethod().addOutboundRequestHeaders(new OutboundWrapper(this));
        return Weaver.callOriginal();
    }

    /**
     * head is named head, which keeps its timing apart from get for the same URL.
     */
    @Trace(dispatcher = true)
    public CompletionStage<WSResponse> head() {
        NewRelic.getAgent().getTracedMethod().setMetricName("Custom", "WSRequest", "head", this.getUrl());
        NewRelic.getAgent().getTracedMethod().addOutboundRequestHeaders(new OutboundWrapper(this));
        return Weaver.callOriginal();
    }

    /**
     * options takes the same steps; its options segment keeps it apart from the other verbs on
     * that URL.
     */
    @Trace(dispatcher = true)
    public CompletionStage<WSResponse> options() {
        NewRelic.getAgent().getTracedMethod().setMetricName("Custom", "WSRequest", "options", this.getUrl());
        NewRelic.getAgent().getTracedMethod().addOutboundRequestHeaders(new OutboundWrapper(this));
        return Weaver.callOriginal();
    }

    /**
     * The method argument is not used in the name: execute("GET") and execute("DELETE") on one URL
     * both report Custom/WSRequest/execute/ plus the URL, apart from get() or delete().
     */
    @Trace(dispatcher = true)
    public CompletionStage<WSResponse> execute(String method) {
        NewRelic.getAgent().getTracedMethod().setMetricName("Custom", "WSRequest", "execute", this.getUrl());
        NewRelic.getAgent().getTracedMethod().addOutboundRequestHeaders(new OutboundWrapper(this));
        return Weaver.callOriginal();
    }

    /**
     * The no-argument execute shares the execute name with the overload above, so both add to the
     * same metric.
     */
    @Trace(dispatcher = true)
    public CompletionStage<WSResponse> execute() {
        NewRelic.getAgent().getTracedMethod().setMetricName("Custom", "WSRequest", "execute", this.getUrl());
        NewRelic.getAgent().getTracedMethod().addOutboundRequestHeaders(new OutboundWrapper(this));
        return Weaver.callOriginal();
    }

    /**
     * stream is traced like the others with the segment stream, and its CompletionStage comes
     * straight from the original.
     */
    @Trace(dispatcher = true)
    public CompletionStage<WSResponse> stream() {
        NewRelic.getAgent().getTracedMethod().setMetricName("Custom", "WSRequest", "stream", this.getUrl());
        NewRelic.getAgent().getTracedMethod().addOutboundRequestHeaders(new OutboundWrapper(this));
        return Weaver.callOriginal();
    }
}
