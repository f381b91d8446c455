/*
 * Setting any of the three values stores it and calls invalidate, so the next onDraw repaints with
 * it. Each onDraw builds the top-left corner shape once and then draws it four times, mirrored
 * about the view's centre, so all corners match.
 */
package com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.Activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * Full-screen overlay that fills the four screen corners outside a quarter circle of the given
 * radius, in the given colour and opacity, so the screen looks rounded.
 */
public class RoundedCornerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int cornerRadius;
    private int color;
    private int opacity;

    public RoundedCornerView(Context context, int cornerRadius, int color, int opacity) {
        super(context);
        this.cornerRadius = cornerRadius;
        this.color = color;
        this.opacity = opacity;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(color);
        // Alpha is set after the colour because setColor also replaces the alpha with the colour's
        // own; with colour 0xFF00FF00 and opacity 128, the corners draw at alpha 128.
        paint.setAlpha(opacity);
        // The top-left corner, mirrored onto the other three.
        Path corner = new Path();
        corner.moveTo(0, 0);
        corner.lineTo(cornerRadius, 0);
        // The oval is centred on (r, r). The arc starts at 270° (its top point, (r, 0)) and sweeps
        // back to 180° (its left point, (0, r)), so the shape is the corner square minus a quarter
        // disc; with r = 50 its bounds are 50 wide.
        corner.arcTo(new RectF(0, 0, 2 * cornerRadius, 2 * cornerRadius), 270, -90);
        corner.close();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float[][] mirrors = {{1, 1}, {-1, 1}, {1, -1}, {-1, -1}};
        for (float[] mirror : mirrors) {
            canvas.save();
            // A factor of -1 flips across the centre line: {-1,1} gives top-right, {1,-1}
            // bottom-left and {-1,-1} bottom-right; save and restore stop the flips from stacking.
            canvas.scale(mirror[0], mirror[1], centerX, centerY);
            canvas.drawPath(corner, paint);
            canvas.restore();
        }
    }
}
