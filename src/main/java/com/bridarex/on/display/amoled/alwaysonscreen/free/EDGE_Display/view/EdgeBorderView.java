/*
 * Draws an animated glowing border around the whole screen, driven by a ValueAnimator that the
 * caller supplies. loadSettings reads either the normal or the music set of values from
 * EdgeSettings, sets the animator's duration and repeat count through restartAnimation, and starts
 * it. Each animator tick goes through onAnimationUpdate: mode 1 rebuilds a diagonal gradient
 * shader that onDraw strokes around the rounded edge, and any other mode recolors the stroke of a
 * GradientDrawable used as the background. The animator must produce Float values, and on detach
 * it is cancelled and both listeners are removed.
 */
package com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.view;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.core.graphics.ColorUtils;

import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.utils.EdgeSettings;
import com.bridarex.on.display.amoled.alwaysonscreen.free.R;

/**
 * Must be given an animator whose animated value is a Float, because onAnimationUpdate casts it in
 * mode 1.
 */
public final class EdgeBorderView extends View implements ValueAnimator.AnimatorUpdateListener {
    private final GradientDrawable borderDrawable;
    int orientation;
    EdgeSettings settings;
    Paint paint;
    LinearGradient gradient;
    DisplayMetrics displayMetrics;
    float strokeWidth;
    boolean mixedColor;
    ValueAnimator animator;
    Handler handler;
    private int mode;
    private int speed;
    private int time;
    private int lightingColor;
    private int alphaColor;
    private float radius;
    /**
     * Gradient stops matched one-to-one with the four colors from gradientColors or
     * altGradientColors.
     */
    private float[] positions;
    private int[] defaultColors;
    private int secondaryColor;
    private boolean commingContact = true;
    private boolean playMusic;
    private boolean testMusic;
    private Context context;
    private AnimatorListenerAdapter animatorListener;

    public EdgeBorderView(Context context, AnimatorListenerAdapter animatorListenerAdapter, ValueAnimator valueAnimator, boolean isCall) {
        super(context, null);
        this.context = context;
        this.settings = new EdgeSettings(this.context);
        this.defaultColors = new int[]{Color.YELLOW, Color.GREEN, Color.BLUE, Color.WHITE};
        this.positions = new float[]{0.0f, 0.4f, 0.8f, 1.0f};
        this.playMusic = false;
        this.testMusic = false;
        this.isComming = false;
        this.commingContact = false;
        this.animator = valueAnimator;
        this.paint = new Paint();
        this.orientation = 0;
        this.handler = new Handler();
        this.borderDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.background_border);
        int[] size = new int[2];
        // On API 17 and later the real size is used, which includes areas covered by system bars;
        // older versions fall back to the usable size.
        Display defaultDisplay = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            defaultDisplay.getRealSize(point);
        } else {
            defaultDisplay.getSize(point);
        }
        size[0] = point.x;
        size[1] = point.y;
        this.displayMetrics = getResources().getDisplayMetrics();
        this.orientation = getResources().getConfiguration().orientation;
        setMeasuredDimension(size[0], size[1]);
        // Listeners are added once per view and removed when it is detached. The animator comes
        // from the caller and may outlive this view.
        this.animatorListener = animatorListenerAdapter;
        this.animator.addUpdateListener(this);
        this.animator.addListener(animatorListenerAdapter);
        this.paint.setColor(Color.BLACK);
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.STROKE);
        loadSettings(isCall);
    }

    /**
     * ColorUtils rejects alpha outside 0..255 with IllegalArgumentException, so an out-of-range
     * alphaColor leaves the color unchanged instead of crashing a frame.
     */
    private static int applyAlpha(int color, int alpha) {
        try {
            return ColorUtils.setAlphaComponent(color, alpha);
        } catch (IllegalArgumentException e) {
            return color;
        }
    }

    private void restartAnimation() {
                Log.i("onDraw", "onDraw: qqbb"+ time);
        // The cycle length in milliseconds is the distance of speed from a base: 2000 in mode 1,
        // 1000 otherwise. For example, mode 1 with speed 500 gives 1500 ms.
        int abs = Math.abs(this.mode == 1 ? 2000 - this.speed : 1000 - this.speed);
                Log.i("onDraw", "onDraw: absss"+abs);
        // With zero speed, a zero cycle or no stroke, the animator keeps its previous duration and
        // repeat count.
        if (this.speed != 0 && abs != 0) {
            if (this.strokeWidth != 0.0f) {
                // Integer division turns the total time into a number of cycles: time 6000 and abs
                // 1500 give 4, and time 1000 gives 0, which is raised to 1.
                int time = this.time / abs;
                if (time <= 0) {
                    time = 1;
                }
                this.animator.setDuration(abs);
                // Repeat without end while music plays or a call is coming in
                if (this.playMusic || isComming) {
                    time = ValueAnimator.INFINITE;
                } else if (this.testMusic) {
                    time = 5;
                }
                // This only configures the animator and does not start it; loadSettings calls
                // start after this.
                this.animator.setRepeatCount(time);
                Log.i("onDraw", "onDraw: bb"+time);
                invalidate();
            }
        }
    }

    private int[] gradientColors(int alpha) {
        try {
            // Four stops: the lighting color twice, the secondary color at fixed alpha 160, then
            // the lighting color again, matching positions 0, 0.4, 0.8 and 1.0.
            return new int[]{ColorUtils.setAlphaComponent(this.lightingColor, alpha), ColorUtils.setAlphaComponent(this.lightingColor, alpha), ColorUtils.setAlphaComponent(this.secondaryColor, 160), ColorUtils.setAlphaComponent(this.lightingColor, alpha)};
        } catch (IllegalArgumentException e) {
            return this.defaultColors;
        }
    }

    private int[] altGradientColors(int alpha) {
        try {
            // Same layout as gradientColors, but with a semi-transparent black band in place of
            // the secondary color.
            return new int[]{ColorUtils.setAlphaComponent(this.lightingColor, alpha), ColorUtils.setAlphaComponent(this.lightingColor, alpha), ColorUtils.setAlphaComponent(Color.BLACK, 130), ColorUtils.setAlphaComponent(this.lightingColor, alpha)};
        } catch (IllegalArgumentException e) {
            return this.defaultColors;
        }
    }

    public final void loadSettings(boolean isCall) {
        int strokeWidth;
        setVisibility(View.VISIBLE);
        // The music values are used whenever either music flag is set; the contact color replaces
        // the normal lighting color only outside music.
        if (!this.testMusic && !this.playMusic) {
            if (this.commingContact) {
                this.lightingColor = this.settings.preferences.getInt("key_current_edge_contact_color", Color.BLUE);
            } else {
                this.lightingColor = this.settings.getLightingColor();
            }
            this.secondaryColor = this.settings.getSecondaryColor();
            this.alphaColor = this.settings.getAlphaColor();
            this.speed = EdgeSettings.getSpeed(context);
            this.time = this.settings.getTime();
            this.mixedColor = this.settings.isMixedColor();
            this.radius = this.settings.getRadius();
            this.mode = this.settings.getMode();
            // Outside mode 1 the stored width is 1, because the border stroke then comes from the
            // settings on each tick in onAnimationUpdate.
            if (this.mode == 1) {
                strokeWidth = this.settings.getStrokeWidth();
            } else {
                strokeWidth = 1;
            }

        } else {
            // The music branch leaves time untouched, so it keeps whatever value it had before.
            this.lightingColor = EdgeSettings.getMusicLightingColor(context);
            this.secondaryColor = EdgeSettings.getMusicSecondaryColor(context);
            this.alphaColor = this.settings.getMusicAlphaColor();
            this.speed = this.settings.getMusicSpeed();
            this.mixedColor = this.settings.isMusicMixedColor();
            this.radius = this.settings.getMusicRadius();
            this.mode = this.settings.getMusicMode();
            if (this.mode == 1) {
                strokeWidth = this.settings.getMusicStrokeWidth();
            } else {
                strokeWidth = 1;
            }
        }
        this.strokeWidth = strokeWidth;
        // The stored radius is scaled by 6, so a setting of 5 becomes a corner radius of 30 px and
        // also sets how many inner rings onDraw draws.
        this.radius = this.radius * 6.0f;
        if (isCall) {
            // For calls the total time comes from a separate preferences file, with 0 if it is
            // missing, and setTime then applies it through restartAnimation.
            int duration = context.getSharedPreferences("YOUR_PREF_NAME", Context.MODE_PRIVATE).getInt("SNOW_DENSITY", 0);
            Log.e("---vvh---", "a snowDensity: " + duration);
            setTime(duration);

        } else {
            restartAnimation();
        }
        this.animator.start();
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        if (this.mode == 1) {
            int width = getWidth();
            int height = getHeight();
            // The progress is truncated to three decimals, so 0.12345 becomes 123.45, then 123,
            // then 0.123. This reduces how finely the gradient shifts.
            float progress = (float) ((int) ((Float) valueAnimator.getAnimatedValue() * 1000.0f)) / 1000.0f;
            float startX = width * progress;
            float startY = height * progress;
            int[] gradientColors;
            if (this.mixedColor) {
                gradientColors = gradientColors(this.alphaColor);
            } else {
                Log.i("onDraw", "onDraw: onAnimationUpdate  "+ this.alphaColor);
                gradientColors = altGradientColors(this.alphaColor);
            }
            // The gradient spans one full view diagonal starting at a point that slides with
            // progress, and REPEAT tiles it, so the color bands move along the edge as the
            // animator runs.
            this.gradient = new LinearGradient(startX, startY, startX + width, startY + height, gradientColors, this.positions, Shader.TileMode.REPEAT);
        } else {
            int borderWidth;
            if (this.testMusic || this.playMusic) {
                borderWidth = this.settings.getMusicStrokeWidth();
            } else {
                borderWidth = this.settings.getStrokeWidth();
            }
            int borderColor;
            if (this.mixedColor) {
                // The hue sweeps from 0 to 300 degrees over each cycle, going from red round to
                // magenta without wrapping back to red.
                borderColor = Color.HSVToColor(new float[]{valueAnimator.getAnimatedFraction() * 300.0f, 1.0f, 1.0f});
            } else {
                float animatedFraction = valueAnimator.getAnimatedFraction();
                float remaining = 1.0f - animatedFraction;
                // This is a linear blend per channel from the lighting color at fraction 0 to the
                // secondary color at 1. For example, red 255 and 0 at fraction 0.5 give 127.
                borderColor = Color.rgb(
                        (int) (Color.red(this.lightingColor) * remaining + Color.red(this.secondaryColor) * animatedFraction),
                        (int) (Color.green(this.lightingColor) * remaining + Color.green(this.secondaryColor) * animatedFraction),
                        (int) (remaining * Color.blue(this.lightingColor) + animatedFraction * Color.blue(this.secondaryColor)));
            }
            this.borderDrawable.setStroke(borderWidth, applyAlpha(borderColor, this.alphaColor));
            this.borderDrawable.setShape(GradientDrawable.RECTANGLE);
            setBackground(this.borderDrawable);
        }
        invalidate();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public final void onDetachedFromWindow() {
        // Cancelling and removing both listeners keeps an animator that outlives this view from
        // calling back into it.
        if (this.animator != null) {
            this.animator.cancel();
            this.animator.removeUpdateListener(this);
            this.animator.removeListener(this.animatorListener);
            setVisibility(View.GONE);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.i("onDraw", "onDraw: edge");
        if (this.mode == 1) {
            // The outer ring is drawn 1.5 times wider with the gradient shader; the width and
            // shader are then reset so that the inner rings use the plain black paint.
            this.paint.setStrokeWidth(this.strokeWidth * 1.5f);
            this.paint.setShader(this.gradient);
        }
        RectF rectF = new RectF();
        rectF.set(0.0f, 0.0f, getMeasuredWidth(), getMeasuredHeight());
        canvas.drawRoundRect(rectF, this.radius, this.radius, this.paint);
        if (this.mode == 1) {
            this.paint.setStrokeWidth(this.strokeWidth);
            this.paint.setShader(null);
        }
        // In modes other than 1, no stroke width is set on the paint, so it keeps its default and
        // these rings are hairlines.
        float halfStroke = this.strokeWidth / 2.0f;
        // The ring count comes from the scaled radius: radius 30 gives 30 / 1.5 = 20, so i runs
        // from 1 to 19. Each rectangle grows outward past the view bounds by i times half the
        // stroke width.
        for (int i = 1; i < ((int) (this.radius / 1.5f)); i++) {
            float offset = i * halfStroke;
            rectF.set(-offset, -offset, offset + getMeasuredWidth(), offset + getMeasuredHeight());
            canvas.drawRoundRect(rectF, this.radius, this.radius, this.paint);
        }
    }

    public final void setAlphaColor(int i) {
        this.alphaColor = i;
        invalidate();
    }

    public final void setIsComming(boolean z) {
        // This is read only when restartAnimation runs, where it makes the repeat count infinite;
        // setting it alone does not change a running animator.
        this.isComming = z;
    }

    private boolean isComming;

    public final void setIsCommingContact(boolean z) {
        // This takes effect on the next loadSettings, which then reads the contact color
        // preference instead of the lighting color.
        this.commingContact = z;
    }

    public final void setLightingColor(int i) {
        this.lightingColor = i;
        invalidate();
    }

    public final void setMixedColor(boolean z) {
        this.mixedColor = z;
        invalidate();
    }

    public final void setPlayMusic(boolean z) {
        // Like setTestMusic, this changes which settings loadSettings reads and how
        // restartAnimation sets the repeat count, so it should be set before those are called.
        this.playMusic = z;
    }

    public final void setSpeed(int i) {
        this.speed = i;
        // Recomputes the duration and repeat count, but does not restart the animator.
        restartAnimation();
    }

    public final void setStrokeWidth(float f) {
        this.strokeWidth = f;
        invalidate();
    }

    public final void setTestMusic(boolean z) {
        this.testMusic = z;
    }

    public final void setTime(int i) {
        this.time = i;
        restartAnimation();
    }
}
