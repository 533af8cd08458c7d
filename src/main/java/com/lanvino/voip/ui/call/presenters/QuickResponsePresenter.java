/*
 * Loads the quick responses from settings and serves them as list items to a view. On create it
 * attaches as a settings observer and builds the list; when QuickResponses changes it reloads and
 * fires RESPONSES_CHANGED; on destroy it detaches. The item methods need onCreate to have run
 * first, since the list is created there.
 */
package com.lanvino.voip.ui.call.presenters;

import android.support.annotation.MainThread;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.uiframework.lists.iconized.IconizedListItem;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.common.util.AndroidUtils;

import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class QuickResponsePresenter extends AbstractPresenter implements ISimpleDataProvider<IconizedListItem>, ISettingsObserver {
    private final Set<ESetting> mObservedSettings = EnumSet.of(ESetting.QuickResponses);

    private List<IconizedListItem> mResponses;

    @Override
    @MainThread
    public void onCreate() {
        super.onCreate();
        mControllers.settings.attachObserver(this, mObservedSettings);
        // Created before loadResponses, which clears and refills this same list rather than
        // replacing it.
        mResponses = new LinkedList<IconizedListItem>();
        loadResponses();
    }

    private void loadResponses() {
        mResponses.clear();
        final List<String> responses = mControllers.settings.getList(ESetting.QuickResponses, String.class);
        for (String response : responses) {
            // Each stored string goes through replaceStringResource with the context and is
            // wrapped with an icon value of 0.
            mResponses.add(new IconizedListItem(AndroidUtils.replaceStringResource(getContext(), response), 0));
        }
    }

    @Override
    public int getItemsCount() {
        return mResponses.size();
    }

    @Override
    public IconizedListItem getItemAt(int position) {
        // Out-of-range positions throw from List.get, and the linked list walks to the index on
        // each call.
        return mResponses.get(position);
    }

    @Override
    public void clean() {
        // Only empties the list; the observer stays attached, so a later QuickResponses change
        // refills it.
        mResponses.clear();
    }

    public enum Events implements IPresenterEventTypeEnum {
        RESPONSES_CHANGED;

        @Override
        public IPresenterEventTypeEnum getType() {
            return this;
        }
    }

    @Override
    public void onSettingsChanged(Set<ESetting> changedSet) {
        // Other settings are ignored; the reload runs before the event so listeners read the new
        // items.
        if (changedSet.contains(ESetting.QuickResponses)) {
            loadResponses();
            firePresenterEvent(Events.RESPONSES_CHANGED);
        }
    }

    @Override
    @MainThread
    public void onDestroy() {
        super.onDestroy();
        mControllers.settings.detachObserver(this);
    }

    @Override
    public void onBeforeOwnerChange(String newOwnerId) {
    }

    @Override
    public void onOwnerChanged() {
    }
}
