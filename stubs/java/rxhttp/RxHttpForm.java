// Stand-in for RxHttp's form request (rxhttp.RxHttpFormParam / RxHttpNoBodyParam); RxHttp is served
// by no registry.
package rxhttp;

import com.google.gson.Gson;
import com.image.video.compression.App;
import com.image.video.compression.R;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One request. A relative URL is resolved against the app's server_url setting; an absolute one
 * is used as it is.
 */
public final class RxHttpForm {
    private final String url;
    private final boolean post;
    private final Map<String, Object> params = new LinkedHashMap<>();

    RxHttpForm(String url, boolean post) {
        this.url = url;
        this.post = post;
    }

    public RxHttpForm add(String key, Object value) {
        params.put(key, value);
        return this;
    }

    /**
     * Runs the request on the io scheduler when subscribed and parses the answer's JSON as
     * {@code type}; disposing cancels the call.
     */
    public <T> Observable<T> asClass(Class<T> type) {
        return Observable.<T>create(emitter -> {
            T result;
            try {
                Call call = call();
                emitter.setCancellable(call::cancel);
                result = parse(call, type);
            } catch (Exception e) {
                emitter.tryOnError(e);
                return;
            }
            emitter.onNext(result);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());
    }

    private Call call() throws IOException {
        HttpUrl base = HttpUrl.get(App.getContext().getString(R.string.server_url));
        HttpUrl target = url.startsWith("http://") || url.startsWith("https://") ? HttpUrl.get(url) : base.resolve(url);
        if (target == null) {
            throw new IOException("Bad url: " + url);
        }
        Request.Builder request = new Request.Builder();
        if (RxHttpPlugins.cacheMode == CacheMode.ONLY_NETWORK) {
            request.cacheControl(CacheControl.FORCE_NETWORK);
        }
        if (post) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> e : params.entrySet()) {
                form.add(e.getKey(), String.valueOf(e.getValue()));
            }
            request.url(target).post(form.build());
        } else {
            HttpUrl.Builder query = target.newBuilder();
            for (Map.Entry<String, Object> e : params.entrySet()) {
                query.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
            request.url(query.build());
        }
        RxHttp.log((post ? "POST " : "GET ") + target + " " + params);
        return RxHttp.client().newCall(request.build());
    }

    private static <T> T parse(Call call, Class<T> type) throws IOException {
        HttpUrl target = call.request().url();
        try (Response response = call.execute()) {
            String body = response.body() == null ? "" : response.body().string();
            RxHttp.log(response.code() + " " + body);
            if (!response.isSuccessful()) {
                // RxHttp throws its HttpStatusCodeException for a status outside 200 to 299, while
                // this stub throws a plain IOException.
                throw new IOException("HTTP " + response.code() + " for " + target);
            }
            T result = new Gson().fromJson(body, type);
            if (result == null) {
                throw new IOException("Empty answer from " + target);
            }
            return result;
        }
    }
}
