/*
 * Holds named int constants. Each one except the first is a compile-time constant that the
 * compiler copies into any class that reads it.
 */
package resources;

public final class DrawableIds {

    public static final int abc_vector_test;
    public static final int notification_action_background = 2131230954;
    public static final int notification_bg = 2131230955;
    public static final int notification_bg_low = 2131230956;
    public static final int notification_bg_low_normal = 2131230957;
    public static final int notification_bg_low_pressed = 2131230958;
    public static final int notification_bg_normal = 2131230959;
    public static final int notification_bg_normal_pressed = 2131230960;
    public static final int notification_icon_background = 2131230961;
    public static final int notification_template_icon_bg = 2131230962;
    public static final int notification_template_icon_low_bg = 2131230963;
    public static final int notification_tile_bg = 2131230964;
    public static final int notify_panel_notification_icon_bg = 2131230965;

    static {
        // Because this field is assigned in the static block rather than at its declaration, it is
        // not a constant variable, so other classes read it at run time instead of inlining the
        // number.
        abc_vector_test = 2131230805;
    }

}
