package com.echo.holographlibrary;

/**
 * Stand-in for the holograph chart library's Bar (called by its short name "a_2"): one stacked bar
 * of a {@link BarGraph}, a primary value with a secondary one on top, and a label.
 */
public class a_2 {
    int primaryColor;
    int secondaryColor;
    float primaryValue;
    float secondaryValue;
    String label = "";

    /** Sets the primary colour. */
    public void b(int color) {
        primaryColor = color;
    }

    /** Sets the secondary colour. */
    public void a(int color) {
        secondaryColor = color;
    }

    /** Sets the primary value. */
    public void b(float value) {
        primaryValue = value;
    }

    /** Sets the secondary value. */
    public void a(float value) {
        secondaryValue = value;
    }

    /** Sets the label. */
    public void a(String label) {
        this.label = label;
    }

    /** Returns the label. */
    public String e() {
        return label;
    }
}
