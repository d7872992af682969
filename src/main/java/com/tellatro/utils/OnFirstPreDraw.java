/*
 * Runs a callback once, just before a view's next draw. listen creates a listener that registers
 * itself on the view's ViewTreeObserver, and the first onPreDraw unregisters it and calls the
 * callback.
 */
package com.tellatro.utils;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.util.Preconditions;

import com.tellatro.AppLogger;
import com.telnenor.security.StringDecoder;

import java.util.concurrent.atomic.AtomicBoolean;

public class OnFirstPreDraw implements ViewTreeObserver.OnPreDrawListener {

    private static final String TAG = OnFirstPreDraw.class.getSimpleName();
    private final ViewTreeObserver viewTreeObserver;
    private final Callback callback;
    private final AtomicBoolean fired = new AtomicBoolean(false);

    private OnFirstPreDraw(ViewTreeObserver viewTreeObserver, Callback callback) {
        this.viewTreeObserver = viewTreeObserver;
        // A null callback throws here, before the listener is registered.
        this.callback = Preconditions.checkNotNull(callback);
        viewTreeObserver.addOnPreDrawListener(this);
    }

    public static void listen(View view, Callback callback) {
        new OnFirstPreDraw(view.getViewTreeObserver(), callback);
    }

    @Override
    public boolean onPreDraw() {

        // A dead observer cannot be used, so removal is skipped and only logged; the fired flag
        // still keeps the callback from running twice.
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnPreDrawListener(this);
        } else {
            AppLogger.debug(TAG, StringDecoder.decode("txz"));
        }

        if (!fired.getAndSet(true)) {
            // The callback's result becomes the draw pass result: false cancels this frame's
            // drawing and true lets it go on. Later calls return true so drawing proceeds.
            return callback.onFirstPreDraw();
        }

        return true;
    }

    public interface Callback {
        public boolean onFirstPreDraw();
    }
}
