package com.echo.holographlibrary;

/**
 * Stand-in for the holograph chart library's LinePoint: one point of a {@link Line}.
 */
public class LinePoint {
    float x;
    float y;

    /** Sets x. */
    public void setX(float x) {
        this.x = x;
    }

    /** Sets y. */
    public void setY(float y) {
        this.y = y;
    }
}
