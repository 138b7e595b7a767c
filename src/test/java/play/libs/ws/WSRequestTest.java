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
    public void everyCallIsNamedByVerbAndUrlAndReturnsTheOriginalResult() throws Exception {
        int woven = 0;
        for (Method method : WSRequest.class.getDeclaredMethods()) {
            if (method.getReturnType() != CompletionStage.class) {
                continue;
            }
            Example.Request request = new Example.Request("http://localhost/" + woven++);
            CompletableFuture<WSResponse> result = new CompletableFuture<>();
            Weaver.bindOriginal(() -> result);
            Object returned = method.invoke(request, new Object[method.getParameterCount()]);
            String name = "Custom/WSRequest/" + method.getName() + "/" + request.url;
            assertEquals(method.toString(), name, NewRelic.getAgent().getTracedMethod().getMetricName());
            assertSame(method.toString(), result, returned);
        }
        assertEquals(28, woven);
    }
}
