/*
 * Draws a progress bar whose thumb image slides right as progress grows, with a transparent
 * rounded-rectangle stroke drawn over it. init loads the thumb bitmap and sets up both paints. The
 * first onDraw, once the view is measured, scales the thumb to the view height and caches the
 * per-unit step and starting offset. Every draw places the thumb at that offset plus progress
 * times the step.
 */
package com.lorriria.cocos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.lorriria.util.PhoneUtil;

public class CustomerProgressBar extends ProgressBar {
    private Paint paintBitmap;
    private Paint paintRect;
    private float percentWidth;
    private int left;
    private int padding;
    private Bitmap drawBitmap;

    public CustomerProgressBar(Context context) {
        super(context);
        init();
    }

    public CustomerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomerProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CustomerProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        drawBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.progress_thumb);
        padding = PhoneUtil.dip2px(this.getContext(), 2.0F);
        percentWidth = 0;
        paintBitmap = new Paint();
        // 抗锯齿
        paintBitmap.setAntiAlias(true);
        paintRect = new Paint();
        paintRect.setAntiAlias(true);
        paintRect.setStyle(Paint.Style.STROKE);
        paintRect.setColor(Color.TRANSPARENT);
        paintRect.setStrokeWidth(2.0F);
        paintRect.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The software layer gives the view its own offscreen bitmap, which the border paint's
        // SRC_IN transfer mode composites against.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (percentWidth == 0) {
            // Pixels per progress unit, which assumes a maximum of 100: a 300 px wide bar gives 3
            // px per unit.
            percentWidth = getMeasuredWidth() / 100.0f;
            // Scaling keeps the aspect ratio: a 40x20 image in a 30 px tall bar becomes 60x30.
            drawBitmap = Bitmap.createScaledBitmap(drawBitmap,
                    drawBitmap.getWidth() * getMeasuredHeight() / drawBitmap.getHeight(),
                    getMeasuredHeight(), true);
            // Starts the thumb almost entirely off the left edge, so only 6 dp of it shows at
            // progress 0.
            left = -drawBitmap.getWidth() + PhoneUtil.dip2px(this.getContext(), 6.0F);
        }
        // At progress 50 with a 3 px step, the thumb sits 150 px right of its starting offset.
        canvas.drawBitmap(drawBitmap, left + getProgress() * percentWidth, 0, paintBitmap);

        // The rectangle extends past the view by padding on every side.
        canvas.drawRoundRect(-padding, -padding, getMeasuredWidth() + padding, getMeasuredHeight() + padding, 20, 20, paintRect);
    }

}
