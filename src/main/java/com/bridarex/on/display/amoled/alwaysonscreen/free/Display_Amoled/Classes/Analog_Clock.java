/*
 * Draws an analog clock as a frame holding one dial image tinted with the stored clock colour,
 * with two hands painted over it on each draw. Both constructors lead to init, which adds the dial
 * and loads the settings. dispatchDraw lets the dial draw first, then adds the hands for the
 * current time and schedules its own redraw a minute later.
 */
package com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Classes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.settings.AppSettings;

import java.util.Calendar;

/**
 * An analog clock: the dial image (android:src in a layout) under hour and minute hands at the
 * current time. The dial takes the stored clock colour.
 */
public class Analog_Clock extends FrameLayout {

    public static boolean colorChanged;
    public ImageView dialImage;
    private final Paint handPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Analog_Clock(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the layout's android:src as a resource id, falling back to 0 when no src is given;
        // the array is recycled once read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src});
        init(context, a.getResourceId(0, 0));
        a.recycle();
    }

    public Analog_Clock(Context context, int dial) {
        super(context);
        init(context, dial);
    }

    private void init(Context context, int dial) {
        setWillNotDraw(false);
        dialImage = new ImageView(context);
        dialImage.setImageResource(dial);
        dialImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(dialImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The static settings need this call before getColor, or their preferences are not yet
        // loaded.
        new AppSettings(context);
        // MULTIPLY keeps dark dial pixels dark and turns white ones into the clock colour.
        dialImage.setColorFilter(new PorterDuffColorFilter(AppSettings.getColor(), PorterDuff.Mode.MULTIPLY));
        handPaint.setStrokeCap(Paint.Cap.ROUND);
        handPaint.setColor(0xFF202020);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        Calendar now = Calendar.getInstance();
        float minutes = now.get(Calendar.MINUTE);
        // HOUR runs 0 to 11, and the minute fraction moves the hour hand between marks. At 3:30,
        // hours is 3.5, so the hour hand sits at 105 degrees and the minute hand at 180.
        float hours = now.get(Calendar.HOUR) + minutes / 60f;
        drawHand(canvas, cx, cy, hours * 30f, r * 0.5f, r * 0.08f);
        drawHand(canvas, cx, cy, minutes * 6f, r * 0.8f, r * 0.05f);
        // Minutes are whole numbers, so a redraw each minute is enough to move the hands.
        postInvalidateDelayed(60000);
    }

    private void drawHand(Canvas canvas, float cx, float cy, float degrees, float length, float width) {
        double angle = Math.toRadians(degrees);
        handPaint.setStrokeWidth(width);
        // Zero degrees points to twelve. Sine moves x to the right, and the cosine is subtracted
        // because screen y grows downward.
        canvas.drawLine(cx, cy, cx + (float) (length * Math.sin(angle)), cy - (float) (length * Math.cos(angle)), handPaint);
    }
}
