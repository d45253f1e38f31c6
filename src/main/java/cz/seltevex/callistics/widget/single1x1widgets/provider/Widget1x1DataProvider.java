/*
 * Concrete widget provider that pairs the DATA statistics type with the widget_1x1_data layout and
 * gives the base provider its own fully qualified class name.
 */
package cz.seltevex.callistics.widget.single1x1widgets.provider;

import cz.seltevex.callistics.R;
import cz.seltevex.callistics.calls.StatsManager;

public class Widget1x1DataProvider extends Single1x1WidgetProvider {
    @Override
    protected String getProviderClassName() {
        return Widget1x1DataProvider.class.getName();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_1x1_data;
    }

    @Override
    public StatsManager.StatsType getKind() {
        return StatsManager.StatsType.DATA;
    }
}
