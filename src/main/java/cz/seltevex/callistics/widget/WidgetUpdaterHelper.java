package cz.seltevex.callistics.widget;

import android.content.Context;

import cz.seltevex.callistics.CallisticsApplication;
import cz.seltevex.callistics.model.greendao.generated.DaoSession;

public class WidgetUpdaterHelper {
    /**
     * Uses one session for all four widget classes, and each call updates every placed instance of
     * that class.
     */
    public static void updateAll(DaoSession d) {
        Context c = CallisticsApplication.getAppContext();
        new Widget1x1Provider().refreshWidget(d, c);
        new Widget1x1DarkProvider().refreshWidget(d, c);
        new Widget2x1Provider().refreshWidget(d, c);
        new Widget2x1DarkProvider().refreshWidget(d, c);
    }
}
