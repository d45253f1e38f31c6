package cz.seltevex.callistics.witget;

import cz.seltevex.callistics.R;

/**
 * Provider for the dark 2x1 widget.
 */
public class Widget2x1DarkProvider extends BaseWidgetProvider {

    @Override
    protected int getWidgetLayoutID() {
        // Dark 2x1 layout. It must hold progressBar1 to progressBar3 and imageView3.
        return R.layout.widget_2x1_dark;
    }
}
