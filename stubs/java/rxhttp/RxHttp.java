// Stand-in for RxHttp (rxhttp.RxHttp), which no registry serves: requests made with the served
// OkHttp, answers parsed with Gson, handed back as RxJava 3 observables.
package rxhttp;

import android.util.Log;

import okhttp3.OkHttpClient;

/** Entry point: {@link #postForm} and {@link #get} make a request for a relative or absolute URL. */
public final class RxHttp {
    private static OkHttpClient client;
    static boolean debug;
    static boolean segmentPrint;

    private RxHttp() {
    }

    public static void init(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /** Logs each request and answer under the tag RxHttp when debug is on. */
    public static void setDebug(boolean debug, boolean segmentPrint) {
        RxHttp.debug = debug;
        RxHttp.segmentPrint = segmentPrint;
    }

    /** A form-encoded POST; its params go in the body. */
    public static RxHttpForm postForm(String url) {
        return new RxHttpForm(url, true);
    }

    /** A GET; its params go in the query. */
    public static RxHttpForm get(String url) {
        return new RxHttpForm(url, false);
    }

    static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    static void log(String text) {
        if (!debug) {
            return;
        }
        // Long texts are printed in pieces when segmentPrint is on, as logcat cuts long lines.
        for (int i = 0; i < text.length(); i += segmentPrint ? 3000 : text.length()) {
            Log.d("RxHttp", text.substring(i, Math.min(text.length(), i + (segmentPrint ? 3000 : text.length()))));
        }
    }
}
