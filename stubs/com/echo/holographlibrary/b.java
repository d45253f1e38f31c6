package com.echo.holographlibrary;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the holograph chart library's Line (called by its short name "b"): the points and
 * colour that {@link RangeLineGraph} draws.
 */
public class b {
    final List<d> points = new ArrayList<d>();
    int color = 0xff33b5e5;

    /** Adds a point. */
    public void a(d point) {
        points.add(point);
    }

    /** Sets the colour. */
    public void a(int color) {
        this.color = color;
    }
}
