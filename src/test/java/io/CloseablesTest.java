/*
 * Pins the two outcomes of Closeables.close(closeable, primary). With a primary throwable, the
 * close failure is attached to it as suppressed and nothing is thrown. With null, the close
 * failure itself is thrown.
 */
package io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.io.Closeable;
import java.io.IOException;

import org.junit.Test;

public class CloseablesTest {

    @Test
    public void firstFailureStaysAndCloseFailureIsSuppressed() throws IOException {
        IOException closeFailure = new IOException("close");
        Closeable failing = () -> { throw closeFailure; };
        RuntimeException first = new RuntimeException("first");

        Closeables.close(failing, first);
        assertArrayEquals(new Throwable[] {closeFailure}, first.getSuppressed());

        // assertSame proves the very same IOException instance is rethrown, not a wrapper around
        // it.
        assertSame(closeFailure, assertThrows(IOException.class, () -> Closeables.close(failing, null)));
    }
}
