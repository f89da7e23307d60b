// Stand-in for RxHttp: builds GET and form-POST requests, runs them with OkHttp and parses the JSON reply with Gson.
package rxhttp.wrapper.param;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RxHttp {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();
    private static volatile String baseUrl = "";

    private final String url;
    private final boolean postForm;
    private final Map<String, String> params = new LinkedHashMap<>();

    private RxHttp(String url, boolean postForm) {
        this.url = url;
        this.postForm = postForm;
    }

    /** Sets the base URL that relative request paths are resolved against. */
    public static void init(String baseUrl) {
        RxHttp.baseUrl = baseUrl;
    }

    public static RxHttp get(String url) {
        return new RxHttp(url, false);
    }

    public static RxHttp postForm(String url) {
        return new RxHttp(url, true);
    }

    public RxHttp add(String key, Object value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    /** Sends the request on the io scheduler; a non-2xx status or an empty body ends in onError. */
    public <T> Observable<T> asClass(Class<T> type) {
        Map<String, String> snapshot = new LinkedHashMap<>(params);
        return Observable.fromCallable(() -> execute(buildRequest(snapshot), type))
                .subscribeOn(Schedulers.io());
    }

    private Request buildRequest(Map<String, String> values) {
        HttpUrl target = resolveUrl();
        if (postForm) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : values.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            return new Request.Builder().url(target).post(form.build()).build();
        }
        HttpUrl.Builder query = target.newBuilder();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            query.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return new Request.Builder().url(query.build()).get().build();
    }

    /** An absolute URL is used as is; a relative one is resolved against the base, read as a folder. */
    private HttpUrl resolveUrl() {
        HttpUrl absolute = HttpUrl.parse(url);
        if (absolute != null) {
            return absolute;
        }
        String base = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        HttpUrl baseHttpUrl = HttpUrl.parse(base);
        HttpUrl resolved = baseHttpUrl == null ? null : baseHttpUrl.resolve(url);
        if (resolved == null) {
            throw new IllegalArgumentException("Cannot resolve '" + url + "' against base URL '" + baseUrl + "'");
        }
        return resolved;
    }

    private static <T> T execute(Request request, Class<T> type) throws IOException {
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + request.url());
            }
            T result = GSON.fromJson(response.body().charStream(), type);
            if (result == null) {
                throw new IOException("Empty response body for " + request.url());
            }
            return result;
        }
    }
}
