/*
 * Makes each non-null bitmap that NetworkImageView sets start fully transparent and animate to
 * opaque over 250 ms.
 */
package com.evteza.pakistantv.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 *<p>
 *     NetworkImageView that fades a loaded bitmap in
 *</p>
 */
public final class FadeInNetworkImageView extends NetworkImageView {

    private static final int FADE_IN_MS = 250;

    public FadeInNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // A null bitmap skips the fade and leaves the alpha as it was.
        if (bm != null) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(FADE_IN_MS);
        }
    }
}
