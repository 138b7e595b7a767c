/*
 * Runs three outbound requests to show what tracing does to them. `send` binds a body that prints
 * the URL and headers as the original call on the current thread. It then applies the given call
 * to the request and prints the metric name left on the thread's traced method.
 */
package play.libs.ws;

import com.newrelic.api.agent.NewRelic;
import com.newrelic.api.agent.weaver.Weaver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

// Plays the agent's part: Request stands for Play's request once WSRequest is woven into it.
public class Example {

    static class Request extends WSRequest {
        final String url;
        final Map<String, String> headers = new LinkedHashMap<>();

        Request(String url) {
            this.url = url;
        }

        @Override
        String getUrl() {
            return url;
        }

        @Override
        public WSRequest addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    static void send(Request request, Function<Request, Object> call) {
        // Binding must come first, because the woven call reads this per-thread slot, and the
        // headers print only when that body runs.
        Weaver.bindOriginal(() -> {
            System.out.println("sending " + request.url);
            request.headers.forEach((name, value) -> System.out.println("    " + name + ": " + value));
            return new CompletableFuture<WSResponse>();
        });
        call.apply(request);
        System.out.println("traced as " + NewRelic.getAgent().getTracedMethod().getMetricName());
    }

    public static void main(String[] args) {
        send(new Request("http://localhost:9000/users"), Request::get);
        send(new Request("http://localhost:9000/users/new"), request -> request.post("{\"name\":\"Ann\"}"));
        send(new Request("http://localhost:9000/users/7"), request -> request.execute("DELETE"));
    }
}
