/*
 * Ties each category of the main screen to three resource ids (icon drawable, title string and
 * preference XML) through an enum. An item object wraps one enum value for the category column.
 */
package data;

import com.ro.settings.R;

/**
 * One entry of the main screen's category column: its category gives the icon, the title and the
 * preference screen shown when it is selected.
 */
public class CategoryItem {
    /**
     * The only state: the item reads all its display data through this enum value.
     */
    private final Category category;

    public CategoryItem(Category category) {
        this.category = category;
    }

    public Category getCategory() {
        return category;
    }

    /**
     * Each constant carries its three ids in the constructor's order: icon, title, then screen. A
     * new category needs all three resources to exist, or its R references do not resolve.
     */
    public enum Category {
        INPUT(R.drawable.ic_category_input, R.string.category_input, R.xml.input),
        CONNECT_TV(R.drawable.ic_category_connect_tv, R.string.category_connect_tv, R.xml.connect_tv),
        VIBRATE(R.drawable.ic_category_vibrate, R.string.category_vibrate, R.xml.vibrate),
        POWER_SAVING(R.drawable.ic_category_power_saving, R.string.category_power_saving, R.xml.power_saving),
        STATUS_BAR(R.drawable.ic_category_status_bar, R.string.category_status_bar, R.xml.status_bar),
        USB(R.drawable.ic_category_usb, R.string.category_usb, R.xml.usb),
        GOOGLE(R.drawable.ic_category_google, R.string.category_google, R.xml.google),
        ADVANCED(R.drawable.ic_category_advanced, R.string.category_advanced, R.xml.advanced);

        private final int iconResId;
        private final int titleResId;
        private final int screenResId;

        Category(int iconResId, int titleResId, int screenResId) {
            this.iconResId = iconResId;
            this.titleResId = titleResId;
            this.screenResId = screenResId;
        }

        public int getIconResId() {
            return iconResId;
        }

        public int getTitleResId() {
            return titleResId;
        }

        /** The res/xml preference screen of this category. */
        public int getScreenResId() {
            return screenResId;
        }
    }
}
