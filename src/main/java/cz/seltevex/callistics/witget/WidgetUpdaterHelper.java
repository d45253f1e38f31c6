package cz.seltevex.callistics.witget;

import android.content.Context;

import cz.seltevex.callistics.CallisticsApplication;
import cz.seltevex.callistics.model.greendao.generated.DaoSession;

/**
 * Class for updating of all widgets. Example of using:
 * WidgetUpdaterHelper.updateAllLines(daoSession);
 */
public class WidgetUpdaterHelper {
    /**
     * Updating all lines for all widgets.
     *
     * @param daoSession Session for db access.
     */
    public static void updateAllLines(DaoSession daoSession){
        // Uses the application context, since no provider callback context exists here.
        Context context = CallisticsApplication.getContext();
        // Each call pushes to all placed instances of its own provider class, so these four lines
        // cover every widget.
        new Widget1x1Provider().updateAllLines(daoSession, context);
        new Widget1x1DarkProvider().updateAllLines(daoSession, context);
        new Widget2x1Provider().updateAllLines(daoSession, context);
        new Widget2x1DarkProvider().updateAllLines(daoSession, context);
    }
}
