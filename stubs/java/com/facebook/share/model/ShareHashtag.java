// Stand-in for the Facebook SDK share hashtag.
package com.facebook.share.model;

public class ShareHashtag {

    private ShareHashtag() {
    }

    public static class Builder {

        /**
         * The hashtag is discarded.
         */
        public Builder setHashtag(String hashtag) {
            return this;
        }

        public ShareHashtag build() {
            return new ShareHashtag();
        }
    }
}
