package com.app.campk12.hatchxr.api;

import android.content.Context;

import com.app.campk12.hatchxr.HatchApplication;

import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiClient {
    private static final Object lock = new Object();
    private static ProjectService instance;

    /**
     * The offline branch below can only be answered from this cache, so the interceptor and the
     * cache must stay on the same client.
     */
    private static OkHttpClient buildHttpClient(Context context) {
        // Cache responses in the app's cache directory.
        final int cacheSize = 5 * 1024 * 1024; // 5 MiB
        Cache cache =
                new Cache(context.getCacheDir(), cacheSize);

        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        // Add the cache to the builder.
        httpClientBuilder.cache(cache);
        // Add an interceptor that sets a Cache-Control header on every request.
        httpClientBuilder.addInterceptor(
                (chain) -> {
                    Request originalRequest = chain.request();
                    Request newRequest;

                    // Connectivity is checked on every request, so going offline or back online
                    // takes effect on the next call without rebuilding the client.
                    if (HatchApplication.isConnected()) {
                        Request.Builder requestBuilder = originalRequest.newBuilder();
                        // When connected - accept cached responses up to 5 seconds old.
                        requestBuilder.header("Cache-Control", "public, max-age=5");
                        newRequest = requestBuilder.build();
                    } else {
                        // When offline - serve only from the cache, accepting entries up to 7 days stale.
                        Request.Builder requestBuilder = originalRequest.newBuilder();
                        requestBuilder.header("Cache-Control",
                                "public, only-if-cached, max-stale=" + 604800); // 7 days
                        newRequest = requestBuilder.build();
                    }
                    // Only the Cache-Control header differs between the two branches; the method,
                    // URL and body are carried over from the original request.
                    return chain.proceed(newRequest);
                });

        httpClientBuilder.connectTimeout(1L, TimeUnit.MINUTES);
        httpClientBuilder.readTimeout(40L, TimeUnit.SECONDS);
        httpClientBuilder.writeTimeout(15L, TimeUnit.SECONDS);

        return httpClientBuilder.build();
    }

    private static Retrofit buildRetrofit(Context context) {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // Responses are parsed as JSON with a Gson converter.
        // The "hatchxr.api.url" system property points the client at another server, such as the
        // API stand-in in stubs/server.
        retrofitBuilder.baseUrl(System.getProperty("hatchxr.api.url", "https://api.vantora.example"));
        retrofitBuilder.client(buildHttpClient(context));
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        return retrofitBuilder.build();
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
                            .create(ProjectService.class);
                }
            }
        }
        return instance;
    }
}
