/*
 * Draws a vertical equalizer slider and turns touch drags into a value between a minimum and
 * maximum level. The position is held as a 0..1 fraction: onTouchEvent and setProgress write it,
 * getProgress and onDraw read it. Vertical padding equal to half the thumb height keeps the thumb
 * inside the view at both ends. On each touch update the registered listener is used to reach the
 * playback screen, which shows the new level, switches the equalizer on and saves the "Custom"
 * preset.
 */
package com.android.music;

import prefs.PreferenceStore;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.valrezo.music.R;

import java.util.HashMap;

import ui.EqSeekBarListenerImpl;

public class VerticalEqSeekBar extends View {

    /**
     * Anti-aliased paint shared by every instance; onDraw resets its style to FILL when it
     * finishes.
     */
    public static final Paint sharedPaint = new Paint(1);

    public final double maxValue, minValue;
    public final float thumbHalfWidth, thumbHalfHeight, trackPadding, trackWidth;
    public final Bitmap thumbBitmap;
    /**
     * Fraction of the range from the bottom: 0 is the minimum level, 1 the maximum and 0.5 the
     * middle.
     */
    public double normalizedValue = 0.5;

    public interface SeekBarListener {
    }

    public SeekBarListener seekBarListener;

    public VerticalEqSeekBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        // Index 4 holds the thumb drawable, 3 the minimum and 2 the maximum; the range defaults to
        // -12..12.
        TypedArray styledAttributes = context.obtainStyledAttributes(attributeSet, styles.EqSeekBarStyleable.attrs, 0, 0);

        Bitmap bitmap;
        Drawable drawable = styledAttributes.getDrawable(4);
        if (drawable == null) {
            drawable = getResources().getDrawable(R.drawable.ic_equalizer_thumb);
        }

        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // Drawables without an intrinsic size report values of 0 or less, and createBitmap
            // rejects a zero size, so 1 pixel is used instead.
            int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1;
            int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1;
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        this.thumbBitmap = bitmap;

        this.minValue = styledAttributes.getFloat(3, -12.0f);
        this.maxValue = styledAttributes.getFloat(2, 12.0f);
        styledAttributes.recycle();

        this.thumbHalfWidth = this.thumbBitmap.getWidth() * 0.5f;
        this.thumbHalfHeight = this.thumbBitmap.getHeight() * 0.5f;
        // The track is a quarter of the thumb's width, and padding of half the thumb height keeps
        // the thumb fully drawn at both ends.
        this.trackWidth = this.thumbHalfWidth / 2.0f;
        this.trackPadding = this.thumbHalfHeight;

        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    private void setNormalizedValue(double value) {
        this.normalizedValue = Math.max(0.0d, Math.min(1.0d, value));
        invalidate();
    }

    public double getProgress() {
        double value = this.normalizedValue;
        double max = this.maxValue;
        // Maps the fraction back to a level, for example 0.75 over -12..12 gives 0.75 * 24 - 12 =
        // 6.
        return (value * (max - this.minValue)) + this.minValue;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2.0f;
        float centerX = getWidth() / 2.0f;

        Paint.Style style = Paint.Style.FILL;
        sharedPaint.setStyle(style);
        float w = this.trackWidth;
        RectF trackRect = new RectF(centerX - w / 2.0f, this.trackPadding, (w / 2.0f) + centerX, getHeight() - this.trackPadding);

        sharedPaint.setColor(452984831);
        canvas.drawRect(trackRect, sharedPaint);

        // Inverse of the touch mapping: fraction 1 puts the thumb at the top padding, 0 at the
        // bottom padding.
        float thumbY = (float) ((1.0d - this.normalizedValue) * (getHeight() - (this.trackPadding * 2.0f)) + this.trackPadding);
        sharedPaint.setColor(-1);
        sharedPaint.setStyle(Paint.Style.STROKE);
        sharedPaint.setStrokeWidth(20.0f);
        // The white bar runs from the view's middle, the level at fraction 0.5, to the thumb, so
        // it grows up or down from there.
        canvas.drawLine(centerX, centerY, centerX, thumbY, sharedPaint);

        canvas.drawBitmap(this.thumbBitmap, centerX - this.thumbHalfWidth, thumbY - this.thumbHalfHeight, sharedPaint);
        sharedPaint.setStyle(style);
    }

    @Override
    public final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the thumb plus horizontal padding; an UNSPECIFIED height mode (0) falls back to
        // 400 pixels.
        setMeasuredDimension(this.thumbBitmap.getWidth() + getPaddingLeft() + getPaddingRight(),
                View.MeasureSpec.getMode(heightMeasureSpec) != 0 ? View.MeasureSpec.getSize(heightMeasureSpec) : 400);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        if (!isEnabled()) return false;
        if (getParent() != null) {
            // Stops a scrolling parent from taking over the vertical drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // DOWN (0) and MOVE (2) fall through to update the value; UP (1) and CANCEL (3) only
        // redraw, and other actions are consumed unchanged.
        int action = motionEvent.getAction();
        if (action != 0) {
            if (action == 1) {
                invalidate();
                return true;
            }
            if (action != 2) {
                if (action != 3) return true;
                invalidate();
                return true;
            }
        }
        float y = motionEvent.getY();
        float height = getHeight();
        float padding = this.trackPadding;
        // For a 400 pixel view with padding 30, a touch at y 200 gives 1 - 170 / 340 = 0.5. A view
        // no taller than twice the padding resets to 0.5.
        setNormalizedValue(height <= padding * 2.0f ? 0.5d : Math.min(1.0d, Math.max(0.0d, 1.0d - ((y - padding) / (height - (padding * 2.0f))))));
        if (this.seekBarListener != null) {
            double value = this.normalizedValue;
            double max = this.maxValue;
            double min = this.minValue;
            // Show the new band level and switch the equalizer on with the custom preset
            EqSeekBarListenerImpl listener = (EqSeekBarListenerImpl) this.seekBarListener;
            MediaPlaybackActivity activity = listener.activity;
            TextView label = listener.valueLabel;
            HashMap presets = MediaPlaybackActivity.presetBands;
            // The cast truncates toward zero: 0.3 over -12..12 gives -4.8, shown as "-4", and 0.75
            // gives 6, shown as "+6".
            int level = (int) ((max - min) * value + min);
            String text = String.valueOf(level);
            label.setText(level > 0 ? "+".concat(text) : text);
            View panel = activity.equalizerPanel;
            if (panel != null) {
                // While the panel is hidden, a stored "Custom" preset reloads the saved custom
                // bands, with the built-in "Custom" entry as the default. This reload also updates
                // the activity's presetType.
                if (panel.getVisibility() != 0 && "Custom".equals(activity.presetType = PreferenceStore.getInstance().getString("equalizer_preset_type", ""))) {
                    activity.customBands = PreferenceStore.getInstance().getIntArray("custom_bands", (int[]) MediaPlaybackActivity.presetBands.get("Custom"));
                }
                activity.equalizerPanel.setVisibility(0);
            }
            activity.equalizerSwitch.setImageResource(R.drawable.ic_switch_on);
            activity.setControlsEnabled(true);
            // The enabled flag is saved before applyEqualizerState runs, and the preset type is
            // saved as "Custom" before the label and band views are refreshed.
            PreferenceStore.getInstance().putBoolean("equalizer_enabled", true);
            activity.applyEqualizerState();
            activity.applyEffectLevels(activity.bassBoostLevel, activity.virtualizerLevel, activity.reverbLevel);
            PreferenceStore.getInstance().putString("equalizer_preset_type", "Custom");
            activity.updatePresetLabel();
            activity.updateBandViews();
        }
        invalidate();
        return true;
    }

    public void setOnSeekBarChangeListener(SeekBarListener seekBarListener) {
        this.seekBarListener = seekBarListener;
    }

    public void setProgress(double progress) {
        double max = this.maxValue;
        double min = this.minValue;
        double range = max - min;
        // For example, progress 6 over -12..12 gives 18 / 24 = 0.75. A zero-width range centers
        // the thumb instead of dividing by zero.
        this.normalizedValue = range == 0.0d ? 0.5d : (progress - min) / range;
        invalidate();
    }
}
