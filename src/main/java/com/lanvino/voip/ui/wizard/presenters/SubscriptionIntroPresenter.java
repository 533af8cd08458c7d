/*
 * Feeds the two-page subscription intro pager with layout ids, and lets the user's acceptance of
 * the agreement be stored from this screen.
 */
package com.lanvino.voip.ui.wizard.presenters;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.voip.R;

public class SubscriptionIntroPresenter extends AbstractPresenter {


    /**
     * Maps a page position to a layout id: 0 gives page1, 1 gives page2, and any other position
     * gives null. getItemsCount must stay equal to the number of non-default cases.
     */
    private ISimpleDataProvider<Integer> mPagesDataProvider = new ISimpleDataProvider<Integer>() {

        @Override
        public Integer getItemAt(int position) {
            switch (position) {
                case 0:
                    return R.layout.subscription_intro_page1;
                case 1:
                    return R.layout.subscription_intro_page2;
                default:
                    return null;
            }
        }

        @Override
        public int getItemsCount() {
            return 2;
        }

        // The provider holds no resources, so cleaning has nothing to release.
        @Override
        public void clean() {
        }
    };


    public ISimpleDataProvider<Integer> getPagesDataProvider() {
        return mPagesDataProvider;
    }

    /**
     * Writes the same EulaAccepted flag as EulaPresenter.storeEula.
     */
    public void setEulaAccepted() {
        mControllers.settings.set(ESetting.EulaAccepted, true);
    }
}
