package com.lanvino.voip.ui.main.im;

/**
 * Genband specific conversation list presenter.
 */

public class GenbandConversationListPresenter extends ConversationListPresenter
{
}
