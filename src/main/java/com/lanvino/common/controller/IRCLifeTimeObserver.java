/*
 * Empty marker interface; declares no methods for implementers.
 */
package com.lanvino.common.controller;

public interface IRCLifeTimeObserver {

}
