/*
 * Widget provider for the 2x1 layout, which shows calls, SMS and data together with icons and
 * progress bars; colors are stored under this class name.
 */
package cz.seltevex.callistics.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;

import cz.seltevex.callistics.R;

public class Widget2x1Provider extends BaseWidgetProvider {

    @Override
    protected String getProviderClassName() {
        return Widget2x1Provider.class.getName();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_2x1;
    }

    /**
     * Size changes are passed straight to the default handling.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }
}
