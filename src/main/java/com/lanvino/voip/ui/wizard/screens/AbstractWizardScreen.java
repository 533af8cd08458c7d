/*
 * Base class for the wizard screens, holding the alpha values for a faded, disabled button (0.6)
 * and a normal one (1.0).
 */
package com.lanvino.voip.ui.wizard.screens;

import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.screens.AbstractScreen;

abstract class AbstractWizardScreen<Presenter extends AbstractPresenter> extends
        AbstractScreen<Presenter> {

    static final float FADED_ALPHA = 0.6f;
    static final float FULL_ALPHA = 1.0f;

}
