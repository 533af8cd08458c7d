package com.lanvino.common.controller;

/**
 * This is the core base by which all GUI listeners should extend
 * in order to receive controller events
 */
public interface IRealCtrlObserver {

}
