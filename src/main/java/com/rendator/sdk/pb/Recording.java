/*
 * Wraps a recording-stopped event around its nano message and adds no field getters, so its data
 * is read through getNano(). That returns the instance given to the constructor, or the empty one
 * the default constructor made.
 */
package com.rendator.sdk.pb;

/**
 * Wrappers over the nano messages of com.rendator.sdk.pb.nano.Recording; each wrapper keeps its nano
 * message and reads and writes its fields directly.
 */
public interface Recording {
    public static class RecordingEvents {
        public static class RecordingStoppedEvent {
            private com.rendator.sdk.pb.nano.Recording.RecordingEvents.RecordingStoppedEvent nano;

            public RecordingStoppedEvent(com.rendator.sdk.pb.nano.Recording.RecordingEvents.RecordingStoppedEvent nano) {
                this.nano = nano;
            }

            public RecordingStoppedEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Recording.RecordingEvents.RecordingStoppedEvent();
            }

            public com.rendator.sdk.pb.nano.Recording.RecordingEvents.RecordingStoppedEvent getNano() {
                return this.nano;
            }
        }
    }
}
