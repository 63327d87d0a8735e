// Stand-in for the Facebook SDK like button: a plain button that shows its layout's word.
package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class LikeView extends Button {

    public enum ObjectType {
        PAGE
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored here.
     */
    public void setObjectIdAndType(String objectId, ObjectType objectType) {
    }
}
