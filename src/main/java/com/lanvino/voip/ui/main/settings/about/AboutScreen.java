/*
 * Runs the "about" screen, which lists presenter-supplied entries in a RecyclerView and slowly
 * scrolls it once to the end. onCreate builds the layout manager. onStart subscribes to the
 * presenter, tints the logos and attaches a fresh adapter. onResume posts the scroll runnable and
 * onPause cancels it, while onStop unsubscribes. Short and long clicks on the company logo advance
 * a fixed sequence that turns on developer mode in ClientConfig, and the menu offers an email
 * share entry.
 */
package com.lanvino.voip.ui.main.settings.about;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.lanvino.common.analytics.Analytics;
import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.customelements.internal.RemoteBitmapUtils;
import com.lanvino.common.uiframework.annotations.Clickable;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.annotations.LongClickable;
import com.lanvino.common.uiframework.annotations.Menu;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.uiframework.lists.recycler.OnRecyclerItemClickListener;
import com.lanvino.common.uiframework.lists.recycler.ScrollLinearLayoutManager;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.presenters.impl.AboutScreenPresenter;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uireusable.adapters.AboutListAdapter;
import com.lanvino.voip.R;

@Layout(R.layout.about_screen_layout)
@Menu(R.menu.share_menu)
public class AboutScreen extends AbstractScreen<AboutScreenPresenter>
        implements OnRecyclerItemClickListener {

    /**
     * Read from the saved-state bundle in onCreate; when true, the toolbar is set to GONE.
     */
    public static final String HIDE_TOOLBAR_KEY = "hideToolbar";

    /**
     * Delay handed to post in onResume before mScroller runs.
     */
    private static final int AUTO_SCROLL_DELAY = 200;
    /**
     * Passed to setSpeed on the layout manager, so it governs the smooth scroll started by
     * mScroller.
     */
    private static final float SLOW_SCROLL_SPEED = 3000;
    private static final int DEV_CLICK_COUNT = 6;
    /**
     * Expected logo presses: three short, then three long. Its length equals DEV_CLICK_COUNT, so
     * indexing by mDevModeClickCounter stays in bounds while the counter is below that count.
     */
    private static final DevModeClickType[] DEV_CLICK_SEQUENCE = {
            DevModeClickType.SHORT,
            DevModeClickType.SHORT,
            DevModeClickType.SHORT,
            DevModeClickType.LONG,
            DevModeClickType.LONG,
            DevModeClickType.LONG
    };

    @NonNull
    @Override
    public Class<? extends AboutScreenPresenter> getPresenterClass() {
        return AboutScreenPresenter.class;
    }

    private enum DevModeClickType {
        SHORT, LONG
    }

    @Inject(col = false, id = R.id.about_screen_recycler)
    private RecyclerView mRecyclerView;

    @Inject(id = R.id.about_screen_company_logo,
            fore = ESetting.ColorAboutText, tag=0)
    @Clickable
    @LongClickable
    private ImageView mLogoImage;

    @Inject(id = R.id.about_screen_co_brand_logo)
    private ImageView mCobrandLogo;

    private ScrollLinearLayoutManager mLayoutManager;

    /**
     * Count of correctly ordered logo presses so far. Once it reaches DEV_CLICK_COUNT it stays
     * there and further presses are ignored.
     */
    private int mDevModeClickCounter;

    /**
     * Never cleared in this class, so the auto-scroll starts at most once per screen instance,
     * even across several resumes.
     */
    private boolean mAutoScrollStarted;
    private Runnable mScroller = new Runnable() {
        @Override
        public void run() {
            if (!mAutoScrollStarted) {
                // Targets the last index, so with 10 items the list scrolls to position 9 at the
                // speed set in onCreate.
                mLayoutManager.smoothScrollToPosition(mRecyclerView, null, getPresenter().getAboutDataProvider().getItemsCount() - 1);
                mAutoScrollStarted = true;
            }
        }
    };

    @Override
    public String getTitle() {
        return getString(R.string.tAbout);
    }

    @MainThread
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The toolbar is hidden only when state is restored and the flag is true, so a fresh
        // screen always keeps it.
        if(savedInstanceState != null) {
            boolean hideToolbar = savedInstanceState.getBoolean(HIDE_TOOLBAR_KEY);
            if(hideToolbar)
                getToolbar().setVisibility(View.GONE);
        }

        // The layout manager is created once here, while onStart only replaces the adapter, so the
        // scroll speed set below persists.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new ScrollLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSpeed(SLOW_SCROLL_SPEED);
    }

    @MainThread
    @Override
    public void onStart(@Nullable Bundle bundle) {
        super.onStart(bundle);
        // Paired with unsubscribe in onStop.
        getPresenter().subscribe(this);

        // Update UI colors
        int color = Coloring.get().decodeColor(getPresenter().getAboutTextColor());
        RemoteBitmapUtils.insertRuntimeBranded(mLogoImage, ESetting.RuntimeBrandingAboutLogo, R.drawable.company_logo);

        // The logo is tinted only when raw logo images are in use; otherwise the branded image
        // keeps its own colours.
        if (getPresenter().isUseRawLogoImages())
            mLogoImage.setColorFilter(color);

        // A new adapter is built on every start from the presenter's data provider, using the same
        // text colour as the logo.
        AboutListAdapter adapter = new AboutListAdapter(mRecyclerView, R.layout.about_text_item, color);
        adapter.setOnItemClickListener(this);
        adapter.setDataProvider(getPresenter().getAboutDataProvider());

        mRecyclerView.setAdapter(adapter);

        // A partly entered sequence restarts on each start, so three short presses, then leaving
        // and returning, needs the full six again. A completed counter is kept.
        if (mDevModeClickCounter < DEV_CLICK_COUNT) {
            mDevModeClickCounter = 0;
        }

        updateCobrandingLogo();
    }

    private void updateCobrandingLogo() {
        // Only ever made visible here, never hidden again, and tinted with the about-text colour.
        if (getPresenter().shouldShow(EGuiElement.CoBrandingLogo)) {
            int color = Coloring.get().decodeColor(getPresenter().getAboutTextColor());
            mCobrandLogo.setColorFilter(color);
            mCobrandLogo.setVisibility(View.VISIBLE);
        }
    }

    @MainThread
    @Override
    public void onResume() {
        super.onResume();
        // Later resumes still post the runnable, but the mAutoScrollStarted guard makes it do
        // nothing.
        post(mScroller, AUTO_SCROLL_DELAY);
    }

    @MainThread
    @Override
    public void onStop(boolean isFinishing) {
        super.onStop(isFinishing);
        getPresenter().unsubscribe();
    }

    @MainThread
    @Override
    public void onPause(boolean isFinishing) {
        super.onPause(isFinishing);
        // Drops a pending scroll that has not fired yet and halts one already running, so nothing
        // moves while paused.
        removeCallbacks(mScroller);
        mRecyclerView.stopScroll();
    }

    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent presenterEvent) {
        //we don't need to handle any events here
    }

    @Override
    public void onItemClick(View view, int position) {
        // A null URL means the item has no link, and the tap is ignored.
        Uri uri = getPresenter().getUrl(position);
        if (uri != null)
            getActivity().startActivity(new Intent(Intent.ACTION_VIEW).setData(uri));
    }

    @MainThread
    @Override
    public void onClick(@NonNull View v) {
        super.onClick(v);

        // A short press advances only when the next expected step is SHORT. A wrong press is
        // ignored without resetting, so after three shorts a fourth short leaves the counter at 3.
        if (mDevModeClickCounter < DEV_CLICK_COUNT) {
            if(DEV_CLICK_SEQUENCE[mDevModeClickCounter] == DevModeClickType.SHORT ){
                mDevModeClickCounter++;
                if (mDevModeClickCounter == DEV_CLICK_COUNT) {
                    ClientConfig.get().allowDevMode(true);
                    toastShort("Developer mode ENABLED!");
                }
            }
        }
    }

    @MainThread
    @Override
    public boolean onLongClick(@NonNull View view) {
        super.onLongClick(view);
        if (mDevModeClickCounter < DEV_CLICK_COUNT) {
            // Mirrors onClick for LONG steps: presses 4 to 6 must be long.
            if(DEV_CLICK_SEQUENCE[mDevModeClickCounter] == DevModeClickType.LONG ){
                mDevModeClickCounter++;
                if (mDevModeClickCounter == DEV_CLICK_COUNT) {
                    ClientConfig.get().allowDevMode(true);
                    toastShort("Developer mode ENABLED!");
                }
            }
        }
        // Returning true marks the long press as consumed.
        return true;
    }

    @Override
    public void updateMenuItems(@NonNull android.view.Menu menu, @Nullable String inflatorTag) {
        super.updateMenuItems(menu, inflatorTag);
        // The share item is removed when the presenter hides social media.
        if(!getPresenter().getSocialMediaVisibility()){
            menu.removeItem(R.id.menu_share);
        }
    }

    @MainThread
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if(item.getItemId() == R.id.menu_share){
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:")); // only email apps should handle mailto uri

            // The subject and body strings are formatted with the app name.
            String subject = String.format(getString(R.string.tSocialMediaShareEmailSubject), getString(R.string.app_name));
            String text = String.format(getString(R.string.tSocialMediaShareEmailText), getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, text);

            try {
                getActivity().startActivity(intent);
            } catch(ActivityNotFoundException e){
                e.printStackTrace();
                toastShort(getString(R.string.tInvalidEmailClient));
            }

            // Sent after the share attempt whether or not an email app was found.
            Analytics.contextSend(getActivity(), "share", "content_type", "about_app");
            return true;
        }

        return super.onMenuItemClick(item);
    }
}
