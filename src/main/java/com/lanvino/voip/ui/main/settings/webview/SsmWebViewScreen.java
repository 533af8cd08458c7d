/*
 * Shows announcements in the shared web view screen; what happens to links on the page comes from
 * the presenter's web view client.
 */
package com.lanvino.voip.ui.main.settings.webview;

import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.settings.webview.generic.AbstractWebViewScreen;

@Layout(name = "webview_screen")
public class SsmWebViewScreen extends AbstractWebViewScreen<SsmWebViewPresenter> {
    @MainThread
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @MainThread
    @Override
    public void onStart(@Nullable Bundle state) {
        super.onStart(state);
        //Mark displayed message as already read.
        getPresenter().markMessageAsRead();
    }

    @Override
    public String getTitle() {
        return getActivity().getString(R.string.tAnnouncements);
    }

    @NonNull
    @Override
    public Class<? extends SsmWebViewPresenter> getPresenterClass() {
        return SsmWebViewPresenter.class;
    }
}
