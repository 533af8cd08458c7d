package com.lanvino.common.controller.migrate;

/**
 * The user's answer to the offer to import an older install's data, kept in
 * ESetting.ImportDecision.
 */
public enum EImportDecision {
    UNDECIDED,
    IMPORTED,
    NOT_IMPORTED
}
