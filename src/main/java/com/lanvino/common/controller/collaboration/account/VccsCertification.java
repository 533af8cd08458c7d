/*
 * Source-only marker annotation for integer certificate verification mode values.
 */
package com.lanvino.common.controller.collaboration.account;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface VccsCertification {
}
