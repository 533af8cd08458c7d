/*
 * Empty subclass of CallPhoneScreenPresenter; all behaviour comes from the parent.
 */
package com.lanvino.voip.ui.call.screens.hornbach;

import com.lanvino.voip.ui.call.presenters.CallPhoneScreenPresenter;

public class HornbachCallPhonePresenter extends CallPhoneScreenPresenter
{
}
