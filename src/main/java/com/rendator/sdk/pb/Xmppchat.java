/*
 * Wraps the XMPP chat event messages, one wrapper class per event, each storing a reference to its
 * nano message and returning its fields unchanged. None of these wrappers has setters, so they act
 * as read-only views, though getNano returns the live message and any change made through it is
 * seen by later getter calls. Each wrapper can be made around a received nano message or around a
 * new empty one; a wrapper built around null throws NullPointerException on its first field read.
 * Integer values such as states, statuses and handles are passed through as plain ints with no
 * mapping.
 */
package com.rendator.sdk.pb;

/**
 * Wrappers over the nano messages of com.rendator.sdk.pb.nano.Xmppchat; each wrapper keeps its nano
 * message and reads and writes its fields directly.
 */
public interface Xmppchat {
    /**
     * Acts as a namespace for the chat event wrappers; it has no fields, and the nested classes
     * are static, so none of them needs an instance of it.
     */
    public static class XmppChatEvents {
        public static class ChatEndedEvent {
            /**
             * Set once by a constructor and never changed afterwards; every getter reads from this
             * reference, which getNano also returns.
             */
            private com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.ChatEndedEvent nano;

            public ChatEndedEvent(com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.ChatEndedEvent nano) {
                this.nano = nano;
            }

            public ChatEndedEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.ChatEndedEvent();
            }

            public com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.ChatEndedEvent getNano() {
                return this.nano;
            }

            /**
             * Returns the chat handle int as stored; the wrapper does no lookup and does not check
             * whether the handle is still in use.
             */
            public int getXmppChatHandle() {
                return this.nano.xmppChatHandle;
            }
        }

        public static class ErrorEvent {
            private com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.ErrorEvent nano;

            public ErrorEvent(com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.ErrorEvent nano) {
                this.nano = nano;
            }

            public ErrorEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.ErrorEvent();
            }

            public com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.ErrorEvent getNano() {
                return this.nano;
            }

            /**
             * Returns the stored reference as is, with no trimming or defaulting.
             */
            public String getErrorText() {
                return this.nano.errorText;
            }
        }

        /**
         * Exposes only a state int through this wrapper; no sender or chat handle is readable
         * here.
         */
        public static class IsComposingMessageEvent {
            private com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.IsComposingMessageEvent nano;

            public IsComposingMessageEvent(com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.IsComposingMessageEvent nano) {
                this.nano = nano;
            }

            public IsComposingMessageEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.IsComposingMessageEvent();
            }

            public com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.IsComposingMessageEvent getNano() {
                return this.nano;
            }

            /**
             * Returns the raw int from the message; its meaning is defined by the nano message,
             * not here.
             */
            public int getState() {
                return this.nano.state;
            }
        }

        /**
         * Has the same two getters as MessageDeliveryErrorEvent, each reading same-named fields
         * from its own nano type; since the two wrappers share no common type, code that handles
         * both must branch on the class.
         */
        public static class MessageDeliveredEvent {
            private com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.MessageDeliveredEvent nano;

            public MessageDeliveredEvent(com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.MessageDeliveredEvent nano) {
                this.nano = nano;
            }

            public MessageDeliveredEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.MessageDeliveredEvent();
            }

            public com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.MessageDeliveredEvent getNano() {
                return this.nano;
            }

            public int getMessageDeliveryStatus() {
                return this.nano.messageDeliveryStatus;
            }

            /**
             * Returns the message handle as an int, unlike the String messageId carried by
             * SendMessageSuccessEvent and NewMessageEvent.
             */
            public int getMessage() {
                return this.nano.message;
            }
        }

        public static class MessageDeliveryErrorEvent {
            private com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.MessageDeliveryErrorEvent nano;

            public MessageDeliveryErrorEvent(com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.MessageDeliveryErrorEvent nano) {
                this.nano = nano;
            }

            public MessageDeliveryErrorEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.MessageDeliveryErrorEvent();
            }

            public com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.MessageDeliveryErrorEvent getNano() {
                return this.nano;
            }

            public int getMessageDeliveryStatus() {
                return this.nano.messageDeliveryStatus;
            }

            public int getMessage() {
                return this.nano.message;
            }
        }

        /**
         * Exposes just the int handle of the displayed message.
         */
        public static class MessageDisplayedEvent {
            private com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.MessageDisplayedEvent nano;

            public MessageDisplayedEvent(com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.MessageDisplayedEvent nano) {
                this.nano = nano;
            }

            public MessageDisplayedEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.MessageDisplayedEvent();
            }

            public com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.MessageDisplayedEvent getNano() {
                return this.nano;
            }

            public int getMessage() {
                return this.nano.message;
            }
        }

        public static class NewChatEvent {
            private com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.NewChatEvent nano;

            public NewChatEvent(com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.NewChatEvent nano) {
                this.nano = nano;
            }

            public NewChatEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.NewChatEvent();
            }

            public com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.NewChatEvent getNano() {
                return this.nano;
            }

            /**
             * Returns the remote party string exactly as the message holds it, without parsing it
             * into parts.
             */
            public String getRemote() {
                return this.nano.remote;
            }
        }

        public static class NewMessageEvent {
            private com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.NewMessageEvent nano;

            public NewMessageEvent(com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.NewMessageEvent nano) {
                this.nano = nano;
            }

            public NewMessageEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.NewMessageEvent();
            }

            public com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.NewMessageEvent getNano() {
                return this.nano;
            }

            /**
             * Timestamp and millisecond are read as two separate fields, a long and an int, and
             * are never combined here; a caller that needs one value must combine them itself.
             */
            public long getTimestamp() {
                return this.nano.timestamp;
            }

            public int getMillisecond() {
                return this.nano.millisecond;
            }

            /**
             * Returns a String id, separate from the int handles used by the delivery and send
             * events; this wrapper exposes no int handle.
             */
            public String getMessageId() {
                return this.nano.messageId;
            }

            public String getFrom() {
                return this.nano.from;
            }

            public String getMessageContent() {
                return this.nano.messageContent;
            }

            public String getThreadId() {
                return this.nano.threadId;
            }
        }

        /**
         * Carries no readable fields through the wrapper; its content, if any, is reached only
         * through getNano, as with NotifyMessageDisplayedSuccessEvent below.
         */
        public static class NotifyMessageDeliveredSuccessEvent {
            private com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.NotifyMessageDeliveredSuccessEvent nano;

            public NotifyMessageDeliveredSuccessEvent(com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.NotifyMessageDeliveredSuccessEvent nano) {
                this.nano = nano;
            }

            public NotifyMessageDeliveredSuccessEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.NotifyMessageDeliveredSuccessEvent();
            }

            public com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.NotifyMessageDeliveredSuccessEvent getNano() {
                return this.nano;
            }
        }

        public static class NotifyMessageDisplayedSuccessEvent {
            private com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.NotifyMessageDisplayedSuccessEvent nano;

            public NotifyMessageDisplayedSuccessEvent(com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.NotifyMessageDisplayedSuccessEvent nano) {
                this.nano = nano;
            }

            public NotifyMessageDisplayedSuccessEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.NotifyMessageDisplayedSuccessEvent();
            }

            public com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.NotifyMessageDisplayedSuccessEvent getNano() {
                return this.nano;
            }
        }

        /**
         * Exposes only the int message handle, so no failure details are available through this
         * wrapper.
         */
        public static class SendMessageFailureEvent {
            private com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.SendMessageFailureEvent nano;

            public SendMessageFailureEvent(com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.SendMessageFailureEvent nano) {
                this.nano = nano;
            }

            public SendMessageFailureEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.SendMessageFailureEvent();
            }

            public com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.SendMessageFailureEvent getNano() {
                return this.nano;
            }

            public int getMessage() {
                return this.nano.message;
            }
        }

        public static class SendMessageSuccessEvent {
            private com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.SendMessageSuccessEvent nano;

            public SendMessageSuccessEvent(com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.SendMessageSuccessEvent nano) {
                this.nano = nano;
            }

            public SendMessageSuccessEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.SendMessageSuccessEvent();
            }

            public com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.SendMessageSuccessEvent getNano() {
                return this.nano;
            }

            /**
             * Carries both the String message id and the int message handle, so both can be read
             * from the same event.
             */
            public String getMessageId() {
                return this.nano.messageId;
            }

            public int getMessage() {
                return this.nano.message;
            }
        }

        /**
         * Wraps the result of a chat-handle validity check as a single boolean.
         */
        public static class ValidateChatHandleResultEvent {
            private com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.ValidateChatHandleResultEvent nano;

            public ValidateChatHandleResultEvent(com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.ValidateChatHandleResultEvent nano) {
                this.nano = nano;
            }

            public ValidateChatHandleResultEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.ValidateChatHandleResultEvent();
            }

            public com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.ValidateChatHandleResultEvent getNano() {
                return this.nano;
            }

            /**
             * Lacks the get or is prefix used by the other accessors, so code that finds
             * properties by the getX or isX naming convention will not pick it up.
             */
            public boolean chatHandleValid() {
                return this.nano.chatHandleValid;
            }
        }
    }
}
