/*
 * Carries one remote debugging status notice: its text, a title, a severity type, a category and
 * whether it belongs in the notification bar. The constructors that take a Context set the title
 * to the application name, so callers supply only the message and its classification.
 */
package com.lanvino.common.controller.remotedebug;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanvino.common.R;
import com.lanvino.common.util.BriaError;
import com.lanvino.common.util.Utils;

import java.io.Serializable;

public class RemoteDebugStatusMessage implements Serializable {

    @SuppressWarnings("unused")
    private static final long serialVersionUID = -5503598387985901249L;

    public enum EType  {
        INFO, ERROR, WARNING;
    }

    public enum ECategory {
        REMOTE_DEBUG, PHONE, OTHER;
    }

    private String message;
    private String title;
    private EType type;
    private ECategory category;
    /**
     * Set only by the constructor that takes aNotifBar or by setNotifBar; every other constructor
     * leaves it false.
     */
    private boolean notifBar;

    /**
     * Leaves every reference field null and notifBar false; callers fill it through the setters.
     */
    public RemoteDebugStatusMessage(){}

    public RemoteDebugStatusMessage(String message, String title, ECategory category, EType type) {
        this.message = message;
        this.title = title;
        this.category = category;
        this.type = type;
    }

    public RemoteDebugStatusMessage(@NonNull Context applicationContext, String message, ECategory category, EType type) {
        setTitle(Utils.Build.getApplicationName(applicationContext));
        setMessage(message);
        setType(type);
        setCategory(category);
    }

    /**
     * Always classifies the notice as INFO in the REMOTE_DEBUG category; the caller chooses only
     * the notification-bar flag.
     */
    public RemoteDebugStatusMessage(@NonNull Context applicationContext, String message, boolean aNotifBar) {
        setTitle(Utils.Build.getApplicationName(applicationContext));
        setMessage(message);
        setType(EType.INFO);
        setCategory(ECategory.REMOTE_DEBUG);
        setNotifBar(aNotifBar);
    }

    public RemoteDebugStatusMessage(@NonNull Context applicationContext, BriaError error, ECategory category) {
        setTitle(Utils.Build.getApplicationName(applicationContext));

        // A null error still yields a message, the localized unknown-error text, and the type is
        // ERROR either way.
        if(error != null){
            setMessage(error.getDescription());
        } else {
            setMessage(applicationContext.getString(R.string.tUnknownError));
        }

        setType(EType.ERROR);
        setCategory(category);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public EType getType() {
        return type;
    }

    public void setType(EType type) {
        this.type = type;
    }

    public ECategory getCategory() {
        return category;
    }

    public void setCategory(ECategory category) {
        this.category = category;
    }

    public boolean getNotifBar() {
        return notifBar;
    }

    public void setNotifBar(boolean notifBar) {
        this.notifBar = notifBar;
    }
}
