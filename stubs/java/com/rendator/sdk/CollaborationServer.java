/*
 * Answers the vccsAccount and vccsConference requests from logins and conferences kept in memory
 * under this class's own lock, not from a network server. Each conference request fills the
 * requester's answer, while updates for the other logins in a conference collect in the outbox;
 * the outbox is flushed after that answer, so every update a request causes is queued in one pass.
 * The account handle that picks the login is read by reflection from whichever request sub-message
 * is set.
 */
package com.rendator.sdk;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Vccsaccount;
import com.rendator.sdk.pb.nano.Vccsconference;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the collaboration (VCCS) server that the engine's vccsAccount and vccsConference
 * modules speak to in a real build; part of the engine stand-in {@link JniPbBridge}, which hands it
 * those requests. It keeps, for the life of the process, the logins of the VCCS accounts (server host,
 * group, user and display name of their settings) and each user's own conference on a server, made
 * when the user first logs in: a new id, bridge number 7000 + id at the server's host, the user name
 * as subscription code, no PINs until its owner sets them. From them it answers:
 * <ul>
 * <li>a conference link (scheme://host[:port]/group/code) cracks into the server's web socket URL,
 * host, port (8990 when absent), group and subscription code;</li>
 * <li>the conference list of a login is the conference it is in and the user's own one; the config of
 * a conference is queried and set by its moderators;</li>
 * <li>connection info for a subscription code names the bridge and whether a PIN is required;</li>
 * <li>a subscription with the participant PIN (or none needed) joins as participant, with the
 * moderator PIN or as owner as moderator, and hands out a direct SIP account (JSON) for the bridge; a
 * wrong PIN fails with PIN_REQUIRED, a locked conference with CONFERENCE_LOCKED; unsubscribing or
 * destroying the account leaves;</li>
 * <li>mute and recording of a participant change it, muting the others changes each non-moderator in the
 * call (a participant update to the conference's logins); mute lock, participant lock and network
 * recording change the conference (a conference update); each by a moderator, or (mute, recording) the
 * participant itself, else a failure.</li>
 * </ul>
 */
final class CollaborationServer {

    private static final int DEFAULT_PORT = 8990;
    private static final int IN_CALL = 0;
    private static final int CHANGE_UPDATED = 1;

    private static final class Login {
        int handle;
        int phoneHandle;
        String server = "";
        String group = "";
        String user = "";
        String displayName = "";
        Conference conference;
        Vccsconference.ParticipantStatus self;
    }

    private static final class Conference {
        int id;
        String server;
        String group;
        String owner;
        String participantPin = "";
        String moderatorPin = "";
        String dropBoxToken = "";
        boolean moderated;
        int overrunMinutes;
        boolean autoRecord;
        boolean participantLocked;
        boolean muteLocked;
        boolean recording;
        int nextParticipant = 1;
        /** The participants by the login they came through. */
        final Map<Login, Vccsconference.ParticipantStatus> participants = new LinkedHashMap<>();

        String bridgeNumber() {
            return String.valueOf(7000 + id);
        }
    }

    private static final Object lock = new Object();
    private static final Map<Integer, Login> logins = new HashMap<>();
    private static final List<Conference> conferences = new ArrayList<>();
    /** Events for the logins of a conference that a request changed, queued after the requester's answer. */
    private static final List<Message.Events> outbox = new ArrayList<>();

    private CollaborationServer() {
    }

    static void addRules(Map<String, JniPbBridge.Rule> rules) {
        rules.put("vccsAccount.configureDefaultAccountSettings", (a, r) -> {
            Vccsaccount.VccsAccountSettings s = a.vccsAccount.configureDefaultAccountSettings.vccsAccountSettings;
            synchronized (lock) {
                Login login = logins.computeIfAbsent(a.vccsAccount.configureDefaultAccountSettings.vccsAccountHandle, h -> new Login());
                login.handle = a.vccsAccount.configureDefaultAccountSettings.vccsAccountHandle;
                login.phoneHandle = a.vccsAccount.phoneHandle;
                login.server = s == null || s.wsSettings == null ? "" : host(s.wsSettings.webSocketURL);
                login.group = s == null ? "" : s.group;
                login.user = s == null ? "" : s.userName;
                login.displayName = s == null ? "" : s.displayName;
            }
        });
        rules.put("vccsAccount.destroy", (a, r) -> {
            synchronized (lock) {
                leave(logins.remove(a.vccsAccount.destroy.vccsAccountHandle));
                flush();
            }
        });
        rules.put("vccsAccount.crackVCCSURL", (a, r) -> {
            r.vccsAccount = new Vccsaccount.VccsAccountResult();
            r.vccsAccount.getUrl = crack(a.vccsAccount.crackVCCSURL.inURL, a.vccsAccount.crackVCCSURL.secureWebSocketRequired);
        });

        rule(rules, "queryConferenceList", (c, login, account, e) -> {
            Conference own = own(login);
            List<Vccsconference.ConferenceListChange> list = new ArrayList<>();
            if (login.conference != null) list.add(change(login.conference, login));
            if (own != null && own != login.conference) list.add(change(own, login));
            e.onConferenceListUpdated = listUpdated(account, list.toArray(new Vccsconference.ConferenceListChange[0]));
        });
        rule(rules, "queryConferenceConfig", (c, login, account, e) -> {
            Conference conference = moderated(login, c.queryConferenceConfig.conferenceId);
            if (conference == null) {
                fail(e, "onQueryConferenceConfigFailure", account, 403, "NOT_MODERATOR");
                return;
            }
            e.onQueryConferenceConfig = new Vccsconference.VccsConferenceEvents.OnQueryConferenceConfig();
            e.onQueryConferenceConfig.vccsAccountHandle = account;
            Vccsconference.ConferenceConfigEvent config = e.onQueryConferenceConfig.conferenceConfigEvent = new Vccsconference.ConferenceConfigEvent();
            config.isModerated = conference.moderated;
            config.noModeratorOverrunMinutes = conference.overrunMinutes;
            config.participantPin = conference.participantPin;
            config.moderatorPin = conference.moderatorPin;
            config.dropBoxToken = conference.dropBoxToken;
            config.autoRecord = conference.autoRecord;
        });
        rule(rules, "setConferenceConfig", (c, login, account, e) -> {
            Vccsconference.VccsConferenceApi.SetConferenceConfig set = c.setConferenceConfig;
            Conference conference = moderated(login, set.conferenceId);
            if (conference == null) {
                fail(e, "onSetConferenceConfigFailure", account, 403, "NOT_MODERATOR");
                return;
            }
            if (set.setParticipantPin) conference.participantPin = set.participantPin;
            if (set.setModeratorPin) conference.moderatorPin = set.moderatorPin;
            if (set.setIsModerated) conference.moderated = set.isModerated;
            if (set.setOverrunMinutes) conference.overrunMinutes = set.overrunMinutes;
            if (set.setDropBoxToken) conference.dropBoxToken = set.dropBoxToken;
            if (set.setAutoRecord) conference.autoRecord = set.autoRecord;
            e.onSetConferenceConfig = new Vccsconference.VccsConferenceEvents.OnSetConferenceConfig();
            e.onSetConferenceConfig.vccsAccountHandle = account;
        });
        rule(rules, "getConferenceConnectionInfo", (c, login, account, e) -> {
            Conference conference = find(login, c.getConferenceConnectionInfo.subscriptionCode, "");
            if (conference == null) {
                fail(e, "onConferenceConnectionInfoFailure", account, 404, "CONFERENCE_NOT_FOUND");
                return;
            }
            e.onConferenceConnectionInfo = new Vccsconference.VccsConferenceEvents.OnConferenceConnectionInfo();
            e.onConferenceConnectionInfo.vccsAccountHandle = account;
            e.onConferenceConnectionInfo.vccsConferenceHandle = conference.id;
            e.onConferenceConnectionInfo.conferenceConnectionInfoEvent = new Vccsconference.ConferenceConnectionInfoEvent();
            e.onConferenceConnectionInfo.conferenceConnectionInfoEvent.bridge = conference.bridgeNumber();
            e.onConferenceConnectionInfo.conferenceConnectionInfoEvent.pinRequired = !conference.participantPin.isEmpty();
        });
        rule(rules, "subscribe", (c, login, account, e) -> subscribe(c.subscribe, login, account, e));
        rule(rules, "unsubscribe", (c, login, account, e) -> {
            if (login.conference == null) {
                fail(e, "onUnsubscribeFailure", account, 404, "NOT_SUBSCRIBED");
                return;
            }
            leave(login);
            e.onUnsubscribe = new Vccsconference.VccsConferenceEvents.OnUnsubscribe();
            e.onUnsubscribe.vccsAccountHandle = account;
        });

        rule(rules, "muteParticipant", (c, login, account, e) -> {
            Vccsconference.ParticipantStatus p = participant(login, c.muteParticipant.conferenceId, c.muteParticipant.participantId, !c.muteParticipant.mute);
            if (p == null) {
                fail(e, "onMuteParticipantFailure", account, 403, "NOT_ALLOWED");
                return;
            }
            p.isMuted = c.muteParticipant.mute;
            participantsUpdated(login.conference, Collections.singletonList(p));
        });
        rule(rules, "setIsRecording", (c, login, account, e) -> {
            Vccsconference.ParticipantStatus p = participant(login, c.setIsRecording.conferenceId, c.setIsRecording.participantId, false);
            if (p == null) {
                fail(e, "onSetIsRecordingFailure", account, 403, "NOT_ALLOWED");
                return;
            }
            p.isRecording = c.setIsRecording.recording;
            participantsUpdated(login.conference, Collections.singletonList(p));
        });
        mode(rules, "setMuteOthers", c -> c.setMuteOthers.conferenceId, (c, conference) -> {
            List<Vccsconference.ParticipantStatus> muted = new ArrayList<>();
            for (Vccsconference.ParticipantStatus p : conference.participants.values()) {
                if (!p.isModerator && p.callStatus == IN_CALL && p.isMuted != c.setMuteOthers.mute) {
                    p.isMuted = c.setMuteOthers.mute;
                    muted.add(p);
                }
            }
            if (!muted.isEmpty()) participantsUpdated(conference, muted);
        });
        mode(rules, "setMuteLock", c -> c.setMuteLock.conferenceId, (c, conference) -> conferenceUpdated(conference, () -> conference.muteLocked = c.setMuteLock.lock));
        mode(rules, "setParticipantLock", c -> c.setParticipantLock.conferenceId, (c, conference) -> conferenceUpdated(conference, () -> conference.participantLocked = c.setParticipantLock.lock));
        mode(rules, "setRecording", c -> c.setRecording.conferenceId, (c, conference) -> conferenceUpdated(conference, () -> conference.recording = c.setRecording.recording));
    }

    /** A vccsConference request of a known login (by the request's account); the events it fills go to the requester. */
    private interface Request {
        void apply(Vccsconference.VccsConferenceApi request, Login login, int account, Vccsconference.VccsConferenceEvents events);
    }

    private static void rule(Map<String, JniPbBridge.Rule> rules, String name, Request request) {
        rules.put("vccsConference." + name, (a, r) -> {
            Message.Events e = new Message.Events();
            e.vccsConference = new Vccsconference.VccsConferenceEvents();
            e.vccsConference.phoneHandle = a.vccsConference.phoneHandle;
            synchronized (lock) {
                Field requestField = setField(a.vccsConference);
                Object fields = get(requestField, a.vccsConference);
                int account = (Integer) get(field(requestField.getType(), "vccsAccountHandle"), fields);
                Login login = logins.get(account);
                if (login == null) {
                    r.success = false;
                    return;
                }
                request.apply(a.vccsConference, login, account, e.vccsConference);
                if (setField(e.vccsConference) != null) outbox.add(0, e);
                flush();
            }
        });
    }

    /** Queues the events of the request, the requester's answer first. */
    private static void flush() {
        for (Message.Events e : outbox) {
            JniPbBridge.queue(e.vccsConference.phoneHandle, e);
        }
        outbox.clear();
    }

    private interface ConferenceId {
        int of(Vccsconference.VccsConferenceApi request);
    }

    private interface Change {
        void apply(Vccsconference.VccsConferenceApi request, Conference conference);
    }

    /** A change of the conference by one of its moderators (the change sends its updates), else a failure. */
    private static void mode(Map<String, JniPbBridge.Rule> rules, String name, ConferenceId id, Change change) {
        rule(rules, name, (c, login, account, e) -> {
            if (login.conference == null || login.conference.id != id.of(c) || !login.self.isModerator) {
                fail(e, "onSetConferenceModeFailure", account, 403, "NOT_MODERATOR");
                return;
            }
            change.apply(c, login.conference);
        });
    }

    private static void subscribe(Vccsconference.VccsConferenceApi.Subscribe s, Login login, int account, Vccsconference.VccsConferenceEvents e) {
        Conference conference = find(login, s.subscriptionCode, s.bridgeSip);
        boolean owner = conference != null && conference.owner.equals(login.user);
        boolean moderator = conference != null && (owner || !conference.moderatorPin.isEmpty() && conference.moderatorPin.equals(s.pinCode));
        if (conference == null) {
            fail(e, "onSubscribeFailure", account, 404, "CONFERENCE_NOT_FOUND");
        } else if (!moderator && !conference.participantPin.isEmpty() && !conference.participantPin.equals(s.pinCode)) {
            fail(e, "onSubscribeFailure", account, 401, "PIN_REQUIRED");
        } else if (!moderator && conference.participantLocked) {
            fail(e, "onSubscribeFailure", account, 423, "CONFERENCE_LOCKED");
        } else {
            leave(login);
            Vccsconference.ParticipantStatus p = new Vccsconference.ParticipantStatus();
            p.participantNumber = conference.nextParticipant++;
            p.displayName = !login.displayName.isEmpty() ? login.displayName : !login.user.isEmpty() ? login.user : "Guest " + p.participantNumber;
            p.sipUsername = "vccs" + conference.id + "-" + p.participantNumber;
            p.sipAddress = s.sipAor;
            p.capabilites = s.capabilities;
            p.participantType = s.participantType;
            p.isModerator = moderator;
            p.callStatus = IN_CALL;
            p.startTime = System.currentTimeMillis();
            conference.participants.put(login, p);
            login.conference = conference;
            login.self = p;
            e.onSubscribe = new Vccsconference.VccsConferenceEvents.OnSubscribe();
            e.onSubscribe.vccsAccountHandle = account;
            e.onSubscribe.vccsConferenceHandle = conference.id;
            Vccsconference.SubscribeEvent event = e.onSubscribe.subscribeEvent = new Vccsconference.SubscribeEvent();
            event.vccsConferenceHandle = conference.id;
            event.directSIPAddress = conference.bridgeNumber() + "@" + conference.server;
            try {
                event.directSIPProvisioning = new JSONObject().put("username", p.sipUsername).put("domain", conference.server)
                        .put("password", UUID.randomUUID().toString()).toString();
            } catch (JSONException x) {
                throw new IllegalStateException(x);
            }
            conferenceUpdated(conference);
        }
    }

    /** The login's participant leaves the conference it is in (if any); the others get a conference update. */
    private static void leave(Login login) {
        if (login == null || login.conference == null) {
            return;
        }
        Conference conference = login.conference;
        conference.participants.remove(login);
        login.conference = null;
        login.self = null;
        conferenceUpdated(conference);
    }

    /** The user's own conference on the login's server, made at the user's first login; none for a guest. */
    private static Conference own(Login login) {
        if (login.user.isEmpty()) {
            return null;
        }
        Conference conference = find(login, login.user, "");
        if (conference == null) {
            conference = new Conference();
            conference.id = conferences.size() + 1;
            conference.server = login.server;
            conference.group = login.group;
            conference.owner = login.user;
            conferences.add(conference);
        }
        return conference;
    }

    /** The conference of the login's server and group with the subscription code, else (no code) with the bridge number. */
    private static Conference find(Login login, String code, String bridge) {
        for (Conference c : conferences) {
            if (c.server.equals(login.server) && c.group.equals(login.group)
                    && (code.isEmpty() ? c.bridgeNumber().equals(bridge) : c.owner.equals(code))) {
                return c;
            }
        }
        return null;
    }

    /** The conference with the id when the login moderates it: its own or one it is a moderator in. */
    private static Conference moderated(Login login, int id) {
        Conference own = own(login);
        if (own != null && own.id == id) {
            return own;
        }
        return login.conference != null && login.conference.id == id && login.self.isModerator ? login.conference : null;
    }

    /** A participant of the login's conference that the login may change: any for a moderator, else itself (if allowed). */
    private static Vccsconference.ParticipantStatus participant(Login login, int conferenceId, int number, boolean lockedForSelf) {
        if (login.conference == null || login.conference.id != conferenceId) {
            return null;
        }
        for (Vccsconference.ParticipantStatus p : login.conference.participants.values()) {
            if (p.participantNumber == number && (login.self.isModerator || p == login.self && !(lockedForSelf && login.conference.muteLocked))) {
                return p;
            }
        }
        return null;
    }

    /** Each login in the conference gets the changed participants in a participant update. */
    private static void participantsUpdated(Conference conference, List<Vccsconference.ParticipantStatus> changed) {
        for (Login member : conference.participants.keySet()) {
            Message.Events e = events(member);
            Vccsconference.VccsConferenceEvents.OnParticipantListUpdated updated = e.vccsConference.onParticipantListUpdated = new Vccsconference.VccsConferenceEvents.OnParticipantListUpdated();
            updated.vccsAccountHandle = member.handle;
            updated.vccsConferenceHandle = conference.id;
            updated.participantListUpdatedEvent = new Vccsconference.ParticipantListUpdatedEvent();
            List<Vccsconference.ParticipantListChange> changes = new ArrayList<>();
            for (Vccsconference.ParticipantStatus p : changed) {
                Vccsconference.ParticipantListChange change = new Vccsconference.ParticipantListChange();
                change.changeType = CHANGE_UPDATED;
                change.participantStatus = copy(p, new Vccsconference.ParticipantStatus());
                changes.add(change);
            }
            updated.participantListUpdatedEvent.participantListChange = changes.toArray(new Vccsconference.ParticipantListChange[0]);
            outbox.add(e);
        }
    }

    private static void conferenceUpdated(Conference conference, Runnable change) {
        change.run();
        conferenceUpdated(conference);
    }

    /** Each login in the conference gets it, as it sees it, in a conference list update. */
    private static void conferenceUpdated(Conference conference) {
        for (Login member : conference.participants.keySet()) {
            Message.Events e = events(member);
            e.vccsConference.onConferenceListUpdated = listUpdated(member.handle, new Vccsconference.ConferenceListChange[]{change(conference, member)});
            outbox.add(e);
        }
    }

    private static Vccsconference.VccsConferenceEvents.OnConferenceListUpdated listUpdated(int account, Vccsconference.ConferenceListChange[] changes) {
        Vccsconference.VccsConferenceEvents.OnConferenceListUpdated updated = new Vccsconference.VccsConferenceEvents.OnConferenceListUpdated();
        updated.vccsAccountHandle = account;
        updated.conferenceListUpdatedEvent = new Vccsconference.ConferenceListUpdatedEvent();
        updated.conferenceListUpdatedEvent.conferenceListChange = changes;
        return updated;
    }

    /** The conference's details as the login sees them (its own participant number, whether it moderates). */
    private static Vccsconference.ConferenceListChange change(Conference c, Login login) {
        Vccsconference.ConferenceDetails d = new Vccsconference.ConferenceDetails();
        d.id = c.id;
        d.title = c.owner;
        d.bridgeNumber = c.bridgeNumber();
        d.sipAddress = c.bridgeNumber() + "@" + c.server;
        d.participantLocked = c.participantLocked;
        d.muteLocked = c.muteLocked;
        d.entryTone = true;
        d.exitTone = true;
        d.hosted = c.moderated;
        d.isRecording = c.recording;
        d.noModeratorOverrunMinutes = c.overrunMinutes;
        d.isConferenceLive = !c.participants.isEmpty();
        Vccsconference.ParticipantStatus self = c.participants.get(login);
        d.socketModerator = self == null ? c.owner.equals(login.user) : self.isModerator;
        d.socketParticipantNumber = self == null ? -1 : self.participantNumber;
        List<Vccsconference.ParticipantStatus> participants = new ArrayList<>();
        for (Vccsconference.ParticipantStatus p : c.participants.values()) {
            d.hostInConference |= p.isModerator;
            participants.add(copy(p, new Vccsconference.ParticipantStatus()));
        }
        d.participants = participants.toArray(new Vccsconference.ParticipantStatus[0]);
        Vccsconference.ConferenceListChange change = new Vccsconference.ConferenceListChange();
        change.conferenceDetails = d;
        return change;
    }

    /** The parts of a link scheme://host[:port]/group/code; all empty when it has no host, group or code. */
    private static Vccsaccount.VccsAccountApi.CrackVCCSURL.Result crack(String url, boolean secure) {
        Vccsaccount.VccsAccountApi.CrackVCCSURL.Result result = new Vccsaccount.VccsAccountApi.CrackVCCSURL.Result();
        try {
            URI uri = new URI(url);
            String[] path = uri.getPath() == null ? new String[0] : uri.getPath().replaceAll("^/+|/+$", "").split("/+");
            if (uri.getHost() != null && path.length >= 2) {
                result.outServerName = uri.getHost();
                result.outPortNumber = uri.getPort() == -1 ? DEFAULT_PORT : uri.getPort();
                result.outWebSocketURL = (secure ? "wss" : "ws") + "://" + uri.getHost() + ":" + result.outPortNumber;
                result.outGroupName = path[path.length - 2];
                result.outSubscriptionCode = path[path.length - 1];
            }
        } catch (java.net.URISyntaxException e) {
            // not a link: no parts
        }
        return result;
    }

    private static String host(String url) {
        try {
            String host = new URI(url).getHost();
            return host == null ? "" : host;
        } catch (java.net.URISyntaxException e) {
            return "";
        }
    }

    private static Message.Events events(Login login) {
        Message.Events e = new Message.Events();
        e.vccsConference = new Vccsconference.VccsConferenceEvents();
        e.vccsConference.phoneHandle = login.phoneHandle;
        return e;
    }

    /** Sets the named failure event (vccsAccountHandle, ...ErrorCode, ...Reason) of the events. */
    private static void fail(Vccsconference.VccsConferenceEvents e, String name, int account, int code, String reason) {
        try {
            Field eventField = Vccsconference.VccsConferenceEvents.class.getField(name);
            Object event = eventField.getType().getConstructor().newInstance();
            for (Field f : event.getClass().getFields()) {
                if (f.getName().equals("vccsAccountHandle")) f.set(event, account);
                else if (f.getName().endsWith("ErrorCode")) f.set(event, code);
                else if (f.getName().endsWith("Reason")) f.set(event, reason);
            }
            eventField.set(e, event);
        } catch (ReflectiveOperationException x) {
            throw new IllegalStateException(x);
        }
    }

    private static <T extends MessageNano> T copy(T message, T into) {
        try {
            return MessageNano.mergeFrom(into, MessageNano.toByteArray(message));
        } catch (InvalidProtocolBufferNanoException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field setField(Object message) {
        for (Field f : message.getClass().getFields()) {
            if (MessageNano.class.isAssignableFrom(f.getType()) && get(f, message) != null) return f;
        }
        return null;
    }

    private static Field field(Class<?> type, String name) {
        try {
            return type.getField(name);
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object get(Field f, Object message) {
        try {
            return f.get(message);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
