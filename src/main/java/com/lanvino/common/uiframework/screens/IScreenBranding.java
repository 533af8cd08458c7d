package com.lanvino.common.uiframework.screens;

import android.support.annotation.NonNull;

/**
 * Implementations of this class will be used as yet another diversion mechanism. Yet sanely changing
 * destinations gets overly complicated if somebody wants to branch the content and still keep the
 * rest of screens. One usage might be highly branded version like Company X vs. Company Y and those
 * versions can either have different themes, or instead provide own screen destination logic.
 */
@FunctionalInterface
public interface IScreenBranding {

    /**
     * Basic screen destination brander. One could used Map<Screen,Destination> or some replacement
     * to implement the proper map. It is important to notice that ChooseServer is not shown if we
     * branded Login screen as this method is independent of previous SSO checks.
     *
     * @param aOriginal screen requested with NavFlow.
     * @return Branded screen destination
     */
    IScreenEnum brand( @NonNull IScreenEnum aOriginal );
}
