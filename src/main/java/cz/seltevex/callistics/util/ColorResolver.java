package cz.seltevex.callistics.util;

import android.content.Context;
import android.content.res.Resources;

import cz.seltevex.callistics.R;
import cz.seltevex.callistics.calls.StatsManager.StatsType;

/**
 * Resolves the colors of the statistics types.
 */
public class ColorResolver {

    /**
     * Returns the color for each type of statistic.
     *
     * @param type    the type of the stats for which we need its color.
     * @param context the context needed to get the Resources
     * @return the color value from R.color, or 0 for an unknown type
     */
    public static int colorFor(StatsType type, Context context) {
        // A null type throws NullPointerException here, because Java switches on the enum value.
        switch (type) {
            case CALL:
                return context.getResources().getColor(R.color.call);
            case SMS:
                return context.getResources().getColor(R.color.sms);
            case DATA:
                return context.getResources().getColor(R.color.data);
            default:
                // A color int of 0 is fully transparent, so an unknown type draws nothing visible.
                return 0;
        }
    }
}
