package com.lanvino.common.validation

/**
 * Immutable record of the result of a validation check and any errors that were
 * detected.
 */
data class ValidationResult<T>(val errors: List<ValidationFailure<T>>) {

    // Validation is successful only if there are no validation failures in
    // this result set.
    val isValid = errors.isEmpty()
}
