/*
 * Draws a pill-shaped settings button: a ViewGroup that holds one centered single-line TextView
 * and paints its own rounded rectangle behind it. Colors and label text come from the
 * SettingsButton styled attributes, which are read at construction and again when the night-mode
 * bits of the configuration change. onMeasure derives the corner radius, stroke width and text
 * size from the measured height, so onDraw relies on a measure pass having run. Focus and
 * selection both switch the label between end ellipsis and marquee, and selection also swaps the
 * text and fill colors.
 */
package com.ro.settings.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.ro.settings.R
import androidx.core.content.ContextCompat
import display.DisplayUtils

/**
 * UI component for a button in settings screen.
 * This is a simple rounded button with text.
 */
@SuppressLint("AppCompatCustomView")
class SettingsButton @JvmOverloads constructor(
    context: Context,
    private val attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * The color fields stay 0 (transparent) when no attributes are given, because
     * loadStyleAttributes sets them only in that case.
     */
    private var backgroundColor: Int = 0
    private var focusColor: Int = 0
    private var selectedColor: Int = 0
    private var textColor: Int = 0
    private var selectedTextColor: Int = 0
    /**
     * Set in onMeasure to half the measured height, which turns the rounded rectangle into a pill.
     */
    private var cornerRadius: Float = 0f
    /**
     * Holds only the night-mode bits, which onConfigurationChanged compares against.
     */
    private var uiMode = 0

    /**
     * Shared by all three drawRoundRect calls, and each call overwrites its color and style first.
     */
    private val paint = Paint().apply {
        isAntiAlias = true
    }

    private val label = TextView(context).apply {
        gravity = Gravity.CENTER
        isSingleLine = true
        ellipsize = TextUtils.TruncateAt.END
    }

    init {
        // View draws the background before onDraw, so the rounded rectangles paint over this
        // drawable.
        background = ContextCompat.getDrawable(context, R.drawable.dialog_button_neutral)
        loadStyleAttributes()

        // UI mode uses for detect change between day/night mode
        uiMode = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        isFocusable = true

        // measureChildren subtracts this 8 dp padding when measuring the label, but onLayout still
        // places the label over the full bounds.
        setPadding(DisplayUtils.dpToPx(8f, resources).toInt(), 0, DisplayUtils.dpToPx(8f, resources).toInt(), 0)
        addView(label, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // A ViewGroup skips onDraw by default, and this call enables it.
        setWillNotDraw(false)
    }

    private fun loadStyleAttributes() {
        if (attrs != null) {
            // With null attrs nothing is loaded, so the colors stay 0 and the label stays empty.
            context.obtainStyledAttributes(attrs, R.styleable.SettingsButton).apply {
                backgroundColor = getColor(R.styleable.SettingsButton_backgroundColor, context.getColor(R.color.gray))
                focusColor = getColor(R.styleable.SettingsButton_focusColor, context.getColor(R.color.colorLightAccent))

                // The theme's colorAccent is the fallback for selectedColor, and this second
                // TypedArray is recycled right after use.
                val accentAttrs = context.obtainStyledAttributes(intArrayOf(android.R.attr.colorAccent))
                selectedColor = getColor(R.styleable.SettingsButton_selectedColor,
                        accentAttrs.getColor(0, context.getColor(R.color.colorAccent)))
                accentAttrs.recycle()

                textColor = getColor(R.styleable.SettingsButton_textColor, context.getColor(R.color.colorLightAccent))
                selectedTextColor = getColor(R.styleable.SettingsButton_selectedTextColor, context.getColor(R.color.colorAccentForeground))
                // Keeps the text color in line with the current selection when this runs again
                // after a mode change.
                label.setTextColor(if (isSelected) selectedTextColor else textColor)
                label.text = getString(R.styleable.SettingsButton_text)

                recycle()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        val newUiMode = (newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        // Only a change of the night bits reloads the attributes, so other configuration changes
        // keep the current colors.
        if (newUiMode != uiMode) {
            uiMode = newUiMode
            loadStyleAttributes()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Insetting by half the stroke width keeps the stroked outline inside the bounds. For
        // example, height 80 gives radius 40, stroke 4 and offset 2.
        val offset = 0.5f * paint.strokeWidth
        if (isSelected) {
            canvas.drawRoundRect(offset, offset, width - offset, height - offset,
                    cornerRadius, cornerRadius, paint
                            .apply {
                                color = selectedColor
                                style = Paint.Style.FILL
                            })
        } else {
            canvas.drawRoundRect(offset, offset, width - offset, height - offset,
                    cornerRadius, cornerRadius, paint
                            .apply {
                                color = backgroundColor
                                style = Paint.Style.FILL
                            })
        }
        // The focus outline is drawn after the fill, so it sits on top of either fill color.
        if (isFocused) {
            canvas.drawRoundRect(offset, offset, width - offset, height - offset,
                    cornerRadius, cornerRadius,
                    paint.apply {
                        color = focusColor
                        style = Paint.Style.STROKE
                    })
        }
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)

        if (gainFocus) {
            label.isSelected = true
            label.ellipsize = TextUtils.TruncateAt.MARQUEE
        } else {
            label.isSelected = false
            label.ellipsize = TextUtils.TruncateAt.END
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // The label covers the whole view and ignores padding, and Gravity.CENTER centers its
        // text.
        label.layout(0, 0, right - left, bottom - top)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // A widthSize of 0 selects the width derived from the label further down.
        val widthSize = DisplayUtils.specSize(widthMeasureSpec, 0)
        val heightSize = DisplayUtils.specSize(heightMeasureSpec, DisplayUtils.dpToPx(50f, resources).toInt())
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        // The radius comes from measuredHeight set by super.onMeasure. For example, height 80
        // gives radius 40, stroke width 4 and text size 12.
        cornerRadius = measuredHeight / 2f
        paint.strokeWidth = cornerRadius * 0.1f
        label.textSize = cornerRadius * 0.3f
        // With widthSize 0 the width is the label width plus one radius on each side, e.g. 100 +
        // 80 = 180. Otherwise it is the width the parent gives.
        setMeasuredDimension(if (widthSize == 0) (2 * cornerRadius + label.measuredWidth).toInt() else widthSize, measuredHeight)
    }

    /**
     * The label is updated before super.setSelected, and the redraw that follows picks the
     * selected fill in onDraw.
     */
    override fun setSelected(selected: Boolean) {
        if (selected) {
            label.setTextColor(selectedTextColor)
            label.isSelected = true
            label.ellipsize = TextUtils.TruncateAt.MARQUEE
        } else {
            label.setTextColor(textColor)
            label.isSelected = false
            label.ellipsize = TextUtils.TruncateAt.END
        }
        super.setSelected(selected)
    }
}
