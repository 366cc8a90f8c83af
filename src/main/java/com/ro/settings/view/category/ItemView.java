/*
 * Selectable row for the category list that shows an icon followed by a single-line title, and
 * draws a vertical bar along its left edge while selected. Colors are taken from the current theme
 * palette at construction, and setItemData binds the icon and title resources of a CategoryItem.
 * setSelected switches tint, text color, weight and ellipsizing between the normal and selected
 * styles, then reports the change through selectListener; CategorySelectView2 uses that report to
 * keep one item selected. onMeasure makes the row twice the title's height, and onLayout places
 * both children by hand.
 */
package com.ro.settings.view.category;

import data.CategoryItem;

import theme.ThemeManager;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.VectorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.ro.settings.R;

public class ItemView extends ViewGroup {
    /**
     * Fired only when setSelected actually changes the state. The owner assigns it directly, and
     * null means no notification.
     */
    public ItemStateListener selectListener;
    private final int normalColor;
    private final int selectedColor;
    private final int unusedColor;
    /**
     * Starts as the resource accent color and is replaced by the palette accent when loadTheme
     * finds a nonzero one.
     */
    private int accentColor;
    /**
     * A size in pixels read from a dimension resource, which is why createTitle passes
     * COMPLEX_UNIT_PX so the value is not scaled a second time.
     */
    private final float textSize;
    /**
     * Only START is assigned; any other value would center the content horizontally in onLayout.
     */
    private int gravity;
    /**
     * Reused on every draw instead of allocating a new paint per frame.
     */
    private final Paint paint;
    private CategoryItem itemData;
    private ImageView iconView;
    private TextView titleView;

    public ItemView(Context context) {
        this(context, null);
    }

    public ItemView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ItemView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.selectListener = null;
        // Palette colors are copied once here, so a later palette change does not recolor an
        // existing item.
        ThemeManager.Palette theme = ThemeManager.Palette.current;
        this.normalColor = theme.textColor;
        this.selectedColor = theme.selectedTextColor;
        this.unusedColor = this.getContext().getColor(R.color.category_item_unused);
        this.accentColor = this.getContext().getColor(R.color.category_item_accent);
        this.textSize = this.getContext().getResources().getDimension(R.dimen.category_item_text_size);
        this.gravity = Gravity.START;
        this.paint = new Paint();
        this.setFocusable(true);
        // A ViewGroup skips onDraw by default; this turns drawing on so the selection bar appears.
        this.setWillNotDraw(false);
        // loadTheme runs before any child exists, and the icon is added before the title, so the
        // icon is child 0 and the title is child 1.
        this.initViews();
    }

    private void initViews() {
        this.loadTheme();
        this.createIcon();
        this.createTitle();
    }

    private void createIcon() {
        this.iconView = new ImageView(this.getContext());
        this.iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        // A new ImageView has no drawable yet, so this takes the tint-list branch. The tint list
        // stays on the view and applies to the drawable that bindData sets later.
        if(this.iconView.getDrawable() instanceof VectorDrawable) {
            VectorDrawable iconDrawable = (VectorDrawable) this.iconView.getDrawable();
            if (iconDrawable != null) {
                iconDrawable.setTint(this.normalColor);
            }
        } else {
            this.iconView.setImageTintList(ColorStateList.valueOf(this.normalColor));
        }

        ViewGroup.LayoutParams layoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.addView(this.iconView, layoutParam);
    }

    private void createTitle() {
        this.titleView = new TextView(this.getContext());
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
        // isSelected() is still false during construction, so the title starts in the normal
        // color.
        this.titleView.setTextColor(this.isSelected() ? this.selectedColor : this.normalColor);
        // Keeps the TextView itself selected so that the MARQUEE ellipsize applied on selection
        // actually scrolls; a marquee runs only on a selected or focused text view.
        this.titleView.setSelected(true);
        this.titleView.setSingleLine();
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);
        ViewGroup.LayoutParams layoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.addView(this.titleView, layoutParam);
    }

    /**
     * A resource id of 0 means none, and that part keeps its previous content, which is empty for
     * a new item.
     */
    private void bindData(int resIcon, int resTitle) {
        if (resIcon != 0) {
            this.iconView.setImageDrawable(AppCompatResources.getDrawable(this.getContext(), resIcon));
        }

        if (resTitle != 0) {
            this.titleView.setText(resTitle);
        }

    }

    private void loadTheme() {
        int color = ThemeManager.Palette.current.accentColor;
        // A zero palette accent counts as unset and keeps the resource color.
        if (color != 0) {
            this.accentColor = color;
        }

    }

    public CategoryItem getItemData() {
        return this.itemData;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bar is drawn only while selected, so the color expression below always yields
        // selectedColor.
        if (this.isSelected()) {
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setAntiAlias(true);
            this.paint.setColor(this.isSelected() ? this.selectedColor : this.normalColor);
            // The stroke is 20% of the row height and the line runs along x = 0, so half of it
            // falls outside the view. For example, a 100 px row gives a 20 px stroke with 10 px
            // visible.
            this.paint.setStrokeWidth(this.getMeasuredHeight() * 0.2F);
            canvas.drawLine(0.0f, 0.0f, 0.0f, this.getMeasuredHeight(), this.paint);
        }
    }

    // Places the icon and the title side by side, both vertically centered
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are repositioned only when this view's bounds changed; a new icon or title with
        // the same bounds keeps the old child positions.
        if(changed) {
            int measuredHeight = this.titleView.getMeasuredHeight();
            int measuredWidth = this.titleView.getMeasuredWidth();
            // The gap between icon and title is 5% of the row width.
            int titlePadding = (int) (getMeasuredWidth() * 0.05f);
            // The icon is 70% as tall as the title, and its width keeps the drawable's aspect
            // ratio. For example, a 48x24 drawable beside a 40 px title becomes 28 px tall and 56
            // px wide.
            int resizedIconHeight = (int) (measuredHeight * 0.7f);
            int resizedIconWidth = 0;
            int contentWidth = measuredWidth;
            if (this.iconView.getDrawable() != null) {
                resizedIconWidth = (int) ((1.0 * this.iconView.getDrawable().getIntrinsicWidth() / this.iconView.getDrawable().getIntrinsicHeight()) * resizedIconHeight);
                contentWidth += resizedIconWidth;
            }
            if (contentWidth > 0) {
                // START puts the content at 12% of the row width. Otherwise the title-plus-icon
                // width, without the gap, is centered. In a 500 px row, START gives left 60;
                // centering 200 px of content gives left 150.
                int contentLeft = (int) (gravity == Gravity.START ? getMeasuredWidth() * 0.12f : (getMeasuredWidth() - contentWidth) * 0.5f);
                int iconTop = (int) ((getMeasuredHeight() - resizedIconHeight) * 0.5f);
                int titleTop = (int) ((getMeasuredHeight() - measuredHeight) * 0.5f);

                if (resizedIconWidth != 0) {
                    iconView.layout(contentLeft, iconTop, contentLeft + resizedIconWidth, iconTop + resizedIconHeight);
                    if (measuredWidth > 0) {
                        int iconRight = iconView.getRight();
                        // The title starts one gap to the right of the icon, and its right edge is
                        // clamped to the row width so a long title never extends past the row.
                        titleView.layout(iconRight + titlePadding, titleTop,
                                Math.min(iconRight + titlePadding + measuredWidth,
                                        getMeasuredWidth()), titleTop + measuredHeight);
                    }
                } else if (measuredWidth > 0) {
                    titleView.layout(contentLeft, titleTop,
                            Math.min(contentLeft + measuredWidth, getMeasuredWidth()),
                            titleTop + measuredHeight);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both children are measured with this view's own specs, so the title is measured against
        // the full row width.
        this.measureChild(this.titleView, widthMeasureSpec, heightMeasureSpec);
        this.measureChild(this.iconView, widthMeasureSpec, heightMeasureSpec);
        // The default View measurement takes the width from the spec; the height is then replaced
        // below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredHeight = this.titleView.getMeasuredHeight();
        // The row is twice the title's measured height; for example, a 40 px title gives an 80 px
        // row.
        this.setMeasuredDimension(this.getMeasuredWidth(), (int)(measuredHeight * 2.0F));
    }

    public void setItemData(CategoryItem itemData) {
        this.itemData = itemData;
        // Needs a non-null item whose category supplies icon and title resource ids.
        this.bindData(itemData.getCategory().getIconResId(), itemData.getCategory().getTitleResId());
    }

    @Override
    public void setSelected(boolean selected) {
        Log.e("ItemView", "setSelected() -> 1");
        // Only a real change restyles the row and notifies the listener. Setting the same state
        // just passes it to the superclass, so a repeated call never fires selectListener.
        if (this.isSelected() != selected) {
            Log.e("ItemView", "setSelected() -> 2");
            if (selected) {
                // A selected title scrolls as a marquee instead of ending in an ellipsis.
                this.titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                if (this.iconView.getDrawable() instanceof VectorDrawable) {
                    VectorDrawable iconDrawable = (VectorDrawable) this.iconView.getDrawable();
                    if (iconDrawable != null) {
                        iconDrawable.setTint(this.selectedColor);
                    }
                } else {
                    this.iconView.setImageTintList(ColorStateList.valueOf(this.selectedColor));
                }
                this.titleView.setTextColor(this.selectedColor);
                this.titleView.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                this.titleView.setEllipsize(TextUtils.TruncateAt.END);
                if (this.iconView.getDrawable() instanceof VectorDrawable) {
                    VectorDrawable iconDrawable = (VectorDrawable) this.iconView.getDrawable();
                    if (iconDrawable != null) {
                        iconDrawable.setTint(this.normalColor);
                    }
                } else {
                    this.iconView.setImageTintList(ColorStateList.valueOf(this.normalColor));
                }
                this.titleView.setTextColor(this.normalColor);
                this.titleView.setTypeface(Typeface.DEFAULT);
            }

            // The superclass state is updated before the listener runs, so isSelected() already
            // returns the new value inside the callback.
            super.setSelected(selected);
            if (this.selectListener != null) {
                this.selectListener.onItemStateChanged(this, selected);
            }
        } else {
            super.setSelected(selected);
        }
    }

    interface ItemStateListener {
        void onItemStateChanged(ItemView itemView, boolean isSelected);
    }
}
