package exceptions

import platform.IMPLEMENTATIONS

fun Throwable.addSuppressed(exception: Throwable) {
    // Throwable rejects itself as its own suppressed exception, so that case is skipped.
    if (this === exception) return
    IMPLEMENTATIONS.addSuppressed(this, exception)
}
