/*
 * Checks that the filterable message list adapter notifies exactly the items it shows when the
 * data provider changes a list after emitting it. The test reads the provider's private processor
 * by reflection and emits through it. It runs the adapter's computation-scheduler work on a
 * TestScheduler and drains the main looper by hand, so each step happens in a fixed order. A
 * counting observer sums inserted minus removed items, and after each round that sum is checked
 * against getItemCount.
 */
package com.lanvino.common.controller.im.refactoring.adapter;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.lanvino.common.controller.collaboration.utils.matcher.ParticipantMatcher;
import com.lanvino.common.controller.contacts.buddy.XmppBuddy;
import com.lanvino.common.controller.im.refactoring.dataprovider.FilterableInstantMessageDataProvider;
import com.lanvino.common.controller.im.refactoring.dataprovider.InstantMessageDataProvider;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.uireusable.datatypes.MessageListItemData;
import com.lanvino.voip.AppBoot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.TestScheduler;

import static com.lanvino.common.controller.im.refactoring.adapter.InstantMessageListAdapterTest.message;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The conversation search's message list: its data provider emits its one list again on every event,
 * changing it on its own thread, while the adapter's diff of the last emission waits for the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterableInstantMessageListAdapterTest {

    @Test
    @SuppressWarnings("unchecked")
    public void listChangedAfterItsEmissionKeepsTheAdapterAsNotified() throws Exception {
        AppBoot.boot();
        Application app = RuntimeEnvironment.getApplication();
        // The data events are ignored; the single-thread executor is the provider's own thread.
        FilterableInstantMessageDataProvider provider = new FilterableInstantMessageDataProvider(app, new IDataProviderEvents() {
            @Override public void onListLoaded(int size) {}
            @Override public void onListLoading() {}
        }, Executors.newSingleThreadScheduledExecutor());
        // the provider's own path for a list it changed itself
        Field manual = InstantMessageDataProvider.class.getDeclaredField("sourceOfManuallyChangedList");
        manual.setAccessible(true);
        PublishProcessor<ArrayList<MessageListItemData>> emitted = (PublishProcessor<ArrayList<MessageListItemData>>) manual.get(provider);
        // the adapter's debounce and diff run on this scheduler, step by step
        TestScheduler computation = new TestScheduler();
        // The handler must be in place while the adapter is built, so its debounce and diff
        // capture the TestScheduler; resetting it right after leaves later code on the normal
        // scheduler.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> computation);
        FilterableInstantMessageListAdapter adapter = new FilterableInstantMessageListAdapter(app, new ParticipantMatcher(10, app), null, provider,
                new ImListAdapterMentionsHelper(BriaGraph.INSTANCE.getBuddyCtrl(), BriaGraph.INSTANCE.getBuddyObservable()), new Screen());
        RxJavaPlugins.setComputationSchedulerHandler(null);
        // An array, so the anonymous observer can change the count.
        int[] notified = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeInserted(int start, int count) { notified[0] += count; }
            @Override public void onItemRangeRemoved(int start, int count) { notified[0] -= count; }
        });
        // Runs work that is already queued, such as the subscriptions made when the adapter was
        // built.
        computation.triggerActions();

        ArrayList<MessageListItemData> messages = new ArrayList<>();
        messages.add(message(1));
        emitted.onNext(messages);
        // 50 ms lets this adapter's debounce pass, so the diff of the one-item list runs and its
        // result waits for the main thread.
        computation.advanceTimeBy(50, TimeUnit.MILLISECONDS);
        // the provider's next event changes its list before the main thread takes the first diff
        messages.add(message(2));
        // Running the main looper applies the first diff only now, after the list already holds
        // two messages.
        shadowOf(Looper.getMainLooper()).idle();
        // One item notified and one shown: the adapter applies the one-item list it diffed, not
        // the list as it now is.
        assertEquals(1, notified[0]);
        assertEquals(1, adapter.getItemCount());

        // Emitting the same list object again makes the adapter diff from one item to two.
        emitted.onNext(messages);
        computation.advanceTimeBy(50, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        // The count grew by one and again matches getItemCount.
        assertEquals(2, notified[0]);
        assertEquals(2, adapter.getItemCount());
    }

    /**
     * The callbacks the adapter needs, all of them doing nothing.
     */
    private static final class Screen implements FilterableInstantMessageListAdapter.ICallbacks {
        @Override public void goToMessage(long messageID) {}
        @Override public void listUpdated() {}
        @Override public void displayBuddy(XmppBuddy buddy) {}
    }
}
