package com.lanvino.voip.ui.login.coordinator;

/**
 * Presenter for {@link AiratelLoginCoordinatorScreen}; adds nothing to {@link LoginCoordinatorPresenter}.
 */
public class AiratelLoginCoordinatorPresenter extends LoginCoordinatorPresenter {
}
