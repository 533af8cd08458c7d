/*
 * Empty subclass of CallTabletCoordinatorPresenter; all behaviour is inherited from the parent.
 */
package com.lanvino.voip.ui.call.screens.hornbach;

import com.lanvino.voip.ui.call.presenters.CallTabletCoordinatorPresenter;

public class HornbachCallTabletCoordinatorPresenter extends CallTabletCoordinatorPresenter
{
}
