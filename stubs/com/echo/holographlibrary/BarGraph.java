package com.echo.holographlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Stand-in for the holograph chart library's BarGraph: draws its bars side by side, each the
 * primary value with the secondary one stacked on it, scaled to the tallest bar, with the labels
 * under them (when week notes are on) and the values above them (when bar text is on).
 */
public class BarGraph extends View {
    private ArrayList<Bar> bars = new ArrayList<Bar>();
    private boolean showNotes = true;
    private boolean showBarText = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setShowOneWeekNotes(boolean show) {
        showNotes = show;
        invalidate();
    }

    public void setShowBarText(boolean show) {
        showBarText = show;
        invalidate();
    }

    public void setBars(ArrayList<Bar> bars) {
        this.bars = bars;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bars.isEmpty()) {
            return;
        }
        float max = 0;
        for (Bar bar : bars) {
            max = Math.max(max, bar.primaryValue + bar.secondaryValue);
        }
        float text = paint.getTextSize();
        float bottom = getHeight() - (showNotes ? text * 1.5f : 0);
        float top = showBarText ? text * 1.5f : 0;
        float slot = (float) getWidth() / bars.size();
        for (int i = 0; i < bars.size(); i++) {
            Bar bar = bars.get(i);
            float left = i * slot + slot / 8;
            float right = (i + 1) * slot - slot / 8;
            float primaryTop = max > 0 ? bottom - bar.primaryValue / max * (bottom - top) : bottom;
            float secondaryTop = max > 0 ? primaryTop - bar.secondaryValue / max * (bottom - top) : bottom;
            paint.setColor(bar.primaryColor);
            canvas.drawRect(left, primaryTop, right, bottom, paint);
            paint.setColor(bar.secondaryColor);
            canvas.drawRect(left, secondaryTop, right, primaryTop, paint);
            paint.setColor(0xff888888);
            if (showNotes && bar.label != null) {
                canvas.drawText(bar.label, left, getHeight() - text / 4, paint);
            }
            if (showBarText) {
                canvas.drawText(String.valueOf(Math.round(bar.primaryValue + bar.secondaryValue)), left, secondaryTop - text / 4, paint);
            }
        }
    }
}
