/*
 * Keeps the floating call-head windows in step with call events from the calls API. A new call
 * adds a head, an update refreshes the head's icon, transparency and visibility, and an ended call
 * removes its head. Each handler reads and changes the controller's shared state: heads are found
 * by call id in mCallHeads, and mShowHeads decides whether they are visible. All window work is
 * queued through headController.post, so the listener's thread never touches the views itself.
 */
package com.lanvino.common.controller.callhead;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.lanvino.common.controller.phone.callsapi.CallInfo;
import com.lanvino.common.controller.phone.callsapi.CallsApiAdapter;

class CallHeadCallsListener extends CallsApiAdapter {

    final CallHeadController headController;

    CallHeadCallsListener(CallHeadController headController) {
        this.headController = headController;
    }

    @Override
    public void onCallUpdated(@NonNull final CallInfo callInfo) {
        // Updates are dropped without the overlay permission or with the setting off, so a head
        // added earlier keeps its last icon.
        if (!headController.checkCallHeadsPermission() || !headController.checkCallHeadsSetting()) return;

        headController.post(() -> {
            // The head may already have been removed, or was never added because the checks
            // failed, so a missing entry is skipped.
            final ViewGroup targetView = headController.mCallHeads.get(callInfo.getCallId());
            if (targetView != null) {
                targetView.setVisibility(headController.mShowHeads ? View.VISIBLE : View.GONE);
                headController.updateCallHeadView(((CallHeadController.CallHeadViewHolder) targetView.getTag()), callInfo);
            }
        });
    }

    @Override
    public void onCallEnded(@NonNull final CallInfo callInfo, boolean lastCall) {
        // The photo lookup is cancelled at once, before the queued removal runs, so a late result
        // cannot touch a view that is being removed.
        headController.cancelAsyncOperation(callInfo.getCallId());
        headController.post(() -> {
            // When the last call ends, heads are hidden for future calls and any open hangup
            // target is taken down.
            if (lastCall) {
                headController.mShowHeads = false;
                headController.hideHangupView();
            }
            final ViewGroup targetView = headController.mCallHeads.get(callInfo.getCallId());
            headController.mCallHeads.remove(callInfo.getCallId());
            if (targetView != null) {
                // The tag and touch listener are cleared before the window is removed, so the view
                // no longer points to its holder or the controller.
                targetView.setTag(null);
                targetView.setOnTouchListener(null);
                headController.mWindowManager.removeView(targetView);
            }
        });
    }

    @Override
    public void onNewCall(@NonNull final CallInfo callInfo, boolean onlyCall) {
        if (!headController.checkCallHeadsPermission() || !headController.checkCallHeadsSetting()) return;

        // For the only call, heads start hidden until showCallHeads() is called.
        if (onlyCall) headController.mShowHeads = false;
        headController.post(() -> headController.addCallHead(callInfo));
    }
}
