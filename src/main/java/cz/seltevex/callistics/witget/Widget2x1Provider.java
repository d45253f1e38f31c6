package cz.seltevex.callistics.witget;

import cz.seltevex.callistics.R;

/**
 * Provider for the 2x1 widget.
 */
public class Widget2x1Provider extends BaseWidgetProvider {

    @Override
    protected int getWidgetLayoutID() {
        // Light 2x1 layout. It must hold progressBar1 to progressBar3 and imageView3.
        return R.layout.widget_2x1;
    }
}
