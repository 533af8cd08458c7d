/*
 * Presents XMPP file-transfer event messages and per-file item details as read-only accessor
 * objects. Each object holds one nano message reference and forwards every getter straight to that
 * message's field. A wrapper is built either around a message supplied by the caller or around a
 * freshly constructed one, and getNano hands back that same reference, so the wrapper and its
 * message always share state. NewFileTransferEvent is the only type that converts nested data:
 * each call turns its fileItems field into a new list of XmppFileTransferItemDetail wrappers.
 * Nothing here validates, copies or caches a value.
 */
package com.rendator.sdk.pb;

/**
 * Wrappers over the nano messages of com.rendator.sdk.pb.nano.Xmppfiletransfer; each wrapper keeps its nano
 * message and reads and writes its fields directly.
 */
public interface Xmppfiletransfer {
    public static class XmppFileTransferEvents {
        /**
         * getErrorText returns errorText exactly as the message holds it, which is null when the
         * message holds null.
         */
        public static class ErrorEvent {
            private com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.ErrorEvent nano;

            /**
             * Stores the given message without copying it or checking for null. Later changes made
             * through the caller's reference show up in every getter, and a null argument makes
             * each getter throw NullPointerException.
             */
            public ErrorEvent(com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.ErrorEvent nano) {
                this.nano = nano;
            }

            /**
             * Starts from a new nano message, so the getters report that message's initial field
             * values until its fields are set through getNano.
             */
            public ErrorEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.ErrorEvent();
            }

            /**
             * Returns the live message, not a copy; writing its fields is the only way to change
             * what this wrapper reports.
             */
            public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.ErrorEvent getNano() {
                return this.nano;
            }

            public String getErrorText() {
                return this.nano.errorText;
            }
        }

        /**
         * Has no accessor besides getNano, so any data about an ended transfer has to be read from
         * the nano message directly.
         */
        public static class FileTransferEndedEvent {
            private com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferEndedEvent nano;

            public FileTransferEndedEvent(com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferEndedEvent nano) {
                this.nano = nano;
            }

            public FileTransferEndedEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferEndedEvent();
            }

            public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferEndedEvent getNano() {
                return this.nano;
            }
        }

        public static class FileTransferItemEndedEvent {
            private com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemEndedEvent nano;

            public FileTransferItemEndedEvent(com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemEndedEvent nano) {
                this.nano = nano;
            }

            public FileTransferItemEndedEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemEndedEvent();
            }

            public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemEndedEvent getNano() {
                return this.nano;
            }

            /**
             * Returned as stored. A field of the same name is read by
             * FileTransferItemProgressEvent and XmppFileTransferItemDetail, so callers can compare
             * the values across these three types.
             */
            public int getFileTransferItemHandle() {
                return this.nano.fileTransferItemHandle;
            }

            /**
             * Returns the raw int code; no translation into a named reason happens here.
             */
            public int getEndReason() {
                return this.nano.endReason;
            }
        }

        public static class FileTransferItemProgressEvent {
            private com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemProgressEvent nano;

            public FileTransferItemProgressEvent(com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemProgressEvent nano) {
                this.nano = nano;
            }

            public FileTransferItemProgressEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemProgressEvent();
            }

            public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemProgressEvent getNano() {
                return this.nano;
            }

            public int getFileTransferItemHandle() {
                return this.nano.fileTransferItemHandle;
            }

            /**
             * Returned unchanged and not clamped, so any range such as 0 to 100 holds only if the
             * sender of the message kept it.
             */
            public int getPercent() {
                return this.nano.percent;
            }
        }

        public static class NewFileTransferEvent {
            private com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.NewFileTransferEvent nano;

            public NewFileTransferEvent(com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.NewFileTransferEvent nano) {
                this.nano = nano;
            }

            public NewFileTransferEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.NewFileTransferEvent();
            }

            public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.NewFileTransferEvent getNano() {
                return this.nano;
            }

            public int getFileTransferType() {
                return this.nano.fileTransferType;
            }

            public String getRemoteAddress() {
                return this.nano.remoteAddress;
            }

            public String getRemoteDisplayName() {
                return this.nano.remoteDisplayName;
            }

            /**
             * Builds a new ArrayList on every call and wraps each element of fileItems in
             * iteration order. Adding to or removing from the list leaves the message untouched,
             * but each wrapper shares its element. An empty field gives an empty list, and a null
             * field makes the for-each loop throw NullPointerException.
             */
            public java.util.List<Xmppfiletransfer.XmppFileTransferItemDetail> getFileItemsList() {
                java.util.List<Xmppfiletransfer.XmppFileTransferItemDetail> list = new java.util.ArrayList<Xmppfiletransfer.XmppFileTransferItemDetail>();
                for (com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail val : this.nano.fileItems) {
                    list.add(new Xmppfiletransfer.XmppFileTransferItemDetail(val));
                }
                return list;
            }
        }
    }

    public static class XmppFileTransferItemDetail {
        private com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail nano;

        public XmppFileTransferItemDetail(com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail nano) {
            this.nano = nano;
        }

        public XmppFileTransferItemDetail() {
            this.nano = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail();
        }

        public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail getNano() {
            return this.nano;
        }

        public String getRemotefileName() {
            return this.nano.remotefileName;
        }

        /**
         * The size is a long, so values above the int range pass through without truncation.
         */
        public long getFileSizeBytes() {
            return this.nano.fileSizeBytes;
        }

        public int getFileTransferItemHandle() {
            return this.nano.fileTransferItemHandle;
        }
    }
}
