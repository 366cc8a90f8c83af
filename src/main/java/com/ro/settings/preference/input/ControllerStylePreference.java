/*
 * Lets the user pick controller style 0, 1 or 2 in a ControllerStyleChooser and stores it as three
 * DisplayController values: the style number plus the First and Third flags. currentStyle decodes
 * the flags to preselect the chooser, and the chooser's callback writes all three back. applyStyle
 * is a static, synchronized copy of the same encoding for use without an instance.
 */
package com.ro.settings.preference.input;

import chooser.ControllerStyleChooser;

import android.content.Context;
import android.util.AttributeSet;

import com.ro.settings.R;
import com.ro.settings.preference.base.BasePreference;

import device.DeviceFeatures;
import config.DisplayController;
import style.ControllerStyleChooserImpl;

public class ControllerStylePreference extends BasePreference {

    private final ControllerStyleChooser styleChooser = new ControllerStyleChooserImpl();

    public ControllerStylePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setTitle(R.string.controller_style_selection_title);
        setVisible(!DeviceFeatures.isControllerStyleUnsupported() && !DeviceFeatures.isControllerStyleUnsupported());
    }

    private int currentStyle() {
        // Third wins over First: Third true gives 2 whatever First holds; otherwise First true
        // gives 0 and false gives 1.
        if (DisplayController.controllerStyleThird.getValue()) {
            return 2;
        } else {
            return DisplayController.controllerStyleFirst.getValue() ? 0 : 1;
        }
    }

    private void applyStyleFromChooser(Integer style) {
        // Unboxes the chooser's Integer, so a null style would throw here.
        saveStyle(style);
    }

    /**
     * Any value other than 0, 1 or 2 changes nothing.
     */
    public synchronized static void applyStyle(int style) {
        if (style == 0) {
            DisplayController.controllerStyle.setValue(0);
            DisplayController.controllerStyleFirst.setValue(true);
            DisplayController.controllerStyleThird.setValue(false);
        } else if (style == 1) {
            DisplayController.controllerStyle.setValue(1);
            DisplayController.controllerStyleFirst.setValue(false);
            DisplayController.controllerStyleThird.setValue(false);
        } else if (style == 2) {
            DisplayController.controllerStyle.setValue(2);
            DisplayController.controllerStyleThird.setValue(true);
            DisplayController.controllerStyleFirst.setValue(false);
        }
    }

    private void saveStyle(int style) {
        if (style == 0) {
            DisplayController.controllerStyle.setValue(0);
            DisplayController.controllerStyleFirst.setValue(true);
            DisplayController.controllerStyleThird.setValue(false);
        } else if (style == 1) {
            DisplayController.controllerStyle.setValue(1);
            DisplayController.controllerStyleFirst.setValue(false);
            DisplayController.controllerStyleThird.setValue(false);
        } else if (style == 2) {
            DisplayController.controllerStyle.setValue(2);
            DisplayController.controllerStyleThird.setValue(true);
            DisplayController.controllerStyleFirst.setValue(false);
        }
    }

    @Override
    protected void onClick() {
        super.onClick();

        // The method reference receives the chosen style, which then goes through saveStyle.
        styleChooser.show(getContext(), currentStyle(), this::applyStyleFromChooser);
    }
}
