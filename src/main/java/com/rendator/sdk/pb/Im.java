/*
 * Each class wraps one mutable nano message object and gives it getters and setters that read and
 * write the object's fields directly. A wrapper built from a passed-in nano object keeps that same
 * reference, so its setters change the caller's object. The no-argument constructor creates a
 * fresh nano object instead. Nested messages are wrapped in a new object on every get and
 * unwrapped through getNano on every set. The repeated mime-type field is held as an array, and
 * each add or set replaces that array with a rebuilt one.
 */
package com.rendator.sdk.pb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public interface Im {

    // MimeType
    static final int MimeType_TextPlain = 1;
    static final int MimeType_TextHtml = 2;
    static final int MimeType_Custom = 3;

    public static class ImEvents {

        public static class IncomingInstantMessageEvent {
            /**
             * Every accessor reads or writes this object, and the reference is shared with whoever
             * passed it to the constructor.
             */
            private com.rendator.sdk.pb.nano.Im.ImEvents.IncomingInstantMessageEvent nano;

            public IncomingInstantMessageEvent(com.rendator.sdk.pb.nano.Im.ImEvents.IncomingInstantMessageEvent nano) {
                this.nano = nano;
            }

            public IncomingInstantMessageEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Im.ImEvents.IncomingInstantMessageEvent();
            }

            /**
             * Returns null when the field is unset; otherwise it builds a new wrapper on each
             * call, so two calls give two distinct wrapper objects.
             */
            public Phone.NameAddress getTo() {
                return nano.to == null ? null : new Phone.NameAddress(nano.to);
            }

            public Phone.NameAddress getFrom() {
                return nano.from == null ? null : new Phone.NameAddress(nano.from);
            }

            public String getMimeType() {
                return nano.mimeType;
            }

            public String getContent() {
                return nano.content;
            }

            public String getMessageType() {
                return nano.messageType;
            }

            /**
             * A null argument throws NullPointerException from getNano, so there is no way to
             * clear the field through this setter; it returns this so calls can be chained.
             */
            public IncomingInstantMessageEvent setTo(Phone.NameAddress to) {
                this.nano.to = to.getNano();
                return this;
            }

            public IncomingInstantMessageEvent setFrom(Phone.NameAddress from) {
                this.nano.from = from.getNano();
                return this;
            }

            public IncomingInstantMessageEvent setMimeType(String mimeType) {
                this.nano.mimeType = mimeType;
                return this;
            }

            public IncomingInstantMessageEvent setContent(String content) {
                this.nano.content = content;
                return this;
            }

            public IncomingInstantMessageEvent setMessageType(String messageType) {
                this.nano.messageType = messageType;
                return this;
            }
        }

        public static class OutgoingInstantMessageHeaders {
            /**
             * The addAcceptableMimeTypes and setAcceptableMimeTypes methods reassign this object's
             * array field, so every wrapper that shares this object sees the change.
             */
            private com.rendator.sdk.pb.nano.Im.ImEvents.OutgoingInstantMessageHeaders nano;

            public OutgoingInstantMessageHeaders(com.rendator.sdk.pb.nano.Im.ImEvents.OutgoingInstantMessageHeaders nano) {
                this.nano = nano;
            }

            public OutgoingInstantMessageHeaders() {
                this.nano = new com.rendator.sdk.pb.nano.Im.ImEvents.OutgoingInstantMessageHeaders();
            }

            /**
             * This exposes the wrapped object itself; setHeaders on the success and failure events
             * stores it by reference.
             */
            public com.rendator.sdk.pb.nano.Im.ImEvents.OutgoingInstantMessageHeaders getNano() {
                return this.nano;
            }

            /**
             * Arrays.asList gives a fixed-size view backed by the current array: set on the list
             * writes through, and add throws UnsupportedOperationException. After
             * addAcceptableMimeTypes replaces the array, an earlier view no longer tracks the
             * field.
             */
            public List<String> getAcceptableMimeTypesList() {
                return Arrays.asList(this.nano.acceptableMimeTypes);
            }

            /**
             * Equals the array length; the list is built only to read its size.
             */
            public int getAcceptableMimeTypesCount() {
                return Arrays.asList(this.nano.acceptableMimeTypes).size();
            }

            /**
             * An index at or past the end yields null rather than an exception, but a negative
             * index still throws ArrayIndexOutOfBoundsException; for example, with two entries,
             * index 2 returns null and index -1 throws.
             */
            public String getAcceptableMimeTypes(int index) {
                if (index < this.nano.acceptableMimeTypes.length) {
                    return this.nano.acceptableMimeTypes[index];
                }
                return null;
            }

            /**
             * Null is rejected before any copying, so this path never puts a null entry into the
             * array.
             */
            public OutgoingInstantMessageHeaders addAcceptableMimeTypes(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // The array cannot grow, so it is copied into a list, the value is appended, and a
                // new array one longer replaces the field; for example, two entries plus one gives
                // a three-entry array.
                List<String> list = new ArrayList<String>();
                for (String acceptableMimeTypes : this.nano.acceptableMimeTypes) {
                    list.add(acceptableMimeTypes);
                }
                list.add(value);
                this.nano.acceptableMimeTypes = list.toArray(new String[list.size()]);
                return this;
            }

            /**
             * The field is set to an empty array rather than null, so the count, get and add
             * methods keep working afterwards.
             */
            public OutgoingInstantMessageHeaders clearAcceptableMimeTypes() {
                this.nano.acceptableMimeTypes = new String[0];
                return this;
            }

            /**
             * Unlike the getter, an index outside 0 to count-1 throws IndexOutOfBoundsException
             * from list.set, and this cannot append; the null check runs before the index is
             * checked.
             */
            public OutgoingInstantMessageHeaders setAcceptableMimeTypes(int index, String mimeType) {
                if (mimeType == null) {
                    throw new NullPointerException();
                }
                List<String> list = new ArrayList<String>();
                for (String acceptableMimeTypes : this.nano.acceptableMimeTypes) {
                    list.add(acceptableMimeTypes);
                }
                list.set(index, mimeType);
                this.nano.acceptableMimeTypes = list.toArray(new String[list.size()]);
                return this;
            }
        }

        public static class OutgoingInstantMessageSuccessEvent {
            private com.rendator.sdk.pb.nano.Im.ImEvents.OutgoingInstantMessageSuccessEvent nano;

            public OutgoingInstantMessageSuccessEvent(com.rendator.sdk.pb.nano.Im.ImEvents.OutgoingInstantMessageSuccessEvent nano) {
                this.nano = nano;
            }

            public OutgoingInstantMessageSuccessEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Im.ImEvents.OutgoingInstantMessageSuccessEvent();
            }

            public int getSignalingStatusCode() {
                return this.nano.signalingStatusCode;
            }

            public String getSignalingResponseText() {
                return this.nano.signalingResponseText;
            }

            /**
             * The wrapper shares this event's headers object, so adding mime types through it
             * changes this event.
             */
            public Im.ImEvents.OutgoingInstantMessageHeaders getHeaders() {
                return this.nano.headers == null ? null : new Im.ImEvents.OutgoingInstantMessageHeaders(this.nano.headers);
            }

            public OutgoingInstantMessageSuccessEvent setSignalingStatusCode(int signalingStatusCode) {
                this.nano.signalingStatusCode = signalingStatusCode;
                return this;
            }

            public OutgoingInstantMessageSuccessEvent setSignalingResponseText(String signalingResponseText) {
                this.nano.signalingResponseText = signalingResponseText;
                return this;
            }

            /**
             * Stores the headers' nano object by reference, so later edits through the passed
             * wrapper show up in this event; a null argument throws NullPointerException.
             */
            public OutgoingInstantMessageSuccessEvent setHeaders(Im.ImEvents.OutgoingInstantMessageHeaders headers) {
                this.nano.headers = headers.getNano();
                return this;
            }
        }

        /**
         * This has the same fields and accessors as the success event, kept in a separate nano
         * type.
         */
        public static class OutgoingInstantMessageFailureEvent {
            private com.rendator.sdk.pb.nano.Im.ImEvents.OutgoingInstantMessageFailureEvent nano;

            public OutgoingInstantMessageFailureEvent(com.rendator.sdk.pb.nano.Im.ImEvents.OutgoingInstantMessageFailureEvent nano) {
                this.nano = nano;
            }

            public OutgoingInstantMessageFailureEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Im.ImEvents.OutgoingInstantMessageFailureEvent();
            }

            public int getSignalingStatusCode() {
                return this.nano.signalingStatusCode;
            }

            public String getSignalingResponseText() {
                return this.nano.signalingResponseText;
            }

            public Im.ImEvents.OutgoingInstantMessageHeaders getHeaders() {
                return this.nano.headers == null ? null : new Im.ImEvents.OutgoingInstantMessageHeaders(this.nano.headers);
            }

            public OutgoingInstantMessageFailureEvent setSignalingStatusCode(int signalingStatusCode) {
                this.nano.signalingStatusCode = signalingStatusCode;
                return this;
            }

            public OutgoingInstantMessageFailureEvent setSignalingResponseText(String signalingResponseText) {
                this.nano.signalingResponseText = signalingResponseText;
                return this;
            }

            public OutgoingInstantMessageFailureEvent setHeaders(Im.ImEvents.OutgoingInstantMessageHeaders headers) {
                this.nano.headers = headers.getNano();
                return this;
            }
        }

        /**
         * This holds a state code and a lastActive value as plain ints, with no range checks,
         * alongside the to, from and mime type fields.
         */
        public static class IsComposingMessageEvent {
            private com.rendator.sdk.pb.nano.Im.ImEvents.IsComposingMessageEvent nano;

            public IsComposingMessageEvent(com.rendator.sdk.pb.nano.Im.ImEvents.IsComposingMessageEvent nano) {
                this.nano = nano;
            }

            public IsComposingMessageEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Im.ImEvents.IsComposingMessageEvent();
            }

            public int getIsComposingMessageState() {
                return this.nano.isComposingMessageState;
            }

            public Phone.NameAddress getTo() {
                return this.nano.to == null ? null : new Phone.NameAddress(this.nano.to);
            }

            public Phone.NameAddress getFrom() {
                return this.nano.from == null ? null : new Phone.NameAddress(this.nano.from);
            }

            public String getMimeType() {
                return this.nano.mimeType;
            }

            public int getLastActive() {
                return this.nano.lastActive;
            }

            public IsComposingMessageEvent setIsComposingMessageState(int isComposingMessageState) {
                this.nano.isComposingMessageState = isComposingMessageState;
                return this;
            }

            public IsComposingMessageEvent setTo(Phone.NameAddress to) {
                this.nano.to = to.getNano();
                return this;
            }

            public IsComposingMessageEvent setFrom(Phone.NameAddress from) {
                this.nano.from = from.getNano();
                return this;
            }

            public IsComposingMessageEvent setMimeType(String mimeType) {
                this.nano.mimeType = mimeType;
                return this;
            }

            public IsComposingMessageEvent setLastActive(int lastActive) {
                this.nano.lastActive = lastActive;
                return this;
            }
        }

        /**
         * Only the state code is carried, read from and written to the wrapped object.
         */
        public static class IsComposingMessageSuccessEvent {
            private com.rendator.sdk.pb.nano.Im.ImEvents.IsComposingMessageSuccessEvent nano;

            public IsComposingMessageSuccessEvent(com.rendator.sdk.pb.nano.Im.ImEvents.IsComposingMessageSuccessEvent nano) {
                this.nano = nano;
            }

            public IsComposingMessageSuccessEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Im.ImEvents.IsComposingMessageSuccessEvent();
            }

            public int getIsComposingMessageState() {
                return this.nano.isComposingMessageState;
            }

            public IsComposingMessageSuccessEvent setIsComposingMessageState(int isComposingMessageState) {
                this.nano.isComposingMessageState = isComposingMessageState;
                return this;
            }
        }

        /**
         * This holds no state: the constructor ignores its argument, so nothing from the nano
         * message can be read back.
         */
        public static class IsComposingMessageFailureEvent {
            public IsComposingMessageFailureEvent(com.rendator.sdk.pb.nano.Im.ImEvents.IsComposingMessageFailureEvent nano) {
            }

            public IsComposingMessageFailureEvent() {
            }
        }
    }
}
