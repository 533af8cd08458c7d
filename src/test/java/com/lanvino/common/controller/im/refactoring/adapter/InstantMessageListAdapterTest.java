/*
 * Covers two things in one test on InstantMessageListAdapter. First, it uses a Provider subclass
 * whose source is a processor the test controls, runs the adapter's computation work on a
 * TestScheduler and drains the main looper by hand. With that it checks that a list changed after
 * its emission leaves the adapter showing and notifying only what it diffed, and that emitting the
 * list again catches up. Second, it adds a failed outgoing file transfer under the sw600dp-port
 * configuration, binds its row, and checks that the bottom status is visible with an icon. message
 * builds the rows and is also used by the filterable adapter test.
 */
package com.lanvino.common.controller.im.refactoring.adapter;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvino.common.controller.collaboration.utils.matcher.ParticipantMatcher;
import com.lanvino.common.controller.contacts.buddy.XmppBuddy;
import com.lanvino.common.controller.im.refactoring.dataprovider.InstantMessageDataProvider;
import com.lanvino.common.controller.im.refactoring.db.entities.ImStatusData;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.modules.glide.GlideApp;
import com.lanvino.common.uireusable.datatypes.MessageListItemData;
import com.lanvino.voip.AppBoot;
import com.bumptech.glide.request.RequestOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The conversation's message list: the data provider emits its one message list again on every event,
 * changing it on its own thread, while the adapter's diff of the last emission waits for the main thread;
 * a file transfer's row shows its status.
 */
@RunWith(RobolectricTestRunner.class)
public class InstantMessageListAdapterTest {

    /** The data provider, whose emissions the test makes. */
    static final class Provider extends InstantMessageDataProvider {
        /**
         * The adapter's only source, since getSource is overridden to return it.
         */
        final PublishProcessor<ArrayList<MessageListItemData>> emitted = PublishProcessor.create();

        Provider(Application app) {
            // Data events are ignored; the executor is the provider's own thread.
            super(app, new IDataProviderEvents() {
                @Override public void onListLoaded(int size) {}
                @Override public void onListLoading() {}
            }, Executors.newSingleThreadScheduledExecutor());
        }

        /**
         * The adapter subscribes to whatever this returns, so every list the test emits reaches
         * it.
         */
        @Override
        public Flowable<ArrayList<MessageListItemData>> getSource() {
            return emitted;
        }
    }

    @Test
    public void listChangedAfterItsEmissionKeepsTheAdapterAsNotified() {
        AppBoot.boot();
        Application app = RuntimeEnvironment.getApplication();
        Provider provider = new Provider(app);
        // the adapter's debounce and diff run on this scheduler, step by step
        TestScheduler computation = new TestScheduler();
        // Set only while the adapter is built, so its debounce and diff capture the TestScheduler.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> computation);
        InstantMessageListAdapter adapter = new InstantMessageListAdapter(app, GlideApp.with(app).asBitmap(), new RequestOptions(),
                new ParticipantMatcher(10, app), null, provider, new Screen(),
                new ImListAdapterMentionsHelper(BriaGraph.INSTANCE.getBuddyCtrl(), BriaGraph.INSTANCE.getBuddyObservable()));
        RxJavaPlugins.setComputationSchedulerHandler(null);
        adapter.parseHyperlinks(false);
        int[] notified = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeInserted(int start, int count) { notified[0] += count; }
            @Override public void onItemRangeRemoved(int start, int count) { notified[0] -= count; }
        });
        computation.triggerActions();

        ArrayList<MessageListItemData> messages = new ArrayList<>();
        messages.add(message(1));
        provider.emitted.onNext(messages);
        // 200 ms lets this adapter's debounce pass, so the diff of the one-item list runs and its
        // result waits for the main looper.
        computation.advanceTimeBy(200, TimeUnit.MILLISECONDS);
        // the provider's next event changes its list before the main thread takes the first diff
        messages.add(message(2));
        // Applies the first diff after the list already holds two messages.
        shadowOf(Looper.getMainLooper()).idle();
        // The adapter shows and has notified one item, the list it diffed, not the two the list
        // now holds.
        assertEquals(1, notified[0]);
        assertEquals(1, adapter.getItemCount());

        // Emitting the same object again lets the adapter catch up to two items.
        provider.emitted.onNext(messages);
        computation.advanceTimeBy(200, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, notified[0]);
        assertEquals(2, adapter.getItemCount());

        // on the device type that shows no preview, a failed outgoing file transfer shows its status icon
        RuntimeEnvironment.setQualifiers("sw600dp-port");
        MessageListItemData transfer = message(3);
        transfer.setMsgType(MessageListItemData.MESSAGE_TYPE_OUTGOING_FILE_TRANSFER);
        // The status string is the outgoing transfer prefix followed by the failure flag.
        transfer.setStatus(ImStatusData.OUTGOING_FT_PREFIX + ImStatusData.OUTGOING_FLAG_FAIL_TO_SEND);
        // Added to the same list, so the transfer is the third item, at position 2.
        messages.add(transfer);
        provider.emitted.onNext(messages);
        computation.advanceTimeBy(200, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        // The holder is built by hand for the transfer view type, with a plain FrameLayout as its
        // parent.
        InstantMessageListAdapter.InstantMessageViewHolder holder =
                adapter.onCreateViewHolder(new FrameLayout(app), MessageListItemData.MESSAGE_TYPE_OUTGOING_FILE_TRANSFER);
        // Position 2 is the transfer added above.
        adapter.onBindViewHolder(holder, 2);
        TextView status = holder.getBottomStatus();
        assertEquals(View.VISIBLE, status.getVisibility());
        // The left drawable has non-empty bounds, so the icon is set with a size and is not just
        // present.
        assertFalse(status.getCompoundDrawables()[0].getBounds().isEmpty());
    }

    /**
     * Builds a local message whose time is 1000 times its id, for example message(3) at 3000, so
     * ids and times grow together.
     */
    static MessageListItemData message(long id) {
        return new MessageListItemData(id, 1_000L * id, MessageListItemData.MESSAGE_TYPE_LOCAL, RuntimeEnvironment.getApplication());
    }

    /**
     * Callback stubs: canSendMessage answers true and every other callback does nothing.
     */
    private static final class Screen implements InstantMessageListAdapter.IInstantMessageListAdapterCallback {
        @Override public void acceptIncomingFileClicked(MessageListItemData messageListItemData) {}
        @Override public void openFile(String filePath) {}
        @Override public boolean canSendMessage() { return true; }
        @Override public void setMoreMessagesVisibility(boolean visible) {}
        @Override public void displayBuddy(XmppBuddy buddy) {}
        @Override public void listUpdated(Integer desiredPosition) {}
    }
}
