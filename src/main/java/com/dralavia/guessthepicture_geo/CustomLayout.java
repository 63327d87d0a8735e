/*
 * RelativeLayout that, on its first size change, resizes itself to a square whose side is the
 * smaller side of its parent.
 */
package com.dralavia.guessthepicture_geo;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

public class CustomLayout extends RelativeLayout
{
    private static String TAG = "my_custom";

    /**
     * Set after the first resize, so later size changes leave the layout params alone.
     */
    private boolean mNewSize = false;

    public CustomLayout(Context context) {
        super(context);
    }
    public CustomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public CustomLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        if (!mNewSize)
        {
            // Measures the parent rather than itself, and the parent must be a View. A 720x1280
            // parent gives size 720.
            w = ((View) getParent()).getWidth();
            h = ((View) getParent()).getHeight();

            int size = w < h ? w : h;

            Log.d(TAG, "w = " + w);
            Log.d(TAG, "h = " + h);
            Log.d(TAG, "size = " + size);

            getLayoutParams().width = size;
            getLayoutParams().height = size;

            mNewSize = true;
        }
    }
}
