/*
 * Wraps an UndoActionView so callers can configure and drive it through chained calls, each setter
 * returning the handler. Text setters store the value in the view, then refresh and redraw it,
 * because the view's own setters only store values. Colors come from app settings rather than XML
 * attributes. After onDestroy the wrapped view is dropped, and every other method would
 * dereference null.
 */
package com.lanvino.common.customelements.internal.views.undo;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.coloring.Coloring;

public class UndoActionHandler {

    private UndoActionView mView;

    /**
     * The view must already be inflated, because recolor ends in updateContents, which uses the
     * child button and message created in onFinishInflate.
     */
    public UndoActionHandler(UndoActionView view) {
        mView = view;
        //Initial hide without animation
        hide(true);
        //Initial color settings
        recolor();
    }

    /**
     * Background is set first because the button text color is computed as the contrast of
     * getBackgroundColor(), which returns the value just stored; updateContents then applies all
     * four colors to the child widgets.
     */
    public UndoActionHandler recolor() {
        mView.setBackgroundColor(readColor(ESetting.ColorNavBar));
        mView.setButtonHoverColor(readColor(ESetting.ColorBrandDefault));
        mView.setButtonTextColor(Coloring.get().getContrastColor(mView.getBackgroundColor()));
        mView.setMessageTextColor(readColor(ESetting.ColorSegControl));
        mView.updateContents();
        mView.invalidate();
        return this;
    }

    @ColorInt
    private int readColor(ESetting settingsKey) {
        // Settings hold colors as strings, which Coloring decodes into an ARGB int.
        return Coloring.get().decodeColor(Controllers.get().settings.getStr(settingsKey));
    }

    public UndoActionHandler setListener(UndoActionView.UndoActionListener listener) {
        mView.setListener(listener);
        return this;
    }

    public UndoActionHandler setDuration(int duration) {
        mView.setDuration(duration);
        return this;
    }

    /**
     * Only the resource lookup differs between the two overloads; both refresh and redraw the
     * view.
     */
    public UndoActionHandler setButtonText(@StringRes int resId) {
        mView.setButtonText(resId);
        mView.updateContents();
        mView.invalidate();
        return this;
    }

    public UndoActionHandler setButtonText(@NonNull String buttonText) {
        mView.setButtonText(buttonText);
        mView.updateContents();
        mView.invalidate();
        return this;
    }

    public UndoActionHandler setMessageText(@StringRes int resId) {
        mView.setMessageText(resId);
        mView.updateContents();
        mView.invalidate();
        return this;
    }

    public UndoActionHandler setMessageText(@NonNull String buttonText) {
        mView.setMessageText(buttonText);
        mView.updateContents();
        mView.invalidate();
        return this;
    }

    public UndoActionHandler bringToFront() {
        mView.bringToFront();
        return this;
    }

    public boolean isAnimating() {
        return mView.isAnimating();
    }

    public boolean isHidden() {
        return mView.isHidden();
    }

    /**
     * Must be the last call on this handler.
     */
    public void onDestroy() {
        mView = null;
    }

    public UndoActionHandler show(@UndoActionView.Positions int position) {
        mView.show(position);
        return this;
    }

    public UndoActionHandler hide(boolean instant) {
        mView.hide(instant);
        return this;
    }

}
