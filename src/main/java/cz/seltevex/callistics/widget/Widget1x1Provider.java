/*
 * Widget provider for the 1x1 layout, using its own class name as the key for stored colors.
 */
package cz.seltevex.callistics.widget;

import cz.seltevex.callistics.R;

public class Widget1x1Provider extends BaseWidgetProvider {

    @Override
    protected String getProviderClassName() {
        return Widget1x1Provider.class.getName();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_1x1;
    }

}
