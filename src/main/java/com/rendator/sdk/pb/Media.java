/*
 * Wraps the media stack settings nano so callers can set its stream type with a chained setter and
 * pass getNano() on.
 */
package com.rendator.sdk.pb;

/**
 * Wrappers over the nano messages of com.rendator.sdk.pb.nano.Media; each wrapper keeps its nano
 * message and reads and writes its fields directly.
 */
public interface Media {
    public static class MediaStackSettings {
        private com.rendator.sdk.pb.nano.Media.MediaStackSettings nano;

        public MediaStackSettings(com.rendator.sdk.pb.nano.Media.MediaStackSettings nano) {
            this.nano = nano;
        }

        public MediaStackSettings() {
            this.nano = new com.rendator.sdk.pb.nano.Media.MediaStackSettings();
        }

        public com.rendator.sdk.pb.nano.Media.MediaStackSettings getNano() {
            return this.nano;
        }

        /**
         * Stores the int as given, with no check against a set of allowed values.
         */
        public MediaStackSettings setStreamType(int streamType) {
            this.nano.streamType = streamType;
            return this;
        }
    }
}
