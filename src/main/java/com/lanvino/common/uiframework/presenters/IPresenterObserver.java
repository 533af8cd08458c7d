/*
 * Receiver of presenter events; AbstractPresenter holds at most one per presenter.
 */
package com.lanvino.common.uiframework.presenters;

import android.support.annotation.NonNull;

public interface IPresenterObserver
{
    void onPresenterEvent(@NonNull IPresenterEvent event);
}
