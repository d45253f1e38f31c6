package com.echo.holographlibrary;

/**
 * Stand-in for the holograph chart library's LinePoint (called by its short name "d"): one point
 * of a {@link b} line.
 */
public class d {
    float x;
    float y;

    /** Sets x. */
    public void a(float x) {
        this.x = x;
    }

    /** Sets y. */
    public void b(float y) {
        this.y = y;
    }
}
