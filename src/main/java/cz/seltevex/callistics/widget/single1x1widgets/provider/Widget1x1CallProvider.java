/*
 * Concrete widget provider that pairs the CALL statistics type with the widget_call_1x1 layout and
 * gives the base provider its own fully qualified class name.
 */
package cz.seltevex.callistics.widget.single1x1widgets.provider;

import cz.seltevex.callistics.R;
import cz.seltevex.callistics.calls.StatsManager;

public class Widget1x1CallProvider extends Single1x1WidgetProvider {
    @Override
    protected String getProviderClassName() {
        return Widget1x1CallProvider.class.getName();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_call_1x1;
    }

    @Override
    public StatsManager.StatsType getKind() {
        return StatsManager.StatsType.CALL;
    }
}
