/*
 * Defines the three protobuf-nano message containers that carry traffic for the SDK's modules: Api
 * holds outbound requests, Result holds replies, and Events holds inbound notifications. Each one
 * holds an optional sub-message per module, and Result also holds a few scalar status fields.
 * Every class follows the same cycle. The constructor calls clear to reach the default state.
 * computeSerializedSize and writeTo walk the same non-default fields in ascending field-number
 * order, so the announced size matches the bytes written. mergeFrom reads tags until the input
 * ends and merges each recognised field into the instance, and parseFrom wraps mergeFrom around a
 * fresh instance. The only shared mutable state is the cachedSize inherited from MessageNano and,
 * per class, a lazily created static empty array guarded by the library-wide
 * InternalNano.LAZY_INIT_LOCK.
 */
package com.rendator.sdk.pb;

import com.rendator.sdk.pb.nano.Account;
import com.rendator.sdk.pb.nano.Analytics;
import com.rendator.sdk.pb.nano.Androidaudio;
import com.rendator.sdk.pb.nano.Audio;
import com.rendator.sdk.pb.nano.Bievents;
import com.rendator.sdk.pb.nano.Busylampfield;
import com.rendator.sdk.pb.nano.Capability;
import com.rendator.sdk.pb.nano.Chat;
import com.rendator.sdk.pb.nano.Cloudconnector;
import com.rendator.sdk.pb.nano.Conference;
import com.rendator.sdk.pb.nano.Conversation;
import com.rendator.sdk.pb.nano.Cpprovisioning;
import com.rendator.sdk.pb.nano.Event;
import com.rendator.sdk.pb.nano.Filetransfer;
import com.rendator.sdk.pb.nano.Genbandcall;
import com.rendator.sdk.pb.nano.Genbandsopi;
import com.rendator.sdk.pb.nano.Im;
import com.rendator.sdk.pb.nano.Iosaudio;
import com.rendator.sdk.pb.nano.Jsonapiclient;
import com.rendator.sdk.pb.nano.Ldap;
import com.rendator.sdk.pb.nano.Licensing;
import com.rendator.sdk.pb.nano.Media;
import com.rendator.sdk.pb.nano.Mwi;
import com.rendator.sdk.pb.nano.Notificationservice;
import com.rendator.sdk.pb.nano.Peerconnection;
import com.rendator.sdk.pb.nano.Phone;
import com.rendator.sdk.pb.nano.Presence;
import com.rendator.sdk.pb.nano.Provision;
import com.rendator.sdk.pb.nano.Pushnotification;
import com.rendator.sdk.pb.nano.Recording;
import com.rendator.sdk.pb.nano.Remotesync;
import com.rendator.sdk.pb.nano.Sharedcallappearance;
import com.rendator.sdk.pb.nano.Sippresencecfg;
import com.rendator.sdk.pb.nano.Standalonemessaging;
import com.rendator.sdk.pb.nano.Strettouem;
import com.rendator.sdk.pb.nano.Teradiciaudio;
import com.rendator.sdk.pb.nano.Teradicilogger;
import com.rendator.sdk.pb.nano.Vccsaccount;
import com.rendator.sdk.pb.nano.Vccsconference;
import com.rendator.sdk.pb.nano.Video;
import com.rendator.sdk.pb.nano.Watchdog;
import com.rendator.sdk.pb.nano.Watcherinfo;
import com.rendator.sdk.pb.nano.Webcall;
import com.rendator.sdk.pb.nano.Xmpp;
import com.rendator.sdk.pb.nano.Xmppagent;
import com.rendator.sdk.pb.nano.Xmppchat;
import com.rendator.sdk.pb.nano.Xmppfiletransfer;
import com.rendator.sdk.pb.nano.Xmppmultiuserchat;
import com.rendator.sdk.pb.nano.Xmpproster;
import com.rendator.sdk.pb.nano.Xmppvcard;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Serves purely as a namespace, because a member class declared inside an interface is implicitly
 * public and static; Message itself has no methods, so Message.Api, Message.Result and
 * Message.Events are used directly and no implementation of Message is ever needed.
 */
public interface Message
{
    // Outbound message payload
    public final static class Api extends MessageNano
    {
        /**
         * The declaration order of these fields does not follow their wire numbers; the number
         * each field uses is fixed only by writeTo, computeSerializedSize and mergeFrom. For
         * example watchdog, declared first, is field 52 (tag 52*8+2 = 418), while account,
         * declared later, is field 10 (tag 82). A null field means the module part is absent; any
         * combination may be non-null, and each non-null one is emitted.
         */
        public Watchdog.WatchdogApi watchdog;
        public Standalonemessaging.StandaloneMessagingApi standalone;
        public Cpprovisioning.CpProvisioningApi cpprovisioning;
        public Pushnotification.PushNotificationApi pushNotification;
        public Notificationservice.NotificationServiceApi notificationservice;
        /**
         * Field 59 on the wire (tag 59*8+2 = 474), written after cloudConnectorApi (58) and before
         * iosAudio (60).
         */
        public Xmppagent.XmppAgentApi xmppAgentApi;
        /**
         * Field 58 on the wire (tag 466); renaming this Java field changes nothing on the wire as
         * long as the three methods keep using 58.
         */
        public Cloudconnector.CloudConnectorApi cloudConnectorApi;
        public Jsonapiclient.JsonApiClientApi jsonApiClient;
        public Vccsaccount.VccsAccountApi vccsAccount;
        public Vccsconference.VccsConferenceApi vccsConference;
        public Watcherinfo.WatcherInfoApi watcherInfo;
        /**
         * Field 10, the lowest number in Api, so an Api whose account part is set begins with tag
         * byte 82 when written.
         */
        public Account.AccountApi account;
        public Audio.AudioApi audio;
        public Androidaudio.AndroidAudioApi androidAudio;
        public Iosaudio.IOSAudioApi iosAudio;
        public Busylampfield.BusyLampFieldApi busyLampField;
        public Capability.CapabilityApi capability;
        public Chat.ChatApi chat;
        public Filetransfer.FileTransferApi fileTransfer;
        public Genbandcall.GenbandCallApi genbandCall;
        public Im.ImApi im;
        public Media.MediaApi media;
        public Mwi.MwiApi mwi;
        /**
         * Field 19 (tag 154); from field 16 upward a tag no longer fits in seven bits and costs
         * two varint bytes.
         */
        public Phone.PhoneApi phone;
        public Presence.PresenceApi presence;
        public Provision.ProvisionApi provision;
        public Teradiciaudio.TeradiciAudioApi teradiciAudio;
        public Teradicilogger.TeradiciLoggerApi teradiciLogger;
        public Video.VideoApi video;
        public Webcall.WebCallApi webcall;
        /**
         * Field 25 (tag 202) holds the XMPP account request; the Events message uses the same
         * number 25 for its own xmppAccount part, but the two carry different types.
         */
        public Xmpp.XmppAccountApi xmppAccount;
        public Xmppchat.XmppChatApi xmppChat;
        public Xmppfiletransfer.XmppFileTransferApi xmppFileTransfer;
        public Xmppmultiuserchat.XmppMultiUserChatApi xmppMultiUserChat;
        public Xmpproster.XmppRosterApi xmppRoster;
        public Xmppvcard.XmppVCardApi xmppVCard;
        public Conference.ConferenceApi conference;
        public Conversation.ConversationApi conversation;
        public Licensing.LicensingApi licensing;
        public Recording.RecordingApi recording;
        /**
         * Named eventSubscription in Java but carried as field 40 (tag 322) of type
         * Event.EventApi.
         */
        public Event.EventApi eventSubscription;
        public Sharedcallappearance.SharedCallAppearanceApi sharedCallAppearance;
        public Genbandsopi.GenbandSopiApi genbandSopi;
        public Remotesync.RemoteSyncApi remoteSync;
        public Strettouem.StrettoUemApi strettoUem;
        public Peerconnection.PeerConnectionApi peerConnection;
        public Sippresencecfg.SipPresenceConfigurationApi sipPresenceCfg;
        /**
         * Field 51 (tag 410); the analytics part of Events uses field 49 instead, because
         * numbering in each message is independent from field 41 on.
         */
        public Analytics.AnalyticsApi analytics;
        public Ldap.LdapApi ldap;
        /**
         * Field 56 (tag 450), holding a Bievents.BIEventsApi.
         */
        public Bievents.BIEventsApi bievents;




        /**
         * Delegates to clear, so a new Api and a cleared Api are in exactly the same state: all
         * module parts null and cachedSize -1.
         */
        public Api()
        {
            clear();
        }

        /**
         * Resets the instance in place and returns it, so one Api can be reused across requests,
         * as in api.clear() followed by setting a single part. Every field must be nulled here: a
         * field left out of this list would keep its old sub-message through a reset and be
         * written again with the next request.
         */
        public Api clear()
        {
            account = null;
            audio = null;
            capability = null;
            conversation = null;
            fileTransfer = null;
            im = null;
            mwi = null;
            presence = null;
            phone = null;
            video = null;
            provision = null;
            genbandCall = null;
            webcall = null;
            chat = null;
            xmppAccount = null;
            media = null;
            teradiciAudio = null;
            teradiciLogger = null;
            licensing = null;
            xmppRoster = null;
            xmppChat = null;
            busyLampField = null;
            sharedCallAppearance = null;
            conference = null;
            recording = null;
            xmppFileTransfer = null;
            xmppVCard = null;
            xmppMultiUserChat = null;
            remoteSync = null;
            eventSubscription = null;
            androidAudio = null;
            peerConnection = null;
            genbandSopi = null;
            sipPresenceCfg = null;
            watcherInfo = null;
            vccsAccount = null;
            vccsConference = null;
            standalone = null;
            notificationservice = null;
            cpprovisioning = null;
            analytics = null;
            watchdog = null;
            jsonApiClient = null;
            strettoUem = null;
            ldap= null;
            bievents = null;
            pushNotification = null;
            cloudConnectorApi = null;
            xmppAgentApi = null;
            iosAudio = null;
            // Marks the inherited cached size as unknown, so a size computed before the reset is
            // not reused for the now-empty message.
            cachedSize = -1;
            return this;
        }

        /**
         * Emits each non-null part as a length-delimited record, in ascending field number from 10
         * to 60. Field 16 is not assigned to any part of Api. Each record's length prefix comes
         * from the nested message's computed size. Because of that, the conditions here must match
         * computeSerializedSize one for one, or the announced length of an enclosing buffer will
         * not match the bytes produced.
         */
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException
        {
            // Null is the only absence marker for message fields: a non-null but empty AccountApi
            // is still written, as tag 82 followed by a zero length, so receivers can tell an
            // empty request from no request.
            if (account != null)
            {
                output.writeMessage(10, account);
            }
            if (audio != null)
            {
                output.writeMessage(11, audio);
            }
            if (capability != null)
            {
                output.writeMessage(12, capability);
            }
            if (conversation != null)
            {
                output.writeMessage(13, conversation);
            }
            if (fileTransfer != null)
            {
                output.writeMessage(14, fileTransfer);
            }
            if (im != null)
            {
                output.writeMessage(15, im);
            }
            // The jump from field 15 (im) to field 17 (mwi) is intended. Nothing writes field 16,
            // and mergeFrom has no case for its tag 130.
            if (mwi != null)
            {
                output.writeMessage(17, mwi);
            }
            if (presence != null)
            {
                output.writeMessage(18, presence);
            }
            if (phone != null)
            {
                output.writeMessage(19, phone);
            }
            if (video != null)
            {
                output.writeMessage(20, video);
            }
            if (provision != null)
            {
                output.writeMessage(21, provision);
            }
            if (genbandCall != null)
            {
                output.writeMessage(22, genbandCall);
            }
            if (webcall != null)
            {
                output.writeMessage(23, webcall);
            }
            if (chat != null)
            {
                output.writeMessage(24, chat);
            }
            if (xmppAccount != null)
            {
                output.writeMessage(25, xmppAccount);
            }
            if (media != null)
            {
                output.writeMessage(26, media);
            }
            if (teradiciAudio != null)
            {
                output.writeMessage(27, teradiciAudio);
            }
            if (teradiciLogger != null)
            {
                output.writeMessage(28, teradiciLogger);
            }
            if (licensing != null)
            {
                output.writeMessage(29, licensing);
            }
            if (xmppRoster != null)
            {
                output.writeMessage(30, xmppRoster);
            }
            if (xmppChat != null)
            {
                output.writeMessage(31, xmppChat);
            }
            if (busyLampField != null)
            {
                output.writeMessage(32, busyLampField);
            }
            if (sharedCallAppearance != null)
            {
                output.writeMessage(33, sharedCallAppearance);
            }
            if (conference != null)
            {
                output.writeMessage(34, conference);
            }
            if (recording != null)
            {
                output.writeMessage(35, recording);
            }
            if (xmppFileTransfer != null)
            {
                output.writeMessage(36, xmppFileTransfer);
            }
            if (xmppVCard != null)
            {
                output.writeMessage(37, xmppVCard);
            }
            if (xmppMultiUserChat != null)
            {
                output.writeMessage(38, xmppMultiUserChat);
            }
            if (remoteSync != null)
            {
                output.writeMessage(39, remoteSync);
            }
            if (eventSubscription != null)
            {
                output.writeMessage(40, eventSubscription);
            }
            // androidAudio is field 41 (tag 330) in Api; in Events the same number 41 belongs to
            // genbandSopi, so bytes written by one class cannot be parsed as the other.
            if (androidAudio != null)
            {
                output.writeMessage(41, androidAudio);
            }
            if (peerConnection != null)
            {
                output.writeMessage(42, peerConnection);
            }
            if (genbandSopi != null)
            {
                output.writeMessage(43, genbandSopi);
            }
            if (sipPresenceCfg != null)
            {
                output.writeMessage(44, sipPresenceCfg);
            }
            if (watcherInfo != null)
            {
                output.writeMessage(45, watcherInfo);
            }
            if (vccsAccount != null)
            {
                output.writeMessage(46, vccsAccount);
            }
            if (vccsConference != null)
            {
                output.writeMessage(47, vccsConference);
            }
            if (standalone != null)
            {
                output.writeMessage(48, standalone);
            }
            if (notificationservice != null)
            {
                output.writeMessage(49, notificationservice);
            }
            if (cpprovisioning != null)
            {
                output.writeMessage(50, cpprovisioning);
            }
            if (analytics != null)
            {
                output.writeMessage(51, analytics);
            }
            if (watchdog != null)
            {
                output.writeMessage(52, watchdog);
            }
            if (jsonApiClient != null)
            {
                output.writeMessage(53, jsonApiClient);
            }
            if (strettoUem != null)
            {
                output.writeMessage(54, strettoUem);
            }
            if (ldap != null)
            {
                output.writeMessage(55, ldap);
            }
            if (bievents != null)
            {
                output.writeMessage(56, bievents);
            }
            if (pushNotification != null)
            {
                output.writeMessage(57, pushNotification);
            }
            if (cloudConnectorApi != null)
            {
                output.writeMessage(58, cloudConnectorApi);
            }
            if (xmppAgentApi != null)
            {
                output.writeMessage(59, xmppAgentApi);
            }
            // iosAudio, field 60 (tag 482), is the highest number in Api and therefore always the
            // last record when it is present.
            if (iosAudio != null)
            {
                output.writeMessage(60, iosAudio);
            }

            // The base MessageNano writes nothing, so the output ends with the last non-null part;
            // this call is kept so the method keeps working if the base class ever adds content.
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo condition for condition and sums each record's size. computeMessageSize
         * counts the tag varint, the length varint and the nested size. For example, if account
         * serialises to 5 bytes and nothing else is set, the total is 1 tag byte (82 < 128) + 1
         * length byte + 5 = 7. With no parts set, the result is 0.
         */
        @Override
        protected int computeSerializedSize()
        {
            // The base MessageNano contributes 0 bytes, so size starts at zero.
            int size = super.computeSerializedSize();
            if (account != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(10, account);
            }
            if (audio != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(11, audio);
            }
            if (capability != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(12, capability);
            }
            if (conversation != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(13, conversation);
            }
            if (fileTransfer != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(14, fileTransfer);
            }
            if (im != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(15, im);
            }
            // For mwi the tag 138 needs two varint bytes, so a 5-byte mwi part costs 2 + 1 + 5 = 8
            // bytes, one more than the same payload under field 10.
            if (mwi != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(17, mwi);
            }
            if (presence != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(18, presence);
            }
            if (phone != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(19, phone);
            }
            if (video != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(20, video);
            }
            if (provision != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(21, provision);
            }
            if (genbandCall != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(22, genbandCall);
            }
            if (webcall != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(23, webcall);
            }
            if (chat != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(24, chat);
            }
            if (xmppAccount != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(25, xmppAccount);
            }
            if (media != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(26, media);
            }
            if (teradiciAudio != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(27, teradiciAudio);
            }
            if (teradiciLogger != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(28, teradiciLogger);
            }
            if (licensing != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(29, licensing);
            }
            if (xmppRoster != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(30, xmppRoster);
            }
            if (xmppChat != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(31, xmppChat);
            }
            if (busyLampField != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(32, busyLampField);
            }
            if (sharedCallAppearance != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(33, sharedCallAppearance);
            }
            if (conference != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(34, conference);
            }
            if (recording != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(35, recording);
            }
            if (xmppFileTransfer != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(36, xmppFileTransfer);
            }
            if (xmppVCard != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(37, xmppVCard);
            }
            if (xmppMultiUserChat != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(38, xmppMultiUserChat);
            }
            if (remoteSync != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(39, remoteSync);
            }
            if (eventSubscription != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(40, eventSubscription);
            }
            if (androidAudio != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(41, androidAudio);
            }
            if (peerConnection != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(42, peerConnection);
            }
            if (genbandSopi != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(43, genbandSopi);
            }
            if (sipPresenceCfg != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(44, sipPresenceCfg);
            }
            if (watcherInfo != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(45, watcherInfo);
            }
            if (vccsAccount != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(46, vccsAccount);
            }
            if (vccsConference != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(47, vccsConference);
            }
            if (standalone != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(48, standalone);
            }
            if (notificationservice != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(49, notificationservice);
            }
            if (cpprovisioning != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(50, cpprovisioning);
            }
            if (analytics != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(51, analytics);
            }
            if (watchdog != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(52, watchdog);
            }
            if (jsonApiClient != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(53, jsonApiClient);
            }
            if (strettoUem != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(54, strettoUem);
            }
            if (ldap != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(55, ldap);
            }
            if (bievents != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(56, bievents);
            }
            if (pushNotification != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(57, pushNotification);
            }
            if (cloudConnectorApi != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(58, cloudConnectorApi);
            }
            if (xmppAgentApi != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(59, xmppAgentApi);
            }
            if (iosAudio != null)
            {
                // Field 60 gives tag 482, which also needs two varint bytes.
                size += CodedOutputByteBufferNano.computeMessageSize(60, iosAudio);
            }
            return size;
        }

        /**
         * Reads records until the input ends or an end-group tag appears. Parts already present in
         * this instance are kept, and incoming data is merged into them rather than replacing
         * them. Calling this on an Api that still holds parts from an earlier request therefore
         * mixes old and new content; call clear first if that is not wanted.
         */
        public Api mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException
        {
            while(true)
            {
                // Each tag is fieldNumber*8 + wireType. readTag returns 0 once the input, or the
                // current length limit set by an enclosing readMessage, is exhausted.
                int tag = input.readTag();
                switch( tag )
                {
                    // A tag of 0 never encodes a real field, so it marks a clean end of this
                    // message's bytes.
                    case 0:
                        return this;
                    // Unrecognised tags are handled here regardless of where the default label
                    // sits in the switch. Examples are field 16 (tag 130) and a known number with
                    // an unexpected wire type, such as 80, which is field 10 encoded as a varint.
                    // parseUnknownField skips the value and returns false only for an end-group
                    // tag. Skipped data is not stored, so a parse-then-write round trip drops it.
                    default:
                    {
                        if (!WireFormatNano.parseUnknownField(input, tag))
                        {
                            return this;
                        }
                        break;
                    }
                    // 82 = 10*8 + 2, meaning field 10 with the length-delimited wire type used for
                    // sub-messages.
                    case 82:
                    {
                        // The part is created only on its first occurrence. If field 10 appears
                        // twice in one stream, the second readMessage merges into the same
                        // AccountApi instead of discarding the first.
                        if ( this.account == null )
                        {
                            this.account = new Account.AccountApi();
                        }
                        // readMessage reads the length prefix, limits the input to that many
                        // bytes, merges them into the target, then restores the outer limit; a
                        // length running past the end of the data makes it throw.
                        input.readMessage(this.account);
                        break;
                    }
                    case 90:
                    {
                        if ( this.audio == null )
                        {
                            this.audio = new Audio.AudioApi();
                        }
                        input.readMessage(this.audio);
                        break;
                    }
                    case 98:
                    {
                        if ( this.capability == null )
                        {
                            this.capability = new Capability.CapabilityApi();
                        }
                        input.readMessage(this.capability);
                        break;
                    }
                    case 106:
                    {
                        if ( this.conversation == null )
                        {
                            this.conversation = new Conversation.ConversationApi();
                        }
                        input.readMessage(this.conversation);
                        break;
                    }
                    case 114:
                    {
                        if ( this.fileTransfer == null )
                        {
                            this.fileTransfer = new Filetransfer.FileTransferApi();
                        }
                        input.readMessage(this.fileTransfer);
                        break;
                    }
                    case 122:
                    {
                        if ( this.im == null )
                        {
                            this.im = new Im.ImApi();
                        }
                        input.readMessage(this.im);
                        break;
                    }
                    // 138 = 17*8 + 2; no case exists for 130, which would be field 16.
                    case 138:
                    {
                        if ( this.mwi == null )
                        {
                            this.mwi = new Mwi.MwiApi();
                        }
                        input.readMessage(this.mwi);
                        break;
                    }
                    case 146:
                    {
                        if ( this.presence == null )
                        {
                            this.presence = new Presence.PresenceApi();
                        }
                        input.readMessage(this.presence);
                        break;
                    }
                    case 154:
                    {
                        if ( this.phone == null )
                        {
                            this.phone = new Phone.PhoneApi();
                        }
                        input.readMessage(this.phone);
                        break;
                    }
                    // 162 = 20*8 + 2, for the video part.
                    case 162:
                    {
                        if ( this.video == null )
                        {
                            this.video = new Video.VideoApi();
                        }
                        input.readMessage(this.video);
                        break;
                    }
                    case 170:
                    {
                        if ( this.provision == null )
                        {
                            this.provision = new Provision.ProvisionApi();
                        }
                        input.readMessage(this.provision);
                        break;
                    }
                    case 178:
                    {
                        if ( this.genbandCall == null )
                        {
                            this.genbandCall = new Genbandcall.GenbandCallApi();
                        }
                        input.readMessage(this.genbandCall);
                        break;
                    }
                    case 186:
                    {
                        if ( this.webcall == null )
                        {
                            this.webcall = new Webcall.WebCallApi();
                        }
                        input.readMessage(this.webcall);
                        break;
                    }
                    case 194:
                    {
                        if ( this.chat == null )
                        {
                            this.chat = new Chat.ChatApi();
                        }
                        input.readMessage(this.chat);
                        break;
                    }
                    // 202 = 25*8 + 2; Result uses the same tag for xmppRoster, so identical bytes
                    // decode to different parts depending on which class parses them.
                    case 202:
                    {
                        if ( this.xmppAccount == null )
                        {
                            this.xmppAccount = new Xmpp.XmppAccountApi();
                        }
                        input.readMessage(this.xmppAccount);
                        break;
                    }
                    case 210:
                    {
                        if ( this.media == null )
                        {
                            this.media = new Media.MediaApi();
                        }
                        input.readMessage(this.media);
                        break;
                    }
                    case 218:
                    {
                        if ( this.teradiciAudio == null )
                        {
                            this.teradiciAudio = new Teradiciaudio.TeradiciAudioApi();
                        }
                        input.readMessage(this.teradiciAudio);
                        break;
                    }
                    case 226:
                    {
                        if ( this.teradiciLogger == null )
                        {
                            this.teradiciLogger = new Teradicilogger.TeradiciLoggerApi();
                        }
                        input.readMessage(this.teradiciLogger);
                        break;
                    }
                    case 234:
                    {
                        if ( this.licensing == null )
                        {
                            this.licensing = new Licensing.LicensingApi();
                        }
                        input.readMessage(this.licensing);
                        break;
                    }
                    case 242:
                    {
                        if ( this.xmppRoster == null )
                        {
                            this.xmppRoster = new Xmpproster.XmppRosterApi();
                        }
                        input.readMessage(this.xmppRoster);
                        break;
                    }
                    case 250:
                    {
                        if ( this.xmppChat == null )
                        {
                            this.xmppChat = new Xmppchat.XmppChatApi();
                        }
                        input.readMessage(this.xmppChat);
                        break;
                    }
                    // 258 = 32*8 + 2, for the busy lamp field part.
                    case 258:
                    {
                        if ( this.busyLampField == null )
                        {
                            this.busyLampField = new Busylampfield.BusyLampFieldApi();
                        }
                        input.readMessage(this.busyLampField);
                        break;
                    }
                    case 266:
                    {
                        if ( this.sharedCallAppearance == null )
                        {
                            this.sharedCallAppearance = new Sharedcallappearance.SharedCallAppearanceApi();
                        }
                        input.readMessage(this.sharedCallAppearance);
                        break;
                    }
                    case 274:
                    {
                        if ( this.conference == null )
                        {
                            this.conference = new Conference.ConferenceApi();
                        }
                        input.readMessage(this.conference);
                        break;
                    }
                    case 282:
                    {
                        if ( this.recording == null )
                        {
                            this.recording = new Recording.RecordingApi();
                        }
                        input.readMessage(this.recording);
                        break;
                    }
                    case 290:
                    {
                        if ( this.xmppFileTransfer == null )
                        {
                            this.xmppFileTransfer = new Xmppfiletransfer.XmppFileTransferApi();
                        }
                        input.readMessage(this.xmppFileTransfer);
                        break;
                    }
                    case 298:
                    {
                        if ( this.xmppVCard == null )
                        {
                            this.xmppVCard = new Xmppvcard.XmppVCardApi();
                        }
                        input.readMessage(this.xmppVCard);
                        break;
                    }
                    case 306:
                    {
                        if ( this.xmppMultiUserChat == null )
                        {
                            this.xmppMultiUserChat = new Xmppmultiuserchat.XmppMultiUserChatApi();
                        }
                        input.readMessage(this.xmppMultiUserChat);
                        break;
                    }
                    case 314:
                    {
                        if ( this.remoteSync == null )
                        {
                            this.remoteSync = new Remotesync.RemoteSyncApi();
                        }
                        input.readMessage(this.remoteSync);
                        break;
                    }
                    // 322 = 40*8 + 2; this is the last number at which Api and Events assign the
                    // same module, because from 41 onward the two classes differ.
                    case 322:
                    {
                        if ( this.eventSubscription == null )
                        {
                            this.eventSubscription = new Event.EventApi();
                        }
                        input.readMessage(this.eventSubscription);
                        break;
                    }
                    case 330:
                    {
                        if ( this.androidAudio == null )
                        {
                            this.androidAudio = new Androidaudio.AndroidAudioApi();
                        }
                        input.readMessage(this.androidAudio);
                        break;
                    }
                    case 338:
                    {
                        if ( this.peerConnection == null )
                        {
                            this.peerConnection = new Peerconnection.PeerConnectionApi();
                        }
                        input.readMessage(this.peerConnection);
                        break;
                    }
                    case 346:
                    {
                        if ( this.genbandSopi == null )
                        {
                            this.genbandSopi = new Genbandsopi.GenbandSopiApi();
                        }
                        input.readMessage(this.genbandSopi);
                        break;
                    }
                    case 354:
                    {
                        if ( this.sipPresenceCfg == null )
                        {
                            this.sipPresenceCfg = new Sippresencecfg.SipPresenceConfigurationApi();
                        }
                        input.readMessage(this.sipPresenceCfg);
                        break;
                    }
                    case 362:
                    {
                        if ( this.watcherInfo == null )
                        {
                            this.watcherInfo = new Watcherinfo.WatcherInfoApi();
                        }
                        input.readMessage(this.watcherInfo);
                        break;
                    }
                    case 370:
                    {
                        if ( this.vccsAccount == null )
                        {
                            this.vccsAccount = new Vccsaccount.VccsAccountApi();
                        }
                        input.readMessage(this.vccsAccount);
                        break;
                    }
                    case 378:
                    {
                        if ( this.vccsConference == null )
                        {
                            this.vccsConference = new Vccsconference.VccsConferenceApi();
                        }
                        input.readMessage(this.vccsConference);
                        break;
                    }
                    // 386 = 48*8 + 2, for the standalone messaging part.
                    case 386:
                    {
                        if ( this.standalone == null )
                        {
                            this.standalone = new Standalonemessaging.StandaloneMessagingApi();
                        }
                        input.readMessage(this.standalone);
                        break;
                    }
                    case 394:
                    {
                        if ( this.notificationservice == null )
                        {
                            this.notificationservice = new Notificationservice.NotificationServiceApi();
                        }
                        input.readMessage(this.notificationservice);
                        break;
                    }
                    case 402:
                    {
                        if ( this.cpprovisioning == null )
                        {
                            this.cpprovisioning = new Cpprovisioning.CpProvisioningApi();
                        }
                        input.readMessage(this.cpprovisioning);
                        break;
                    }
                    case 410:
                    {
                        if ( this.analytics == null )
                        {
                            this.analytics = new Analytics.AnalyticsApi();
                        }
                        input.readMessage(this.analytics);
                        break;
                    }
                    case 418:
                    {
                        if ( this.watchdog == null )
                        {
                            this.watchdog = new Watchdog.WatchdogApi();
                        }
                        input.readMessage(this.watchdog);
                        break;
                    }
                    case 426:
                    {
                        if ( this.jsonApiClient == null )
                        {
                            this.jsonApiClient = new Jsonapiclient.JsonApiClientApi();
                        }
                        input.readMessage(this.jsonApiClient);
                        break;
                    }
                    case 434:
                    {
                        if ( this.strettoUem == null )
                        {
                            this.strettoUem = new Strettouem.StrettoUemApi();
                        }
                        input.readMessage(this.strettoUem);
                        break;
                    }
                    // 442 = 55*8 + 2, for the ldap part.
                    case 442:
                    {
                        if ( this.ldap == null )
                        {
                            this.ldap = new Ldap.LdapApi();
                        }
                        input.readMessage(this.ldap);
                        break;
                    }
                    case 450:
                    {
                        if ( this.bievents == null )
                        {
                            this.bievents = new Bievents.BIEventsApi();
                        }
                        input.readMessage(this.bievents);
                        break;
                    }
                    case 458:
                    {
                        if ( this.pushNotification == null )
                        {
                            this.pushNotification = new Pushnotification.PushNotificationApi();
                        }
                        input.readMessage(this.pushNotification);
                        break;
                    }
                    case 466:
                    {
                        if ( this.cloudConnectorApi == null )
                        {
                            this.cloudConnectorApi = new Cloudconnector.CloudConnectorApi();
                        }
                        input.readMessage(this.cloudConnectorApi);
                        break;
                    }
                    case 474:
                    {
                        if ( this.xmppAgentApi == null )
                        {
                            this.xmppAgentApi = new Xmppagent.XmppAgentApi();
                        }
                        input.readMessage(this.xmppAgentApi);
                        break;
                    }
                    // 482 = 60*8 + 2, the highest tag Api recognises; anything above it goes to
                    // the default branch.
                    case 482:
                    {
                        if ( this.iosAudio == null )
                        {
                            this.iosAudio = new Iosaudio.IOSAudioApi();
                        }
                        input.readMessage(this.iosAudio);
                        break;
                    }
                }
            }
        }

        /**
         * Builds a fresh Api and lets MessageNano.mergeFrom feed it the whole array. Malformed or
         * truncated data raises InvalidProtocolBufferNanoException instead of returning a partial
         * result. An empty array parses to an Api with every part null.
         */
        public static Api parseFrom(
                byte[] data)
                throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new Api(), data);
        }

        /**
         * Parses from a caller-owned stream, reading until it is exhausted or its current limit is
         * reached, so the caller decides how many bytes belong to this message.
         */
        public static Api parseFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException
        {
            return new Api().mergeFrom(input);
        }

        /**
         * Volatile so that a thread reading a non-null value also sees the array fully
         * constructed; the array is created at most once per class loader after the locked check
         * below.
         */
        private static volatile Api[] _emptyArray;
        /**
         * Empty array of Api messages
         */
        public static Api[] emptyArray()
        {
            // Lazily initializes the empty array
            if (Api._emptyArray == null)
            {
                // The null test is repeated under the shared library lock because two threads may
                // both pass the unlocked test; only the first to enter creates the array.
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (Api._emptyArray == null)
                    {
                        Api._emptyArray = new Api[0];
                    }
                }
            }
            // A zero-length array has no elements to change, so one instance is handed to every
            // caller.
            return Api._emptyArray;
        }
    }

    // Inbound message payload
    public final static class Result extends MessageNano
    {
        // Error reporting
        public boolean success;
        /**
         * Result mixes scalar status fields (numbers 1–5, 24, 32–34, 39, 40) with per-module
         * result parts. For scalars, zero, false or "" means not sent, except success, which is
         * always written. handle is field 2, an int32 with tag 16, sent only when non-zero, so a
         * handle of 0 cannot be told apart from an absent one.
         */
        public int handle;
        /**
         * Field 3 (tag 24), written only when true, so a receiver sees false both when the module
         * is available and when the field was never set.
         */
        public boolean moduleUnavailable;

        // Return handle
        public String stringHandle;

        // Shutdown confirmation
        public boolean shutdown;

        // API results
        public Capability.CapabilityResult capability;
        /**
         * For capability (12), conversation (13), fileTransfer (14), genbandCall (22) and webcall
         * (23), Result reuses the numbers the matching Api parts use. From 24 onward the numbering
         * diverges: Result's 24 is the version string, while Api's 24 is chat.
         */
        public Conversation.ConversationResult conversation;
        public Filetransfer.FileTransferResult fileTransfer;
        public Genbandcall.GenbandCallResult genbandCall;
        public Webcall.WebCallResult webcall;

        // SDK Version
        public String version;

        // Xmpp roster
        public Xmpproster.XmppRosterResult xmppRoster;

        // SharedCallAppearance
        public Sharedcallappearance.SharedCallAppearanceResult sharedCallAppearance;

        // BusyLampFieldResult
        public Busylampfield.BusyLampFieldResult busyLampField;

        // Xmppvcard
        public Xmppvcard.XmppVCardResult xmppVCard;

        //Xmppfiletransfer
        public Xmppfiletransfer.XmppFileTransferResult xmppFileTransfer;

        //Xmppmultiuserchat
        public Xmppmultiuserchat.XmppMultiUserChatResult xmppMultiUserChat;

        //Licensing
        public Licensing.LicensingResult licensing;

        //Remote sync
        public long syncRequestHandle;
        /**
         * Field 33, written as int64 with tag 264. A negative delta is sign-extended to a 10-byte
         * varint, so -1 costs 2 tag bytes + 10 = 12 bytes, while 1 costs 3.
         */
        public long syncTimestampDelta;

        //watcherInfo
        public int watcherInfoSubscriptionHandle;

        //Vccsaccount
        public Vccsaccount.VccsAccountResult vccsAccount;

        //Account's provisioning
        public Account.SipAccountDecodeProvisioningResult sipAccountDecodeProvisioningResult;

        //Conversation's provisioning
        public Conversation.SipConversationDecodeProvisioningResult sipConversationDecodeProvisioningResult;

        //StrettoUem's provisioning
        public Strettouem.StrettoUemDecodeProvisioningResult strettoUemDecodeProvisioningResult;

        //Xmpp registration handle
        public long xmppPushRegistrationHandle;
        /**
         * Field 40 (tag 320), written as uint64 only when non-zero. A value above Long.MAX_VALUE
         * reaches Java as a negative long carrying the same 64 bits.
         */
        public long pushNotificationDeviceHandle;

        /**
         * Delegates to clear so a new Result starts with strings set to "", numbers at 0, flags
         * false and parts null.
         */
        public Result()
        {
            clear();
        }

        /**
         * Resets every field to its default and returns this for chaining. Both strings become ""
         * rather than null because writeTo and computeSerializedSize call equals on them, and a
         * null string there would throw NullPointerException.
         */
        public Result clear()
        {
            success = false;
            handle = 0;
            moduleUnavailable = false;
            stringHandle = "";
            shutdown = false;
            capability = null;
            conversation = null;
            fileTransfer = null;
            genbandCall = null;
            webcall = null;
            version = "";
            xmppRoster = null;
            sharedCallAppearance = null;
            busyLampField = null;
            xmppVCard = null;
            xmppFileTransfer = null;
            xmppMultiUserChat = null;
            licensing = null;
            syncRequestHandle = 0L;
            syncTimestampDelta = 0L;
            watcherInfoSubscriptionHandle = 0;
            vccsAccount = null;
            sipAccountDecodeProvisioningResult = null;
            sipConversationDecodeProvisioningResult = null;
            strettoUemDecodeProvisioningResult = null;
            xmppPushRegistrationHandle = 0L;
            pushNotificationDeviceHandle = 0L;
            // Discards any size computed before the reset so the next size query reflects the
            // default state.
            cachedSize = -1;
            return this;
        }

        /**
         * Writes the set fields in ascending number: scalars first (1–5), then parts and scalars
         * interleaved up to 40. Fields 6–11 and 15–21 are not assigned in Result, so no tags for
         * them are produced.
         */
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException
        {
            // success is the one field written unconditionally. Even a freshly cleared Result
            // therefore serialises to two bytes, tag 8 and value 0, and a receiver always gets an
            // explicit verdict.
            output.writeBool(1, success);
            if (handle != 0)
            {
                output.writeInt32(2, handle);
            }
            if (moduleUnavailable)
            {
                output.writeBool(3, moduleUnavailable);
            }
            // Comparing with "" rather than checking length keeps the test tied to the default set
            // by clear. A null stringHandle would make this line throw.
            if (!stringHandle.equals(""))
            {
                output.writeString(4, stringHandle);
            }
            if (shutdown)
            {
                output.writeBool(5, shutdown);
            }
            if (capability != null)
            {
                output.writeMessage(12, capability);
            }
            if (conversation != null)
            {
                output.writeMessage(13, conversation);
            }
            if (fileTransfer != null)
            {
                output.writeMessage(14, fileTransfer);
            }
            if (genbandCall != null)
            {
                output.writeMessage(22, genbandCall);
            }
            if (webcall != null)
            {
                output.writeMessage(23, webcall);
            }
            // version is field 24 with tag 194, written only when non-empty.
            if (!version.equals(""))
            {
                output.writeString(24, version);
            }
            if (xmppRoster != null)
            {
                output.writeMessage(25, xmppRoster);
            }
            if (sharedCallAppearance != null)
            {
                output.writeMessage(26, sharedCallAppearance);
            }
            if (busyLampField != null)
            {
                output.writeMessage(27, busyLampField);
            }
            if (xmppVCard != null)
            {
                output.writeMessage(28, xmppVCard);
            }
            if (xmppFileTransfer != null)
            {
                output.writeMessage(29, xmppFileTransfer);
            }
            if (xmppMultiUserChat != null)
            {
                output.writeMessage(30, xmppMultiUserChat);
            }
            if (licensing != null)
            {
                output.writeMessage(31, licensing);
            }
            // int64 field 32 (tag 256): any negative value takes the 10-byte varint form described
            // for syncTimestampDelta.
            if (syncRequestHandle != 0L)
            {
                output.writeInt64(32, syncRequestHandle);
            }
            if (syncTimestampDelta != 0L)
            {
                output.writeInt64(33, syncTimestampDelta);
            }
            if (watcherInfoSubscriptionHandle != 0)
            {
                output.writeInt32(34, watcherInfoSubscriptionHandle);
            }
            if (vccsAccount != null)
            {
                output.writeMessage(35, vccsAccount);
            }
            if (sipAccountDecodeProvisioningResult != null)
            {
                output.writeMessage(36, sipAccountDecodeProvisioningResult);
            }
            if (sipConversationDecodeProvisioningResult != null)
            {
                output.writeMessage(37, sipConversationDecodeProvisioningResult);
            }
            if (strettoUemDecodeProvisioningResult != null) {
                output.writeMessage(38, strettoUemDecodeProvisioningResult);
            }
            // writeUInt64 and writeInt64 both produce a plain varint of the 64-bit pattern, so for
            // non-negative handles the bytes are identical; the distinction matters only to how
            // the other side types the value.
            if (xmppPushRegistrationHandle != 0L) {
                output.writeUInt64(39, xmppPushRegistrationHandle);
            }
            if (pushNotificationDeviceHandle != 0L) {
                output.writeUInt64(40, pushNotificationDeviceHandle);
            }
            // The base class adds no bytes, so the stream ends with the last set field.
            super.writeTo(output);
        }

        /**
         * Must apply exactly the same conditions as writeTo. For example, a Result with success =
         * true and handle = 5 and everything else at default is 2 bytes for field 1 plus 2 bytes
         * for field 2 (tag 16, value 5) = 4 bytes.
         */
        @Override
        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            // computeBoolSize always yields 2 here: one tag byte for field 1 and one value byte,
            // whether success is true or false.
            size += CodedOutputByteBufferNano.computeBoolSize(1, success);
            if (handle != 0)
            {
                size += CodedOutputByteBufferNano.computeInt32Size(2, handle);
            }
            if (moduleUnavailable)
            {
                size += CodedOutputByteBufferNano.computeBoolSize(3, moduleUnavailable);
            }
            if (!stringHandle.equals(""))
            {
                // A string costs its tag, a length varint and its UTF-8 bytes, so stringHandle
                // "abc" at field 4 is 1 + 1 + 3 = 5 bytes.
                size += CodedOutputByteBufferNano.computeStringSize(4, stringHandle);
            }
            if (shutdown)
            {
                size += CodedOutputByteBufferNano.computeBoolSize(5, shutdown);
            }
            if (capability != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(12, capability);
            }
            if (conversation != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(13, conversation);
            }
            if (fileTransfer != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(14, fileTransfer);
            }
            if (genbandCall != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(22, genbandCall);
            }
            if (webcall != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(23, webcall);
            }
            if (!version.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(24, version);
            }
            if (xmppRoster != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(25, xmppRoster);
            }
            if (sharedCallAppearance != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(26, sharedCallAppearance);
            }
            if (busyLampField != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(27, busyLampField);
            }
            if (xmppVCard != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(28, xmppVCard);
            }
            if (xmppFileTransfer != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(29, xmppFileTransfer);
            }
            if (xmppMultiUserChat != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(30, xmppMultiUserChat);
            }
            if (licensing != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(31, licensing);
            }
            if (syncRequestHandle != 0L)
            {
                size += CodedOutputByteBufferNano.computeInt64Size(32, syncRequestHandle);
            }
            if (syncTimestampDelta != 0L)
            {
                size += CodedOutputByteBufferNano.computeInt64Size(33, syncTimestampDelta);
            }
            if (watcherInfoSubscriptionHandle != 0)
            {
                size += CodedOutputByteBufferNano.computeInt32Size(34, watcherInfoSubscriptionHandle);
            }
            if (vccsAccount != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(35, vccsAccount);
            }
            if (sipAccountDecodeProvisioningResult != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(36, sipAccountDecodeProvisioningResult);
            }
            if (sipConversationDecodeProvisioningResult != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(37, sipConversationDecodeProvisioningResult);
            }
            if (strettoUemDecodeProvisioningResult != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(38, strettoUemDecodeProvisioningResult);
            }
            if (xmppPushRegistrationHandle != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(39, xmppPushRegistrationHandle);
            }
            if (pushNotificationDeviceHandle != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(40, pushNotificationDeviceHandle);
            }

            return size;
        }

        /**
         * Same loop as Api.mergeFrom, with one difference: scalar fields are overwritten, so the
         * last occurrence in the stream wins. Sub-message parts, by contrast, are created once and
         * merged into on repeats.
         */
        public Result mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException
        {
            while(true)
            {
                int tag = input.readTag();
                switch( tag )
                {
                    case 0:
                        return this;
                    default:
                    {
                        if (!WireFormatNano.parseUnknownField(input, tag))
                        {
                            return this;
                        }
                        break;
                    }
                    // 8 = 1*8 + 0, field 1 as a varint; readBool treats any non-zero varint as
                    // true.
                    case 8:
                    {
                        this.success = input.readBool();
                        break;
                    }
                    // 16 = 2*8 + 0; readInt32 keeps the low 32 bits, so a 10-byte negative
                    // encoding comes back as the original negative int.
                    case 16:
                    {
                        this.handle = input.readInt32();
                        break;
                    }
                    case 24:
                    {
                        this.moduleUnavailable = input.readBool();
                        break;
                    }
                    // 34 = 4*8 + 2; readString decodes the length-prefixed bytes as UTF-8 and
                    // replaces any previous value.
                    case 34:
                    {
                        this.stringHandle = input.readString();
                        break;
                    }
                    // 40 = 5*8 + 0, the shutdown flag; an encoding of shutdown=false is accepted
                    // too, even though writeTo never emits one.
                    case 40:
                    {
                        this.shutdown = input.readBool();
                        break;
                    }
                    case 98:
                    {
                        if ( this.capability == null )
                        {
                            this.capability = new Capability.CapabilityResult();
                        }
                        input.readMessage(this.capability);
                        break;
                    }
                    case 106:
                    {
                        if ( this.conversation == null )
                        {
                            this.conversation = new Conversation.ConversationResult();
                        }
                        input.readMessage(this.conversation);
                        break;
                    }
                    case 114:
                    {
                        if ( this.fileTransfer == null )
                        {
                            this.fileTransfer = new Filetransfer.FileTransferResult();
                        }
                        input.readMessage(this.fileTransfer);
                        break;
                    }
                    // 178 = 22*8 + 2; Result has no cases for fields 15–21, so their tags (122 and
                    // 138 to 170) are skipped by the default branch.
                    case 178:
                    {
                        if ( this.genbandCall == null )
                        {
                            this.genbandCall = new Genbandcall.GenbandCallResult();
                        }
                        input.readMessage(this.genbandCall);
                        break;
                    }
                    case 186:
                    {
                        if ( this.webcall == null )
                        {
                            this.webcall = new Webcall.WebCallResult();
                        }
                        input.readMessage(this.webcall);
                        break;
                    }

                    // 194 = 24*8 + 2 is read as a string here, while Api and Events read the same
                    // tag as the chat sub-message.
                    case 194:
                    {
                        this.version = input.readString();
                        break;
                    }
                    case 202:
                    {
                        if ( this.xmppRoster == null )
                        {
                            this.xmppRoster = new Xmpproster.XmppRosterResult();
                        }
                        input.readMessage(this.xmppRoster);
                        break;
                    }
                    case 210:
                    {
                        if ( this.sharedCallAppearance == null )
                        {
                            this.sharedCallAppearance = new Sharedcallappearance.SharedCallAppearanceResult();
                        }
                        input.readMessage(this.sharedCallAppearance);
                        break;
                    }
                    case 218:
                    {
                        if ( this.busyLampField == null )
                        {
                            this.busyLampField = new Busylampfield.BusyLampFieldResult();
                        }
                        input.readMessage(this.busyLampField);
                        break;
                    }
                    case 226:
                    {
                        if ( this.xmppVCard == null )
                        {
                            this.xmppVCard = new Xmppvcard.XmppVCardResult();
                        }
                        input.readMessage(this.xmppVCard);
                        break;
                    }
                    case 234:
                    {
                        if ( this.xmppFileTransfer == null )
                        {
                            this.xmppFileTransfer = new Xmppfiletransfer.XmppFileTransferResult();
                        }
                        input.readMessage(this.xmppFileTransfer);
                        break;
                    }
                    case 242:
                    {
                        if ( this.xmppMultiUserChat == null )
                        {
                            this.xmppMultiUserChat = new Xmppmultiuserchat.XmppMultiUserChatResult();
                        }
                        input.readMessage(this.xmppMultiUserChat);
                        break;
                    }
                    case 250:
                    {
                        if ( this.licensing == null )
                        {
                            this.licensing = new Licensing.LicensingResult();
                        }
                        input.readMessage(this.licensing);
                        break;
                    }
                    // 256 = 32*8 + 0, the first three-digit varint tag in Result; it needs two
                    // bytes on the wire.
                    case 256:
                    {
                        this.syncRequestHandle = input.readInt64();
                        break;
                    }
                    case 264:
                    {
                        this.syncTimestampDelta = input.readInt64();
                        break;
                    }
                    // 272 = 34*8 + 0; readInt32 matches the writeInt32 used for this field.
                    case 272:
                    {
                        this.watcherInfoSubscriptionHandle = input.readInt32();
                        break;
                    }
                    case 282:
                    {
                        if ( this.vccsAccount == null )
                        {
                            this.vccsAccount = new Vccsaccount.VccsAccountResult();
                        }
                        input.readMessage(this.vccsAccount);
                        break;
                    }
                    // 290 = 36*8 + 2; the part is created on first sight and merged into on later
                    // occurrences, like every other sub-message field.
                    case 290: {
                        if (this.sipAccountDecodeProvisioningResult == null) {
                            this.sipAccountDecodeProvisioningResult = new Account.SipAccountDecodeProvisioningResult();
                        }
                        input.readMessage(this.sipAccountDecodeProvisioningResult);
                        break;
                    }
                    case 298: {
                        if (this.sipConversationDecodeProvisioningResult == null) {
                            this.sipConversationDecodeProvisioningResult = new Conversation.SipConversationDecodeProvisioningResult();
                        }
                        input.readMessage(this.sipConversationDecodeProvisioningResult);
                        break;
                    }
                    case 306: {
                        if (this.strettoUemDecodeProvisioningResult == null) {
                            this.strettoUemDecodeProvisioningResult = new Strettouem.StrettoUemDecodeProvisioningResult();
                        }
                        input.readMessage(this.strettoUemDecodeProvisioningResult);
                        break;
                    }
                    // 312 = 39*8 + 0; readUInt64 returns all 64 bits in a Java long, so large
                    // unsigned values appear negative.
                    case 312: {
                        this.xmppPushRegistrationHandle = input.readUInt64();
                        break;
                    }
                    // 320 = 40*8 + 0, the highest tag Result recognises; anything above it is
                    // skipped by the default branch.
                    case 320: {
                        this.pushNotificationDeviceHandle = input.readUInt64();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a complete byte array into a new Result; on an empty array, every field keeps the
         * default set by clear, so success reads false.
         */
        public static Result parseFrom(
                byte[] data)
                throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new Result(), data);
        }

        /**
         * Parses from a caller-owned stream up to its end or current limit.
         */
        public static Result parseFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException
        {
            return new Result().mergeFrom(input);
        }

        /**
         * Volatile for the same safe-publication reason as Api's empty array; each message class
         * keeps its own.
         */
        private static volatile Result[] _emptyArray;
        /**
         * Empty array of Result messages
         */
        public static Result[] emptyArray()
        {
            // Lazily initializes the empty array
            if (Result._emptyArray == null)
            {
                // Double-checked creation under the library-wide lock, shared with other nano
                // message classes, so contention is possible but creation happens at most once per
                // class loader.
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (Result._emptyArray == null)
                    {
                        Result._emptyArray = new Result[0];
                    }
                }
            }
            // The shared zero-length array is returned, never a new one.
            return Result._emptyArray;
        }
    }

    // Inbound event
    public final static class Events extends MessageNano
    {
        /**
         * Events numbers its parts from 10 to 60. Fields 16, 26 and 57 are not assigned, so
         * writeTo jumps from 15 to 17, from 25 to 27 and from 56 to 58. Numbers 10–40 name the
         * same modules as in Api. From 41 they diverge: genbandSopi is 41 here, while androidAudio
         * is 41 in Api.
         */
        public Account.AccountEvents account;
        public Audio.AudioEvents audio;
        public Capability.CapabilityEvents capability;
        public Conversation.ConversationEvents conversation;
        public Filetransfer.FileTransferEvents fileTransfer;
        public Im.ImEvents im;
        public Mwi.MwiEvents mwi;
        public Presence.PresenceEvents presence;
        public Phone.PhoneEvents phone;
        public Video.VideoEvents video;
        public Provision.ProvisionEvents provision;
        public Genbandcall.GenbandCallEvents genbandCall;
        public Webcall.WebCallEvents webcall;
        public Chat.ChatEvents chat;
        public Xmpp.XmppAccountEvents xmppAccount;
        public Teradiciaudio.TeradiciAudioEvents teradiciAudio;
        public Teradicilogger.TeradiciLoggerEvents teradiciLogger;

        /**
         * Field 29 (tag 234), the same number licensing uses in Api, but Result carries its
         * licensing part at 31.
         */
        public Licensing.LicensingEvents licensing;

        // Xmpp roster
        public Xmpproster.XmppRosterEvents xmppRoster;

        // Xmpp chat
        public Xmppchat.XmppChatEvents xmppChat;

        // BusyLampFieldEvents
        public Busylampfield.BusyLampFieldEvents busyLampField;

        // SharedCallAppearance
        public Sharedcallappearance.SharedCallAppearanceEvents sharedCallAppearance;

        //Conference
        public Conference.ConferenceEvents conference;

        //Recording
        public Recording.RecordingEvents recording;

        //Xmppfiletransfer
        public Xmppfiletransfer.XmppFileTransferEvents xmppFileTransfer;

        //Xmppvcard
        public Xmppvcard.XmppVCardEvents xmppVCard;

        //Xmppmultiuserchat
        public Xmppmultiuserchat.XmppMultiUserChatEvents xmppMultiUserChat;

        //Remote sync
        public Remotesync.RemoteSyncEvents remoteSync;

        // EventSubscription
        public Event.EventSubscriptionEvents eventSubscription;

        // GenbandSopi
        public Genbandsopi.GenbandSopiEvents genbandSopi;

        /**
         * Field 42 (tag 338); Api carries watcherInfo at 45.
         */
        public Watcherinfo.WatcherInfoEvents watcherInfo;

        /**
         * Field 43 (tag 346).
         */
        public Peerconnection.PeerConnectionEvents peerConnection;

        // Vccsaccount
        public Vccsaccount.VccsAccountEvents vccsAccount;

        // Vccsconference
        public Vccsconference.VccsConferenceEvents vccsConference;

        /**
         * Field 46 (tag 370); the following fields run consecutively through 56, ending with
         * pushNotificationEvents.
         */
        public Standalonemessaging.StandaloneMessagingEvents standalone;
        public Notificationservice.NotificationHandlerEvents notificationservice;
        public Cpprovisioning.ProvisioningEvents cpprovisioning;
        public Analytics.AnalyticsEvents analytics;
        public Strettouem.StrettoUemEvents strettoUem;
        public Ldap.LdapEvents ldap;
        public Bievents.BIEvents bievents;
        /**
         * Field 53 (tag 426), the same number jsonApiClient has in Api; the two types differ.
         */
        public Jsonapiclient.JsonApiClientEvents jsonApiClient;
        /**
         * Field 54 (tag 434).
         */
        public Xmppagent.XmppAgentEvents xmppAgentEvents;
        public Cloudconnector.CloudConnectorEvents cloudConnectorEvents;
        public Pushnotification.PushNotificationEvents pushNotificationEvents;
        /**
         * Field 58 (tag 466), following pushNotificationEvents at 56; number 57 is not written or
         * read by Events.
         */
        public Xmpproster.XmppRosterJsonEvents xmppRosterJsonEvents;
        public Xmpp.XmppAccountJsonApiEvents xmppAccountJsonApiEvents;
        /**
         * Field 60 (tag 482), the highest number in Events.
         */
        public Xmppvcard.XmppVCardJsonEvents xmppVCardJsonEvents;

        /**
         * Delegates to clear so a new Events has every part null and cachedSize -1.
         */
        public Events()
        {
            clear();
        }

        /**
         * Nulls every part so an Events object can be reused for the next notification; a part
         * left out of this list would survive the reset and resurface in the next mergeFrom
         * result.
         */
        public Events clear()
        {
            account = null;
            audio = null;
            capability = null;
            conversation = null;
            fileTransfer = null;
            im = null;
            mwi = null;
            presence = null;
            phone = null;
            video = null;
            provision = null;
            genbandCall = null;
            webcall = null;
            chat = null;
            xmppAccount = null;
            teradiciAudio = null;
            teradiciLogger = null;
            licensing = null;
            xmppRoster = null;
            xmppChat = null;
            busyLampField = null;
            sharedCallAppearance = null;
            conference = null;
            recording = null;
            xmppFileTransfer = null;
            xmppVCard = null;
            xmppMultiUserChat = null;
            remoteSync = null;
            eventSubscription = null;
            genbandSopi = null;
            watcherInfo = null;
            peerConnection = null;
            vccsAccount = null;
            vccsConference = null;
            standalone = null;
            notificationservice = null;
            cpprovisioning = null;
            analytics = null;
            strettoUem = null;
            ldap= null;
            bievents = null;
            jsonApiClient = null;
            xmppAgentEvents = null;
            cloudConnectorEvents = null;
            pushNotificationEvents = null;
            xmppRosterJsonEvents = null;
            xmppAccountJsonApiEvents = null;
            xmppVCardJsonEvents = null;
            // Invalidates the cached size so the size is recomputed for the cleared content.
            cachedSize = -1;
            return this;
        }

        /**
         * Emits each non-null part as a length-delimited record in ascending number, skipping 16,
         * 26 and 57, which no part of Events uses. The order must match computeSerializedSize only
         * in its conditions, not in sequence, but both walk the same list.
         */
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException
        {
            if (account != null)
            {
                output.writeMessage(10, account);
            }
            if (audio != null)
            {
                output.writeMessage(11, audio);
            }
            if (capability != null)
            {
                output.writeMessage(12, capability);
            }
            if (conversation != null)
            {
                output.writeMessage(13, conversation);
            }
            if (fileTransfer != null)
            {
                output.writeMessage(14, fileTransfer);
            }
            if (im != null)
            {
                output.writeMessage(15, im);
            }
            if (mwi != null)
            {
                output.writeMessage(17, mwi);
            }
            if (presence != null)
            {
                output.writeMessage(18, presence);
            }
            if (phone != null)
            {
                output.writeMessage(19, phone);
            }
            if (video != null)
            {
                output.writeMessage(20, video);
            }
            if (provision != null)
            {
                output.writeMessage(21, provision);
            }
            if (genbandCall != null)
            {
                output.writeMessage(22, genbandCall);
            }
            if (webcall != null)
            {
                output.writeMessage(23, webcall);
            }
            if (chat != null)
            {
                output.writeMessage(24, chat);
            }
            if (xmppAccount != null)
            {
                output.writeMessage(25, xmppAccount);
            }

            // After xmppAccount (25) the next number is 27; Events has no part at field 26, which
            // Api uses for media.
            if (teradiciAudio != null)
            {
                output.writeMessage(27, teradiciAudio);
            }
            if (teradiciLogger != null)
            {
                output.writeMessage(28, teradiciLogger);
            }
            if (licensing != null)
            {
                output.writeMessage(29, licensing);
            }
            if (xmppRoster != null)
            {
                output.writeMessage(30, xmppRoster);
            }
            if (xmppChat != null)
            {
                output.writeMessage(31, xmppChat);
            }
            if (busyLampField != null)
            {
                output.writeMessage(32, busyLampField);
            }
            if (sharedCallAppearance != null)
            {
                output.writeMessage(33, sharedCallAppearance);
            }
            if (conference != null)
            {
                output.writeMessage(34, conference);
            }
            if (recording != null)
            {
                output.writeMessage(35, recording);
            }
            if (xmppFileTransfer != null)
            {
                output.writeMessage(36, xmppFileTransfer);
            }
            if (xmppVCard != null)
            {
                output.writeMessage(37, xmppVCard);
            }
            if (xmppMultiUserChat != null)
            {
                output.writeMessage(38, xmppMultiUserChat);
            }
            if (remoteSync != null)
            {
                output.writeMessage(39, remoteSync);
            }
            if (eventSubscription != null)
            {
                output.writeMessage(40, eventSubscription);
            }
            if (genbandSopi != null)
            {
                output.writeMessage(41, genbandSopi);
            }
            if (watcherInfo != null)
            {
                output.writeMessage(42, watcherInfo);
            }
            if (peerConnection != null)
            {
                output.writeMessage(43, peerConnection);
            }
            if (vccsAccount != null)
            {
                output.writeMessage(44, vccsAccount);
            }
            if (vccsConference != null)
            {
                output.writeMessage(45, vccsConference);
            }
            if (standalone != null)
            {
                output.writeMessage(46, standalone);
            }
            if (notificationservice != null)
            {
                output.writeMessage(47, notificationservice);
            }
            if (cpprovisioning != null)
            {
                output.writeMessage(48, cpprovisioning);
            }
            if (analytics != null)
            {
                output.writeMessage(49, analytics);
            }
            if (strettoUem != null)
            {
                output.writeMessage(50, strettoUem);
            }
            if (ldap != null)
            {
                output.writeMessage(51, ldap);
            }
            if (bievents != null)
            {
                output.writeMessage(52, bievents);
            }
            if (jsonApiClient != null)
            {
                output.writeMessage(53, jsonApiClient);
            }
            if (xmppAgentEvents != null)
            {
                output.writeMessage(54, xmppAgentEvents);
            }
            if (cloudConnectorEvents != null)
            {
                output.writeMessage(55, cloudConnectorEvents);
            }
            // pushNotificationEvents is field 56; the next record written is field 58, so 57 never
            // appears in Events output.
            if (pushNotificationEvents != null)
            {
                output.writeMessage(56, pushNotificationEvents);
            }
            if (xmppRosterJsonEvents != null)
            {
                output.writeMessage(58, xmppRosterJsonEvents);
            }
            if (xmppAccountJsonApiEvents != null)
            {
                output.writeMessage(59, xmppAccountJsonApiEvents);
            }
            if (xmppVCardJsonEvents != null)
            {
                output.writeMessage(60, xmppVCardJsonEvents);
            }
            // The base class adds no bytes, so the message ends with the last non-null part.
            super.writeTo(output);
        }

        /**
         * Sums the size of each record writeTo would produce. Tags for fields 10–15 take one byte
         * and those for 17–60 take two, so equal payloads cost one byte more at higher numbers.
         */
        @Override
        protected int computeSerializedSize()
        {
            // Starts from the base class's 0 bytes.
            int size = super.computeSerializedSize();
            if (account != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(10, account);
            }
            if (audio != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(11, audio);
            }
            if (capability != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(12, capability);
            }
            if (conversation != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(13, conversation);
            }
            if (fileTransfer != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(14, fileTransfer);
            }
            if (im != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(15, im);
            }
            if (mwi != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(17, mwi);
            }
            if (presence != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(18, presence);
            }
            if (phone != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(19, phone);
            }
            if (video != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(20, video);
            }
            if (provision != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(21, provision);
            }
            if (genbandCall != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(22, genbandCall);
            }
            if (webcall != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(23, webcall);
            }
            if (chat != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(24, chat);
            }
            if (xmppAccount != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(25, xmppAccount);
            }
            // No size term exists for field 26, keeping this total equal to what writeTo writes.
            if (teradiciAudio != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(27, teradiciAudio);
            }
            if (teradiciLogger != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(28, teradiciLogger);
            }
            if (licensing != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(29, licensing);
            }
            if (xmppRoster != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(30, xmppRoster);
            }
            if (xmppChat != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(31, xmppChat);
            }
            if (busyLampField != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(32, busyLampField);
            }
            if (sharedCallAppearance != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(33, sharedCallAppearance);
            }
            if (conference != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(34, conference);
            }
            if (recording != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(35, recording);
            }
            if (xmppFileTransfer != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(36, xmppFileTransfer);
            }
            if (xmppVCard != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(37, xmppVCard);
            }
            if (xmppMultiUserChat != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(38, xmppMultiUserChat);
            }
            if (remoteSync != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(39, remoteSync);
            }
            if (eventSubscription != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(40, eventSubscription);
            }
            if (genbandSopi != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(41, genbandSopi);
            }
            if (watcherInfo != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(42, watcherInfo);
            }
            if (peerConnection != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(43, peerConnection);
            }
            if (vccsAccount != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(44, vccsAccount);
            }
            if (vccsConference != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(45, vccsConference);
            }
            if (standalone != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(46, standalone);
            }
            if (notificationservice != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(47, notificationservice);
            }
            if (cpprovisioning != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(48, cpprovisioning);
            }
            if (analytics != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(49, analytics);
            }
            if (strettoUem != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(50, strettoUem);
            }
            if (ldap != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(51, ldap);
            }
            if (bievents != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(52, bievents);
            }
            if (jsonApiClient != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(53, jsonApiClient);
            }
            if (xmppAgentEvents != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(54, xmppAgentEvents);
            }
            if (cloudConnectorEvents != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(55, cloudConnectorEvents);
            }
            if (pushNotificationEvents != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(56, pushNotificationEvents);
            }
            if (xmppRosterJsonEvents != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(58, xmppRosterJsonEvents);
            }
            if (xmppAccountJsonApiEvents != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(59, xmppAccountJsonApiEvents);
            }
            if (xmppVCardJsonEvents != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(60, xmppVCardJsonEvents);
            }
            // An Events with no parts set has size 0, and writing it produces no bytes at all.
            return size;
        }

        /**
         * Same dispatch as Api.mergeFrom: a zero tag or an end-group tag ends the loop. Unknown
         * tags are skipped and not kept, and repeated parts merge into the instance already
         * present. The caller usually inspects which part is non-null to route the event.
         */
        public Events mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException
        {
            while(true)
            {
                // readTag yields 0 at the end of the data or at the end of an enclosing
                // readMessage's limit, and the loop ends there.
                int tag = input.readTag();
                switch( tag )
                {
                    case 0:
                        return this;
                    // Tags 130, 210 and 458, for fields 16, 26 and 57, land here along with any
                    // other unknown field. They are skipped according to their wire type, and the
                    // loop stops only for an end-group tag.
                    default:
                    {
                        if (!WireFormatNano.parseUnknownField(input, tag))
                        {
                            return this;
                        }
                        break;
                    }
                    // 82 = 10*8 + 2; the first occurrence creates AccountEvents, and later
                    // occurrences merge into it.
                    case 82:
                    {
                        if ( this.account == null )
                        {
                            this.account = new Account.AccountEvents();
                        }
                        input.readMessage(this.account);
                        break;
                    }
                    case 90:
                    {
                        if ( this.audio == null )
                        {
                            this.audio = new Audio.AudioEvents();
                        }
                        input.readMessage(this.audio);
                        break;
                    }
                    case 98:
                    {
                        if ( this.capability == null )
                        {
                            this.capability = new Capability.CapabilityEvents();
                        }
                        input.readMessage(this.capability);
                        break;
                    }
                    case 106:
                    {
                        if ( this.conversation == null )
                        {
                            this.conversation = new Conversation.ConversationEvents();
                        }
                        input.readMessage(this.conversation);
                        break;
                    }
                    case 114:
                    {
                        if ( this.fileTransfer == null )
                        {
                            this.fileTransfer = new Filetransfer.FileTransferEvents();
                        }
                        input.readMessage(this.fileTransfer);
                        break;
                    }
                    case 122:
                    {
                        if ( this.im == null )
                        {
                            this.im = new Im.ImEvents();
                        }
                        input.readMessage(this.im);
                        break;
                    }
                    case 138:
                    {
                        if ( this.mwi == null )
                        {
                            this.mwi = new Mwi.MwiEvents();
                        }
                        input.readMessage(this.mwi);
                        break;
                    }
                    case 146:
                    {
                        if ( this.presence == null )
                        {
                            this.presence = new Presence.PresenceEvents();
                        }
                        input.readMessage(this.presence);
                        break;
                    }
                    case 154:
                    {
                        if ( this.phone == null )
                        {
                            this.phone = new Phone.PhoneEvents();
                        }
                        input.readMessage(this.phone);
                        break;
                    }
                    case 162:
                    {
                        if ( this.video == null )
                        {
                            this.video = new Video.VideoEvents();
                        }
                        input.readMessage(this.video);
                        break;
                    }
                    case 170:
                    {
                        if ( this.provision == null )
                        {
                            this.provision = new Provision.ProvisionEvents();
                        }
                        input.readMessage(this.provision);
                        break;
                    }
                    case 178:
                    {
                        if ( this.genbandCall == null )
                        {
                            this.genbandCall = new Genbandcall.GenbandCallEvents();
                        }
                        input.readMessage(this.genbandCall);
                        break;
                    }
                    case 186:
                    {
                        if ( this.webcall == null )
                        {
                            this.webcall = new Webcall.WebCallEvents();
                        }
                        input.readMessage(this.webcall);
                        break;
                    }
                    case 194:
                    {
                        if ( this.chat == null )
                        {
                            this.chat = new Chat.ChatEvents();
                        }
                        input.readMessage(this.chat);
                        break;
                    }
                    // 202 = 25*8 + 2; the next case is 218, because 210, for field 26, is not
                    // handled here.
                    case 202:
                    {
                        if ( this.xmppAccount == null )
                        {
                            this.xmppAccount = new Xmpp.XmppAccountEvents();
                        }
                        input.readMessage(this.xmppAccount);
                        break;
                    }

                    // 218 = 27*8 + 2, for teradiciAudio.
                    case 218:
                    {
                        if ( this.teradiciAudio == null )
                        {
                            this.teradiciAudio = new Teradiciaudio.TeradiciAudioEvents();
                        }
                        input.readMessage(this.teradiciAudio);
                        break;
                    }
                    case 226:
                    {
                        if ( this.teradiciLogger == null )
                        {
                            this.teradiciLogger = new Teradicilogger.TeradiciLoggerEvents();
                        }
                        input.readMessage(this.teradiciLogger);
                        break;
                    }
                    case 234:
                    {
                        if ( this.licensing == null )
                        {
                            this.licensing = new Licensing.LicensingEvents();
                        }
                        input.readMessage(this.licensing);
                        break;
                    }
                    case 242:
                    {
                        if ( this.xmppRoster == null )
                        {
                            this.xmppRoster = new Xmpproster.XmppRosterEvents();
                        }
                        input.readMessage(this.xmppRoster);
                        break;
                    }
                    case 250:
                    {
                        if ( this.xmppChat == null )
                        {
                            this.xmppChat = new Xmppchat.XmppChatEvents();
                        }
                        input.readMessage(this.xmppChat);
                        break;
                    }
                    case 258:
                    {
                        if ( this.busyLampField == null )
                        {
                            this.busyLampField = new Busylampfield.BusyLampFieldEvents();
                        }
                        input.readMessage(this.busyLampField);
                        break;
                    }
                    case 266:
                    {
                        if ( this.sharedCallAppearance == null )
                        {
                            this.sharedCallAppearance = new Sharedcallappearance.SharedCallAppearanceEvents();
                        }
                        input.readMessage(this.sharedCallAppearance);
                        break;
                    }
                    case 274:
                    {
                        if ( this.conference == null )
                        {
                            this.conference = new Conference.ConferenceEvents();
                        }
                        input.readMessage(this.conference);
                        break;
                    }
                    case 282:
                    {
                        if ( this.recording == null )
                        {
                            this.recording = new Recording.RecordingEvents();
                        }
                        input.readMessage(this.recording);
                        break;
                    }
                    case 290:
                    {
                        if ( this.xmppFileTransfer == null )
                        {
                            this.xmppFileTransfer = new Xmppfiletransfer.XmppFileTransferEvents();
                        }
                        input.readMessage(this.xmppFileTransfer);
                        break;
                    }
                    case 298:
                    {
                        if ( this.xmppVCard == null )
                        {
                            this.xmppVCard = new Xmppvcard.XmppVCardEvents();
                        }
                        input.readMessage(this.xmppVCard);
                        break;
                    }
                    case 306:
                    {
                        if ( this.xmppMultiUserChat == null )
                        {
                            this.xmppMultiUserChat = new Xmppmultiuserchat.XmppMultiUserChatEvents();
                        }
                        input.readMessage(this.xmppMultiUserChat);
                        break;
                    }
                    case 314:
                    {
                        if ( this.remoteSync == null )
                        {
                            this.remoteSync = new Remotesync.RemoteSyncEvents();
                        }
                        input.readMessage(this.remoteSync);
                        break;
                    }
                    case 322:
                    {
                        if ( this.eventSubscription == null )
                        {
                            this.eventSubscription = new Event.EventSubscriptionEvents();
                        }
                        input.readMessage(this.eventSubscription);
                        break;
                    }
                    // 330 = 41*8 + 2. Here the tag means genbandSopi; in Api the same tag means
                    // androidAudio.
                    case 330:
                    {
                        if ( this.genbandSopi == null )
                        {
                            this.genbandSopi = new Genbandsopi.GenbandSopiEvents();
                        }
                        input.readMessage(this.genbandSopi);
                        break;
                    }
                    case 338:
                    {
                        if ( this.watcherInfo == null )
                        {
                            this.watcherInfo = new Watcherinfo.WatcherInfoEvents();
                        }
                        input.readMessage(this.watcherInfo);
                        break;
                    }
                    case 346:
                    {
                        if ( this.peerConnection == null )
                        {
                            this.peerConnection = new Peerconnection.PeerConnectionEvents();
                        }
                        input.readMessage(this.peerConnection);
                        break;
                    }
                    case 354:
                    {
                        if ( this.vccsAccount == null )
                        {
                            this.vccsAccount = new Vccsaccount.VccsAccountEvents();
                        }
                        input.readMessage(this.vccsAccount);
                        break;
                    }
                    case 362:
                    {
                        if ( this.vccsConference == null )
                        {
                            this.vccsConference = new Vccsconference.VccsConferenceEvents();
                        }
                        input.readMessage(this.vccsConference);
                        break;
                    }
                    case 370:
                    {
                        if ( this.standalone == null )
                        {
                            this.standalone = new Standalonemessaging.StandaloneMessagingEvents();
                        }
                        input.readMessage(this.standalone);
                        break;
                    }
                    case 378:
                    {
                        if ( this.notificationservice == null )
                        {
                            this.notificationservice = new Notificationservice.NotificationHandlerEvents();
                        }
                        input.readMessage(this.notificationservice);
                        break;
                    }
                    case 386:
                    {
                        if ( this.cpprovisioning == null )
                        {
                            this.cpprovisioning = new Cpprovisioning.ProvisioningEvents();
                        }
                        input.readMessage(this.cpprovisioning);
                        break;
                    }
                    case 394:
                    {
                        if ( this.analytics == null )
                        {
                            this.analytics = new Analytics.AnalyticsEvents();
                        }
                        input.readMessage(this.analytics);
                        break;
                    }
                    case 402:
                    {
                        if ( this.strettoUem == null )
                        {
                            this.strettoUem = new Strettouem.StrettoUemEvents();
                        }
                        input.readMessage(this.strettoUem);
                        break;
                    }
                    case 410:
                    {
                        if ( this.ldap == null )
                        {
                            this.ldap = new Ldap.LdapEvents();
                        }
                        input.readMessage(this.ldap);
                        break;
                    }
                    case 418:
                    {
                        if ( this.bievents == null )
                        {
                            this.bievents = new Bievents.BIEvents();
                        }
                        input.readMessage(this.bievents);
                        break;
                    }
                    case 426:
                    {
                        if ( this.jsonApiClient == null )
                        {
                            this.jsonApiClient = new Jsonapiclient.JsonApiClientEvents();
                        }
                        input.readMessage(this.jsonApiClient);
                        break;
                    }
                    case 434:
                    {
                        if ( this.xmppAgentEvents == null )
                        {
                            this.xmppAgentEvents = new Xmppagent.XmppAgentEvents();
                        }
                        input.readMessage(this.xmppAgentEvents);
                        break;
                    }
                    case 442:
                    {
                        if ( this.cloudConnectorEvents == null )
                        {
                            this.cloudConnectorEvents = new Cloudconnector.CloudConnectorEvents();
                        }
                        input.readMessage(this.cloudConnectorEvents);
                        break;
                    }
                    // 450 = 56*8 + 2; the next case is 466, because 458, for field 57, is not
                    // handled by Events.
                    case 450:
                    {
                        if ( this.pushNotificationEvents == null )
                        {
                            this.pushNotificationEvents = new Pushnotification.PushNotificationEvents();
                        }
                        input.readMessage(this.pushNotificationEvents);
                        break;
                    }
                    // 466 = 58*8 + 2, for the XMPP roster JSON events part.
                    case 466:
                    {
                        if ( this.xmppRosterJsonEvents == null )
                        {
                            this.xmppRosterJsonEvents = new Xmpproster.XmppRosterJsonEvents();
                        }
                        input.readMessage(this.xmppRosterJsonEvents);
                        break;
                    }
                    case 474:
                    {
                        if ( this.xmppAccountJsonApiEvents == null )
                        {
                            this.xmppAccountJsonApiEvents = new Xmpp.XmppAccountJsonApiEvents();
                        }
                        input.readMessage(this.xmppAccountJsonApiEvents);
                        break;
                    }
                    // 482 = 60*8 + 2, the highest tag Events recognises.
                    case 482:
                    {
                        if ( this.xmppVCardJsonEvents == null )
                        {
                            this.xmppVCardJsonEvents = new Xmppvcard.XmppVCardJsonEvents();
                        }
                        input.readMessage(this.xmppVCardJsonEvents);
                        break;
                    }
                }
            }
        }

        /**
         * Parses a complete byte array into a new Events. Malformed or truncated data raises
         * InvalidProtocolBufferNanoException, and an empty array yields an Events with every part
         * null.
         */
        public static Events parseFrom(
                byte[] data)
                throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new Events(), data);
        }

        /**
         * Parses from a caller-owned stream up to its end or current limit; the returned instance
         * is new, so nothing from earlier events leaks in.
         */
        public static Events parseFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException
        {
            return new Events().mergeFrom(input);
        }

        /**
         * Volatile so the lazily created array is seen fully built by every thread that reads a
         * non-null value.
         */
        private static volatile Events[] _emptyArray;
        /**
         * Empty array of Events messages
         */
        public static Events[] emptyArray()
        {
            // Lazily initializes the empty array
            if (Events._emptyArray == null)
            {
                // The null test is repeated under the lock so that two racing callers create only
                // one array.
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (Events._emptyArray == null)
                    {
                        Events._emptyArray = new Events[0];
                    }
                }
            }
            // The same zero-length array goes to every caller; since it has no elements, sharing
            // it is harmless.
            return Events._emptyArray;
        }
    }
}
