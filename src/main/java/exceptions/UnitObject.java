/*
 * A singleton whose toString always returns the text "kotlin.Unit".
 */
package exceptions;

public final class UnitObject {
    public static final UnitObject INSTANCE = new UnitObject();

    private UnitObject() {
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
