package com.echo.holographlibrary;

/**
 * Stand-in for the holograph chart library's PieSlice: one slice of a {@link PieGraph}.
 */
public class PieSlice {
    int color;
    float value;

    /** Sets the colour. */
    public void setColor(int color) {
        this.color = color;
    }

    /** Sets the value. */
    public void setValue(float value) {
        this.value = value;
    }
}
