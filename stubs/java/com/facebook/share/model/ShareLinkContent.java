// Stand-in for the Facebook SDK link share content.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {

    private ShareLinkContent() {
    }

    /**
     * These setters discard their values, whereas the SDK's builder keeps them.
     */
    public static class Builder {

        public Builder setContentUrl(Uri contentUrl) {
            return this;
        }

        public Builder setShareHashtag(ShareHashtag shareHashtag) {
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent();
        }
    }
}
