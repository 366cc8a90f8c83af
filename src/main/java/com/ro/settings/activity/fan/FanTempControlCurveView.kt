/*
 * Draws a chart of fan speed percent against temperature and lets the user drag the five inner
 * points of a seven-point curve. onMeasure scales margins, text and dot sizes from the view
 * height, and onSizeChanged turns the remaining area into pixels-per-degree and pixels-per-percent
 * scales. onDraw uses those scales to paint the axes, the curve, the dots, the labels and a
 * flashing marker for the current reading. Touch gestures and setPoints both change the shared
 * points list, and the listener receives that list when a drag ends. The companion holds the curve
 * mode shared by all instances, loads the saved or default configuration, and maps a temperature
 * onto the curve.
 */
package com.ro.settings.activity.fan

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import com.google.gson.Gson
import com.ro.settings.R
import util.PreferenceStore
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

class FanTempControlCurveView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {

    companion object {
        /**
         * Seven x steps in degrees; indexes 0 and 6 are endpoints that are never drawn as dots,
         * and index 5 (105) is the widest step used for scaling, since the last step is
         * Int.MAX_VALUE.
         */
        private val TEMP_STEPS = listOf(0, 25, 45, 65, 85, 105, Int.MAX_VALUE)

        /**
         * Lives in the companion, so every instance shares it; onDraw draws the smooth curve only
         * for 0 and the straight-line curve for any other value.
         */
        private var linearMode = 1 //0非线性 1线性

        @JvmStatic
        fun getLinearMode(): Int {
            return linearMode
        }

        @JvmStatic
        fun setLinearMode(value: Int) {
            linearMode = value
        }

        fun getTempSteps(): List<Int> = TEMP_STEPS

        /**
         * Bernstein form of a one-dimensional cubic; with p0 = p1 = 20, p2 = p3 = 45 and t = 0.5
         * it gives 2.5 + 7.5 + 16.875 + 5.625 = 32.5.
         */
        private fun cubicBezier(p0: Float, p1: Float, p2: Float, p3: Float, t: Float): Float {
            val oneMinusT = 1 - t
            return oneMinusT * oneMinusT * oneMinusT * p0 + 3 * oneMinusT * oneMinusT * t * p1 + 3 * oneMinusT * t * t * p2 + t * t * t * p3
        }

        /**
         * Returns 0 below points[1].x and the second-to-last percent above 105, otherwise picks
         * segment startIndex..startIndex+1 by the 25/45/65/85 thresholds. With the default points
         * and 55 degrees, segment (45,20)-(65,45) gives k = 1.25, b = -36.25 and 32.5 in linear
         * mode; the Bezier branch with ratio 0.5 also gives 32.5.
         */
        @JvmStatic
        fun percentForTemperature(temp: Float, points: List<FanPoint>, curveMode: Int): Float {
            val firstTemp = points[1].x
            val lastPercent = points[points.size - 2].y.toFloat()
            if (temp < firstTemp) return 0f
            // Thresholds here are fixed numbers, so they only line up with the points if the list
            // keeps the TEMP_STEPS x values.
            if (temp > 105f) return lastPercent

            var startIndex = 0
            if (temp > 25f) startIndex = 1
            if (temp > 45) startIndex = 2
            if (temp > 65) startIndex = 3
            if (temp > 85) startIndex = 4

            val p0 = points[startIndex]
            val p1 = points[startIndex + 1]
            return if (curveMode == 0) {
                val ratio = (temp - p0.x) / (p1.x - p0.x)
                cubicBezier(p0.y.toFloat(), p0.y.toFloat(), p1.y.toFloat(), p1.y.toFloat(), ratio)
            } else {
                val k = (p1.y - p0.y) * 1f / (p1.x - p0.x)
                val b = p0.y - k * p0.x
                k * temp + b
            }
        }

        /**
         * Decodes the JSON stored under the preference key with Gson when present; the decoded
         * list is returned without checking its size or x values.
         */
        @JvmStatic
        fun getLocalTempFanSpeedConfiguration(): List<FanPoint> {
            val pref = PreferenceStore.getPreferences()
            val json = pref.getString("fan_temp_control_curve_point_key", null)

            return json?.let {
                val type = PointListTypeToken().type
                val points: List<FanPoint> = Gson().fromJson(it, type)
                points
            } ?: run {
                val points = mutableListOf<FanPoint>()
                // Default curve is 20, 20, 20, 45, 70, 100 percent, and the Int.MAX_VALUE step
                // also falls in the 105.. range, so both end steps get 100.
                TEMP_STEPS.forEach { temp ->
                    when (temp) {
                        0 -> points.add(FanPoint(temp, 20)) // 初始起点
                        25 -> points.add(FanPoint(temp, 20))
                        45 -> points.add(FanPoint(temp, 20))
                        65 -> points.add(FanPoint(temp, 45))
                        85 -> points.add(FanPoint(temp, 70))
                        in 105..Int.MAX_VALUE -> points.add(FanPoint(temp, 100)) // 末端点
                    }
                }
                points
            }
        }
    }

    /**
     * Receives the view's own points list rather than a copy, after a drag ends.
     */
    interface CurveChangeListener {
        fun onPointsChanged(points: List<FanPoint>)
    }

    /**
     * x is a temperature in degrees Celsius and y a fan percent; drawing places dots by
     * TEMP_STEPS[index] rather than by x.
     */
    data class FanPoint(val x: Int, val y: Int)

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val curvePath = Path()

    /**
     * Every point starts at 20% until setPoints supplies real values.
     */
    private var points: MutableList<FanPoint> = TEMP_STEPS.map { tempX ->
        FanPoint(tempX, 20)
    }.toMutableList()

    private var pointRadius = 24f
    private var textSize = 36f
    /**
     * Keyed by point index so the next setPoints call can cancel animations still running.
     */
    private val pointAnimators = mutableMapOf<Int, ValueAnimator>()

    /**
     * These defaults are replaced by updateSizes on the first measure pass.
     */
    private var marginLeft = 140f
    private var marginBottom = 70f
    private var strokeWidth = 8f
    private var tickLength = 15f
    private var endPadding = 150f  // 末端留白值

    /**
     * Pixels per degree and pixels per percent, recomputed in onSizeChanged.
     */
    private var xScale = 1f
    private var yScale = 1f
    private val maxPercent = 100
    private val minPercent = 20

    /**
     * False means axis labels show Fahrenheit until setTemperatureUnit(false) is called.
     */
    private var celsius = false
    /**
     * -1 means no point is being dragged.
     */
    private var selectedIndex = -1
    private var pointColor = 0
    private var selectedPointColor = 0
    private var lineColor = 0
    private var axisColor = 0
    var fanTempControlCurveViewListener: CurveChangeListener? = null

    private var currentPoint: Point? = null
    /**
     * Copied while pointColor is still 0; the flash animator overwrites it on each frame.
     */
    private var currentPointColor = pointColor
    private var flashDuration = 1000L
    private lateinit var currentPointFlashAnimator: ValueAnimator
    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        textAlign = Paint.Align.CENTER
    }

    private val labelBackgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.FILL
    }

    private val labelRect = RectF()
    private val leftAxisLabel: String = context.getString(R.string.euclid_fan_temp_control_curve)
    private val rightAxisLabel: String = context.getString(R.string.euclid_fan_temp_control_temperature)

    /**
     * Attribute indexes follow the array order: accent for dots, pressed highlight for the
     * selected dot and the flash, primary text colour for the curve and the axes.
     */
    init {
        context.obtainStyledAttributes(
            intArrayOf(
                android.R.attr.colorAccent,
                android.R.attr.textColorPrimary,
                android.R.attr.colorPressedHighlight
            )
        ).apply {
            pointColor = getColor(0, 0)
            selectedPointColor = getColor(2, 0)
            lineColor = getColor(1, 0)
            axisColor = getColor(1, 0)
            recycle()
        }
    }

    /**
     * Returns a copy, so callers cannot change the live list.
     */
    fun getPoints(): List<FanPoint> = points.toList()

    /**
     * Uses the shared paint and leaves its text alignment set to RIGHT, so later draws that show
     * text must set their own alignment.
     */
    private fun drawAxes(canvas: Canvas) {
        paint.color = axisColor
        paint.strokeWidth = strokeWidth
        paint.textSize = textSize

        // Y轴
        val yTop = marginBottom * 0.6f
        canvas.drawLine(marginLeft, height - marginBottom, marginLeft, yTop, paint)

        // Y轴标签
        val textWidth = paint.measureText(leftAxisLabel)
        val textHeight = paint.descent() - paint.ascent()
        val verticalOffset = paint.textSize * 0.35f
        canvas.drawText(
            leftAxisLabel,
            (marginLeft * 2 + textWidth) / 2,
            yTop - textHeight / 2 - (paint.ascent() + paint.descent()) / 2 - verticalOffset,
            paint
        )

        // Y轴箭头
        canvas.drawLine(
            marginLeft,
            yTop,
            marginLeft - tickLength,
            yTop + tickLength,
            paint
        )
        canvas.drawLine(
            marginLeft,
            yTop,
            marginLeft + tickLength,
            yTop + tickLength,
            paint
        )

        // X轴
        val xRight = width - marginLeft
        canvas.drawLine(marginLeft, height - marginBottom, xRight, height - marginBottom, paint)

        // X轴右侧标签
        val rightLabelWidth = paint.measureText(rightAxisLabel)
        canvas.drawText(
            rightAxisLabel,
            xRight + rightLabelWidth / 2,
            height - marginBottom / 2 + verticalOffset,
            paint
        )

        // X轴箭头
        canvas.drawLine(
            xRight,
            height - marginBottom,
            xRight - tickLength,
            height - marginBottom - tickLength,
            paint
        )
        canvas.drawLine(
            xRight,
            height - marginBottom,
            xRight - tickLength,
            height - marginBottom + tickLength,
            paint
        )

        paint.textAlign = Paint.Align.CENTER
        // Only steps 1 to 5 get labels; in Fahrenheit 25, 45, 65, 85 and 105 become 77, 113, 149,
        // 185 and 221.
        TEMP_STEPS.forEachIndexed { index, stepVal ->
            if (index != 0 && index != TEMP_STEPS.lastIndex) {
                val x = marginLeft + TEMP_STEPS[index] * xScale
                val text = if (celsius) "$stepVal°C" else "${toFahrenheit(stepVal)}°F"
                canvas.drawText(
                    text,
                    x,
                    height - marginBottom / 2,
                    paint
                )
            }
        }

        paint.textAlign = Paint.Align.RIGHT
        // Six ticks from 0% to 100%, placed with the same yScale as the points.
        for (i in 0..5) {
            val percent = i * 20
            val y = height - marginBottom - percent * yScale
            canvas.drawText("$percent%", marginLeft - 10f, y + (textSize / 3f), paint)
        }
    }

    fun toFahrenheit(celsius: Int): Int = celsius * 9 / 5 + 32

    /**
     * For i = 0 the path is a vertical line at 25 degrees from the baseline up to point 1. Later
     * segments are cubics whose control points sit at the horizontal midpoint and keep the start
     * and end heights, so the curve is flat at each dot. Point 6 is never visited, because the
     * loop stops at index size - 3.
     */
    private fun drawSmoothCurve(canvas: Canvas) {
        curvePath.reset()
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeWidth = 5f
        paint.color = lineColor

        val maxIndex = points.size - 3
        for (i in 0..maxIndex) {
            val p0 = points[i]
            val p1 = points[i + 1]
            val startX = marginLeft + TEMP_STEPS[i] * xScale
            val startY = height - marginBottom - p0.y * yScale
            val endX = marginLeft + TEMP_STEPS[i + 1] * xScale
            val endY = height - marginBottom - p1.y * yScale

            if (i == 0) {
                curvePath.moveTo(marginLeft + TEMP_STEPS[1] * xScale, height - marginBottom)
                curvePath.lineTo(endX, endY)
            } else {
                val cp1x = (startX + endX) / 2
                val cp1y = startY
                val cp2x = (startX + endX) / 2
                val cp2y = endY
                curvePath.cubicTo(cp1x, cp1y, cp2x, cp2y, endX, endY)
            }
        }

        // 添加末端留白
        val finalY = height - marginBottom - points[points.size - 2].y * yScale // 倒数第二个点的y坐标
        // Extends the curve level with point 5 by endPadding; it uses that point's stored x, which
        // matches TEMP_STEPS[5] only while the list keeps 105 there.
        val extendedEndX = marginLeft + points[points.size - 2].x * xScale + endPadding
        curvePath.lineTo(extendedEndX, finalY)

        canvas.drawPath(curvePath, paint)
    }

    /**
     * Dots skip both endpoints, which matches the touch range in findNearestPoint.
     */
    private fun drawPointDots(canvas: Canvas) {
        paint.style = Paint.Style.FILL
        points.forEachIndexed { index, point ->
            if (index != 0 && index != points.lastIndex) {
                val cx = marginLeft + TEMP_STEPS[index] * xScale
                val cy = height - marginBottom - point.y * yScale
                paint.color = if (index == selectedIndex) selectedPointColor else pointColor
                canvas.drawCircle(cx, cy, pointRadius, paint)
            }
        }
    }

    /**
     * Same path outline as drawSmoothCurve, but with straight segments between dots.
     */
    private fun drawLinearCurve(canvas: Canvas) {
        curvePath.reset()
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeWidth = 5f
        paint.color = lineColor

        val maxIndex = points.size - 3
        for (i in 0..maxIndex) {
            val p1 = points[i + 1]
            val endX = marginLeft + TEMP_STEPS[i + 1] * xScale
            val endY = height - marginBottom - p1.y * yScale

            if (i == 0) {
                curvePath.moveTo(marginLeft + TEMP_STEPS[1] * xScale, height - marginBottom)
                curvePath.lineTo(endX, endY)
            } else {
                curvePath.lineTo(endX, endY)
            }
        }

        // 添加末端留白
        val finalY = height - marginBottom - points[points.size - 2].y * yScale // 倒数第二个点的y坐标
        val extendedEndX = marginLeft + points[points.size - 2].x * xScale + endPadding
        curvePath.lineTo(extendedEndX, finalY)

        canvas.drawPath(curvePath, paint)
    }

    /**
     * Each label box sits above its dot, clear by pointRadius plus padding, and the baseline
     * formula centres the text vertically in the box.
     */
    private fun drawLabels(canvas: Canvas) {
        for (i in 1..points.size - 2) {
            val point = points[i]
            val px = marginLeft + TEMP_STEPS[i] * xScale
            val py = height - marginBottom - point.y * yScale

            val labelText = "${point.y}%"
            val textWidth = labelPaint.measureText(labelText)
            val textHeight = labelPaint.descent() - labelPaint.ascent()
            val padding = textHeight * 0.3f

            labelRect.set(
                px - textWidth / 2 - padding,
                py - pointRadius - textHeight - padding * 2,
                px + textWidth / 2 + padding,
                py - pointRadius - padding
            )

            canvas.drawRoundRect(labelRect, 8f, 8f, labelBackgroundPaint)

            val baseline = labelRect.bottom - labelRect.height() / 2 - (labelPaint.ascent() + labelPaint.descent()) / 2
            canvas.drawText(labelText, px, baseline, labelPaint)
        }
    }

    /**
     * Only indexes 1 to 5 are hit-tested, within twice the dot radius; with equal distances the
     * earlier index wins because of the strict comparison, and -1 means no hit.
     */
    private fun findNearestPoint(x: Float, y: Float): Int {
        val maxIndex = points.lastIndex
        var nearestIndex = -1
        var minDistance = Float.MAX_VALUE

        for (i in 1 until maxIndex) {
            val px = marginLeft + TEMP_STEPS[i] * xScale
            val py = height - marginBottom - points[i].y * yScale
            val distance = sqrt((x - px).pow(2) + (y - py).pow(2))

            if (distance < minDistance && distance < pointRadius * 2) {
                minDistance = distance
                nearestIndex = i
            }
        }
        return nearestIndex
    }

    /**
     * Sizes follow the measured height only, and this runs before onSizeChanged during layout, so
     * the scales there use the updated margins.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        updateSizes(measuredWidth, measuredHeight)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // With a height of 400 and a width of 1000, the margins are 80 and 60 and endPadding is
        // 120, so xScale = 720 / 105 ≈ 6.86 and yScale = 280 / 100 = 2.8.
        xScale = (width - marginLeft * 2 - endPadding) / TEMP_STEPS[TEMP_STEPS.size - 2]
        yScale = (height - marginBottom * 2) / maxPercent
    }

    /**
     * At a height of 400 this gives a dot radius of 14, text size 21, marginLeft 80, marginBottom
     * 60 and endPadding 120.
     */
    private fun updateSizes(w: Int, h: Int) {
        // 尺寸按视图高度等比计算
        pointRadius = 0.035f * h
        textSize = 0.0525f * h
        marginLeft = 0.2f * h
        marginBottom = 0.15f * h
        strokeWidth = 0.0115f * h
        tickLength = 0.0218f * h
        endPadding = marginLeft * 1.5f

        labelPaint.textSize = 0.04f * h  // 标签文字同步缩放
    }

    /**
     * Returning false on ACTION_DOWN when no dot is hit means later events of that gesture are not
     * delivered here, so the listener only fires after a drag that began on a dot.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                selectedIndex = findNearestPoint(event.x, event.y)
                selectedIndex != -1
            }

            MotionEvent.ACTION_MOVE -> {
                if (selectedIndex in (1..5)) {
                    // Because the height equals 2 * marginBottom + 100 * yScale, this inverts the
                    // drawing formula; with marginBottom 60 and yScale 2.8, a touch at y = 200
                    // gives 100 - 50 = 50%.
                    val newY = maxPercent - ((event.y - marginBottom) / yScale).toInt()
                    val clampedY = newY.coerceIn(minPercent, maxPercent)

                    points[selectedIndex] = points[selectedIndex].copy(y = clampedY)
                    // Dragging point 5 also moves the hidden end point, so the two stay at the
                    // same level.
                    if (selectedIndex == 5) {
                        points[6] = points[6].copy(y = clampedY)
                    }
                    invalidate()
                }
                true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                selectedIndex = -1
                invalidate()
                fanTempControlCurveViewListener?.onPointsChanged(points)
                true
            }

            else -> super.onTouchEvent(event)
        }
    }

    /**
     * Draw order puts the current-point marker on top of the curve, dots and labels.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawAxes(canvas)

        //是否线性
        when (linearMode) {
            0 -> {
                drawSmoothCurve(canvas)
            }

            else -> {
                drawLinearCurve(canvas)
            }
        }


        drawPointDots(canvas)
        drawLabels(canvas)
        currentPoint?.let { drawCurrentPoint(canvas, it) }
    }

    fun setTemperatureUnit(fahrenheit: Boolean) {
        this.celsius = !fahrenheit
        invalidate()
    }

    /**
     * point.x is read as a temperature and point.y is not used here; hotter readings flash faster.
     */
    fun setCurrentPoint(point: Point) {
        currentPoint = point
        val duration = mapRange(point.x, 20, 100, 350, 2000)
        startFlashAnimation(duration.toLong())
        postInvalidate()
    }

    /**
     * Parameter names are swapped, so the result falls from 2000 ms at 20 or below to 350 ms at
     * 100 or above; 60 gives 2000 - 0.5 × 1650 = 1175 ms.
     */
    private fun mapRange(value: Int, fromMin: Int, fromMax: Int, toMax: Int, toMin: Int): Int {
        return when {
            value <= fromMin -> toMin
            value >= fromMax -> toMax
            else -> (toMin - (value - fromMin).toFloat() / (fromMax - fromMin) * (toMin - toMax)).roundToInt()
        }
    }

    /**
     * Negative temperatures are clamped by writing 0 into the caller's Point object.
     */
    private fun drawCurrentPoint(canvas: Canvas, point: Point) {
        if (point.x < 0) {
            point.x = 0
        }

        // Reduces to marginLeft + x * xScale, and the height comes from percentForTemperature in
        // the current mode, so readings below 25 degrees sit on the axis.
        val cx = marginLeft + point.x * 1.0f / TEMP_STEPS[TEMP_STEPS.size - 2] * (xScale * TEMP_STEPS[TEMP_STEPS.size - 2])
        val cy =
            height - marginBottom - percentForTemperature(point.x.toFloat(), points, linearMode) * yScale

        paint.color = currentPointColor
        canvas.drawCircle(cx, cy, pointRadius * 0.5f, paint)
        paint.alpha = 255
    }

    /**
     * The animator is created once and runs forever from 1 to 0 and back to 1. New durations are
     * copied into it only in the repeat listener, by cancel, set and start, so a change takes
     * effect at the next cycle boundary.
     */
    private fun startFlashAnimation(duration: Long) {
        if (!this::currentPointFlashAnimator.isInitialized) {
            currentPointFlashAnimator = ValueAnimator.ofFloat(1f, 0f, 1f).apply {
                interpolator = LinearInterpolator()
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.RESTART
                val evaluator = ArgbEvaluator()
                addUpdateListener { animator -> onFlashColorUpdate(evaluator, animator) }

                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationRepeat(animation: Animator) {
                        super.onAnimationRepeat(animation)
                        if (flashDuration != currentPointFlashAnimator.duration) {
                            currentPointFlashAnimator.cancel()
                            currentPointFlashAnimator.duration = flashDuration // 重复时应用新的时长
                            currentPointFlashAnimator.start()
                        }
                    }
                })
            }
        }

        flashDuration = duration
        Log.d(
            "FanTempControlCurveView",
            "startFlashAnimation: animatorDuration" + flashDuration + ", currentPointFlashAnimator.duration = " + currentPointFlashAnimator.duration
        )
        // Restarts only when stopped, for example after onDetachedFromWindow cancelled it.
        if (!currentPointFlashAnimator.isRunning) currentPointFlashAnimator.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The next current point starts the flash again.
        if (this::currentPointFlashAnimator.isInitialized) currentPointFlashAnimator.cancel()
    }

    /**
     * A fraction of 1 gives selectedPointColor and 0 gives pointColor, so the marker pulses
     * between the two.
     */
    private fun onFlashColorUpdate(evaluator: ArgbEvaluator, animator: ValueAnimator) {
        currentPointColor = evaluator.evaluate(animator.animatedValue as Float, pointColor, selectedPointColor) as Int
        invalidate()
    }

    /**
     * Lists of a different size are ignored. The two endpoints are replaced at once, while inner
     * points animate only their y over 300 ms and keep their old x.
     */
    fun setPoints(newPoints: List<FanPoint>) {
        if (newPoints.size != points.size) return

        pointAnimators.values.forEach { it.cancel() }
        pointAnimators.clear()

        newPoints.forEachIndexed { index, newPoint ->
            if (index != 0 && index != points.lastIndex) {
                ValueAnimator.ofFloat(points[index].y.toFloat(), newPoint.y.toFloat()).apply {
                    duration = 300
                    interpolator = OvershootInterpolator()
                    addUpdateListener { onPointAnimationUpdate(index, it) }
                    start()
                    pointAnimators[index] = this
                }
            } else points[index] = newPoint
        }
        invalidate()
    }

    /**
     * Truncates to an int on each frame; the overshoot interpolator can briefly carry the value
     * past the target, even beyond the 20 to 100 range.
     */
    private fun onPointAnimationUpdate(index: Int, animator: ValueAnimator) {
        points[index] = points[index].copy(y = (animator.animatedValue as Float).toInt())
        invalidate()
    }
}
