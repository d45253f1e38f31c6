/*
 * Renders the app's home screen widgets from usage statistics for the current billing cycle, using
 * text and background colors stored per widget id through FilterStore. The system calls onUpdate
 * for placed widgets, which stores default colors when none exist yet. updateWidgets refreshes
 * every placed widget of one provider and is driven by WidgetUpdater, which onReceive triggers
 * after saving colors sent in an intent. Both paths tint the background, then bindWidgetType fills
 * the call, SMS and data views, and updateDataVisibility hides data views where data statistics
 * are unsupported. Subclasses supply the layout and the class name that keys their stored colors.
 */
package cz.seltevex.callistics.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import cz.seltevex.callistics.AppPreferences;
import cz.seltevex.callistics.AppProperties;
import cz.seltevex.callistics.MainActivity;
import cz.seltevex.callistics.R;
import cz.seltevex.callistics.calls.FilterStore;
import cz.seltevex.callistics.calls.StatsManager;
import cz.seltevex.callistics.db.model.DataSize;
import cz.seltevex.callistics.model.BillingCycles;
import cz.seltevex.callistics.model.DateRange;
import cz.seltevex.callistics.model.WidgetColors;
import cz.seltevex.callistics.widget.single1x1widgets.provider.Single1x1WidgetProvider;
import cz.seltevex.callistics.widget.single1x1widgets.provider.Widget1x1CallProvider;
import cz.seltevex.callistics.widget.single1x1widgets.provider.Widget1x1DataProvider;
import cz.seltevex.callistics.widget.single1x1widgets.provider.Widget1x1SmSProvider;

import java.util.List;

/**
 * Base provider of the home screen widgets showing call, SMS and data usage
 * with colors stored per widget instance.
 */
public abstract class BaseWidgetProvider extends AppWidgetProvider {

    /**
     * Sentinel that onReceive's extra lookups return when a color or widget id extra is absent.
     */
    private final int noValue = -2;

    /**
     * Key under which FilterStore saves, lists and prunes this provider's colors; each concrete
     * provider returns its own class name.
     */
    protected abstract String getProviderClassName();

    /**
     * Layout inflated for every widget instance; it must contain the view ids bound below.
     */
    protected abstract int getLayoutId();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            // FilterStore keys colors by a long id, so the int id is widened here.
            long longAppWidgetId = appWidgetId;

            WidgetColors widgetColors = FilterStore.findColorsById(longAppWidgetId);

            // The first time a widget id is seen, white text on a black background is stored, so
            // later updateWidgets calls find it instead of falling back to findConfig's default.
            if (widgetColors == null) {
                widgetColors = new WidgetColors(longAppWidgetId, Color.WHITE, Color.BLACK, getProviderClassName());
                FilterStore.saveColors(widgetColors);
            }

            // Tapping the widget opens MainActivity; request code 0 is the same for every widget,
            // so with FLAG_UPDATE_CURRENT they share one PendingIntent, and FLAG_IMMUTABLE is set
            // because newer Android versions reject PendingIntents without an explicit mutability
            // flag.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            RemoteViews rv = new RemoteViews(context.getPackageName(), getLayoutId());

            // From API 16 the color tints the background image; older versions set it as the view
            // background instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                rv.setInt(R.id.backgroundImageView, "setColorFilter", widgetColors.getBackgroundColor());
            } else {
                rv.setInt(R.id.backgroundImageView, "setBackgroundColor", widgetColors.getBackgroundColor());
            }
            // Image transparency follows the background color's alpha, e.g. 0x80000000 gives alpha
            // 128, half transparent.
            rv.setInt(R.id.backgroundImageView, "setImageAlpha", Color.alpha(widgetColors.getBackgroundColor()));
            rv.setOnClickPendingIntent(R.id.mainWidgetLayout, pendingIntent);

            bindWidgetData(context, rv, appWidgetId, widgetColors);

            appWidgetManager.updateAppWidget(appWidgetId, rv);
        }
    }

    /**
     * Single-kind 1x1 providers bind only the kind they report; every other provider binds calls
     * and SMS, and data only when the OS supports data statistics.
     */
    public void bindWidgetData(Context context, RemoteViews views, Integer appWidgetId, WidgetColors widgetColors) {

        StatsManager.StatsType statsType;

        if (this instanceof Single1x1WidgetProvider) {
            statsType = ((Single1x1WidgetProvider) this).getKind();
            bindWidgetType(statsType, context, views, appWidgetId, widgetColors);
        } else {
            bindWidgetType(StatsManager.StatsType.CALL, context, views, appWidgetId, widgetColors);
            bindWidgetType(StatsManager.StatsType.SMS, context, views, appWidgetId, widgetColors);

            if (AppProperties.isOsSupportedForData(context)) {
                statsType = StatsManager.StatsType.DATA;
                bindWidgetType(statsType, context, views, appWidgetId, widgetColors);
            }
        }
    }

    /**
     * Removes stored colors of widgets that are no longer placed and refreshes
     * all placed widgets of this provider.
     */
    public void updateWidgets(Context context) {
        ComponentName widget;
        RemoteViews views;
        AppWidgetManager appWidgetManager;

        widget = new ComponentName(context, this.getClass());

        // One RemoteViews is built once and reused for every widget id in the loop, each iteration
        // overwriting the same views before pushing them.
        views = new RemoteViews(context.getPackageName(), getLayoutId());

        appWidgetManager = AppWidgetManager.getInstance(context);

        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(widget);

        // Colors stored under this provider's class name for ids no longer placed are deleted
        // first, then the rest are loaded in one query and matched by id in the loop.
        FilterStore.deleteColorsExcept(appWidgetIds, getProviderClassName());
        List<WidgetColors> saved = FilterStore.listColorsFor(getProviderClassName());

        for (int appWidgetId : appWidgetIds) {
            // Ids without stored colors get findConfig's default, which is not saved.
            WidgetColors wc = findConfig(saved, appWidgetId);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                views.setInt(R.id.backgroundImageView, "setColorFilter", wc.getBackgroundColor());
            } else {
                views.setInt(R.id.backgroundImageView, "setBackgroundColor", wc.getBackgroundColor());
            }
            views.setInt(R.id.backgroundImageView, "setImageAlpha", Color.alpha(wc.getBackgroundColor()));

            // Same binding rules as bindWidgetData, applied with the looked-up colors.
            StatsManager.StatsType statsType;
            if (this instanceof Single1x1WidgetProvider) {
                statsType = ((Single1x1WidgetProvider) this).getKind();
                bindWidgetType(statsType, context, views, appWidgetId, wc);
            } else {
                bindWidgetType(StatsManager.StatsType.CALL, context, views, appWidgetId, wc);
                bindWidgetType(StatsManager.StatsType.SMS, context, views, appWidgetId, wc);

                if (AppProperties.isOsSupportedForData(context)) {
                    statsType = StatsManager.StatsType.DATA;
                    bindWidgetType(statsType, context, views, appWidgetId, wc);
                }
            }

            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.mainWidgetLayout, pendingIntent);

            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * Linear search by widget id; when nothing matches, returns black text on a white background
     * for this provider, without saving it.
     */
    private WidgetColors findConfig(List<WidgetColors> configs, int appWidgetId) {
        for (WidgetColors config : configs) {
            if (config.getWidgetId().longValue() == appWidgetId) {
                return config;
            }
        }

        return new WidgetColors((long) appWidgetId, Color.BLACK, Color.WHITE, getProviderClassName());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass dispatches standard widget broadcasts, such as updates, to onUpdate and
        // the other callbacks before the extras are read.
        super.onReceive(context, intent);

        Bundle extras = intent.getExtras();

        if (extras != null) {
            int textColor = extras.getInt("cz.seltevex.callistics.activity.extra_text_color", noValue);
            int backgroundColor = extras.getInt("cz.seltevex.callistics.activity.extra_background_color", noValue);
            int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, noValue);
            String widgetParentClassName = extras.getString("cz.seltevex.callistics.activity.extra_widget_type");

            // Colors are saved only when both color extras were present; the widget type extra is
            // stored as given.
            if (textColor != noValue && backgroundColor != noValue) {
                FilterStore.saveColors(new WidgetColors((long) appWidgetId, textColor, backgroundColor, widgetParentClassName));
            }

            // Runs for any broadcast that carries extras, not only color changes, and refreshes
            // every provider, not just this one.
            WidgetUpdater.updateAllWidgets();
        }
    }

    private void bindWidgetType(StatsManager.StatsType statsType,
                                Context context, RemoteViews views, Integer appWidgetId, WidgetColors widgetColors) {
        // A fresh StatsManager is made per type, and its period is set to the first billing cycle
        // starting on the preferred day before any count is read.
        StatsManager sm = new StatsManager(statsType, context);
        DateRange range = BillingCycles.firstCycle(AppPreferences.getBillingPeriodFirstDay(), null);
        sm.setPeriod(range.getStart(),range.getEnd());

        switch (statsType) {
            case CALL:
                // Icon tint and progress bar apply only to the 2x1 layout and the matching
                // single-kind 1x1 provider.
                if ((this instanceof Widget2x1Provider)
                        || (this instanceof Widget1x1CallProvider)) {
                    views.setInt(R.id.imageView1, "setColorFilter", widgetColors.getTextColor());
                }

                // Outgoing seconds by default (countOutgoing sums type 2, the outgoing calls); when
                // incoming calls are billed, all calls are counted instead.
                Long countedSeconds = sm.countOutgoing();

                if (AppPreferences.isIncomingCallsBilled()) {
                    countedSeconds = sm.countAll();
                }

                views.setTextColor(R.id.callValueTextView, widgetColors.getTextColor());
                // Minutes are rounded, e.g. 90 seconds gives 1.5 and is shown as 2, while the
                // progress bar below uses integer division, so the same 90 seconds counts as 1
                // there.
                views.setTextViewText(R.id.callValueTextView,
                        String.valueOf(Math.round(countedSeconds / 60f)));

                views.setTextColor(R.id.callUnitTextView, widgetColors.getTextColor());
                views.setTextViewText(R.id.callUnitTextView, "min");

                if ((this instanceof Widget2x1Provider)
                        || (this instanceof Widget1x1CallProvider)) {
                    setProgress(statsType, (countedSeconds / 60), views, R.id.progressBar1);
                }
                break;
            case SMS:
                if ((this instanceof Widget2x1Provider)
                        || (this instanceof Widget1x1SmSProvider)) {
                    views.setInt(R.id.imageView2, "setColorFilter", widgetColors.getTextColor());
                }

                views.setTextColor(R.id.smsValueTextView, widgetColors.getTextColor());
                // The SMS figure is the count of outgoing messages, read again for the progress
                // bar.
                views.setTextViewText(R.id.smsValueTextView, String.valueOf(sm.countOutgoing()));

                views.setTextColor(R.id.smsUnitTextView, widgetColors.getTextColor());
                views.setTextViewText(R.id.smsUnitTextView, context.getString(R.string.unit_sms));

                if ((this instanceof Widget2x1Provider)
                        || (this instanceof Widget1x1SmSProvider)) {
                    setProgress(statsType, sm.countOutgoing(), views, R.id.progressBar2);
                }
                break;
            case DATA:
                // The mobile data total is formatted by DataSize into a value and a separate unit
                // suffix for the two text views.
                DataSize size = new DataSize(sm.sumMobile(), true, true, 0);

                if ((this instanceof Widget2x1Provider)
                        || (this instanceof Widget1x1DataProvider)) {
                    views.setInt(R.id.imageView3, "setColorFilter", widgetColors.getTextColor());
                }

                views.setTextColor(R.id.dataValueTextView, widgetColors.getTextColor());
                views.setTextViewText(R.id.dataValueTextView, size.formatValue());

                views.setTextColor(R.id.dataUnitTextView, widgetColors.getTextColor());
                views.setTextViewText(R.id.dataUnitTextView, size.getUnitSuffix());

                if ((this instanceof Widget2x1Provider)
                        || (this instanceof Widget1x1DataProvider)) {
                    // Progress for data is the mobile total divided by 1024 twice, e.g. 3,145,728
                    // gives 3, compared against the data warning limit.
                    setProgress(statsType, (sm.sumMobile()/1024/1024), views, R.id.progressBar3);
                }
                break;
        }
        // Runs after each type is bound, so a widget binding three types applies the same
        // visibility three times.
        updateDataVisibility(views, context);
    }

    /**
     * Shows or hides the data views depending on whether data statistics are supported.
     */
    private void updateDataVisibility(RemoteViews views, Context context) {

        // The single call and SMS 1x1 widgets leave visibility untouched; all other providers go
        // on.
        if (this instanceof Single1x1WidgetProvider) {
            if ((this instanceof Widget1x1CallProvider) || (this instanceof Widget1x1SmSProvider)) {
                return;
            }
        }

        boolean supported = AppProperties.isOsSupportedForData(context);
        int visibility = supported ? View.VISIBLE : View.GONE;

        views.setViewVisibility(R.id.dataValueTextView, visibility);
        views.setViewVisibility(R.id.dataUnitTextView, visibility);

        // The data icon and progress bar are toggled only for the providers that set them in
        // bindWidgetType.
        if ((this instanceof Widget2x1Provider) || (this instanceof Widget1x1DataProvider)) {
            views.setViewVisibility(R.id.imageView3, visibility);
            views.setViewVisibility(R.id.progressBar3, visibility);
        }
    }

    /**
     * Sets the bar's maximum to the warning limit of the given type and its progress to the value,
     * so a full bar means usage has reached the limit.
     */
    private void setProgress(StatsManager.StatsType statsType, long value, RemoteViews views, int viewId) {
        long maxRef = -1;

        switch (statsType) {
            case CALL:
                maxRef = AppPreferences.getCallWarningLimit();
                break;
            case SMS:
                maxRef = AppPreferences.getSmsWarningLimit();
                break;
            case DATA:
                maxRef = AppPreferences.getDataWarningLimit();
                break;
        }

        // A zero limit becomes 1 and a zero value becomes 1, e.g. limit 0 and value 0 give a full
        // bar at 1 of 1, while value 0 against a limit of 100 shows 1 of 100.
        int max = maxRef == 0 ? 1 : ((int) maxRef);
        int progress = value == 0 ? 1 : ((int) value);

        views.setProgressBar(viewId, max, progress, false);
    }
}
