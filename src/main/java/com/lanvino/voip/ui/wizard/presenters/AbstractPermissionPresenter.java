/*
 * Contract for one wizard card. Each subclass supplies a large and a small drawable id, a title, a
 * description, and the texts for the left and right buttons.
 */
package com.lanvino.voip.ui.wizard.presenters;

import android.support.annotation.DrawableRes;

import com.lanvino.common.uiframework.presenters.AbstractPresenter;

public abstract class AbstractPermissionPresenter extends AbstractPresenter {

    @DrawableRes
    abstract public int getLogo();

    @DrawableRes
    abstract public int getSmallLogo();

    abstract public String getTittle();

    abstract public String getDescription();

    abstract public String getLabelRight();

    abstract public String getLabelLeft();


}
