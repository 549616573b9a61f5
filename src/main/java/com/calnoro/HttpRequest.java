/*
 * Starts an asynchronous GET to the address on a fresh OkHttp client, reporting through the
 * callback.
 */
package com.calnoro;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpRequest {

    public static void sendOkHttpRequest(String address, Callback callback) {
        new OkHttpClient().newCall(new Request.Builder().url(address).build()).enqueue(callback);
    }
}
