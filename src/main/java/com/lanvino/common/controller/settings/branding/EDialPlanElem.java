/*
 * Field order of a v1 dial plan rule, from Name through Test.
 */
package com.lanvino.common.controller.settings.branding;

/**
 * Fields of a dial plan rule in the old (v1) settings.
 */
public enum EDialPlanElem {
    Name,
    Match,
    Remove,
    Add,
    Test;
}
