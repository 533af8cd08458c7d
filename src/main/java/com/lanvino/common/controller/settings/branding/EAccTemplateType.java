/*
 * Tags where an account template came from; four fixed kinds.
 */
package com.lanvino.common.controller.settings.branding;

/**
 * Origin of an account template: built in (generic), from provisioning, from the branding, or from the ITSP server.
 */
public enum EAccTemplateType {
    Generic,
    Provisioned,
    Branded,
    Itsp;
}
