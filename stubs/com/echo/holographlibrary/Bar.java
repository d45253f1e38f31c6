package com.echo.holographlibrary;

/**
 * Stand-in for the holograph chart library's Bar: one stacked bar
 * of a {@link BarGraph}, a primary value with a secondary one on top, and a label.
 */
public class Bar {
    int primaryColor;
    int secondaryColor;
    float primaryValue;
    float secondaryValue;
    String label = "";

    /** Sets the primary colour. */
    public void setColor(int color) {
        primaryColor = color;
    }

    /** Sets the secondary colour. */
    public void setSecondaryColor(int color) {
        secondaryColor = color;
    }

    /** Sets the primary value. */
    public void setValue(float value) {
        primaryValue = value;
    }

    /** Sets the secondary value. */
    public void setSecondaryValue(float value) {
        secondaryValue = value;
    }

    /** Sets the label. */
    public void setName(String label) {
        this.label = label;
    }

    /** Returns the label. */
    public String getName() {
        return label;
    }
}
