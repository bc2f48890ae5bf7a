package seldefen.com.vhpdashboard;

import static org.robolectric.util.reflector.Reflector.reflector;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Test hook on Volley's RequestQueue (named in robolectric.properties), not a stand-in: each queue the
 * app starts keeps its requests in OUT from being queued until finished, that is until the app's
 * listener has had the answer or error, and stays in STARTED, its dispatcher threads running, until
 * the app stops it, so that TestSupport.stop and waitForQueuesToStop can wait for them.
 */
@Implements(RequestQueue.class)
public class ShadowRequestQueue {

    static final Set<Request<?>> OUT = ConcurrentHashMap.newKeySet();
    static final Set<RequestQueue> STARTED = ConcurrentHashMap.newKeySet();

    @RealObject
    private RequestQueue queue;
    private boolean counted;

    @Implementation
    protected void start() {
        if (!counted) {
            counted = true;
            queue.addRequestEventListener((request, event) -> {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    OUT.add(request);
                } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    OUT.remove(request);
                }
            });
        }
        reflector(Queue.class, queue).start();
        STARTED.add(queue);
    }

    @Implementation
    protected void stop() {
        STARTED.remove(queue);
        reflector(Queue.class, queue).stop();
    }

    @ForType(RequestQueue.class)
    interface Queue {
        @Direct
        void start();

        @Direct
        void stop();
    }
}
