/*
 * The declared order fixes each constant's ordinal(), so inserting a constant shifts the ordinals
 * of those after it.
 */
package com.lanvino.common.util.http;

/**
 * Kind of HTTP request; EHttpMakeDir is the WebDAV MKCOL method and EHttpPost4Simplified a POST
 * of the simplified log.
 */
public enum EHttpOperationType {
    EHttpUnknown,
    EHttpGet,
    EHttpPost,
    EHttpPut,
    EHttpPost4Simplified,
    EHttpHead,
    EHttpMakeDir
}
