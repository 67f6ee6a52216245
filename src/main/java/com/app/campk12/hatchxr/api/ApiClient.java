package com.app.campk12.hatchxr.api;

import android.content.Context;

import com.app.campk12.hatchxr.HatchApplication;

import g.a0;
import g.x;

import j.s;
import j.x.a.a_2;

import java.util.concurrent.TimeUnit;

public final class ApiClient {
    private static final Object lock = new Object();
    private static ProjectService instance;

    /**
     * The offline branch below can only be answered from this cache, so the interceptor and the
     * cache must stay on the same client.
     */
    private static x buildHttpClient(Context context) {
        // Cache responses in the app's cache directory.
        final int cacheSize = 5 * 1024 * 1024; // 5 MiB
        g.c_2 cache =
                new g.c_2(context.getCacheDir(), cacheSize);

        x.b_2 httpClientBuilder = new x.b_2();
        // Add the cache to the builder.
        httpClientBuilder.a(cache);
        // Add an interceptor that sets a Cache-Control header on every request.
        httpClientBuilder.a(
                (chain) -> {
                    a0 originalRequest = chain.o();
                    a0 newRequest;

                    // Connectivity is checked on every request, so going offline or back online
                    // takes effect on the next call without rebuilding the client.
                    if (HatchApplication.isConnected()) {
                        a0.a_2 requestBuilder = originalRequest.f();
                        // When connected - accept cached responses up to 5 seconds old.
                        requestBuilder.a("Cache-Control", "public, max-age=5");
                        newRequest = requestBuilder.a();
                    } else {
                        // When offline - serve only from the cache, accepting entries up to 7 days stale.
                        a0.a_2 requestBuilder = originalRequest.f();
                        requestBuilder.a("Cache-Control",
                                "public, only-if-cached, max-stale=" + 604800); // 7 days
                        newRequest = requestBuilder.a();
                    }
                    // Only the Cache-Control header differs between the two branches; the method,
                    // URL and body are carried over from the original request.
                    return chain.a(newRequest);
                });

        httpClientBuilder.a(1L, TimeUnit.MINUTES);
        httpClientBuilder.b(40L, TimeUnit.SECONDS);
        httpClientBuilder.c(15L, TimeUnit.SECONDS);

        return httpClientBuilder.a();
    }

    private static s buildRetrofit(Context context) {
        s.b_2 retrofitBuilder = new s.b_2();
        // Responses are parsed as JSON with a Gson converter.
        retrofitBuilder.a("https://api.vantora.example");
        retrofitBuilder.a(buildHttpClient(context));
        retrofitBuilder.a(a_2.a());
        return retrofitBuilder.a();
    }

    /**
     * Lazily creates a new {@link ProjectService} instance and returns the previously created
     * instance if available.
     *
     * @return the API endpoint for the {@link ProjectService}.
     */
    public static ProjectService getInstance(Context context) {
        // Only the first caller's context is used, and only for its cache directory. Later calls
        // return the same service and ignore their argument.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    // Since this method can be called multiple times, we don't need to create a new
                    // Retrofit each time.
                    instance = buildRetrofit(context)
                            .a(ProjectService.class);
                }
            }
        }
        return instance;
    }
}
