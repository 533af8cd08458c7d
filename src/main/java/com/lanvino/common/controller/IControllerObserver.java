package com.lanvino.common.controller;

/**
 * "Root" controller's observer API.
 */
public interface IControllerObserver extends IRealCtrlObserver {

}
