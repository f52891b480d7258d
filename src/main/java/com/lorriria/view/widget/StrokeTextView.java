package com.lorriria.view.widget;

import android.content.Context;
import android.graphics.Color;

/**
 * Text with a thin dark outline, for tips over a picture.
 */
public class StrokeTextView extends BorderTextView {

    public StrokeTextView(Context context) {
        super(context);
        setBorderColor(Color.BLACK);
        setBorderWidth(Math.max(1, Math.round(context.getResources().getDisplayMetrics().density)));
    }
}
