/*
 * Sends form POSTs through one shared OkHttp client and always answers on the main thread.
 * postAsyn builds the form and enqueues the call. On a 2xx reply it parses the body with Gson into
 * the type captured by the ResultCallback subclass. Network errors, non-2xx codes and parse
 * failures all reach onError through deliverError. A callback must be a subclass with a concrete
 * type argument, because its constructor reads that argument by reflection.
 */
package com.zalnelin.baicaogarden.request;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Posts a form and hands the JSON reply, parsed into the callback's type argument, to the callback
 * on the main thread.
 */
public class OkHttpClientManager {
    /**
     * Shared by all calls so that connections and threads are reused.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();

    /**
     * A null value is sent as "".
     */
    public static <T> void postAsyn(String url, final ResultCallback<T> callback, Param... params) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        for (Param param : params) {
            form.add(param.key, param.value == null ? "" : param.value);
        }
        // This request object is reused in error reports, so onError always receives the request
        // as built here.
        final Request request = new Request.Builder().url(url).post(form.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request failed, IOException e) {
                deliverError(request, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // Throwing here sends HTTP errors such as 500 down the same onError path
                        // as a parse failure.
                        throw new IOException("HTTP " + response.code());
                    }
                    // An empty body or the literal null parses to null, which is why callers check
                    // the response for null.
                    final T result = gson.fromJson(response.body().string(), callback.mType);
                    // OkHttp calls back on a worker thread. Posting moves UI work onto the main
                    // thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result);
                        }
                    });
                } catch (Exception e) {
                    // An exception thrown by the callback's onResponse does not land here, because
                    // that code runs later on the main thread.
                    deliverError(request, e, callback);
                }
            }
        });
    }

    private static void deliverError(final Request request, final Exception e, final ResultCallback<?> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }

    public static class Param {
        String key;
        String value;

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    public static abstract class ResultCallback<T> {
        final Type mType;

        public ResultCallback() {
            Type superclass = getClass().getGenericSuperclass();
            // For new ResultCallback<BaseModel1<X>>() {} this yields BaseModel1<X>, so Gson fills
            // the generic field obj with X. A subclass without a type argument fails the
            // ParameterizedType cast.
            mType = $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }
}
