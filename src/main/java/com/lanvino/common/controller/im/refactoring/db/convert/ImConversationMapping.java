/*
 * Declares an empty type with no fields or methods.
 */
package com.lanvino.common.controller.im.refactoring.db.convert;

public class ImConversationMapping {
}
