/*
 * Reads, saves and prunes the per-widget colour rows through DBFlow queries on WidgetColors.
 * findColorsById and saveColors work on one id. deleteColorsExcept takes the ids of the widgets
 * still present and drops the rows of the others, so it needs the full current id set of that
 * widget type.
 */
package cz.seltevex.callistics.calls;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import cz.seltevex.callistics.model.WidgetColors;
import cz.seltevex.callistics.model.WidgetColorsTable;

import java.util.ArrayList;
import java.util.List;

/**
 * The widgets' stored colours, one WIDGET_COLORS row per widget id.
 */
public class FilterStore {

    /**
     * Returns null when no colours are stored for this widget.
     */
    public static WidgetColors findColorsById(long widgetId) {
        // querySingle gives the first matching row.
        return SQLite.select().from(WidgetColors.class)
                .where(WidgetColorsTable.ID.eq(widgetId))
                .querySingle();
    }

    public static void saveColors(WidgetColors colors) {
        // DBFlow's save inserts the row when its id is not stored yet and updates it otherwise.
        FlowManager.getModelAdapter(WidgetColors.class).save(colors);
    }

    /**
     * Removes the stored colours of this widget type whose id is not among the given ids, that is
     * of the widgets that no longer exist.
     */
    public static void deleteColorsExcept(int[] widgetIds, String widgetType) {
        // Each int widget id is widened to long so the list matches the long id column that
        // findColorsById also compares against.
        List<Long> ids = new ArrayList<>();
        for (int widgetId : widgetIds) {
            ids.add((long) widgetId);
        }
        // Limited to one widget type, so rows of other types are kept even though their ids are
        // not in the list. For example, ids {3, 7} of type T delete T's row 5 but keep rows 3 and
        // 7.
        SQLite.delete().from(WidgetColors.class)
                .where(WidgetColorsTable.WIDGET_TYPE.eq(widgetType))
                .and(WidgetColorsTable.ID.notIn(ids))
                .execute();
    }

    public static List<WidgetColors> listColorsFor(String widgetType) {
        return SQLite.select().from(WidgetColors.class)
                .where(WidgetColorsTable.WIDGET_TYPE.eq(widgetType))
                .queryList();
    }
}
