/*
 * Shows a paged what's-new walkthrough inside the wizard. The presenter supplies the page data and
 * a pager adapter renders it. This screen drives the back and next arrows, a row of dot indicators
 * and a skip-all button. Every page change, whether by swipe or by arrow click, goes through
 * onPageSelected to refresh arrow visibility and dot alpha. The current page index survives
 * recreation through the saved-state bundle. Leaving, by next on the last page or by skip-all,
 * stores the what's-new setting and asks the coordinator flow for PAGE_NEXT.
 */
package com.lanvino.voip.ui.wizard.screens;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvino.common.analytics.Analytics;
import com.lanvino.common.analytics.BIAnalytics;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.annotations.Clickable;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.wizard.WhatsNewInfo;
import com.lanvino.voip.ui.wizard.misc.EWizardScreenList;
import com.lanvino.voip.ui.wizard.misc.WhatsNewPagerAdapter;
import com.lanvino.voip.ui.wizard.presenters.WhatsNewPresenter;

import java.util.List;

@Layout(R.layout.whats_new_layout)
public class WhatsNewScreen extends AbstractWizardScreen<WhatsNewPresenter> implements ViewPager.OnPageChangeListener {
    /**
     * Indicator dot alpha on the 0–255 scale: the selected page's dot is fully opaque and the
     * others are about half transparent.
     */
    public static final int ALPHA_FULL = 255;
    public static final int ALPHA_HALF = 127;
    /**
     * Bundle key under which onSaveState stores the current page and onCreate reads it back.
     */
    private static final String WHATS_NEW_INDEX = "WHATS_NEW_INDEX";

    @Inject(id = R.id.whats_new_static_title, fore = ESetting.ColorSegControl)
    private TextView mStaticTitle;

    @Inject(id = R.id.whats_new_pager)
    private ViewPager mViewPager;
    private WhatsNewPagerAdapter mPagerAdapter;

    @Inject(id = R.id.whats_new_top_container, back = ESetting.ColorNavBar, tag = 5)
    private RelativeLayout mTopContainer;

    @Inject(id = R.id.whats_new_bottom_container, back = ESetting.ColorNavBar, tag = 5)
    private RelativeLayout mBottomContainer;

    @Inject(id = R.id.whats_new_circle_back, col = false)
    private ImageView mCircleBack;

    @Inject(id = R.id.whats_new_circle_next, col = false)
    private ImageView mCircleNext;

    @Inject(id = R.id.whats_new_back, fore = ESetting.ColorSegControl)
    @Clickable
    private ImageView mBack;

    @Inject(id = R.id.whats_new_next, fore = ESetting.ColorSegControl)
    @Clickable
    private ImageView mNext;

    @Inject(id = R.id.whats_new_indicator, col = false)
    private ViewGroup mIndicator;

    @Inject(id = R.id.whats_new_skip_all, back = ESetting.ColorNavBar, inv = true)
    @Clickable
    private TextView mButtonSkipAll;

    private List<WhatsNewInfo> mWhatsNewData;
    /**
     * Page to open on creation; it stays 0 unless the saved bundle carries WHATS_NEW_INDEX.
     */
    private int index = 0;

    @NonNull
    @Override
    public Class<WhatsNewPresenter> getPresenterClass() {
        return WhatsNewPresenter.class;
    }

    @MainThread
    @Override
    public void onCreate(@Nullable Bundle savedState) {
        super.onCreate(savedState);

        // The containsKey check keeps the default 0 when a bundle exists but has no stored page.
        if (savedState != null && savedState.containsKey(WHATS_NEW_INDEX)) {
            index = savedState.getInt(WHATS_NEW_INDEX);
        }

        mWhatsNewData = getPresenter().getData();
        mPagerAdapter = new WhatsNewPagerAdapter(getActivity(), mWhatsNewData);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Keeps every other page attached as well as the current one, so with 4 pages the limit is
        // 3.
        mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount() - 1);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setCurrentItem(index);
        // Called explicitly because setCurrentItem to the item already selected, such as index 0
        // right after setAdapter, may not fire onPageSelected, and the arrows and dots would then
        // never be set up.
        updateNavigationButtons(mViewPager.getCurrentItem());

        // INVISIBLE rather than GONE, so the button keeps its space in the layout.
        if (!getPresenter().shouldShowSkipButton()) {
            mButtonSkipAll.setVisibility(View.INVISIBLE);
        }
    }

    @MainThread
    @Override
    public void onClick(@NonNull View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.whats_new_next) {
            // On the last page next leaves the walkthrough instead of advancing; with 3 pages and
            // item 2 current, 2 + 1 >= 3 holds.
            if (mViewPager.getCurrentItem() + 1 >= mPagerAdapter.getCount()) {
                propagateToPhoneActivity();
            } else { // goTo next
                Analytics.contextSend(getActivity(), "whats_new_skip_one", "current_page", mViewPager.getCurrentItem() - 1);
                BIAnalytics.get().reportUIClick(getName());
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
            }
        } else if (id == R.id.whats_new_back) { // goTo previous
            // updateNavigationButtons hides the back arrow on page 0, so this normally runs from
            // page 1 or later.
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
        } else if (id == R.id.whats_new_skip_all){
            Analytics.contextSend(getActivity(), "whats_new_skip_all");
            BIAnalytics.get().reportUIClick(getName());
            propagateToPhoneActivity();
        }
    }

    /**
     * The setting is stored before navigating, because on the coordinator's last page PAGE_NEXT
     * starts the next activity and finishes this one.
     */
    private void propagateToPhoneActivity() {
        getPresenter().storeWhatsNewSetting();
        getCoordinator().flow().goTo(EWizardScreenList.PAGE_NEXT);
    }

    @MainThread
    @Override
    public void onDestroy(boolean isFinishing) {
        super.onDestroy(isFinishing);
        mViewPager.removeOnPageChangeListener(this);
    }

    @MainThread
    @Override
    public void onSaveState(@NonNull Bundle outState) {
        // The current item is written before super so it is in the bundle when the base class
        // handles it.
        outState.putInt(WHATS_NEW_INDEX, mViewPager.getCurrentItem());
        super.onSaveState(outState);
    }

    @MainThread
    @Override
    public boolean onBackPressed(boolean swipe) {
        // Always reports back as handled, so the coordinator's Navigation.goBack does not step its
        // pager back while this is the active page.
        return true;
    }

    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent event) {
    }

    @Override
    public String getTitle() {
        return null;
    }



    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateNavigationButtons(position);
    }

    /**
     * Only the back arrow is hidden, on the first page; next stays visible because on the last
     * page it acts as finish.
     */
    private void updateNavigationButtons(int position) {
        if (position == 0) {
            mBack.setVisibility(View.INVISIBLE);
            mCircleBack.setVisibility(View.INVISIBLE);
        } else {
            mCircleBack.setVisibility(View.VISIBLE);
            mBack.setVisibility(View.VISIBLE);
        }
        updateIndicatorState();
    }

    private void updateIndicatorState() {
        // Dots are built on the first call, one square ImageView per adapter page sized
        // icon_size_micro with spacing_micro padding. Later calls only swap each existing dot's
        // drawable, so the dot count stays at the page count seen the first time.
        if (mIndicator.getChildCount() == 0) { // create indicator
            for (int j = 0; j < mPagerAdapter.getCount(); j++) {
                ImageView circle = new ImageView(getActivity());
                circle.setImageDrawable(getIndicatorDrawable(j));
                AndroidUtils.setPadding(circle, getResources().getDimensionPixelSize(R.dimen.spacing_micro));
                int size = getResources().getDimensionPixelSize(R.dimen.icon_size_micro);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                mIndicator.addView(circle, params);
            }
        } else { // update indicator state
            for (int j = 0; j < mIndicator.getChildCount(); j++) {
                ((ImageView) mIndicator.getChildAt(j)).setImageDrawable(getIndicatorDrawable(j));
            }
        }
    }

    /**
     * Loads a new circle_indicator drawable on every call, tints it with the presenter's nav-bar
     * contrast color and sets its alpha by selection; with page 1 of 3 selected the dots get 127,
     * 255 and 127.
     */
    private Drawable getIndicatorDrawable(int position) {
        GradientDrawable background = (GradientDrawable) AndroidUtils.getDrawable(getActivity(), R.drawable.circle_indicator);
        background.setColor(getPresenter().getNavBarContrastColor());
        background.setAlpha(position == mViewPager.getCurrentItem() ? ALPHA_FULL : ALPHA_HALF);
        return background;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
