/*
 * Draws the text twice per frame. First the layout is stroked in borderColor at borderWidth, then
 * TextView's normal fill is drawn on top, so the outline shows only around the glyph edges.
 */
package com.lorriria.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.widget.TextView;

/**
 * Text drawn with an outline of borderColor, borderWidth px wide, under the normal fill.
 */
public class BorderTextView extends TextView {
    private int borderColor;
    private int borderWidth;

    public BorderTextView(Context context) {
        super(context);
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        invalidate();
    }

    public void setShadow(float radius, float dx, float dy, int color) {
        setShadowLayer(radius, dx, dy, color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        // A width of 0, the default, skips the stroke pass. The layout is null before the view is
        // first measured.
        if (borderWidth > 0 && layout != null) {
            TextPaint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            canvas.save();
            // The layout draws from its own origin, so shifting by the same paddings TextView uses
            // puts the outline exactly under the fill.
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            layout.draw(canvas);
            canvas.restore();
            // This paint is the TextView's own, so without restoring FILL and a zero width,
            // super.onDraw would draw hollow text.
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
        }
        super.onDraw(canvas);
    }
}
