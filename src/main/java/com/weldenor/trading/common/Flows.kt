package com.weldenor.trading.common

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Unwraps each result; a failure is thrown to the collector, which ends the flow.
 */
fun <T> Flow<Result<T>>.dewrapExceptionAndThrow(): Flow<T> = map { it.getOrThrow() }
