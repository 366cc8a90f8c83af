/*
 * Adds a suppressed exception, skipping the receiver itself, which Java's addSuppressed rejects.
 */
@file:JvmName("Throwables")

package exceptions

import kotlin.addSuppressed as stdlibAddSuppressed

fun Throwable.addSuppressed(exception: Throwable) {
    if (this === exception) return
    stdlibAddSuppressed(exception)
}
