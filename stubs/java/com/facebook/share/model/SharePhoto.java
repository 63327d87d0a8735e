// Stand-in for the Facebook SDK shared photo.
package com.facebook.share.model;

import android.graphics.Bitmap;

public class SharePhoto {

    private SharePhoto() {
    }

    public static class Builder {

        /**
         * The bitmap is discarded.
         */
        public Builder setBitmap(Bitmap bitmap) {
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto();
        }
    }
}
