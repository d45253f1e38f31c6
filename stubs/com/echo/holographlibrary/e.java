package com.echo.holographlibrary;

/**
 * Stand-in for the holograph chart library's PieSlice (called by its short name "e"): one slice
 * of a {@link PieGraph}.
 */
public class e {
    int color;
    float value;

    /** Sets the colour. */
    public void a(int color) {
        this.color = color;
    }

    /** Sets the value. */
    public void a(float value) {
        this.value = value;
    }
}
