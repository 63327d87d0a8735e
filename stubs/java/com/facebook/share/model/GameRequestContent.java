// Stand-in for the Facebook SDK game request content.
package com.facebook.share.model;

public class GameRequestContent {

    private GameRequestContent() {
    }

    public static class Builder {

        /**
         * The message is discarded here.
         */
        public Builder setMessage(String message) {
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent();
        }
    }
}
