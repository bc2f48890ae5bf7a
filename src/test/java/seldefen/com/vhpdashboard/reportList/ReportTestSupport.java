package seldefen.com.vhpdashboard.reportList;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.test.core.app.ApplicationProvider;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import hotelserver.HotelServer;
import seldefen.com.vhpdashboard.TestSupport;

/** What the report tests share: the texts a screen shows, its menu, and the headers its requests send. */
public final class ReportTestSupport {

    private ReportTestSupport() {
    }

    /** The texts of every shown TextView under root, joined by "|". */
    public static String shown(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Taps a menu item of the screen's action bar (its own Toolbar or the window's). */
    public static void clickMenu(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        toolbar(activity.getWindow().getDecorView()).getMenu().performIdentifierAction(id, 0);
    }

    private static Toolbar toolbar(View v) {
        if (v instanceof Toolbar) {
            return (Toolbar) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Toolbar t = toolbar(((ViewGroup) v).getChildAt(i));
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** TestSupport.waitUntil with the clock running, so the screens' delayed polls come due. */
    public static void await(String what, BooleanSupplier cond) {
        TestSupport.waitUntil(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return cond.getAsBoolean();
        });
    }

    /**
     * The hotel-server stand-in behind a pass-through that keeps each path's last request headers;
     * the stored licensed login points at the pass-through.
     */
    public static final class Recorder {
        private final HotelServer server;
        private final Map<String, Headers> last = new ConcurrentHashMap<>();
        private final Map<String, Integer> count = new ConcurrentHashMap<>();
        private final HttpServer http;

        public Recorder() throws IOException {
            this(TestSupport.DATA);
        }

        public Recorder(Path data) throws IOException {
            server = TestSupport.startServer(data);
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            http.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath().replaceFirst("^/VHPMobile[0-9]/rest/", "");
                last.put(path, exchange.getRequestHeaders());
                count.merge(path, 1, Integer::sum);
                HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + exchange.getRequestURI()).openConnection();
                exchange.getRequestHeaders().forEach((k, v) -> c.setRequestProperty(k, v.get(0)));
                int code = c.getResponseCode();
                byte[] body;
                try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
                    body = in.readAllBytes();
                }
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(code, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            http.start();
            TestSupport.storeLicensedLogin(server);
            ApplicationProvider.<Context>getApplicationContext().getSharedPreferences("dashboardPref", Context.MODE_PRIVATE).edit()
                    .putString("webService", "http://127.0.0.1:" + http.getAddress().getPort() + "/VHPMobile0/rest/").commit();
        }

        /** The header of the last request for path (e.g. "Report/FrontOffice/VIPList"), null if none. */
        public String header(String path, String name) {
            Headers h = last.get(path);
            return h == null ? null : h.getFirst(name);
        }

        public int requests(String path) {
            return count.getOrDefault(path, 0);
        }

        public void stop() {
            http.stop(0);
            server.stop();
        }
    }
}
