package login;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import request.ApiRequest;
import timber.log.Timber;

/** Signs the app out of its sites: the dispatcher sends each site's logout request to its API. */
public final class LoginController {
    public final Dispatcher dispatcher;

    public LoginController(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * Sends requests with an HTTP client and lets their replies go; a request that is already on
     * its way, or whose address is not an http(s) URL, cannot be taken.
     */
    public static final class Dispatcher {
        private final OkHttpClient client;
        private final Set<HttpUrl> running = ConcurrentHashMap.newKeySet();

        public Dispatcher(OkHttpClient client) {
            this.client = client;
        }

        public boolean canDispatch(ApiRequest request) {
            HttpUrl url = request.toHttpUrl();
            return url != null && !this.running.contains(url);
        }

        public void dispatch(ApiRequest request) {
            HttpUrl url = request.toHttpUrl();
            this.running.add(url);
            this.client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    running.remove(url);
                    Timber.w(e, "request %s failed", url);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    response.close();
                    running.remove(url);
                }
            });
        }
    }
}
