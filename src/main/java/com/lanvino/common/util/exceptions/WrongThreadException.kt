/*
 * Runtime exception naming the constructing thread and the given reason.
 */
package com.lanvino.common.util.exceptions

class WrongThreadException(reason: String): RuntimeException("Operation could not be completed on ${Thread.currentThread().name}. Reason: '${reason}'")
