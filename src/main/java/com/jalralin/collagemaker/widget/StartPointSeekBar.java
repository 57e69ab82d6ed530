/*
 * A horizontal slider whose filled segment runs from the x position of the value zero to the
 * thumb, so the fill can grow either way from a start point. Two numbers drive it: value, in
 * minValue..maxValue, and progress, the 0..1 fraction used for drawing. setValue goes from value
 * to fraction, while touches go from x position to progress to value through updateFromTouch.
 * onTouchEvent brackets each gesture with the listener's start and stop callbacks and reports
 * values with fromUser set. In right-to-left layouts the fraction is flipped, so the same value
 * sits at the mirrored x.
 */
package com.jalralin.collagemaker.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import instagramstory.instastory.storymaker.R;

import unnamed.ViewUtils;

public class StartPointSeekBar extends View {

    private int activeColor = 0xfffe5722;
    private int trackColor = 0xffe3e3e3;
    private int dotColor = 0xff262223; //绘制长度点
    private int thumbColor = 0xfffe5722;
    private int labelTextColor = 0xfffe5722;
    private int labelColor = 0xffffffff;
    private double minValue; //最小值
    private double maxValue; //最大值
    /**
     * Kept in minValue..maxValue units; setValue and the touch handling update it, and getValue
     * reads it back.
     */
    private double value;
    /**
     * Fraction 0..1 along the track, already flipped for RTL, where onDraw places the thumb; it is
     * not the same as value.
     */
    private double progress = 0;
    private boolean isRtl = false;
    private float trackHeight;
    private float thumbRadius;
    private int pressedRadius;
    private int topOffset;
    private float dotRadius;
    private TrackingListener listener;
    /**
     * When true, each ACTION_MOVE also sends onValueChanged; ACTION_UP sends it either way.
     */
    private boolean notifyOnMove = true;

    private Drawable thumbDrawable;
    private int activePointerId = 255;
    private boolean tracking;
    /**
     * Set and cleared together with tracking; onDraw checks it alongside showLabel.
     */
    private boolean dragging;
    private float lastTouchX;
    /**
     * Extra space trimmed from the right end of the track; every x mapping subtracts it from the
     * usable width.
     */
    private float endPadding;
    private int touchSlop;

    private boolean pressed;
    private float thumbDiameter;
    /**
     * Inset of the track from the left edge and, with endPadding, from the right; x equal to
     * sidePadding is fraction 0.
     */
    private float sidePadding;
    private RectF trackRect;
    private RectF dotRect;
    private Paint paint;
    private TextPaint textPaint;
    private int dotWidth;
    private int dotHeight;
    private boolean showDot;
    /**
     * Places the reference dot that is drawn when showDot is set, as a fraction of the usable
     * track width.
     */
    private float defaultFraction; //默认进度百分比
    private boolean showLabel;
    private int paddingBottom;
    /**
     * Captured in onMeasure and used by onDraw to shift the drawing down.
     */
    private int paddingTop;

    public interface TrackingListener {
        void onStopTracking(final StartPointSeekBar seekBar);

        void onStartTracking(final StartPointSeekBar seekBar);

        void onValueChanged(final StartPointSeekBar seekBar, double newValue, boolean fromUser);
    }

    private int marginTop;

    public StartPointSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by position in the styleable array, so each index below must match
        // the declared attribute order.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.d, defStyleAttr, 0);
        minValue = a.getFloat(2, 0.0f);
        maxValue = a.getFloat(1, 100.0f);
        defaultFraction = a.getFloat(7, 0.5f);
        thumbRadius = (int) a.getDimension(13, ViewUtils.dpToPx(context, 10));
        // The default track height is 30% of the thumb radius, so thumbRadius must be read first;
        // for example, a 20 px radius gives 6 px.
        trackHeight = a.getDimension(5, (int) (thumbRadius * 0.3f));
        trackColor = a.getColor(3, 0xffe3e3e3); // 默认灰色
        dotColor = a.getColor(6, dotColor);
        labelTextColor = a.getColor(9, 0xffffffff); //字体颜色 默认白色
        labelColor = a.getColor(8, 0xfffe5722);
        activeColor = a.getColor(4, activeColor);
        thumbDrawable = a.getDrawable(12);
        thumbColor = a.getColor(11, thumbColor);
        showLabel = a.getBoolean(0, false);
        a.recycle();

        // Distance a pointer must move before an ACTION_MOVE that arrives while not tracking
        // starts a drag.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        dotRadius = ViewUtils.dpToPx(getContext(), 2.5f);
        thumbDiameter = thumbRadius * 2;
        // The pressed thumb circle grows to 1.5 times the radius, so 20 px becomes 30 px.
        pressedRadius = (int) (thumbRadius * 1.5);

        topOffset = ViewUtils.dpToPxInt(getContext(), (float) 0);

        sidePadding = ViewUtils.dpToPx(getContext(), 10);
        marginTop = ViewUtils.dpToPxInt(getContext(), 0);
        dotWidth = ViewUtils.dpToPxInt(getContext(), 4);
        dotHeight = ViewUtils.dpToPxInt(getContext(), 8);
        ViewUtils.dpToPx(getContext(), 21);
        endPadding = ViewUtils.dpToPx(getContext(), 0);

        trackRect = new RectF();
        dotRect = new RectF();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(ViewUtils.spToPx(getContext(), 15));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(labelTextColor);
        setFocusable(true);
        setFocusableInTouchMode(true);

        // Direction is sampled once here, and both valueToFraction and fractionToValue flip on it.
        isRtl = ViewUtils.isRtl(context);
    }

    /**
     * Callers pass a fraction, such as progress or a valueToFraction result, which is mapped onto
     * the usable width. Example: width 220, sidePadding 10 and endPadding 0 give x = f * 200 + 10,
     * so 0.5 lands at 110.
     */
    private float valueToX(double value) {
        return (float) (value * (getWidth() - 2 * sidePadding - endPadding) + sidePadding);
    }

    /**
     * An empty range returns 0 instead of dividing by zero. Example: range -50..50 and value 25
     * give 0.75, or 0.25 in RTL; a zero outside the range yields a fraction outside 0..1.
     */
    private double valueToFraction(double value) {
        return 0.0 == maxValue - minValue ? 0.0 :
                isRtl ? 1.0 - (value - minValue) / (maxValue - minValue) :
                        (value - minValue) / (maxValue - minValue);
    }

    /**
     * Inverse of valueToFraction, so in RTL fraction 0 maps to maxValue. Example: range -50..50
     * and fraction 0.75 give 25, or -25 in RTL.
     */
    private double fractionToValue(final double fraction) {
        return isRtl ? maxValue - (maxValue - minValue) * fraction
                : minValue + (maxValue - minValue) * fraction;
    }


    /**
     * Reads the active pointer's x, turns it into a clamped fraction, stores it as progress and
     * converts it to value. Listener notification is left to the caller.
     */
    private void updateFromTouch(MotionEvent event) {
        float xpos = event.getX(event.findPointerIndex(activePointerId));
        double progress = 0;
        float width = getWidth();
        // A view no wider than both side paddings has no track, so progress is pinned to 0 rather
        // than dividing by a zero or negative width.
        if (width <= 2 * sidePadding) {
            progress = 0;
        } else {
            // Example: width 220, sidePadding 10 and a touch at x 60 give (60 - 10) / 200 = 0.25.
            // Touches left of the track clamp to 0, and touches right of it clamp to 1.
            progress = Math.min(1.0D, Math.max(0.0, (xpos - sidePadding) / (width - 2 * sidePadding - endPadding)));
        }
        this.progress = Math.max(0.0D, progress);
        invalidate();
        value = fractionToValue(this.progress);
    }

    public double getValue() {
        return value;
    }

    /**
     * Sets both flags and fires onStartTracking. ACTION_DOWN calls it at once, so a drag begins
     * without waiting for touch slop.
     */
    void startTracking() {
        tracking = true;
        dragging = true;
        if (listener != null) listener.onStartTracking(this);
    }

    void stopTracking() {
        tracking = false;
        dragging = false;
        if (listener != null) listener.onStopTracking(this);
    }

    /**
     * Only the bounds change here; progress, value and the drawn thumb stay the same until
     * setValue or a touch updates them.
     */
    public void setRange(int min, int max) {
        minValue = min;
        maxValue = max;
    }

    public StartPointSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setListener(TrackingListener listener) {
        this.listener = listener;
    }

    /**
     * Converts the value to a fraction and redraws, without any listener callback. Values outside
     * minValue..maxValue throw IllegalArgumentException. Example: range 0..100 and setValue(30)
     * set progress to 0.3.
     */
    public void setValue(int value) {
        this.value = value;
        double fraction = valueToFraction(this.value);
        if (this.value > this.maxValue || this.value < this.minValue) {
            throw new IllegalArgumentException("Value should be in the middle of max and min value");
        }
        progress = fraction;
        invalidate();
    }

    public void setShowDot(boolean showDot) {
        this.showDot = showDot;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        if (showLabel || dragging) {
            String label = null;
            if (!TextUtils.isEmpty(label)) {
                paint.setColor(labelColor);
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                canvas.drawText(label, getWidth() - endPadding, (getHeight() + (fontMetrics.bottom - fontMetrics.top) / 2) / 2, textPaint);
            }
        }

        canvas.restore();
        canvas.save();
        // Everything drawn after this is shifted down by the top margin, the offset and the
        // padding captured in onMeasure.
        canvas.translate(0, marginTop + topOffset + paddingTop);


        // The background track spans the full usable width and is centred on half the view height.
        trackRect.set(sidePadding, (getHeight() - trackHeight) * 0.5f, getWidth() - endPadding - sidePadding, (getHeight() + trackHeight) * 0.5f);
        paint.setColor(trackColor);
        canvas.drawRect(trackRect, paint);
        // The active segment runs between the x of value zero and the thumb. Left and right are
        // swapped as needed so the rect is never inverted, which lets the fill extend on either
        // side of zero.
        if (valueToX(valueToFraction(0D)) < valueToX(progress)) {
            trackRect.left = valueToX(valueToFraction(0D));
            trackRect.right = valueToX(progress);
        } else {
            trackRect.left = valueToX(progress);
            trackRect.right = valueToX(valueToFraction(0D));

        }
        paint.setColor(activeColor);
        canvas.drawRect(trackRect, paint);
        if (showDot) {
            // The dot sits at defaultFraction of the usable width, centred on the track line; only
            // the rect's centre is used, to draw a circle of dotRadius.
            dotRect.set(((getWidth() - 2 * sidePadding - endPadding) * defaultFraction - dotWidth * 0.5f + sidePadding), (getHeight() - dotHeight) * 0.5f, ((getWidth() - 2 * sidePadding - endPadding) * defaultFraction + dotWidth * 0.5f + sidePadding), (getHeight() + dotHeight) * 0.5f);
            paint.setColor(dotColor);
            canvas.drawCircle(dotRect.centerX(), dotRect.centerY(), dotRadius, paint);
        }

        paint.setColor(thumbColor);
        final float xRadius = valueToX(progress);
        boolean drawThumbRadius = pressed;
        // A drawable thumb is centred on the thumb x at its intrinsic height and is not enlarged
        // when pressed, but the fallback circle is. The circle's y of thumbDiameter / 2 matches
        // the track centre when the view height equals thumbDiameter.
        if (thumbDrawable != null) {
            final int top = (getHeight() - thumbDrawable.getIntrinsicHeight()) / 2;
            thumbDrawable.setBounds((int) ((xRadius - thumbRadius)), top, (int) (xRadius + thumbRadius), thumbDrawable.getIntrinsicHeight() + top);
            thumbDrawable.draw(canvas);
        } else {
            canvas.drawCircle(xRadius, thumbDiameter / 2.0f, drawThumbRadius ? pressedRadius : thumbRadius, paint);
        }

        canvas.restore();
    }


    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 200;
        int height = (int) thumbDiameter;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            // Padding is stored here because onDraw offsets the drawing by paddingTop.
            paddingTop = getPaddingTop();
            paddingBottom = getPaddingBottom();
            // Example: thumbDiameter 40, spec height 100 and padding 8 top and 4 bottom give
            // min(40, 100) + 12 = 52.
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec)) + paddingTop + paddingBottom;
            if (thumbDrawable != null) {
                // With a thumb drawable, the padded height is replaced by the larger of the spec
                // height and the drawable's height.
                height = Math.max(MeasureSpec.getSize(heightMeasureSpec), thumbDrawable.getIntrinsicHeight());
            }
        }
        setMeasuredDimension(width, height);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A disabled bar declines the gesture. When enabled, every event is consumed by the return
        // true at the end.
        if (!isEnabled()) {
            return false;
        }

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN: {
                // The newest pointer becomes the one the drag follows.
                final int index = ev.getPointerCount() - 1;

                activePointerId = ev.getPointerId(index);
                lastTouchX = ev.getX(ev.findPointerIndex(activePointerId));
                pressed = true;
                setPressed(pressed);
                invalidate();
                startTracking();
                updateFromTouch(ev);
                // Keeps scrolling parents from intercepting the rest of the gesture while the
                // thumb is dragged.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
            break;
            case MotionEvent.ACTION_MOVE:
                // ACTION_DOWN already starts tracking, so the slop branch below runs only if a
                // move arrives while not tracking.
                if (tracking) {
                    updateFromTouch(ev);
                } else {
                    final int pointerIndex = ev.findPointerIndex(activePointerId);
                    float x = ev.getX(pointerIndex);
                    if (Math.abs(x - lastTouchX) > touchSlop) {
                        setPressed(true);
                        invalidate();
                        startTracking();
                        updateFromTouch(ev);
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }

                }


                // The value sent here is recomputed from progress, whichever branch ran above.
                if (notifyOnMove && listener != null) {
                    double newValue = fractionToValue(progress);
                    value = newValue;
                    listener.onValueChanged(this, newValue, true);
                }
                break;

            case MotionEvent.ACTION_UP:
                // The final position update comes before stopTracking, so onStopTracking can read
                // the release value through getValue.
                if (tracking) {
                    updateFromTouch(ev);
                    stopTracking();
                    setPressed(false);
                } else {
                    // With no drag running, a start, an update and a stop are still fired, so a
                    // plain tap moves the thumb and sends both callbacks.
                    startTracking();
                    updateFromTouch(ev);
                    stopTracking();
                }
                invalidate();
                pressed = false;
                invalidate();
                // Each release reports the final value with fromUser true.
                if (listener != null) {
                    double newValue = fractionToValue(progress);
                    value = newValue;
                    listener.onValueChanged(this, newValue, true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel ends tracking without reading the position, so value stays at the last
                // processed move.
                if (tracking) {
                    stopTracking();
                    setPressed(false);
                }
                pressed = false;
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                // A new finger takes over the drag, starting from its own x.
                final int index = ev.getPointerCount() - 1;
                lastTouchX = ev.getX(index);
                activePointerId = ev.getPointerId(index);
                invalidate();
            }
            break;
            case MotionEvent.ACTION_POINTER_UP:
                // Decodes which pointer went up from the index bits of the action.
                final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = ev.getPointerId(pointerIndex);
                // If the followed pointer lifted, control passes to index 1 when it was at index
                // 0, and otherwise to index 0.
                if (pointerId == activePointerId) {
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    lastTouchX = ev.getX(newPointerIndex);
                    activePointerId = ev.getPointerId(newPointerIndex);
                }
                invalidate();
                break;
        }
        return true;
    }

}
