/*
 * Keeps one Volley request queue per application context and sends every queued request through a
 * URL rewriter. When the system property named by API_SETTING is set, a URL that starts with
 * API_BASE has that prefix replaced by the property's value; otherwise the URL passes unchanged.
 */
package com.altatia.official.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

public class RequestHandler {
    public static final String API_BASE = "https://rewards-api.example/";
    // A base URL (such as http://127.0.0.1:8080/) that takes API_BASE's place: points the app at this machine.
    public static final String API_SETTING = "rewards.api";

    private static RequestHandler mInstance;
    private final Context mCtx;
    private final RequestQueue mRequestQueue;

    private RequestHandler(Context context) {
        mCtx = context;
        mRequestQueue = Volley.newRequestQueue(context, new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                // The property is read on each request, not when the queue is built, so setting or
                // clearing it later affects the next request. Example: with base "B/", API_BASE +
                // "api/v1/x" becomes "B/api/v1/x".
                String base = System.getProperty(API_SETTING);
                if (base != null && originalUrl.startsWith(API_BASE)) {
                    return base + originalUrl.substring(API_BASE.length());
                }
                return originalUrl;
            }
        }));
    }

    public static synchronized RequestHandler getInstance(Context context) {
        // The contexts are compared by identity, so a new application object replaces the instance
        // and its queue.
        if (mInstance == null || mInstance.mCtx != context.getApplicationContext()) {
            mInstance = new RequestHandler(context.getApplicationContext());
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }
}
