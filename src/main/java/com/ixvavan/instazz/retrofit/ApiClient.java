package com.ixvavan.instazz.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.ixvavan.instazz.utilities.WebConstant;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one Retrofit service of the app, on the server base URL of {@link WebConstant}. The photo API
 * and file downloads pass absolute URLs through @Url. A changed base URL (the stand-in's setting) builds
 * the service anew.
 */
public class ApiClient {
    private static ApiClient instance;
    private final String baseUrl;
    private final ApiServices apiServices;

    private ApiClient(String baseUrl) {
        this.baseUrl = baseUrl;
        apiServices = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                // callbacks on the main thread, as Retrofit does by itself only when it sees Dalvik
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(ApiServices.class);
    }

    public static synchronized ApiClient getInstance() {
        String baseUrl = WebConstant.getBaseUrl();
        if (instance == null || !instance.baseUrl.equals(baseUrl)) {
            instance = new ApiClient(baseUrl);
        }
        return instance;
    }

    public ApiServices getApiServices() {
        return apiServices;
    }
}
