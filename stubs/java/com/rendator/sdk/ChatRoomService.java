/*
 * Every rule reads or changes the rooms map under JniPbBridge.lock and queues its event only after
 * releasing it; a room is found through the jid that the bridge recorded for a chat handle, so a
 * request whose handle has no recorded jid finds no room and gets no event, since nothing here
 * reaches a real XMPP server.
 */
package com.rendator.sdk;

import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Xmpp;
import com.rendator.sdk.pb.nano.Xmppmultiuserchat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Stand-in for the chat-room (multi-user chat) service of an XMPP server ("conference." + the account's
 * domain), which the engine's multi-user chat module talks to in a real build; part of the engine
 * stand-in {@link JniPbBridge}, whose rules join rooms and carry their messages. It keeps, for the life
 * of the process, the rooms created on it (a room is created when it is first joined), with their
 * configuration and occupants, as a server keeps them:
 * <ul>
 * <li>the owner's configuration request gets the room's configuration form (name, description,
 * persistent, public); a submitted form changes the room, whose new state the owner is sent;</li>
 * <li>a room's info (its state: name, description, creation time, persistent, public, occupants) is
 * sent to whoever asks for it;</li>
 * <li>the room list of an account's service lists the public rooms of that service by jid and name;</li>
 * <li>an occupant that leaves is told so; a room that is not persistent goes when its last occupant
 * leaves, and a room its owner destroys goes.</li>
 * </ul>
 */
final class ChatRoomService {

    private static final String ROOM_NAME = "muc#roomconfig_roomname";
    private static final String ROOM_DESC = "muc#roomconfig_roomdesc";
    private static final String PERSISTENT = "muc#roomconfig_persistentroom";
    private static final String PUBLIC = "muc#roomconfig_publicroom";
    private static final int FIELD_BOOLEAN = 0;
    private static final int FIELD_TEXT = 9;

    private static final class Room {
        String name = "";
        String description = "";
        String creation = "";
        /** A new room is public and not persistent until it is configured otherwise. */
        boolean persistent;
        boolean isPublic = true;
        /** Joined chat handles. */
        final Set<Integer> occupants = new HashSet<>();
    }

    /** The rooms of all services by jid (room@service), in the order they were created. */
    private static final Map<String, Room> rooms = new LinkedHashMap<>();

    private ChatRoomService() {
    }

    /** The rules of the chat-room service's requests; the bridge's join rule is kept and the room joined recorded. */
    static void addRules(Map<String, JniPbBridge.Rule> rules) {
        JniPbBridge.Rule join = rules.get("xmppMultiUserChat.join");
        rules.put("xmppMultiUserChat.join", (a, r) -> {
            join.apply(a, r);
            String jid = jid(a.xmppMultiUserChat.join.multiUserChatHandle);
            if (jid.isEmpty()) return;
            synchronized (JniPbBridge.lock) {
                Room room = rooms.get(jid);
                if (room == null) {
                    room = new Room();
                    SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
                    utc.setTimeZone(TimeZone.getTimeZone("GMT"));
                    room.creation = utc.format(new Date());
                    rooms.put(jid, room);
                }
                room.occupants.add(a.xmppMultiUserChat.join.multiUserChatHandle);
            }
        });
        rules.put("xmppMultiUserChat.leave", (a, r) -> {
            int handle = a.xmppMultiUserChat.leave.multiUserChatHandle;
            String jid = jid(handle);
            synchronized (JniPbBridge.lock) {
                Room room = rooms.get(jid);
                if (room == null || !room.occupants.remove(handle)) return;
                if (room.occupants.isEmpty() && !room.persistent) rooms.remove(jid);
            }
            Message.Events e = JniPbBridge.mucEvents(a.xmppMultiUserChat.phoneHandle, a.xmppMultiUserChat.accountHandle, handle);
            e.xmppMultiUserChat.localUserLeft = new Xmppmultiuserchat.XmppMultiUserChatEvents.LocalUserLeftEvent();
            e.xmppMultiUserChat.localUserLeft.reason = a.xmppMultiUserChat.leave.reason;
            JniPbBridge.queue(a.xmppMultiUserChat.phoneHandle, e);
        });
        rules.put("xmppMultiUserChat.destroy", (a, r) -> {
            synchronized (JniPbBridge.lock) {
                // The room is only dropped from the map, and no occupant is told; on a XEP-0045
                // service, occupants of a destroyed room are sent its destruction.
                rooms.remove(jid(a.xmppMultiUserChat.destroy.multiUserChatHandle));
            }
        });
        rules.put("xmppMultiUserChat.requestConfigurations", (a, r) -> {
            int handle = a.xmppMultiUserChat.requestConfigurations.multiUserChatHandle;
            Xmpp.XmppDataForm form = new Xmpp.XmppDataForm();
            synchronized (JniPbBridge.lock) {
                Room room = rooms.get(jid(handle));
                if (room == null) return;
                // The form carries only these four fields; a XEP-0045 room configuration form also
                // carries a FORM_TYPE field and further settings such as password and membership
                // options.
                form.fields = new Xmpp.XmppDataFormField[]{
                        field(FIELD_TEXT, ROOM_NAME, room.name), field(FIELD_TEXT, ROOM_DESC, room.description),
                        field(FIELD_BOOLEAN, PERSISTENT, room.persistent ? "1" : "0"), field(FIELD_BOOLEAN, PUBLIC, room.isPublic ? "1" : "0")};
            }
            Message.Events e = JniPbBridge.mucEvents(a.xmppMultiUserChat.phoneHandle, a.xmppMultiUserChat.accountHandle, handle);
            e.xmppMultiUserChat.multiUserChatConfigurationRequested = new Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatConfigurationRequestedEvent();
            e.xmppMultiUserChat.multiUserChatConfigurationRequested.xmppDataForm = form;
            e.xmppMultiUserChat.multiUserChatConfigurationRequested.configurations = new Xmpp.XmppDataForm();
            JniPbBridge.queue(a.xmppMultiUserChat.phoneHandle, e);
        });
        rules.put("xmppMultiUserChat.setConfigurations", (a, r) -> {
            Xmppmultiuserchat.XmppMultiUserChatApi.SetConfigurations set = a.xmppMultiUserChat.setConfigurations;
            synchronized (JniPbBridge.lock) {
                Room room = rooms.get(jid(set.multiUserChatHandle));
                if (room == null || set.dataForm == null) return;
                for (Xmpp.XmppDataFormField field : set.dataForm.fields) {
                    String value = field.values.length == 0 ? "" : field.values[0];
                    if (ROOM_NAME.equals(field.name)) room.name = value;
                    if (ROOM_DESC.equals(field.name)) room.description = value;
                    if (PERSISTENT.equals(field.name)) room.persistent = isTrue(value);
                    if (PUBLIC.equals(field.name)) room.isPublic = isTrue(value);
                }
            }
            roomState(a.xmppMultiUserChat, set.multiUserChatHandle);
        });
        rules.put("xmppMultiUserChat.getRoomInfo", (a, r) -> roomState(a.xmppMultiUserChat, a.xmppMultiUserChat.getRoomInfo.multiUserChatHandle));
        rules.put("xmppMultiUserChat.getRoomList", (a, r) -> {
            String service = "@conference." + JniPbBridge.xmppDomain(a.xmppMultiUserChat.getRoomList.account);
            List<Xmppmultiuserchat.XmppMultiUserChatEvents.RoomListItem> listed = new ArrayList<>();
            synchronized (JniPbBridge.lock) {
                for (Map.Entry<String, Room> room : rooms.entrySet()) {
                    if (room.getKey().endsWith(service) && room.getValue().isPublic) {
                        Xmppmultiuserchat.XmppMultiUserChatEvents.RoomListItem item = new Xmppmultiuserchat.XmppMultiUserChatEvents.RoomListItem();
                        item.jid = room.getKey();
                        item.name = room.getValue().name;
                        listed.add(item);
                    }
                }
            }
            Message.Events e = JniPbBridge.mucEvents(a.xmppMultiUserChat.phoneHandle, a.xmppMultiUserChat.accountHandle, 0);
            e.xmppMultiUserChat.roomListRetrieved = new Xmppmultiuserchat.XmppMultiUserChatEvents.RoomListRetrievedEvent();
            e.xmppMultiUserChat.roomListRetrieved.rooms = listed.toArray(new Xmppmultiuserchat.XmppMultiUserChatEvents.RoomListItem[0]);
            JniPbBridge.queue(a.xmppMultiUserChat.phoneHandle, e);
        });
    }

    /** Sends the room's state (its info) to a chat of it, if the room is there. */
    private static void roomState(Xmppmultiuserchat.XmppMultiUserChatApi request, int handle) {
        Xmppmultiuserchat.XmppMultiUserChatRoomState state = new Xmppmultiuserchat.XmppMultiUserChatRoomState();
        synchronized (JniPbBridge.lock) {
            Room room = rooms.get(jid(handle));
            if (room == null) return;
            state.name = room.name;
            state.description = room.description;
            state.creation = room.creation;
            state.isPersistent = room.persistent;
            state.isPublic = room.isPublic;
            // Always true here, whatever the room's state.
            state.isOpen = true;
            state.isReady = room.occupants.contains(handle);
            state.numberOfParticipants = room.occupants.size();
        }
        Message.Events e = JniPbBridge.mucEvents(request.phoneHandle, request.accountHandle, handle);
        e.xmppMultiUserChat.multiUserChatRoomStateChanged = new Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatRoomStateChangedEvent();
        e.xmppMultiUserChat.multiUserChatRoomStateChanged.state = state;
        JniPbBridge.queue(request.phoneHandle, e);
    }

    /** The jid of the room that a chat handle is for, empty before it is known. */
    private static String jid(int chatHandle) {
        synchronized (JniPbBridge.lock) {
            String[] room = JniPbBridge.rooms.get(chatHandle);
            return room == null ? "" : room[0];
        }
    }

    private static Xmpp.XmppDataFormField field(int type, String name, String value) {
        Xmpp.XmppDataFormField field = new Xmpp.XmppDataFormField();
        field.type = type;
        field.name = name;
        field.values = new String[]{value};
        return field;
    }

    private static boolean isTrue(String value) {
        return "1".equals(value) || "true".equals(value);
    }
}
