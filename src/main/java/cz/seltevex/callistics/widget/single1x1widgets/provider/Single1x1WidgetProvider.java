/*
 * Abstract widget provider base whose subclasses each report, through getKind, the single
 * statistics type they cover.
 */
package cz.seltevex.callistics.widget.single1x1widgets.provider;

import cz.seltevex.callistics.calls.StatsManager;
import cz.seltevex.callistics.widget.BaseWidgetProvider;

public abstract class Single1x1WidgetProvider extends BaseWidgetProvider {
    public abstract StatsManager.StatsType getKind();
}
