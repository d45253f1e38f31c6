/*
 * Fills home-screen widgets with usage figures for calls, SMS and data in the current billing
 * interval, and pushes the result to AppWidgetManager. Subclasses choose the layout through
 * getWidgetLayoutID. onUpdate refreshes specific widget ids. The public updateAllLines and
 * updateWidgetLine overloads refresh every instance of the concrete provider class through a
 * ComponentName. All paths funnel into the private updateWidgetLine, which queries DataManager for
 * one type, writes the value and unit texts, and on 2x1 providers also sets a progress bar against
 * the configured limit. Each line update ends by showing or hiding the data views, depending on
 * whether the OS supports data.
 */
package cz.seltevex.callistics.witget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import cz.seltevex.callistics.MainActivity;
import cz.seltevex.callistics.PrefManager;
import cz.seltevex.callistics.PropertiesManager;
import cz.seltevex.callistics.R;
import cz.seltevex.callistics.datasource.DataManager;
import cz.seltevex.callistics.model.Data.ValueAndUnit;
import cz.seltevex.callistics.model.Interval;
import cz.seltevex.callistics.model.Intervals;
import cz.seltevex.callistics.model.greendao.DataDBManager;
import cz.seltevex.callistics.model.greendao.generated.DaoSession;

/**
 * Base provider for the app widgets.
 */
public abstract class BaseWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // number of widgets to update
        int N = appWidgetIds.length;
        // A single DaoSession is shared by every widget in this update. An empty id array does no
        // view work.
        DataDBManager dataDBManager = new DataDBManager(context);
        DaoSession daoSession = dataDBManager.getDaoSession();

        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];
            Intent intent = new Intent(context, MainActivity.class);
            // Each widget gets a fresh RemoteViews whose root opens MainActivity when tapped.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            RemoteViews views = new RemoteViews(context.getPackageName(), getWidgetLayoutID());
            views.setOnClickPendingIntent(R.id.mainWidgetLayout, pendingIntent);

            updateAllLines(daoSession, context, views);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * Builds one RemoteViews and applies it to all widgets of this concrete class, because the
     * ComponentName uses getClass().
     */
    public void updateAllLines(DaoSession daoSession, Context context) {
        ComponentName thisWidget = new ComponentName(context, getClass());
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), getWidgetLayoutID());

        updateWidgetLine(daoSession, DataManager.Type.CALL, context, remoteViews);
        updateWidgetLine(daoSession, DataManager.Type.SMS, context, remoteViews);
        if (PropertiesManager.isOsSupportedForData(context)) {
            updateWidgetLine(daoSession, DataManager.Type.DATA, context, remoteViews);
        }
        Intent intent = new Intent(context, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.mainWidgetLayout, pendingIntent);

        AppWidgetManager.getInstance(context).updateAppWidget(thisWidget, remoteViews);
    }

    /**
     * Only fills an existing RemoteViews and does not push it. The caller must call
     * updateAppWidget itself.
     */
    public void updateAllLines(DaoSession daoSession, Context context, RemoteViews remoteViews) {
        updateWidgetLine(daoSession, DataManager.Type.CALL, context, remoteViews);
        updateWidgetLine(daoSession, DataManager.Type.SMS, context, remoteViews);
        if (PropertiesManager.isOsSupportedForData(context)) {
            updateWidgetLine(daoSession, DataManager.Type.DATA, context, remoteViews);
        }
    }

    /**
     * Refreshes a single line on all widgets of this class. Only the views set for that line are
     * changed in the pushed RemoteViews.
     */
    public void updateWidgetLine(DaoSession daoSession, DataManager.Type type, Context context) {
        ComponentName thisWidget = new ComponentName(context, getClass());
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), getWidgetLayoutID());
        updateWidgetLine(daoSession, type, context, remoteViews);
        AppWidgetManager.getInstance(context).updateAppWidget(thisWidget, remoteViews);
    }


    private void updateWidgetLine(DaoSession daoSession, DataManager.Type type, Context context, RemoteViews remoteViews) {
        DataManager dataManager = new DataManager(daoSession, type, context);
        int firstDayOfPeriod = PrefManager.getBillingPeriod();
        // The interval is recomputed from the billing-period preference on every line update.
        Interval interval = Intervals.getActualInterval(daoSession, firstDayOfPeriod, null);
        dataManager.init(interval.getFrom(), interval.getTo());
        Long value = 0L;
        switch (type){
            case CALL:
                value = dataManager.getTotalOutgoingValue();
                // Outgoing calls are counted by default. When incoming calls are billed, the total
                // replaces the outgoing value.
                if (PrefManager.billIncomingCalls()) {
                    value = dataManager.getTotalValue();
                }
                // The label rounds, while the progress value uses integer division. For example,
                // 150 is shown as Math.round(2.5) = 3 but passed to the bar as 150 / 60 = 2.
                remoteViews.setTextViewText(R.id.callValueTextView, String.valueOf(Math.round(value / 60.0f)));
                remoteViews.setTextViewText(R.id.callUnitTextView, "min");
                // Only the 2x1 providers have progress bars, so the 1x1 layouts get text only.
                if (this instanceof Widget2x1Provider || this instanceof Widget2x1DarkProvider) {
                    setProgressBar(type, value / 60, remoteViews, R.id.progressBar1, context);
                }
                break;
            case SMS:
                value = dataManager.getTotalOutgoingValue();
                remoteViews.setTextViewText(R.id.smsValueTextView, String.valueOf(value));
                remoteViews.setTextViewText(R.id.smsUnitTextView, context.getString(R.string.unit_sms));
                if (this instanceof Widget2x1Provider || this instanceof Widget2x1DarkProvider) {
                    setProgressBar(type, value, remoteViews, R.id.progressBar2, context);
                }
                break;
            case DATA:
                value = dataManager.getTotalMobileValue();
                ValueAndUnit valueUnitPair = new ValueAndUnit(value, true, true, 0);
                remoteViews.setTextViewText(R.id.dataValueTextView, valueUnitPair.getValueString());
                remoteViews.setTextViewText(R.id.dataUnitTextView, valueUnitPair.getUnitString());
                if (this instanceof Widget2x1Provider || this instanceof Widget2x1DarkProvider) {
                    // Repeats the query and divides the mobile total by 1024 twice before
                    // comparing it with the data limit.
                    setProgressBar(type, dataManager.getTotalMobileValue() / 1024 / 1024, remoteViews, R.id.progressBar3, context);
                }
                break;
        }
        enableDisableShowData(remoteViews, context);
    }

    private void setProgressBar(DataManager.Type type, long actualValue, RemoteViews remoteViews, int progressBarId, Context context){
        long limit = -1L;
        switch (type){
            case CALL:
                limit = PrefManager.getOutGoingCallLimit();
                break;
            case SMS:
                limit = PrefManager.getOutGoingSMSLimit();
                break;
            case DATA:
                limit = PrefManager.getDataLimit();
                break;
        }
        // A limit of zero is raised to 1 so the bar's maximum is never zero.
        if (limit == 0L){
            limit = 1L;
        }
        // Both the limit and the value are cast to int, and a zero value is drawn as 1. For
        // example, with a limit of 100 and a value of 0, the bar shows 1 of 100.
        remoteViews.setProgressBar(progressBarId, (int)limit, (int)(actualValue == 0 ? 1 : actualValue), false);
    }

    /**
     * Hides or shows the data value and unit, and on 2x1 layouts also the data icon and bar,
     * according to OS data support.
     */
    private void enableDisableShowData(RemoteViews remoteViews, Context context){
        if (!PropertiesManager.isOsSupportedForData(context)){
            remoteViews.setViewVisibility(R.id.dataValueTextView, View.GONE);
            remoteViews.setViewVisibility(R.id.dataUnitTextView, View.GONE);
            if (this instanceof Widget2x1Provider || this instanceof Widget2x1DarkProvider) {
                remoteViews.setViewVisibility(R.id.imageView3, View.GONE);
                remoteViews.setViewVisibility(R.id.progressBar3, View.GONE);
            }
        } else {
            remoteViews.setViewVisibility(R.id.dataValueTextView, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.dataUnitTextView, View.VISIBLE);
            if (this instanceof Widget2x1Provider || this instanceof Widget2x1DarkProvider) {
                remoteViews.setViewVisibility(R.id.imageView3, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.progressBar3, View.VISIBLE);
            }
        }
    }

    /**
     * Supplies the layout used for every RemoteViews this provider builds.
     */
    protected abstract int getWidgetLayoutID();
}
