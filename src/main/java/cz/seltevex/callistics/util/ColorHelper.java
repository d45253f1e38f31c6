/*
 * Maps a DataManager$Type to its color resource, so call, SMS and data entries each share one
 * color.
 */
package cz.seltevex.callistics.util;

import android.content.Context;

import cz.seltevex.callistics.R;
import cz.seltevex.callistics.datasource.DataManager$Type;

public class ColorHelper {

    public static int getColorForType(DataManager$Type type, Context context) {
        // The color stays 0 for any other enum value, and a null type makes the switch throw
        // NullPointerException.
        int color = 0;
        switch (type) {
            case CALL:
                color = context.getResources().getColor(R.color.call);
                break;
            case SMS:
                color = context.getResources().getColor(R.color.sms);
                break;
            case DATA:
                color = context.getResources().getColor(R.color.data);
                break;
        }
        return color;
    }
}
