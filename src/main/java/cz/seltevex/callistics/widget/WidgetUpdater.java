/*
 * Refreshes every provider's widgets in a fixed sequence, creating a throwaway provider instance
 * for each and passing the application context, so callers such as onReceive need no Context of
 * their own.
 */
package cz.seltevex.callistics.widget;

import android.content.Context;

import cz.seltevex.callistics.CallisticsApplication;
import cz.seltevex.callistics.widget.single1x1widgets.provider.Widget1x1CallProvider;
import cz.seltevex.callistics.widget.single1x1widgets.provider.Widget1x1DataProvider;
import cz.seltevex.callistics.widget.single1x1widgets.provider.Widget1x1SmSProvider;

/**
 * Updates all type of widgets existed on home screen
 * Multiple instances of 1 type may exists
 */
public class WidgetUpdater {

    public static void updateAllWidgets() {
        // The application context is used because this static method receives none; each
        // updateWidgets call also prunes that provider's stale stored colors.
        Context context = CallisticsApplication.getAppContext();

        new Widget1x1Provider().updateWidgets(context);
        new Widget1x1DarkProvider().updateWidgets(context);
        new Widget2x1Provider().updateWidgets(context);
        new Widget2x1DarkProvider().updateWidgets(context);
        new Widget1x1CallProvider().updateWidgets(context);
        new Widget1x1SmSProvider().updateWidgets(context);
        new Widget1x1DataProvider().updateWidgets(context);
    }

}
