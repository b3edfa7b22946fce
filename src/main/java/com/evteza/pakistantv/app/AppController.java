/*
 * Application singleton that lazily creates one Volley request queue and one image loader backed
 * by a BitmapCache. getInstance returns the object stored in onCreate, so it is null before the
 * application is created. Every request added through addToRequestQueue carries TAG, so they can
 * be cancelled together.
 */
package com.evteza.pakistantv.app;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.evteza.pakistantv.util.BitmapCache;

public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    private static AppController mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public final RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return requestQueue;
    }

    public final ImageLoader getImageLoader() {
        // Called first so requestQueue is set before the loader is built on it.
        getRequestQueue();
        if (imageLoader == null) {
            imageLoader = new ImageLoader(requestQueue,
                    new BitmapCache());
        }
        return this.imageLoader;
    }

    public final <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }
}
