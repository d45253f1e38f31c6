package cz.seltevex.callistics.witget;

import cz.seltevex.callistics.R;

/**
 * Provider for the dark 1x1 widget.
 */
public class Widget1x1DarkProvider extends BaseWidgetProvider {

    @Override
    protected int getWidgetLayoutID() {
        // Dark 1x1 layout. It has no progress bars.
        return R.layout.widget_1x1_dark;
    }
}
