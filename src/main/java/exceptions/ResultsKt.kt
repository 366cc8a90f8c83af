/*
 * Wraps a throwable as kotlin.Result's internal Failure, and rethrows the exception from such a
 * value.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package exceptions

import kotlin.Result

public fun createFailure(exception: Throwable): Any {
    return Result.Failure(exception)
}

fun throwOnFailure(value: Any?) {
    if (value is Result.Failure) throw value.exception
}
