package io;

import exceptions.Throwables;

import java.io.Closeable;
import java.io.IOException;

/**
 * Simplifies closing {@link Closeable} instances in a safe and consistent
 * manner.
 *
 */
public final class Closeables {

    /**
     * Closes the given {@link Closeable}, if any.
     *
     * <p>If {@code thrown} is null, an exception thrown by {@code close} is
     * propagated. Otherwise it is added as a suppressed exception to
     * {@code thrown}.
     *
     * @param closeable the {@code Closeable} object to be closed, or null,
     *     in which case this method does nothing.
     * @param thrown the exception already being thrown, or null.
     * @throws IOException if {@code thrown} is null and {@code close}
     *     throws an {@code IOException}.
     */
    public static final void close(Closeable closeable, Throwable thrown) throws IOException {
        // When a failure is already propagating, any Throwable from close, even an Error, is
        // attached to it as suppressed, so the original failure stays the one the caller sees.
        if (closeable != null) {
            if (thrown == null) {
                closeable.close();
            }
            else {
                try {
                    closeable.close();
                } catch (Throwable e) {
            		Throwables.addSuppressed(thrown, e);
            	}
            }
        }
    }

}
