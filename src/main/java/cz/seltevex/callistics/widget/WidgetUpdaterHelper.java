/*
 * Refreshes all four widget variants (light and dark, 1x1 and 2x1) from one DaoSession and the
 * application-wide context.
 */
package cz.seltevex.callistics.widget;

import android.content.Context;

import cz.seltevex.callistics.CallisticsApplication;
import cz.seltevex.callistics.model.greendao.generated.DaoSession;
import cz.seltevex.callistics.witget.Widget1x1DarkProvider;
import cz.seltevex.callistics.witget.Widget1x1Provider;
import cz.seltevex.callistics.witget.Widget2x1DarkProvider;
import cz.seltevex.callistics.witget.Widget2x1Provider;

public class WidgetUpdaterHelper {
    public static void updateAll(DaoSession d) {
        Context c = CallisticsApplication.getAppContext();
        // A fresh provider instance is built for each call, and updateAllLines receives the
        // session and context as arguments.
        new Widget1x1Provider().updateAllLines(d, c);
        new Widget1x1DarkProvider().updateAllLines(d, c);
        new Widget2x1Provider().updateAllLines(d, c);
        new Widget2x1DarkProvider().updateAllLines(d, c);
    }
}
