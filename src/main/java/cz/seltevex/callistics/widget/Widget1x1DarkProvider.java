/*
 * Dark 1x1 widget: it only supplies its own class name and dark layout resource to
 * BaseWidgetProvider.
 */
package cz.seltevex.callistics.widget;

import cz.seltevex.callistics.R;

public class Widget1x1DarkProvider extends BaseWidgetProvider {
    @Override
    protected String getProviderClassName() {
        return Widget1x1DarkProvider.class.getName();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_1x1_dark;
    }
}
