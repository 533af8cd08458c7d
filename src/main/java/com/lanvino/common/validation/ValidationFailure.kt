package com.lanvino.common.validation

import kotlin.reflect.KProperty1

/**
 * Immutable record of a property's unmet requirements.
 */
data class ValidationFailure<T>(val property: KProperty1<T, *>,
                                val errorMessage: String) {

    /**
     * A blank message is rejected at construction, so every failure carries readable text.
     */
    init {
        require(errorMessage.isNotBlank()) {
            "Error message must be supplied."
        }
    }
}
