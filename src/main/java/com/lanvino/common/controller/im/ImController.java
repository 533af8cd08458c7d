/*
 * Owns the instant messaging runtime: a single-thread scheduled executor shared with the ChatApi
 * singleton, plus access to the per-owner ImData singleton. Lifecycle calls must run in order,
 * because onStartCtrl loads the settings that onReadyCtrl, getChatApi and getImData all read.
 * onReadyCtrl creates the chat API early. When the SIP stack manager becomes available it is
 * handed to the chat API. On destroy both singletons are discarded and the executor is stopped.
 */
package com.lanvino.common.controller.im;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.RCtrlBase;
import com.lanvino.common.controller.im.refactoring.ChatApi;
import com.lanvino.common.controller.im.refactoring.IChatApi;
import com.lanvino.common.controller.im.refactoring.ImData;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.util.Log;

import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.jetbrains.annotations.NotNull;

public class ImController extends RCtrlBase<IImCtrlObserver, IImCtrlEvents> implements IImCtrlEvents, ISettingsObserver {

    private static final String LOG_TAG = "ImController";
    private static final String LOG_DEBUG = "DEBUG1 ";

    private Settings mSettings;
    /**
     * Runs all IM work on one background thread, so tasks never run concurrently.
     */
    ScheduledExecutorService mImExecutorService = Executors.newSingleThreadScheduledExecutor();

    public static final int MAX_GROUP_CHAT_PARTICIPANTS = 10;

    public ImController(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onStartCtrl(IController rootController) {
        super.onStartCtrl(rootController);
        mSettings = Settings.get(getContext());
    }

    @Override
    public void onReadyCtrl() {
        super.onReadyCtrl();
        // Registers for settings callbacks with an empty setting set; onDetach removes this weak
        // registration.
        mSettings.attachWeakObserver(this, EnumSet.noneOf(ESetting.class), true);
        getChatApi(); // initialise chat api
    }

    @Override
    public void onStackManagerInitialized(@NonNull SipStackManager stackManager) {
        super.onStackManagerInitialized(stackManager);
        ChatApi.getInstance(getContext(), Settings.get(getContext()), mImExecutorService).setStackManager(stackManager);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mSettings.detachObserver(this);
    }

    @Override
    public void onDestroyCtrl() {
        super.onDestroyCtrl();
        Log.d(LOG_TAG, "shutdown()");
        ChatApi.destroyInstance();
        ImData.destroyInstance();
        // Runs after both singletons are destroyed; shutdownNow interrupts running IM tasks and
        // drops queued ones.
        mImExecutorService.shutdownNow();
    }

    @Override
    public void onBeforeOwnerChange(String newOwnerId) {
    }

    @Override
    public void onSettingsChanged(Set<ESetting> aChangedSet) {
    }

    @Override
    public void switchStorage(boolean userUnlocked) {
        super.switchStorage(userUnlocked);
    }

    @Override
    public IChatApi getChatApi() {
        return ChatApi.getInstance(getContext(), mSettings, mImExecutorService);
    }

    @Override
    public ImData getImData() {
        return ImData.getInstance(getContext(), mSettings.getOwner(), mSettings);
    }

    @Override
    public void onOwnerChanged() {
        // Requests ImData for the owner now held by settings; the returned instance is not kept
        // here.
        ImData.getInstance(getContext(), mSettings.getOwner(), mSettings);
    }

    @Override
    @NotNull
    public ScheduledExecutorService getImExecutorService() {
        return mImExecutorService;
    }

    @Override
    public IImCtrlEvents getEvents() {
        return this;
    }
}
