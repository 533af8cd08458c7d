/*
 * Shows one row per enabled SIP account with its new and saved voicemail counts and a button that
 * dials that account's voicemail. The rows are built once in onCreate by populate, which reads
 * everything through VoiceMailPresenter. The screen subscribes to the presenter between onStart
 * and onStop, but onPresenterEvent does nothing, so status events do not rebuild the rows. Each
 * call button carries its account nickname as its tag, and onClick reads that tag to place the
 * call.
 */
package com.lanvino.voip.ui.call;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.util.Log;
import com.lanvino.voip.R;

@Layout(R.layout.voice_mail_screen)
public class VoiceMailScreen extends AbstractScreen<VoiceMailPresenter> {
    private static final String TAG = "VoiceMailScreen";

    // Special new/saved message counts reported by the account
    private static final int MWI_WAITING = -1;
    /**
     * When both new and saved counts equal one of these values, populate shows a waiting text or a
     * not-available text instead of numbers.
     */
    private static final int MWI_NOT_AVAILABLE = -2;

    /**
     * Container that populate clears and fills with one inflated item per account.
     */
    @Inject(R.id.voicemail_details_screen_llContainer)
    private LinearLayout mVoiceMailContainer;

    @Override
    @MainThread
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        populate();
    }

    @Override
    @MainThread
    public void onStart(@Nullable final Bundle savedInstanceState) {
        super.onStart(savedInstanceState);
        getPresenter().subscribe(this);
    }

    @Override
    @MainThread
    public void onStop(final boolean isFinishing) {
        super.onStop(isFinishing);
        getPresenter().unsubscribe();
    }

    @Override
    @MainThread
    public void onDestroy(final boolean isFinishing) {
        super.onDestroy(isFinishing);
        // The presenter is destroyed together with the screen, after the base class handling.
        destroyPresenter();
    }

    @Override
    @NonNull
    public Class<? extends VoiceMailPresenter> getPresenterClass() {
        return VoiceMailPresenter.class;
    }

    @Override
    @Nullable
    public String getTitle() {
        return getString(R.string.tVoiceMail);
    }

    @Override
    @MainThread
    public void onClick(@NonNull final View view) {
            // Only the per-row call button is handled here; every click still reaches
            // super.onClick afterwards.
            if (view.getId() == R.id.voicemail_details_bCallVoiceMail) {
                Object tag = view.getTag();
                if (tag instanceof String) {
                    String nickname = (String) tag;
                    // The nickname must still resolve to an account; if it does not, the click
                    // does nothing.
                    if (getPresenter().getAccount(nickname) != null) {
                        String error = getPresenter().callVoiceMail(nickname);
                        // A non-null return is treated as an error message and shown as a long
                        // toast.
                        if (error != null) {
                            toastLong(error);
                        }
                    }
                } else {
                    Log.e(TAG, "View TAG is not of type VoiceMailHelper.");
                }
            }
        super.onClick(view);
    }

    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent event) {
    }

    private void populate() {

        // Clearing first makes a repeated call replace the rows instead of adding duplicates; when
        // messages are hidden the container stays empty.
        mVoiceMailContainer.removeAllViews();

        if (getPresenter().areMessagesHidden()) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (Account acc : getPresenter().getAccountList()) {

            LinearLayout item = (LinearLayout) inflater.inflate(R.layout.voice_mail_details_item, null);
            VoicemailDetailsScreenItemWrapper viewWrapper = new VoicemailDetailsScreenItemWrapper(item);

            viewWrapper.getAccountName().setText(acc.getStr(EAccountSetting.AccountName));

            // Null and empty numbers both count as unset; live counts are shown only when a number
            // is set and the MwiSubscription setting is on.
            final boolean hasVMNumberSet = null != acc.getStr(EAccountSetting.VMNumber) && !acc.getStr(EAccountSetting.VMNumber).isEmpty();

            // Text color and background are reset first, and the highlight is applied only for a
            // positive new count or a waiting text equal to yes.
            viewWrapper.getNewMessages().setTextColor(getResources().getColor(R.color.textPrimaryColor));
            viewWrapper.getNewMessages().setBackgroundResource(0);
            // Unregistered accounts, or accounts without a subscription or number, show
            // not-available for both counts. Examples: new=3, saved=5 shows a highlighted 3 and a
            // 5; new=-1, saved=-1 shows the waiting text with the saved row hidden; new=-2,
            // saved=-2 shows not-available; new=-1, saved=4 matches neither pair and shows -1 and
            // 4.
            if (acc.getAccountStatus().isRegistered()) {
                if (acc.getBool(EAccountSetting.MwiSubscription) && hasVMNumberSet) {
                    if (acc.getInt(EAccountSetting.NewVMCount) > 0) {
                        viewWrapper.getNewMessages().setBackgroundResource(R.drawable.tab_indicator_circle);
                        viewWrapper.getNewMessages().setTextColor(getResources().getColor(R.color.white));
                    }
                    // Visible by default; only the waiting case hides it again.
                    viewWrapper.getSavedMessagesLayout().setVisibility(View.VISIBLE);

                    // Check for 'waiting' messages.
                    if (acc.getInt(EAccountSetting.NewVMCount) == MWI_WAITING &&
                            acc.getInt(EAccountSetting.SavedVMCount) == MWI_WAITING) {

                        // The waiting text is compared, ignoring case, with the localized yes
                        // string to decide on the highlight.
                        if (acc.getStr(EAccountSetting.MwiWaitingMsg).equalsIgnoreCase(getString(R.string.tYes))) {
                            viewWrapper.getNewMessages().setBackgroundResource(R.drawable.tab_indicator_circle);
                        }

                        viewWrapper.getNewMessages().setText(acc.getStr(EAccountSetting.MwiWaitingMsg));
                        viewWrapper.getSavedMessagesLayout().setVisibility(View.GONE);

                    }
                    // Check for 'Not available' messages.
                    else if (acc.getInt(EAccountSetting.NewVMCount) == MWI_NOT_AVAILABLE &&
                            acc.getInt(EAccountSetting.SavedVMCount) == MWI_NOT_AVAILABLE) {

                        viewWrapper.getNewMessages().setText(getString(R.string.tVoiceMailDetailsNotAvailable));
                        viewWrapper.getSavedMessages().setText(getString(R.string.tVoiceMailDetailsNotAvailable));
                    } else {
                        viewWrapper.getNewMessages().setText(String.valueOf(
                                acc.getInt(EAccountSetting.NewVMCount)));

                        viewWrapper.getSavedMessages().setText(String.valueOf(
                                acc.getInt(EAccountSetting.SavedVMCount)));
                    }
                } else {
                    viewWrapper.getNewMessages().setText(getString(R.string.tVoiceMailDetailsNotAvailable));
                    viewWrapper.getSavedMessages().setText(getString(R.string.tVoiceMailDetailsNotAvailable));
                }
            } else {
                viewWrapper.getNewMessages().setText(getString(R.string.tVoiceMailDetailsNotAvailable));
                viewWrapper.getSavedMessages().setText(getString(R.string.tVoiceMailDetailsNotAvailable));

            }

            // Asks for a redraw of the new-messages layout after its child's text and background
            // changed.
            viewWrapper.getNewMessagesLayout().invalidate();
            viewWrapper.getCallVoicemailButton().setOnClickListener(this);
            // This nickname tag is what onClick reads to find the account to dial.
            viewWrapper.getCallVoicemailButton().setTag(acc.getStr(EAccountSetting.Nickname));

            // TextUtils.isEmpty treats null and empty alike, matching hasVMNumberSet; a disabled
            // button also gets the lighter text color.
            boolean hasVoiceMailNumber = !TextUtils.isEmpty(acc.getStr(EAccountSetting.VMNumber));
            viewWrapper.getCallVoicemailButton().setEnabled(hasVoiceMailNumber);
            int textViewColor = getResources().getColor(hasVoiceMailNumber ? R.color.textPrimaryColor : R.color.primary_light);

            viewWrapper.getCallVoicemailButton().setTextColor(textViewColor);

            mVoiceMailContainer.addView(item);
        }
    }

    /**
     * Wraps one inflated row and looks up each child view by id on first access, caching it in a
     * field so later getter calls skip findViewById.
     */
    class VoicemailDetailsScreenItemWrapper {
        private View mBaseView;
        private TextView mAccountName;
        private TextView mNewMessages;
        private TextView mSavedMessages;
        private Button mCallVoicemail;
        private LinearLayout mNewMessagesLayout;
        private LinearLayout mSavedMessagesLayout;

        VoicemailDetailsScreenItemWrapper(final View item) {
            mBaseView = item;
        }

        private TextView getAccountName() {
            if (mAccountName == null) {
                mAccountName = (TextView) mBaseView.findViewById(R.id.voicemail_details_tvAccountName);
            }
            return mAccountName;
        }

        LinearLayout getNewMessagesLayout() {
            if (mNewMessagesLayout == null) {
                mNewMessagesLayout = (LinearLayout) mBaseView.findViewById(R.id.voicemail_details_llNewMessages);
            }
            return mNewMessagesLayout;
        }

        TextView getNewMessages() {
            if (mNewMessages == null) {
                mNewMessages = (TextView) mBaseView.findViewById(R.id.voicemail_details_tvNewMessages);
            }
            return mNewMessages;
        }

        LinearLayout getSavedMessagesLayout() {
            if (mSavedMessagesLayout == null) {
                mSavedMessagesLayout = (LinearLayout) mBaseView.findViewById(R.id.voicemail_details_llSavedMessages);
            }
            return mSavedMessagesLayout;
        }

        TextView getSavedMessages() {
            if (mSavedMessages == null) {
                mSavedMessages = (TextView) mBaseView.findViewById(R.id.voicemail_details_tvSavedMessages);
            }
            return mSavedMessages;
        }

        Button getCallVoicemailButton() {
            if (mCallVoicemail == null) {
                mCallVoicemail = (Button) mBaseView.findViewById(R.id.voicemail_details_bCallVoiceMail);
            }
            return mCallVoicemail;
        }
    }
}
