package cz.seltevex.callistics.adapter;

import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.ViewPager;

import cz.seltevex.callistics.model.PagerItem;

/**
 * Allows {@link ViewPager} to change selected tab color while scrolling.
 */
public abstract class ColoredTabsViewPagerListener implements ViewPager.OnPageChangeListener {

    public abstract PagerItem getPagerItem(int position);

    public abstract void setIndicatorColors(int indicatorColor, int dividerColor);

    /**
     * Blend {@code color1} and {@code color2} using the given ratio.
     *
     * @param ratio    of which to blend. 1.0 will return {@code color1}, 0.5 will give an even blend,
     *                 0.0 will return {@code color2}.
     * @param color1   ARGB color
     * @param color2   ARGB color
     * @return the blended color
     */
    private int blendColors(int color1, int color2, float ratio) {
        // Example with ratio 0.25: red channels 200 and 100 give 200*0.25 + 100*0.75 = 125.
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        // The fractions are truncated, and the alpha of both inputs is dropped, so the result is
        // always opaque.
        return Color.rgb((int) r, (int) g, (int) b);
    }

    private void applyTabColor(int color) {
        int darkerColor = color;
        // On API 21 and later, the divider uses the color at 80% brightness, e.g. a value of 1.0
        // becomes 0.8. On older versions both colors are the same.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //if lollipop and up
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            hsv[2] = hsv[2] * 0.8f;//value component
            darkerColor = Color.HSVToColor(hsv);
        }
        setIndicatorColors(color, darkerColor);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        PagerItem currentPagerItem = getPagerItem(position);
        if(currentPagerItem != null) {
            // The value from getPosition is used as this tab's color.
            int color = currentPagerItem.getPosition();
            // On the last page there is no next item, so the current color is applied unblended.
            currentPagerItem = getPagerItem(position +1);
            if (currentPagerItem != null) {
                int nextPageTabColor = currentPagerItem.getPosition();
                if (color != nextPageTabColor) {
                    // An offset of 0 gives the current color, and values near 1 approach the next
                    // page's color.
                    color = blendColors(nextPageTabColor, color, positionOffset);
                }
            }
            applyTabColor(color);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
