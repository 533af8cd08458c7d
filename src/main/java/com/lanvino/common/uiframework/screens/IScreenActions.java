package com.lanvino.common.uiframework.screens;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.MenuRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uireusable.ScreenPagerAdapter;

/**
 * Functionality defined in this interface expects that implementing class has presenter and layout.
 * It is possible that sync type version of these specialized methods will be created.
 */

public interface IScreenActions<Presenter extends AbstractPresenter> {

    /**
     * Certain stored info (like IntentHandlerWrapper objects that known right after onNewIntent())
     * needs to be stored.
     *
     * @param aSavedState modified saved state bundle
     */
    @CallSuper void onSaveState(@NonNull Bundle aSavedState);

    /**
     * Retrieve any information needed for quick restore of activity after turn or app death
     * Might even need to remove some vars that are considered invalid during restoration (like intents)
     * @param aSavedState savedState bundle to restore from (might be modified in onSaveState of other screens)
     */
    @CallSuper void onRestoreState(@NonNull Bundle aSavedState);

    /**
     * Height is in pixels, as reported for the opened keyboard.
     */
    void onSoftKeyboardOpen(int aKeyboardHeightInPx);
    void onSoftKeyboardClosed();
    /**
     * The peeking flag is passed through to pause, stop and destroy alike.
     */
    void onPause( boolean isFinishing );
    void onResume();
    void onStop( boolean isFinishing );
    void onCreate( @Nullable Bundle aArgs );
    void onStart( @Nullable Bundle aLaunchBundle );
    void onDestroy( boolean isFinishing );
    /**
     * Bundle carrying the new configuration; may be null.
     */
    void onNewConfig( @Nullable Bundle aNewConfig);

    /**
     * Message delivered from another screen, identified by its descriptor.
     */
    void onNewMessage(@NonNull Bundle aMsg, @NonNull IScreenEnum fromScreen);

    /**
     * Method will try to destroy the presenter
     * @return true if presenter is not in use and was destroyed, can be used for ButterKnife ..
     */
    boolean destroyPresenter();

    /**
     * @return presenter. Can be used to determine which presenter is used in the screen by
     * using instanceof.
     */
    Presenter getPresenter();

    ViewGroup getLayout();

    @Nullable String getTitle();
    TextView getTitleView();

    Toolbar getToolbar();
    void updateTitle();

    /**
     * Menu resource id for this screen's toolbar.
     */
    @MenuRes int getMenuId();

    boolean isInTabletMode();
    boolean isInsideDialog();
    boolean isInsidePager();
    boolean isInsideCallScreen();
    boolean shouldStayUnderKeyboard();

    /**
     * The request code lets the permission result be matched to this request.
     */
    void requestPermission( @NonNull String aPermission, int aRequestCode, String explanation );
    boolean checkPermission( @NonNull String aPermission );
    boolean isPermissionNeverAskChecked( @NonNull String aPermission );

    /**
     * Base screen can catch back press and ask for permission. Base screen should be responsible
     * for showing exit dialog if this is top level screen. If some internal logic is used and the
     * presses has to be shown to currently visible screen inside instance of base screen instance
     * then let's have this hook.
     *
     * @param aFromKeyboard keyboard press or just regular one. If keyboard, opening of sliding
     *                      menu makes no sense, for example.
     * @return True if implementation of this method consumed the back press.
     */
    boolean onBackPressed( boolean aFromKeyboard );

    boolean onKeyDown(int keyCode, @NonNull KeyEvent event);

    String getName();

    void setName(String aName);

    ICoordinator getCoordinator();

    void setCoordinator(ICoordinator aCoordinator);

    IScreenEnum getDescriptor();

    /**
     * Current lifecycle state, as tracked with setState.
     */
    AbstractScreen.EScreenState getState();

    void setState(AbstractScreen.EScreenState aState);

    boolean isHighMemoryScreen();

    /**
     * Parent used when navigating up from this screen; may differ from the descriptor's own parent
     * once set.
     */
    IScreenEnum getParent();
    void setParent(IScreenEnum aParent);

    void setDescriptor(IScreenEnum aDescriptor);

    void setScreenHolderDialog(@Nullable ScreenHolderDialog aDialog);

    @Nullable ScreenHolderDialog getScreenHolderDialog();

    void dismissScreenHolderDialog();

    void setScreenHolderPager(@Nullable ScreenPagerAdapter aAdapter);

    /**
     * Name of the screen that should receive the result; null clears it.
     */
    void setResultDestination(@Nullable String aResultDestination);

    /**
     * Receives the hosting Activity together with the usual request code, result code and data.
     */
    void onActivityResult(Activity aActivity, int aRequestCode, int aResultCode, Intent aData);

    boolean isVisible();

    boolean isStateRestored();

    /**
     * Allows to set fragment manager from parent screen to its inner child fragments.
     * @param aManager fragment manager to set
     */
    void setChildFragmentManager(@Nullable FragmentManager aManager);

    void onPictureInPictureModeChanged(boolean aIsInPictureInPictureMode, Configuration aNewConfig);

    void onRestart();
}
