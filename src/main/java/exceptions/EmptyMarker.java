/*
 * A single shared instance with a private constructor, usable only by identity.
 */
package exceptions;

public final class EmptyMarker {
    public static final EmptyMarker INSTANCE = new EmptyMarker();

    private EmptyMarker() {
    }
}
