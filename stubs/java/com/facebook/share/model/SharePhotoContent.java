// Stand-in for the Facebook SDK photo share content.
package com.facebook.share.model;

public class SharePhotoContent {

    private SharePhotoContent() {
    }

    /**
     * The added photo and hashtag are discarded here, whereas the SDK keeps them.
     */
    public static class Builder {

        public Builder addPhoto(SharePhoto photo) {
            return this;
        }

        public Builder setShareHashtag(ShareHashtag shareHashtag) {
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent();
        }
    }
}
