/*
 * One Retrofit instance is built lazily, under the class lock, on the first create call, and every
 * service interface comes from it. The interceptor reads the token from UserSession on each
 * request rather than when the client is built, so a login or logout takes effect on the next call
 * without a rebuild. Gson converts the bodies, and the callback executor posts each reply to a
 * Handler on the main looper.
 */
package com.calmetia.heshikeji.xiaogenban.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calmetia.heshikeji.xiaogenban.R;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services on one client. The base URL is the server_url setting; the token of
 * the logged-in user goes in the "token" header of every request. Replies are handed to the main
 * thread.
 */
public class ServiceFactory {
    public static final String HEADER_TOKEN = "token";

    private static Retrofit retrofit;

    public static <S> S create(Class<S> cls) {
        return getRetrofit().create(cls);
    }

    private static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    UserSession session = UserSession.getInstance();
                    // With no session or an empty token, the request goes out unchanged, without a
                    // token header.
                    String token = session == null ? null : session.getToken();
                    if (!TextUtils.isEmpty(token)) {
                        // header() replaces any token header already on the request rather than
                        // adding a second one.
                        request = request.newBuilder().header(HEADER_TOKEN, token).build();
                    }
                    return chain.proceed(request);
                }
            }).build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(AppContextHolder.getContext().getString(R.string.server_url))
                    .client(client)
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            new Handler(Looper.getMainLooper()).post(command);
                        }
                    })
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
