/*
 * Provides a horizontal pill-shaped control with previous, play/pause and next buttons that report
 * taps through three listener interfaces. Construction runs in order: the fields, then the three
 * ImageViews, then initView, which adds the views and tints them with the default colors.
 * setupAttributes then overrides the colors from XML and tints again. onMeasure derives the corner
 * radius and stroke width from the measured height, and onDraw uses them to paint the fill and,
 * while focused, a focus outline. The play state lives only in playing, and the pause or play icon
 * is always refreshed after it changes.
 */
package com.ro.settings.activity.equalizer

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.ro.settings.R
import display.DisplayUtils

class PlayControllerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * padding and margin are initialized before the init block runs, so setPadding and addButtons
     * see their pixel values.
     */
    private val padding: Int = DisplayUtils.dpToPx(8f, getResources()).toInt()
    private val margin: Int = DisplayUtils.dpToPx(5f, getResources()).toInt()
    private var fillColor = Color.WHITE
    /**
     * Stays 0, which is transparent, when no XML attributes are given, so the focus outline is
     * then invisible.
     */
    private var focusColor = 0
    private var borderColor = Color.BLACK
    private val paint: Paint
    private var cornerRadius: Float = 0f

    private var playing: Boolean = false
    private var onPlayPauseClickListener: OnPlayPauseClickListener? = null
    private var onPrevClickListener: OnPrevClickListener? = null
    private var onNextClickListener: OnNextClickListener? = null

    fun setOnPlayPauseClickListener(listener: OnPlayPauseClickListener) { onPlayPauseClickListener = listener }
    fun setOnPrevClickListener(listener: OnPrevClickListener) { onPrevClickListener = listener }
    fun setOnNextClickListener(listener: OnNextClickListener) { onNextClickListener = listener }

    private val playPauseButton: ImageView
    private val prevButton: ImageView
    private val nextButton: ImageView

    init {
        this.paint = Paint().apply { isAntiAlias = true }
        this.playPauseButton = ImageView(context).apply {
            setImageResource(R.drawable.ic_content_play_round_black_24dp)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
        this.prevButton = ImageView(context).apply {
            setImageResource(R.drawable.ic_skip_previous_round_black_24dp)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
        this.nextButton = ImageView(context).apply {
            setImageResource(R.drawable.ic_skip_next_round_black_24dp)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        }

        setPadding(padding, padding, padding, padding)
        // Turns off the ViewGroup's will-not-draw flag so that onDraw is always called to paint
        // the pill.
        setWillNotDraw(false)

        initView(context)
        setupAttributes(attrs)
    }

    private fun addButtons(){
        // Each button gets zero width and weight 1, so the three share the row width equally after
        // their margins.
        addView(prevButton, LayoutParams(0, LayoutParams.MATCH_PARENT).apply {
            weight = 1f
            setMargins(margin, margin, margin, margin)
        })

        addView(playPauseButton, LayoutParams(0, LayoutParams.MATCH_PARENT).apply {
            weight = 1f
            setMargins(margin, margin, margin, margin)
        })

        addView(nextButton, LayoutParams(0, LayoutParams.MATCH_PARENT).apply {
            weight = 1f
            setMargins(margin, margin, margin, margin)
        })
    }

    private fun initView(context: Context) {
        setBackground(ContextCompat.getDrawable(context, R.drawable.dynamic_island_background))
        orientation = HORIZONTAL

        addButtons()
        setClickListeners()
        applyTint()
        updatePlayPauseIcon()
    }

    private fun setClickListeners(){
        playPauseButton.setOnClickListener {
            // Taps are dropped while the whole control is disabled. Only this view's enabled flag
            // is checked, not the child's.
            if (!isEnabled) return@setOnClickListener
            togglePlaying()
        }

        prevButton.setOnClickListener {
            if (!isEnabled) return@setOnClickListener
            onPrevClickListener?.onClick()
        }

        nextButton.setOnClickListener {
            if (!isEnabled) return@setOnClickListener
            onNextClickListener?.onClick()
        }
    }

    private fun applyTint() {
        playPauseButton.setColorFilter(borderColor)
        prevButton.setColorFilter(borderColor)
        nextButton.setColorFilter(borderColor)
    }

    private fun updatePlayPauseIcon() {
        if (playing) {
            playPauseButton.setImageResource(R.drawable.ic_content_pause_round_black_24dp)
        } else {
            playPauseButton.setImageResource(R.drawable.ic_content_play_round_black_24dp)
        }
    }

    @SuppressLint("UseKtx")
    private fun setupAttributes(attrs: AttributeSet?) {
        if (attrs != null) {
            val typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PlayControllerView, 0, 0)
            // Once attributes are present, missing colors fall back to theme colors instead of the
            // white and black field defaults.
            fillColor = typedArray.getColor(R.styleable.PlayControllerView_fillColor, getContext().getColor(R.color.colorPrimary))
            borderColor = typedArray.getColor(R.styleable.PlayControllerView_borderColor, getContext().getColor(R.color.colorAccent))
            focusColor = typedArray.getColor(R.styleable.PlayControllerView_focusColor, getContext().getColor(R.color.colorAccent))
            typedArray.recycle()
        }
        // Tinting runs again here because initView already tinted with the default borderColor
        // before the attributes were read.
        applyTint()
        updatePlayPauseIcon()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val height = getMeasuredHeight()
        // A half-height radius makes the ends fully round. For example, a height of 40px gives a
        // radius of 20 and a stroke of 2, and onDraw then insets by 1.
        this.cornerRadius = height / 2f
        this.paint.setStrokeWidth(0.1f * cornerRadius)
    }

    fun isPlaying(): Boolean {
        return playing
    }

    fun setPlaying(playing: Boolean) {
        // Unlike togglePlaying, this updates the icon but does not notify
        // onPlayPauseClickListener.
        this.playing = playing
        updatePlayPauseIcon()
    }

    fun togglePlaying() {
        // Flips the state first, so the listener receives the new value, which is true when the
        // control has just switched to playing.
        this.playing = !this.playing
        updatePlayPauseIcon()
        if (onPlayPauseClickListener != null) {
            onPlayPauseClickListener!!.onPlayPauseChanged(this.playing)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Insetting by half the stroke width keeps the whole stroke inside the view bounds.
        val outerOffset = paint.strokeWidth * 0.5f

        // The shared paint is reconfigured on every draw, so each rectangle sets both its color
        // and its style before use.
        canvas.drawRoundRect(outerOffset, outerOffset, width - outerOffset, (height - outerOffset), cornerRadius, cornerRadius, paint.apply {
            color = fillColor
            style = Paint.Style.FILL_AND_STROKE
        })

        if (isFocused) {
            canvas.drawRoundRect(outerOffset, outerOffset, width - outerOffset, height - outerOffset, cornerRadius, cornerRadius, paint.apply {
                color = focusColor
                style = Paint.Style.STROKE
            })
        }
    }

    /**
     * Declared as fun interfaces so callers can pass lambdas to the setters.
     */
    fun interface OnPlayPauseClickListener {
        fun onPlayPauseChanged(playing: Boolean)
    }

    fun interface OnPrevClickListener {
        fun onClick()
    }

    fun interface OnNextClickListener {
        fun onClick()
    }
}
