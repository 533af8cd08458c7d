/*
 * Factories for Result cases that let the unused type parameter be inferred from the expected
 * type.
 */
@file:JvmName("ResultKt")

package com.lanvino.common.util

fun <TSuccess, TFailure> succeedWith(value: TSuccess): Result<TSuccess, TFailure> =
    Result.Success(value)

fun <TSuccess, TFailure> failWith(value: TFailure): Result<TSuccess, TFailure> =
    Result.Failure(value)
