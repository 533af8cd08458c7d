/*
 * Actions other code can call to show or hide all call heads.
 */
package com.lanvino.common.controller.callhead;

public interface ICallHeadCtrlActions {

    void hideCallHeads();

    void showCallHeads();
}
