package cz.seltevex.callistics.widget;

import cz.seltevex.callistics.R;

/**
 * Its 2x1 layout makes the base class fill the progress bars.
 */
public class Widget2x1DarkProvider extends BaseWidgetProvider {

    @Override
    protected int getLayoutId() {
        return R.layout.widget_2x1_dark;
    }
}
