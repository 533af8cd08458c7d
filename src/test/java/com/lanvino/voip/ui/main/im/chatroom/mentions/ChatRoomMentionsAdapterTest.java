/*
 * Drives ChatRoomMentionsAdapter with a sequence of chat rooms and records which room ids reach
 * ChatRoomApi. Every collaborator is a dynamic proxy from stand() that answers each call with a
 * fixed value, so the adapter only ever sees the rooms handed to setChatRoom.
 */
package com.lanvino.voip.ui.main.im.chatroom.mentions;

import android.app.Application;

import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlEvents;
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlObserver;
import com.lanvino.common.controller.im.refactoring.chatroom.ChatRoomApi;
import com.lanvino.common.controller.im.refactoring.roomdb.ChatRoomRepo;
import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoom;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.util.IObservable;
import com.lanvino.common.util.Optional;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.subjects.PublishSubject;

import static org.junit.Assert.assertEquals;

/** The conversation screen hands the adapter its chat room on every update; another room gets its members asked for. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomMentionsAdapterTest {

    @Test
    public void anotherRoomHasItsMembersRequestedOnce() {
        Application app = RuntimeEnvironment.getApplication();
        List<Long> requested = new ArrayList<>();
        // Every call on the api, whatever its name, records the id of its first argument and
        // reports true, so that argument must be a ChatRoom or the cast throws.
        ChatRoomApi api = stand(ChatRoomApi.class, (name, args) -> {
            requested.add(((ChatRoom) args[0]).getId());
            return true;
        });
        IBuddyCtrlEvents buddies = stand(IBuddyCtrlEvents.class, (name, args) -> Collections.emptyList());
        IObservable<IBuddyCtrlObserver> observable = stand(IObservable.class, (name, args) -> null);
        // Each repo call gets a fresh PublishSubject that never emits, so no room data reaches the
        // adapter except through setChatRoom.
        ChatRoomRepo repo = stand(ChatRoomRepo.class, (name, args) -> PublishSubject.create());
        ChatRoomMentionsAdapter adapter = new ChatRoomMentionsAdapter(app, Settings.get(app), buddies, observable, repo, api);

        // For rooms 1, 1, 2, 2 the first room and each repeat must cause no api call, leaving only
        // the switch to room 2 recorded: [2].
        adapter.setChatRoom(Optional.fromNullable(room(1)));
        adapter.setChatRoom(Optional.fromNullable(room(1)));
        adapter.setChatRoom(Optional.fromNullable(room(2)));
        adapter.setChatRoom(Optional.fromNullable(room(2)));
        assertEquals(Collections.singletonList(2L), requested);
        adapter.close();
    }

    private static ChatRoom room(long id) {
        ChatRoom room = new ChatRoom();
        room.setId(id);
        return room;
    }

    private interface Answer {
        Object of(String method, Object[] args);
    }

    /** An interface whose calls all get the given answer. */
    @SuppressWarnings("unchecked")
    private static <T> T stand(Class<?> type, Answer answer) {
        // Every call through the interface, including equals, hashCode and toString, reaches the
        // answer with its method name and arguments, so the answer must return a value that fits
        // each called method's return type.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> answer.of(method.getName(), args));
    }
}
