/*
 * Empty presenter that only gives the single-colour picker screen its required presenter type.
 */
package com.lanvino.voip.ui.main.settings.singlecolorpicker;

import com.lanvino.common.uiframework.presenters.AbstractPresenter;

public class SingleColorPickerPresenter extends AbstractPresenter {


}
