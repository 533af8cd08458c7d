/*
 * Shows a pager of static intro pages that cannot be swiped and walks through them with a single
 * next button. After the last page it marks the EULA accepted and moves the wizard on. Pages come
 * from the presenter's data provider. An anonymous adapter subclass post-processes each page as it
 * is instantiated: it applies branding to texts, bolds part of one text, and renders another as
 * HTML with tappable links. The current page index is saved under SUBSCRIPTION_INDEX and restored
 * in onCreate, so the user keeps their place when the screen state is restored.
 */
package com.lanvino.voip.ui.wizard.screens;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvino.common.customelements.internal.views.AxisViewPager;
import com.lanvino.common.uiframework.annotations.Clickable;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.util.LocalString;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.wizard.misc.EWizardScreenList;
import com.lanvino.voip.ui.wizard.misc.StaticLayoutsPagerAdapter;
import com.lanvino.voip.ui.wizard.presenters.SubscriptionIntroPresenter;

@Layout(R.layout.subscription_intro_screen)
public class SubscriptionIntroScreen extends AbstractScreen<SubscriptionIntroPresenter> {

    /**
     * Bundle key for the pager's current page index, written in onSaveState and read back in
     * onCreate.
     */
    private static final String SUBSCRIPTION_INDEX = "SUBSCRIPTION_INDEX";

    @Clickable
    @Inject(R.id.subscription_next)
    private TextView mSubscriptionNext;

    @Inject(R.id.subscription_info_view_pager)
    private AxisViewPager mViewPager;

    private StaticLayoutsPagerAdapter mPagerAdapter;

    @MainThread
    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPagerAdapter = new StaticLayoutsPagerAdapter(getActivity(), getPresenter().getPagesDataProvider()) {
            @Override
            public Object instantiateItem(final ViewGroup container, final int position) {
                // A page layout may contain only some of the three text views, and findViewById
                // returns null for the missing ones, so each is null-checked before use.
                ViewGroup pageLayout = (ViewGroup) super.instantiateItem(container, position);
                final TextView subscriptionIntro11 = (TextView) pageLayout.findViewById(R.id.subscription_intro_11);
                final TextView subscriptionIntro12 = (TextView) pageLayout.findViewById(R.id.subscription_intro_12);
                final TextView subscriptionIntroTextView2Desc = (TextView) pageLayout.findViewById(R.id.subscription_intro_page2_desc);

                if (subscriptionIntro11 != null) {
                    String title = subscriptionIntro11.getText().toString();
                    // The layout's own text is the input, and the branded result replaces it.
                    subscriptionIntro11.setText(LocalString.getBrandedString(getActivity(), title));
                }

                if (subscriptionIntro12 != null) {
                    final SpannableStringBuilder stringBuilder = new SpannableStringBuilder(subscriptionIntro12.getText().toString());
                    final StyleSpan boldStyleSpan = new StyleSpan(Typeface.BOLD);

                    // Bolds from the first "14" to the end of the text. For "abc 14 xyz" the match
                    // is at 4 and the span covers 4 to 10, i.e. "14 xyz". With no match the text
                    // is set back without a span.
                    int boldIndex = stringBuilder.toString().indexOf("14");
                    if (boldIndex >= 0 && stringBuilder.length() >= 0) {
                        stringBuilder.setSpan(boldStyleSpan, boldIndex, stringBuilder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }

                    subscriptionIntro12.setText(stringBuilder);
                }

                if (subscriptionIntroTextView2Desc != null) {
                    String brandedText = LocalString.getBrandedString(getActivity(), subscriptionIntroTextView2Desc.getText().toString());
                    subscriptionIntroTextView2Desc.setMovementMethod(LinkMovementMethod.getInstance());
                    // The branded text is parsed as HTML, and LinkMovementMethod makes any links
                    // in it respond to taps.
                    subscriptionIntroTextView2Desc.setText(Html.fromHtml(brandedText));
                }
                return pageLayout;
            }
        };

        mViewPager.setAdapter(mPagerAdapter);
        // With swiping off, pages change only through setCurrentItem, so the next button drives
        // every page change.
        mViewPager.setCanSwipe(false);

        if (savedInstanceState != null && savedInstanceState.containsKey(SUBSCRIPTION_INDEX)) {
            // Applied after setAdapter so the saved index refers to the adapter's pages, and only
            // when the key is present.
            mViewPager.setCurrentItem(savedInstanceState.getInt(SUBSCRIPTION_INDEX));
        }
    }

    @MainThread
    @Override
    public void onSaveState(@NonNull final Bundle state) {
        state.putInt(SUBSCRIPTION_INDEX, mViewPager.getCurrentItem());
        super.onSaveState(state);
    }

    @NonNull
    @Override
    public Class<? extends SubscriptionIntroPresenter> getPresenterClass() {
        return SubscriptionIntroPresenter.class;
    }

    @MainThread
    @Override
    public void onClick(@NonNull View v) {
        int i = v.getId();
        if (i == R.id.subscription_next) {
            // One past the current index equals the page count only on the last page. With 3
            // pages, index 2 gives 3 and finishes; index 0 gives 1 and just turns the page.
            final int nextPage = mViewPager.getCurrentItem() + 1;
            if (nextPage == mPagerAdapter.getCount()) {
                // The EULA is marked accepted before the wizard advances, and only once the next
                // button is pressed on the final page.
                getPresenter().setEulaAccepted();
                getCoordinator().flow().goTo(EWizardScreenList.PAGE_NEXT);
            }
            else {
                mViewPager.setCurrentItem(nextPage);
            }
        }
        else {
            // Clicks on any other view go to the base screen.
            super.onClick(v);
        }
    }

    @Nullable
    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent ev) { }
}
