package com.echo.holographlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the holograph chart library's RangeLineGraph: draws its main line over the set x
 * and y ranges (filled below when asked), and lets the user drag across it to select a range of x
 * values, which it reports to its listener and shades until cleared.
 */
public class RangeLineGraph extends View {

    /** Range listener: told the x range the user selected. */
    public interface OnRangeSelectedListener {
        void onRangeSelected(long start, long end);
    }

    private Line line;
    private long minX, maxX;
    private float minY, maxY;
    private int lineToFill = -1;
    private Enum<?> dataType;
    private OnRangeSelectedListener listener;
    private float selectionStart = -1, selectionEnd = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeLineGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMainLine(Line line) {
        this.line = line;
        invalidate();
    }

    /** Sets the x range. */
    public void setRangeX(long minX, long maxX) {
        this.minX = minX;
        this.maxX = maxX;
        invalidate();
    }

    /** Sets the y range. */
    public void setRangeY(float minY, float maxY) {
        this.minY = minY;
        this.maxY = maxY;
        invalidate();
    }

    /** Clears the selected range. */
    public void clearSelection() {
        selectionStart = selectionEnd = -1;
        invalidate();
    }

    public void setLineToFill(int index) {
        lineToFill = index;
        invalidate();
    }

    /** The kind of values drawn (an enum such as CALL, SMS, DATA): names the unit of the y axis. */
    public void setDataType(Enum<?> dataType) {
        this.dataType = dataType;
        invalidate();
    }

    public void setListener(OnRangeSelectedListener listener) {
        this.listener = listener;
    }

    private float toX(float value) {
        return maxX > minX ? (value - minX) / (maxX - minX) * getWidth() : 0;
    }

    private float toY(float value) {
        return maxY > minY ? getHeight() - (value - minY) / (maxY - minY) * getHeight() : getHeight();
    }

    private long toValue(float x) {
        float clamped = Math.max(0, Math.min(getWidth(), x));
        return getWidth() > 0 ? minX + (long) ((double) clamped / getWidth() * (maxX - minX)) : minX;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                selectionStart = selectionEnd = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                selectionEnd = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                selectionEnd = event.getX();
                if (selectionStart != selectionEnd) {
                    listener.onRangeSelected(toValue(Math.min(selectionStart, selectionEnd)), toValue(Math.max(selectionStart, selectionEnd)));
                }
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (selectionStart >= 0 && selectionEnd != selectionStart) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x33888888);
            canvas.drawRect(Math.min(selectionStart, selectionEnd), 0, Math.max(selectionStart, selectionEnd), getHeight(), paint);
        }
        if (line == null || line.points.isEmpty()) {
            return;
        }
        Path path = new Path();
        for (int i = 0; i < line.points.size(); i++) {
            LinePoint p = line.points.get(i);
            if (i == 0) {
                path.moveTo(toX(p.x), toY(p.y));
            } else {
                path.lineTo(toX(p.x), toY(p.y));
            }
        }
        paint.setColor(line.color);
        if (lineToFill == 0) {
            Path fill = new Path(path);
            fill.lineTo(toX(line.points.get(line.points.size() - 1).x), getHeight());
            fill.lineTo(toX(line.points.get(0).x), getHeight());
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setAlpha(0x40);
            canvas.drawPath(fill, paint);
            paint.setAlpha(0xff);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        canvas.drawPath(path, paint);
        String unit = dataType == null ? "" : "CALL".equals(dataType.name()) ? " min" : "DATA".equals(dataType.name()) ? " kB" : "";
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xff888888);
        canvas.drawText(Math.round(maxY) + unit, 0, paint.getTextSize(), paint);
    }
}
