/*
 * Draws an editable equalizer curve and lets the user drag each band's gain between -10 and 10,
 * reading and writing the gains in place in the array EqualizerConfigController.getBandGains()
 * returns. onSizeChanged spreads the band x positions evenly across the width. onLayout centres
 * one HandleView child on each band's gain, and onDraw draws grid lines, a smoothed curve with a
 * gradient fill, guide lines and labels from the same positions. Touches pick a band on down,
 * rewrite its gain on each move, and on up or cancel push the gains to the controller with
 * applyGains and tell the listener. importConfig writes gains from JSON and animates the handles,
 * and the curve follows them through animatedY while the shared animating flag is set.
 */
package com.ro.settings.activity.equalizer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.ro.settings.R
import display.DisplayUtils
import util.HapticFeedback
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.math.sqrt
import org.json.JSONArray
import org.json.JSONObject

/**
 * A ViewGroup so the handles are real child views that get measured and laid out; the
 * constructor's attrs are kept in a field so applyAttributes can read the styled colours.
 */
class EqualizerConfigView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ViewGroup(context, attrs, defStyle) {

    /**
     * Callbacks from the touch handling: isLocked is asked on each down that lands on or near a
     * band, and a true answer refuses the gesture; onConfigChanged follows each up or cancel that
     * reaches the action switch.
     */
    interface OnEqualizerConfigChangeListener {
        fun onConfigChanged(view: EqualizerConfigView)
        fun isLocked(): Boolean
    }

    /**
     * Null until setOnEqualizerConfigChangeListener is called; every use is null-safe, so with no
     * listener the view is never locked and nothing is notified.
     */
    private var listener: OnEqualizerConfigChangeListener? = null

    private val attrs: AttributeSet? = attrs

    /**
     * Both paths are rebuilt on every onDraw; fillPath starts as a copy of curvePath and is then
     * closed down to the baseline.
     */
    private val curvePath = Path()
    private val fillPath = Path()
    /**
     * Scratch list of curve points, cleared and refilled on each onDraw instead of being allocated
     * per frame.
     */
    private val points = ArrayList<PointF>(EqualizerConfigController.getBandCount())
    private val handleViews = ArrayList<HandleView>(EqualizerConfigController.getBandCount())

    /**
     * Horizontal centre of each band, all zero until onSizeChanged fills it; drawing, layout and
     * touch hit-testing all read it.
     */
    private val bandX = FloatArray(EqualizerConfigController.getBandCount())
    /**
     * Centre y of each handle during its move animation, written by the animateTo callbacks in
     * importConfig and read by onDraw only while animating is true.
     */
    private var animatedY = FloatArray(EqualizerConfigController.getBandGains().size)

    private val gridPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.LTGRAY
        strokeWidth = DisplayUtils.dpToPx(3f, resources)
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#E53935")
        style = Paint.Style.STROKE
        strokeWidth = DisplayUtils.dpToPx(3f, resources)
    }
    /**
     * This colour is replaced by the line colour in applyAttributes, and the fill is then painted
     * through the vertical gradient shader set in onSizeChanged.
     */
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#33E53935")
        style = Paint.Style.FILL
    }

    private val guidePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#E53935")
        strokeWidth = DisplayUtils.dpToPx(3f, resources)
        style = Paint.Style.STROKE
    }

    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textSize = DisplayUtils.spToPx(16f, resources)
        textAlign = Paint.Align.CENTER
    }

    /**
     * Used for the band whose index equals selectedIndex, so the dragged band's labels show in
     * bold and in the line colour.
     */
    private val selectedLabelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = linePaint.color
        textSize = DisplayUtils.spToPx(16f, resources)
        typeface = Typeface.DEFAULT_BOLD
        textAlign = Paint.Align.CENTER
    }

    /**
     * Fixed insets in pixels that bound the curve area: gains map between topPadding and height
     * minus bottomPadding, and the labels sit in the margins above and below.
     */
    private val topPadding = DisplayUtils.dpToPx(30f, resources)
    private val bottomPadding = DisplayUtils.dpToPx(36f, resources)
    private val leftPadding = DisplayUtils.dpToPx(30f, resources)
    private val rightPadding = DisplayUtils.dpToPx(30f, resources)

    /**
     * Radius around a handle's centre within which a down grabs the band without moving its gain.
     */
    private val touchSlop = DisplayUtils.dpToPx(18f, resources)
    /**
     * Side of each square handle child in pixels, used both to measure it and to centre it on its
     * point.
     */
    private val handleSize = DisplayUtils.dpToPx(25f, resources).toInt()
    /**
     * Index of the band being dragged, or -1 when none; it decides which labels use
     * selectedLabelPaint and which handle is active.
     */
    private var selectedIndex = -1

    // Maps a gain in [BAND_MIN, BAND_MAX] to a y between the top and bottom paddings
    private fun gainToY(gain: Int, viewHeight: Float): Float {
        val topY = topPadding
        val bottomY = viewHeight - bottomPadding
        // Worked at density 1 with a 400 px tall view: bottomY is 364 and topY 30, so gain 0 gives
        // 364 - 0.5 * 334 = 197, gain 10 gives 30 and gain -10 gives 364. Gains outside the range
        // are not clamped here.
        return bottomY - ((gain.toFloat() - BAND_MIN) / (BAND_MAX - BAND_MIN)) * (bottomY - topY)
    }

    /**
     * Inverse of gainToY with y clamped to the curve area first, so a drag above or below it pins
     * the gain at BAND_MAX or BAND_MIN. With the same 400 px view, y = 100 gives (364 - 100) / 334
     * * 20 - 10 = 5.81, rounded to 6.
     */
    private fun yToGain(y: Float, viewHeight: Float): Int {
        val topY = topPadding
        val bottomY = viewHeight - bottomPadding
        val clamped = y.coerceAtLeast(topY).coerceAtMost(bottomY)
        return ((bottomY - clamped) / (bottomY - topY) * (BAND_MAX - BAND_MIN) + BAND_MIN).roundToInt()
    }

    /**
     * While true, onDraw reads animatedY instead of gains and touches are ignored. It is shared by
     * every handle's move animator, so whichever animator ends or is cancelled first clears it.
     */
    private var animating: Boolean = false

    /**
     * Reads line, label and grid colours from the EqualizerConfigView styleable, falling back to
     * each paint's current colour when an attribute is absent.
     */
    private fun applyAttributes() {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.EqualizerConfigView)

        // Fill, guide and selected label all take the line colour.
        linePaint.color = ta.getColor(R.styleable.EqualizerConfigView_lineColor, linePaint.color)
        fillPaint.color = linePaint.color
        guidePaint.color = linePaint.color
        selectedLabelPaint.color = linePaint.color

        labelPaint.color = ta.getColor(R.styleable.EqualizerConfigView_labelColor, labelPaint.color)

        gridPaint.color = ta.getColor(R.styleable.EqualizerConfigView_gridColor, gridPaint.color)

        ta.recycle()

    }

    init {
        // Needed so that onDraw is called for this ViewGroup
        setWillNotDraw(false)


        // Must run before the handles are created below, because each HandleView copies
        // linePaint.color when it is built and never sees later changes.
        applyAttributes()

        // One handle view per band
        for (i in 0 until EqualizerConfigController.getBandCount()) {
            // Handles are neither clickable nor focusable, so touches on them reach this view's
            // onTouchEvent; the tag records the band index.
            val child = HandleView(context, linePaint.color)
            child.isClickable = false
            child.isFocusable = false
            child.tag = i
            handleViews.add(child)
            addView(child, LayoutParams(handleSize, handleSize))
        }
    }

    /**
     * Takes the spec sizes as given whatever their mode, so the parent must supply a definite
     * width and height; each handle is measured at exactly handleSize.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.getSize(widthMeasureSpec)
        val h = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(w, h)

        val childSpecWidth = MeasureSpec.makeMeasureSpec(handleSize, MeasureSpec.EXACTLY)
        val childSpecHeight = MeasureSpec.makeMeasureSpec(handleSize, MeasureSpec.EXACTLY)

        repeat(childCount) { i ->
            val child = getChildAt(i)
            child.measure(childSpecWidth, childSpecHeight)
        }
    }

    /**
     * Centres each handle on its band x and on the y of its current gain. Because setGainFromY
     * calls requestLayout after each gain change, this pass is what moves a dragged handle.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until handleViews.size) {
            val child = handleViews[i]
            val cw = child.measuredWidth
            val ch = child.measuredHeight
            val cx = bandX[i]
            val cy = gainToY(EqualizerConfigController.getBandGains()[i], height.toFloat())
            val cl = (cx - cw / 2f).toInt()
            val ct = (cy - ch / 2f).toInt()
            child.layout(cl, ct, cl + cw, ct + ch)

            child.gain = EqualizerConfigController.getBandGains()[i]
        }
    }

    /**
     * The fill gradient runs top to bottom in the fill colour's RGB, with alpha fading from 200 at
     * the top to 100 at mid-height and to fully transparent from 90% of the height down.
     */
    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        super.onSizeChanged(w, h, oldW, oldH)
        val baseColor = fillPaint.color
        fillPaint.shader = android.graphics.LinearGradient(
            w * 0.5f, 0f,
            w * 0.5f, h.toFloat(),
            intArrayOf(
                Color.argb(200, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor)),
                Color.argb(100, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor)),
                Color.argb(0, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor))
            ),
            floatArrayOf(0f, 0.5f, 0.9f),
            android.graphics.Shader.TileMode.CLAMP
        )
        val contentWidth = w - leftPadding - rightPadding
        // Spreads the bands evenly from leftPadding to w - rightPadding. At density 1 with w =
        // 1080 and five bands, contentWidth is 1020 and step 255, giving x positions 30, 285, 540,
        // 795 and 1050; a single band sits at leftPadding.
        val step = if (EqualizerConfigController.getBandCount() > 1) contentWidth / (EqualizerConfigController.getBandCount() - 1) else 0f
        for (i in 0 until EqualizerConfigController.getBandCount()) {
            bandX[i] = leftPadding + i * step
        }
        // Update positions of children
        requestLayout()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val h = height.toFloat()
        val baseY = h - bottomPadding

        // Grid lines stop one stroke width above the baseline.
        for (x in bandX) {
            canvas.drawLine(
                x, topPadding,
                x, h - bottomPadding - gridPaint.strokeWidth,
                gridPaint
            )
        }

        points.clear()
        for (i in bandX.indices) {
            val x = bandX[i]
            // While a move animation runs, points come from animatedY so the curve tracks the
            // handles; otherwise they come straight from the current gains.
            val y = if (animating)
                animatedY[i]
            else
                gainToY(EqualizerConfigController.getBandGains()[i], h)
            points.add(PointF(x, y))
        }

        if (points.size >= 2) {
            curvePath.reset()
            curvePath.moveTo(points[0].x, points[0].y)
            for (i in 0 until points.size - 1) {
                val s = points[i]
                val e = points[i + 1]
                // Both control points sit at the midpoint x, the first at the start's height and
                // the second at the end's, so the curve leaves and reaches each point horizontally
                // and segments join smoothly. From (30, 197) to (285, 30) the controls are (157.5,
                // 197) and (157.5, 30).
                val cx1 = s.x * 0.5f + e.x * 0.5f
                val cy1 = s.y
                val cx2 = s.x * 0.5f + e.x * 0.5f
                val cy2 = e.y
                curvePath.cubicTo(cx1, cy1, cx2, cy2, e.x, e.y)
            }
            fillPath.reset()
            fillPath.set(curvePath)
            // Closing down to baseY along the first and last band x makes the filled area the
            // region under the curve.
            fillPath.lineTo(points.last().x, baseY)
            fillPath.lineTo(points.first().x, baseY)
            fillPath.close()

            canvas.drawPath(fillPath, fillPaint)
            canvas.drawPath(curvePath, linePaint)
            // A vertical guide drops from each point to the baseline.
            for (i in bandX.indices) {
                val x = bandX[i]
                val y = if (animating)
                    animatedY[i]
                else
                    gainToY(EqualizerConfigController.getBandGains()[i], h)

                canvas.drawLine(x, y, x, baseY, guidePaint)
            }

        } else if (points.size == 1) {
            // With a single band there is no curve, only its guide line.
            val y = if (animating) animatedY[0] else gainToY(EqualizerConfigController.getBandGains()[0], h)
            val x = bandX[0]
            canvas.drawLine(x, y, x, baseY, guidePaint)
        }
        for (i in bandX.indices) {
            val x = bandX[i]
            val paint =
                if (i == selectedIndex) selectedLabelPaint
                else labelPaint
            // Gain labels sit one text size above topPadding, above the highest handle position.
            canvas.drawText(
                EqualizerConfigController.getBandGains()[i].toString(),
                x,
                topPadding - labelPaint.textSize,
                paint
            )
            // Frequencies of 1000 and up are labelled divided by 1000 with a K suffix.
            val f = EqualizerConfigController.getBandCenterFreq(i)
            val label =
                if (f >= 1000) "${f / 1000}K" else f.toString()
            canvas.drawText(
                label,
                x,
                h - labelPaint.textSize * 0.5f,
                paint
            )
        }
    }

    /**
     * Returning true while disabled or animating consumes the whole gesture without changing
     * anything.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled || animating) return true

        val x = event.x
        val y = event.y

        fun distance(dx: Float, dy: Float) =
            sqrt(dx * dx + dy * dy)

        // Switches the active handle, animating the old one's ring out and the new one's in;
        // passing -1 only deactivates, and passing the current index does nothing.
        fun selectBand(index: Int, animated: Boolean) {
            if (index == selectedIndex) return

            val old = selectedIndex
            selectedIndex = index

            if (old in handleViews.indices) {
                handleViews[old].setActive(false, animated)
            }
            if (selectedIndex in handleViews.indices) {
                handleViews[selectedIndex].setActive(true, animated)
            }

            invalidate()
        }
        // Converts a touch y to a gain for the selected band; with animate true it also calls
        // HapticFeedback.vibrate on each gain step. Nothing happens when no band is selected.
        fun setGainFromY(y: Float, animate: Boolean = false) {
            if (selectedIndex !in EqualizerConfigController.getBandGains().indices) return

            val h = height.toFloat()
            val newGain = yToGain(y, h).coerceIn(BAND_MIN, BAND_MAX)

            // Acting only on a change means one haptic tick and one relayout per gain step, not
            // per move event. Gains are written in place into the array getBandGains() returns.
            if (EqualizerConfigController.getBandGains()[selectedIndex] != newGain) {
                EqualizerConfigController.getBandGains()[selectedIndex] = newGain
                if(animate)
                    HapticFeedback.vibrate(context)
                handleViews[selectedIndex].gain = newGain

                requestLayout()
                invalidate()
            }
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // The nearest band is found by horizontal distance only; on a tie the lower index
                // wins because the comparison is strict.
                var bestIndex = -1
                var bestDist = Float.MAX_VALUE

                for (i in bandX.indices) {
                    val dx = abs(bandX[i] - x)
                    if (dx < bestDist) {
                        bestDist = dx
                        bestIndex = i
                    }
                }

                // A down within touchSlop of the handle's centre grabs it without changing its
                // gain.
                val nearHandle =
                    bestIndex >= 0 && distance(
                        bandX[bestIndex] - x,
                        gainToY(EqualizerConfigController.getBandGains()[bestIndex], height.toFloat()) - y
                    ) <= touchSlop

                if (nearHandle) {
                    // A locked listener makes the down return false, so this view receives no
                    // further events of that gesture.
                    if(listener?.isLocked() == true)
                        return false

                    selectBand(bestIndex, animated = true)
                    // Keeps the parent, such as a scrolling container, from taking over the drag.
                    parent?.requestDisallowInterceptTouchEvent(true)
                    return true
                }

                // Failing that, a down within 30 dp horizontally of a band selects it and jumps
                // its gain to the touch height at once, without a haptic tick. Wider misses go to
                // the default View handling.
                val nearXSlop = DisplayUtils.dpToPx(30f, resources)

                if (bestDist <= nearXSlop) {
                    if(listener?.isLocked() == true)
                        return false
                    selectBand(bestIndex, animated = true)
                    parent?.requestDisallowInterceptTouchEvent(true)
                    setGainFromY(y)
                    return true
                }

                return super.onTouchEvent(event)
            }

            MotionEvent.ACTION_MOVE -> {
                // Moves only edit a band picked on down, and the finger's x is ignored, so the
                // drag need not stay in the band's column.
                if (selectedIndex != -1) {
                    setGainFromY(y, true)
                    return true
                }
                return super.onTouchEvent(event)
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                // Runs for each up or cancel that reaches here, even one whose down selected no
                // band, so the gains are reapplied and the listener notified after any such
                // gesture.
                selectBand(-1, animated = true)
                parent?.requestDisallowInterceptTouchEvent(false)
                EqualizerConfigController.applyGains(EqualizerConfigController.getBandGains())
                listener?.onConfigChanged(this)
                return true
            }
        }

        return super.onTouchEvent(event)
    }

    /**
     * Passes the state both to DisplayUtils for this view and to the controller.
     */
    fun setEqualizerEnabled(enabled: Boolean) {
        DisplayUtils.setViewDisabled(!enabled, this)
        EqualizerConfigController.setEnabled(enabled)
    }

    // ------------------------------------------------------------
    // Inner HandleView (handle drawn at a band's gain)
    // ------------------------------------------------------------
    private inner class HandleView(ctx: Context, color: Int) : View(ctx) {

        private val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = color
            style = Paint.Style.FILL
        }

        private val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = DisplayUtils.dpToPx(3f, resources)
        }

        /**
         * ringScale grows the dot from a radius of 0.3 of the width to 1.35 times that while
         * active; at density 1 the 25 px handle goes from 7.5 to about 10.1 px.
         */
        private var ringScale = 1f
        /**
         * Whether the white ring is drawn; set when an activation starts and cleared only when a
         * deactivation runs to its end.
         */
        private var pressed = false

        /**
         * Set from layout and touch code; each assignment redraws the handle.
         */
        var gain: Int = 0
            set(value) {
                field = value
                invalidate()
            }

        /**
         * The white ring is drawn first at the same radius as the dot, so the fill covers its
         * inner half and leaves a white border.
         */
        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            val cx = width / 2f
            val cy = height / 2f
            val r = width * 0.3f * ringScale

            if (pressed) {
                ring.alpha = ringAlpha
                canvas.drawCircle(cx, cy, r, ring)
            }
            canvas.drawCircle(cx, cy, r, fill)
        }

        private var pressAnimator: android.animation.Animator? = null

        private var ringAlpha = 0

        private var moveAnimator: android.animation.ValueAnimator? = null

        /**
         * Cancelling a move animator fires its onAnimationCancel, which clears the shared
         * animating flag.
         */
        fun cancelAnimations() {
            pressAnimator?.cancel()
            moveAnimator?.cancel()
        }

        /**
         * Animates this handle's top from where it is now to centre it on targetY over 300 ms,
         * reporting its centre y through onUpdate on each frame. The overshoot interpolator
         * carries it past the target before it settles, and any running move animation is
         * cancelled first.
         */
        fun animateTo(targetY: Float, onUpdate: (Float) -> Unit) {
            moveAnimator?.cancel()

            moveAnimator = android.animation.ValueAnimator.ofFloat(
                top.toFloat(),
                targetY - handleSize / 2f
            ).apply {
                duration = 300L
                interpolator = android.view.animation.OvershootInterpolator()
                addUpdateListener {
                    val v = it.animatedValue as Float
                    // Positions the handle directly on each frame instead of waiting for the
                    // parent's onLayout.
                    layout(left, v.toInt(), right, (v + handleSize).toInt())
                    onUpdate(v + handleSize / 2f)
                }
                addListener(object : android.animation.AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: android.animation.Animator) {
                        animating = true
                    }

                    override fun onAnimationEnd(animation: android.animation.Animator) {
                        animating = false
                    }

                    override fun onAnimationCancel(animation: android.animation.Animator) {
                        animating = false
                    }
                })
                start()
            }
        }

        /**
         * Grows or shrinks the ring over 200 ms from the current scale, so a reversal
         * mid-animation continues from where it is; without animation, scale and alpha jump
         * straight to their targets.
         */
        fun setActive(active: Boolean, animated: Boolean) {
            val targetScale = if (active) 1.35f else 1f
            val targetAlpha = if (active) 255 else 0

            if (animated) {
                pressAnimator?.cancel()
                // Per-animator flag so that an interrupted deactivation does not clear pressed
                // after a newer activation has begun.
                var cancelled = false

                pressAnimator = android.animation.ValueAnimator.ofFloat(
                    ringScale,
                    targetScale
                ).apply {
                    duration = 200L
                    addUpdateListener {
                        ringScale = it.animatedValue as Float
                        // Alpha follows the scale linearly: 1 gives 0, 1.35 gives 255 and 1.175
                        // gives 127.
                        ringAlpha = (((ringScale - 1f) / (1.35f - 1f)) * 255).toInt()
                        invalidate()
                    }
                    addListener(object : android.animation.AnimatorListenerAdapter() {
                        override fun onAnimationStart(a: android.animation.Animator) {
                            if (active) {
                                pressed = true
                                invalidate()
                            }
                        }

                        override fun onAnimationCancel(a: android.animation.Animator) {
                            cancelled = true
                        }

                        override fun onAnimationEnd(a: android.animation.Animator) {
                            if (!cancelled && !active) {
                                pressed = false
                                invalidate()
                            }
                        }
                    })
                    start()
                }
            } else {
                ringScale = targetScale
                ringAlpha = targetAlpha
                invalidate()
            }
        }
    }


    // ------------------------------------------------------------
    // Persistence (JSON)
    // ------------------------------------------------------------
    fun exportConfig(): String {
        // Builds an object whose bands array holds one object per band, in band order, with its
        // freq and current gain; importConfig reads the same shape.
        val root = JSONObject()
        val arr = JSONArray()

        for (i in 0 until EqualizerConfigController.getBandCount()) {
            val band = JSONObject().apply {
                put("freq", EqualizerConfigController.getBandCenterFreq(i))
                put("gain", EqualizerConfigController.getBandGains()[i])
            }
            arr.put(band)
        }

        root.put("bands", arr)
        return root.toString()
    }

    fun importConfig(json: String) {
        // Any exception, such as unparseable JSON, is swallowed, and gains written before it stay
        // in the array.
        try {
            // Bands are matched by frequency, not position: entries that are not objects, match no
            // band frequency or lack a gain are skipped, matched gains are clamped to
            // BAND_MIN..BAND_MAX, and bands absent from the JSON keep their gains.
            val root = JSONObject(json)
            val arr = root.optJSONArray("bands") ?: return
    
            for (i in 0 until arr.length()) {
                val band = arr.optJSONObject(i) ?: continue
    
                val freq = band.optInt("freq", -1)
                // Int.MIN_VALUE marks a missing or non-numeric gain.
                val gain = band.optInt("gain", Int.MIN_VALUE)
    
                val idx = (0 until EqualizerConfigController.getBandCount()).indexOfFirst { EqualizerConfigController.getBandCenterFreq(it) == freq }
                if (idx < 0) continue
                if (gain != Int.MIN_VALUE) {
                    EqualizerConfigController.getBandGains()[idx] = gain.coerceIn(BAND_MIN, BAND_MAX)
                }
            }
            // Every handle is animated whether its gain changed or not, and the controller gets
            // the new gains at once instead of after the animations end; the listener is not
            // notified here.
            for (i in handleViews.indices) {
                handleViews[i].cancelAnimations()
                val y = gainToY(EqualizerConfigController.getBandGains()[i], height.toFloat())
                // The curve follows each handle through its overshoot animation via animatedY.
                handleViews[i].animateTo(y) { v -> animatedY[i] = v; invalidate() }
                handleViews[i].gain = EqualizerConfigController.getBandGains()[i]
            }

            invalidate()

            EqualizerConfigController.applyGains(EqualizerConfigController.getBandGains())
        } catch (_: Exception) {
        }
    }


    /**
     * Returns a copy, so callers cannot change the controller's gains through it.
     */
    fun getGains(): IntArray = EqualizerConfigController.getBandGains().copyOf()
    fun getEqualizerEnabled(): Boolean = EqualizerConfigController.isEnabled()

    fun setOnEqualizerConfigChangeListener(equalizerConfigChangeListener: OnEqualizerConfigChangeListener) {
        listener = equalizerConfigChangeListener
    }

    /**
     * Gain range shared by the y mapping, the drag clamping and the import.
     */
    companion object {
        private const val BAND_MIN = -10
        private const val BAND_MAX = 10
    }
}
