/*
 * A single-method contract for a style picker: the caller passes the style in use and gets the
 * picked style back through the callback.
 */
package chooser;

import android.content.Context;

import java.util.function.Consumer;

/**
 * Lets the user pick one of the three controller styles (0, 1 or 2); the choice goes to onChosen.
 */
public interface ControllerStyleChooser {
    void show(Context context, int currentStyle, Consumer<Integer> onChosen);
}
