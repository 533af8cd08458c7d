package com.lanvino.voip.ui.main.coordinator;

/**
 * Presenter of the phone's main screen. The tab bar, badges, first-screen verification and the
 * menu actions all live in AbstractMainCoordinatorPresenter; unlike the tablet presenter the
 * phone screen has no account, presence, mute or output controls of its own to feed.
 */
public class PhoneCoordinatorPresenter extends AbstractMainCoordinatorPresenter
{
}
