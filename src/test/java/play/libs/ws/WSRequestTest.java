package play.libs.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.newrelic.api.agent.NewRelic;
import com.newrelic.api.agent.weaver.Weaver;

import java.lang.reflect.Method;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;

import org.junit.Test;

public class WSRequestTest {

    @Test
    public void everyCallIsNamedAndCarriesTheAgentHeadersIntoTheOriginalCall() throws Exception {
        int woven = 0;
        for (Method method : WSRequest.class.getDeclaredMethods()) {
            if (method.getReturnType() != CompletionStage.class) {
                continue;
            }
            // The counter makes each URL distinct, so a name left on this thread by an earlier
            // method fails the match.
            Example.Request request = new Example.Request("http://localhost/" + woven++);
            String name = "Custom/WSRequest/" + method.getName() + "/" + request.url;
            CompletableFuture<WSResponse> result = new CompletableFuture<>();
            Weaver.bindOriginal(() -> {
                assertEquals(method.toString(), name, request.headers.get("newrelic"));
                return result;
            });
            Object returned = method.invoke(request, new Object[method.getParameterCount()]);
            assertEquals(method.toString(), name, NewRelic.getAgent().getTracedMethod().getMetricName());
            assertSame(method.toString(), result, returned);
        }
        assertEquals(28, woven);
    }
}
