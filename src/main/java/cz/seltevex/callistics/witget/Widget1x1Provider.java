package cz.seltevex.callistics.witget;

import cz.seltevex.callistics.R;

/**
 * Provider for the 1x1 widget.
 */
public class Widget1x1Provider extends BaseWidgetProvider {

    @Override
    protected int getWidgetLayoutID() {
        // Light 1x1 layout. It has no progress bars.
        return R.layout.widget_1x1;
    }
}
