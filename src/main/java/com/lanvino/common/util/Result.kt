package com.lanvino.common.util

/**
 * A two-case outcome, either a Success or a Failure value, that callers can match exhaustively.
 */
sealed class Result<TSuccess, TFailure> {
    data class Success<TSuccess, TFailure>(val value: TSuccess) : Result<TSuccess, TFailure>()
    data class Failure<TSuccess, TFailure>(val value: TFailure) : Result<TSuccess, TFailure>()
}
