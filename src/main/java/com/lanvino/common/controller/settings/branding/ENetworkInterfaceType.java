/*
 * Two choices: the system default interface or a VPN interface.
 */
package com.lanvino.common.controller.settings.branding;

/**
 * Network interface an account prefers to register over.
 */
public enum ENetworkInterfaceType {
    Default,
    Vpn;
}
