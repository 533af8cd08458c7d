/*
 * Wraps the nano file-transfer messages so callers can move between the wrapper and nano forms.
 * Each wrapper shares its nano message with whoever built it. The five event classes and
 * SipFileTransferState expose only getNano for their own fields. SipFileTransferState's item list
 * is the one place where nano data becomes wrapper objects, by wrapping each nano item detail in a
 * SipFileTransferItemDetail whose handle getter reads the shared element.
 */
package com.rendator.sdk.pb;

/**
 * Wrappers over the nano messages of com.rendator.sdk.pb.nano.Filetransfer; each wrapper keeps its nano
 * message and reads and writes its fields directly.
 */
public interface Filetransfer {
    /**
     * Only a namespace for the event wrappers below: it holds no nano field and no methods, and
     * its static nested classes need no instance of it.
     */
    public static class FileTransferEvents {
        public static class FileTransferConfiguredEvent {
            private com.rendator.sdk.pb.nano.Filetransfer.FileTransferEvents.FileTransferConfiguredEvent nano;

            /**
             * Keeps the caller's message by reference, so changes made through getNano are seen by
             * every holder of that message.
             */
            public FileTransferConfiguredEvent(com.rendator.sdk.pb.nano.Filetransfer.FileTransferEvents.FileTransferConfiguredEvent nano) {
                this.nano = nano;
            }

            /**
             * Starts from a newly built default message; since the event wrappers have no setters,
             * filling it means writing fields through getNano.
             */
            public FileTransferConfiguredEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Filetransfer.FileTransferEvents.FileTransferConfiguredEvent();
            }

            public com.rendator.sdk.pb.nano.Filetransfer.FileTransferEvents.FileTransferConfiguredEvent getNano() {
                return this.nano;
            }
        }

        public static class FileTransferEndedEvent {
            private com.rendator.sdk.pb.nano.Filetransfer.FileTransferEvents.FileTransferEndedEvent nano;

            public FileTransferEndedEvent(com.rendator.sdk.pb.nano.Filetransfer.FileTransferEvents.FileTransferEndedEvent nano) {
                this.nano = nano;
            }

            public FileTransferEndedEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Filetransfer.FileTransferEvents.FileTransferEndedEvent();
            }

            public com.rendator.sdk.pb.nano.Filetransfer.FileTransferEvents.FileTransferEndedEvent getNano() {
                return this.nano;
            }
        }

        public static class FileTransferItemEndedEvent {
            private com.rendator.sdk.pb.nano.Filetransfer.FileTransferEvents.FileTransferItemEndedEvent nano;

            public FileTransferItemEndedEvent(com.rendator.sdk.pb.nano.Filetransfer.FileTransferEvents.FileTransferItemEndedEvent nano) {
                this.nano = nano;
            }

            public FileTransferItemEndedEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Filetransfer.FileTransferEvents.FileTransferItemEndedEvent();
            }

            public com.rendator.sdk.pb.nano.Filetransfer.FileTransferEvents.FileTransferItemEndedEvent getNano() {
                return this.nano;
            }
        }

        public static class FileTransferItemProgressEvent {
            private com.rendator.sdk.pb.nano.Filetransfer.FileTransferEvents.FileTransferItemProgressEvent nano;

            public FileTransferItemProgressEvent(com.rendator.sdk.pb.nano.Filetransfer.FileTransferEvents.FileTransferItemProgressEvent nano) {
                this.nano = nano;
            }

            public FileTransferItemProgressEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Filetransfer.FileTransferEvents.FileTransferItemProgressEvent();
            }

            public com.rendator.sdk.pb.nano.Filetransfer.FileTransferEvents.FileTransferItemProgressEvent getNano() {
                return this.nano;
            }
        }

        public static class NewFileTransferEvent {
            private com.rendator.sdk.pb.nano.Filetransfer.FileTransferEvents.NewFileTransferEvent nano;

            public NewFileTransferEvent(com.rendator.sdk.pb.nano.Filetransfer.FileTransferEvents.NewFileTransferEvent nano) {
                this.nano = nano;
            }

            public NewFileTransferEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Filetransfer.FileTransferEvents.NewFileTransferEvent();
            }

            public com.rendator.sdk.pb.nano.Filetransfer.FileTransferEvents.NewFileTransferEvent getNano() {
                return this.nano;
            }
        }
    }

    /**
     * Wraps one item of a transfer state; instances made by SipFileTransferState.getFileItemsList
     * share the element of the state's fileItems array.
     */
    public static class SipFileTransferItemDetail {
        private com.rendator.sdk.pb.nano.Filetransfer.SipFileTransferItemDetail nano;

        public SipFileTransferItemDetail(com.rendator.sdk.pb.nano.Filetransfer.SipFileTransferItemDetail nano) {
            this.nano = nano;
        }

        public SipFileTransferItemDetail() {
            this.nano = new com.rendator.sdk.pb.nano.Filetransfer.SipFileTransferItemDetail();
        }

        public com.rendator.sdk.pb.nano.Filetransfer.SipFileTransferItemDetail getNano() {
            return this.nano;
        }

        /**
         * Reads the nano field on every call, so a change to the shared message is visible at
         * once.
         */
        public int getFileTransferItemHandle() {
            return this.nano.fileTransferItemHandle;
        }
    }

    public static class SipFileTransferState {
        private com.rendator.sdk.pb.nano.Filetransfer.SipFileTransferState nano;

        public SipFileTransferState(com.rendator.sdk.pb.nano.Filetransfer.SipFileTransferState nano) {
            this.nano = nano;
        }

        public SipFileTransferState() {
            this.nano = new com.rendator.sdk.pb.nano.Filetransfer.SipFileTransferState();
        }

        public com.rendator.sdk.pb.nano.Filetransfer.SipFileTransferState getNano() {
            return this.nano;
        }

        /**
         * Builds a new ArrayList on every call and wraps each array element in a fresh wrapper.
         * Adding to or removing from the returned list leaves fileItems untouched, but each
         * wrapper shares its element with the state. If fileItems is null the for-each throws
         * NullPointerException.
         */
        public java.util.List<Filetransfer.SipFileTransferItemDetail> getFileItemsList() {
            java.util.List<Filetransfer.SipFileTransferItemDetail> list = new java.util.ArrayList<Filetransfer.SipFileTransferItemDetail>();
            // Iterates in array order, so the list keeps the nano ordering: with two details the
            // list holds two wrappers in the same order.
            for (com.rendator.sdk.pb.nano.Filetransfer.SipFileTransferItemDetail val : this.nano.fileItems) {
                list.add(new Filetransfer.SipFileTransferItemDetail(val));
            }
            return list;
        }
    }
}
