package com.echo.holographlibrary;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the holograph chart library's Line: the points and colour that
 * {@link RangeLineGraph} draws.
 */
public class Line {
    final List<LinePoint> points = new ArrayList<LinePoint>();
    int color = 0xff33b5e5;

    /** Adds a point. */
    public void addPoint(LinePoint point) {
        points.add(point);
    }

    /** Sets the colour. */
    public void setColor(int color) {
        this.color = color;
    }
}
