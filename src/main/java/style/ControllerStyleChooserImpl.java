/*
 * Builds a fresh dialog on each call. currentStyle preselects that index of the entries array, and
 * which is the index the user picked.
 */
package style;

import android.app.AlertDialog;
import android.content.Context;

import com.ro.settings.R;

import chooser.ControllerStyleChooser;

import java.util.function.Consumer;

/**
 * A single-choice dialog over the three styles; a pick is handed on and closes the dialog.
 */
public class ControllerStyleChooserImpl implements ControllerStyleChooser {
    @Override
    public void show(Context context, int currentStyle, Consumer<Integer> onChosen) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.controller_style_selection_title)
                .setSingleChoiceItems(R.array.controller_style_entries, currentStyle, (dialog, which) -> {
                    // The callback runs before the dismiss. Cancel has no listener, so it closes
                    // the dialog without calling onChosen.
                    onChosen.accept(which);
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }
}
