/*
 * Builds ReactiveCollabApiImpl over interface fakes made with dynamic proxies and runs
 * getConferenceConfig twice. The first run has a conference list with no conference, and the
 * second has a moderated conference whose config query errors. The account fake records disable
 * and delete calls in accountCalls, and both runs must end in an error after disabling and then
 * deleting account 7. Real io and computation schedulers run the chain, so each run is awaited for
 * up to five seconds.
 */
package com.lanvino.common.controller.collaboration.rx.impl;

import com.lanvino.common.controller.collaboration.account.SimpleVccsAccount;
import com.lanvino.common.controller.collaboration.rx.api.CollabAccountsSdkApi;
import com.lanvino.common.controller.collaboration.rx.api.ConferenceEntityManager;
import com.lanvino.common.controller.collaboration.rx.api.ISipVccsConferenceApi;
import com.lanvino.common.controller.collaboration.rx.entities.EventHolder;
import com.lanvino.common.util.reactive.api.SchedulerProvider;
import com.rendator.sdk.pb.VccsAccount;
import com.rendator.sdk.pb.VccsConference;
import com.rendator.sdk.pb.nano.Vccsaccount;
import com.rendator.sdk.pb.nano.Vccsconference;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;

/** A conference settings request that fails still deletes the collab account it created. */
public class ReactiveCollabApiImplTest {

    /**
     * Shared by both runs of the one test and cleared between them.
     */
    private final List<String> accountCalls = new CopyOnWriteArrayList<>();

    @Test
    public void failedRequestsDeleteTheirAccount() throws InterruptedException {
        // no conference the account moderates
        TestObserver<?> noConference = api(Single.just(new EventHolder<>(7, 0, Collections.emptyList())), null).getConferenceConfig().test();
        // The chain runs on real schedulers, so the test waits for it to end before asserting.
        noConference.await(5, TimeUnit.SECONDS);
        // An empty conference list ends the request with NoSuchElementException.
        noConference.assertError(java.util.NoSuchElementException.class);
        // Disable comes before delete, and both are for account 7.
        assertEquals("[disable 7, delete 7]", accountCalls.toString());

        // the config query fails
        accountCalls.clear();
        Vccsconference.ConferenceDetails details = new Vccsconference.ConferenceDetails();
        details.id = 3;
        // socketModerator is set so the conference counts as one the account moderates, and the
        // request goes on to the config query.
        details.socketModerator = true;
        TestObserver<?> configFails = api(Single.just(new EventHolder<>(7, 0, Collections.singletonList(new VccsConference.ConferenceDetails(details)))),
                Single.error(new IllegalStateException("NOT_MODERATOR"))).getConferenceConfig().test();
        configFails.await(5, TimeUnit.SECONDS);
        // The config query's own error reaches the caller with its message unchanged.
        configFails.assertErrorMessage("NOT_MODERATOR");
        assertEquals("[disable 7, delete 7]", accountCalls.toString());
    }

    private ReactiveCollabApiImpl api(Single<?> conferenceList, Single<?> config) {
        // createAccount returns handle 7, the handle the disable and delete calls are expected to
        // receive in args[0].
        CollabAccountsSdkApi accounts = fake(CollabAccountsSdkApi.class, (name, args) -> {
            switch (name) {
                case "createAccount": return 7;
                case "updateAccount": return true;
                // Enabling answers with an event saying the account is Registered, and disabling
                // with one saying it is Unregistered.
                case "enableAccount": return Observable.just(state((Integer) args[0], Vccsaccount.VccsAccountState_Registered));
                case "disableAccount":
                    accountCalls.add("disable " + args[0]);
                    return Observable.just(state((Integer) args[0], Vccsaccount.VccsAccountState_Unregistered));
                case "deleteAccount":
                    accountCalls.add("delete " + args[0]);
                    return true;
                // Any other method, including toString or hashCode called on the proxy, throws, so
                // an unexpected call ends up as an error.
                default: throw new UnsupportedOperationException(name);
            }
        });
        // Every entity manager call returns the same fixed account, whatever method is called.
        ConferenceEntityManager entities = fake(ConferenceEntityManager.class,
                (name, args) -> new SimpleVccsAccount("group", "alice", "secret", "Alice", "alice", "wss://collab.example.test"));
        // getConferenceList gets the list single; any other conference call gets the config
        // single.
        ISipVccsConferenceApi conferences = fake(ISipVccsConferenceApi.class, (name, args) -> name.equals("getConferenceList") ? conferenceList : config);
        // io() gives the real io scheduler, and every other scheduler method gives the computation
        // scheduler.
        SchedulerProvider schedulers = fake(SchedulerProvider.class, (name, args) -> name.equals("io") ? Schedulers.io() : Schedulers.computation());
        return new ReactiveCollabApiImpl(accounts, conferences, entities, schedulers);
    }

    /**
     * Builds a state change event for the given account handle and new state.
     */
    private static VccsAccount.VccsAccountStateChangedEvent state(int account, int state) {
        VccsAccount.VccsAccountStateChangedEvent event = new VccsAccount.VccsAccountStateChangedEvent();
        event.getNano().vccsAccountHandle = account;
        event.getNano().newState = state;
        return event;
    }

    private interface Answer {
        Object answer(String name, Object[] args);
    }

    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type, Answer answer) {
        // Each call on the proxy is routed to the answer by method name; args is null for methods
        // with no parameters.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> answer.answer(method.getName(), args));
    }
}
