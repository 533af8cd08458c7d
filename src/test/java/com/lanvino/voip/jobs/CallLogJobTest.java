/*
 * Drives the call log through the app's own presenters and views: one dialled call that has ended
 * gives a single entry, tapping the entry opens it into two rows, its call button places a call
 * back, and the context menu's Delete empties the list. The call back can start in two ways,
 * either at once or through the number's action list, and the test takes whichever comes. Every
 * step waits on app state through AppBoot.waitFor rather than sleeping, because registration,
 * calls and list updates arrive later. Each row count goes through rows, which lays the list out
 * first.
 */
package com.lanvino.voip.jobs;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.uiframework.presenters.PresenterManager;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.voip.AppBoot;
import com.lanvino.voip.R;
import com.lanvino.voip.service.BriaVoipService;
import com.lanvino.voip.ui.main.MainActivity;
import com.lanvino.voip.ui.main.calllog.refactoring.CallLogGroupItem;
import com.lanvino.voip.ui.main.calllog.refactoring.CallLogListPresenter;
import com.lanvino.voip.ui.main.dialer.DialerPresenter;
import com.lanvino.voip.ui.main.misc.EScreenList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job: on the call log tab the user opens an entry, calls the number back from it, and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class CallLogJobTest {

    @Test
    public void entryOpensCallsBackAndIsDeleted() {
        AppBoot.boot();
        Robolectric.buildService(BriaVoipService.class).create();
        Controllers c = Controllers.get();
        Account account = ImAccounts.add("SIP", "alice", false);
        // The account has to be registered before the dialer can place a call on it.
        AppBoot.waitFor("registration", () -> account.isRegistered());

        // a call from the dialer, ended: it is the call log's entry
        DialerPresenter dialer = PresenterManager.get().getPresenter(DialerPresenter.class, EScreenList.DIALER);
        // getAccountSelectData and then finishAccountSelection dial the number on the chosen
        // account; the second call needs the first.
        dialer.getAccountSelectData(true, "5551234");
        dialer.finishAccountSelection(account.getId());
        // hung up once connected, as the call screen's button does (the calls API learns of the call after the dial)
        c.phone.getCallsApi().hangup(AppBoot.connectedCall("the call").getCallId());
        // The main activity is only built once no call is left, so the ended call's entry is there
        // when the list loads.
        AppBoot.waitFor("the call to end", () -> c.phone.getCallCount() == 0);

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("AVOID_WIZARD", true)).setup().get();
        main.getCoordinator().flow().goTo(EScreenList.CALL_LOG_LIST_V2);
        AppBoot.waitFor("the call log screen", () -> main.getNewScreenManager().getScreen(EScreenList.CALL_LOG_LIST_V2) != null);
        AbstractScreen log = main.getNewScreenManager().getScreen(EScreenList.CALL_LOG_LIST_V2);
        RecyclerView list = log.getLayout().findViewById(R.id.calllog_list_screen_recycler_view);
        CallLogListPresenter history = PresenterManager.get().getPresenter(CallLogListPresenter.class, EScreenList.CALL_LOG_LIST_V2);
        // One row means a single group entry for the number.
        AppBoot.waitFor("the entry", () -> rows(list) == 1);

        // tap the entry: it opens, showing its call
        list.getChildAt(0).findViewById(R.id.calllog_list_item_group_card).performClick();
        // Two rows are the group's header plus the one call it holds.
        AppBoot.waitFor("the entry's calls", () -> rows(list) == 2);

        // its call button, then Call in the number's actions
        list.getChildAt(0).findViewById(R.id.calllog_list_item_group_call_button).performClick();
        // Either outcome ends the wait: the button may dial straight away, or it may open the
        // phone action screen, which the branch below handles.
        AppBoot.waitFor("the call back or its actions", () -> c.phone.getCallCount() == 1
                || main.getNewScreenManager().getScreen(EScreenList.PHONE_ACTION_SELECT) != null);
        // No call means the action list opened instead, and its first action is taken as Call.
        if (c.phone.getCallCount() == 0) {
            RecyclerView actions = main.getNewScreenManager().getScreen(EScreenList.PHONE_ACTION_SELECT).getLayout()
                    .findViewById(R.id.phone_number_action_list);
            AppBoot.waitFor("the actions", () -> rows(actions) > 0);
            ((ViewGroup) actions.getChildAt(0).findViewById(R.id.recycler_item_container)).getChildAt(0).performClick(); // Call
        }
        int callBack = AppBoot.connectedCall("the call back").getCallId();
        // The remote URI is also the failure message, so a failed check shows what was dialled.
        assertTrue(c.phone.getCallListCopy().get(0).getRemoteUri(), c.phone.getCallListCopy().get(0).getRemoteUri().contains("5551234"));
        c.phone.getCallsApi().hangup(callBack);
        AppBoot.waitFor("the call back to end", () -> c.phone.getCallCount() == 0);

        // long press the entry, Delete
        AppBoot.waitFor("the entry with both calls", () -> history.getItemsCount() >= 1
                && ((CallLogGroupItem) history.getItemAt(0)).getItems().size() == 2 && rows(list) >= 1);
        // The context menu is built as a long press would build it, and Delete is found by its
        // title in the current locale.
        ContextMenuBuilder menu = new ContextMenuBuilder(main);
        list.getChildAt(0).findViewById(R.id.calllog_list_item_group_card).createContextMenu(menu);
        MenuItem delete = null;
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(main.getString(R.string.tDelete))) delete = menu.getItem(i);
        }
        // If no title matched, delete is still null when it is passed here.
        menu.performItemAction(delete, 0);
        AppBoot.waitFor("the entry deleted", () -> history.getItemsCount() == 0);
        assertEquals(0, rows(list));
    }

    /**
     * The list is measured and laid out at a fixed 480 by 800 so it binds the rows that fit.
     * getChildCount counts only the rows on screen, so a longer list would be undercounted.
     */
    private static int rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildCount();
    }
}
