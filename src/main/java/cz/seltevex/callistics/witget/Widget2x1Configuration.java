/*
 * Configuration screen opened when a widget is added, built on GoProActivity with the widgets
 * product selected. It reads the widget id from the launching intent. If the widgets product is
 * active in the database, it returns RESULT_OK with that id and closes at once. Otherwise it stays
 * open and shows an explanation text.
 */
package cz.seltevex.callistics.witget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cz.seltevex.callistics.GoProActivity;
import cz.seltevex.callistics.R;
import cz.seltevex.callistics.datasource.SkuDetailDataSource;
import cz.seltevex.callistics.util.DonationHelper;

public class Widget2x1Configuration extends GoProActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so inputType is already set while the superclass's
        // onCreate runs.
        inputType = DonationHelper.Product.WIDGETS;
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // If the extra is absent, the id falls back to INVALID_APPWIDGET_ID.
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        if (SkuDetailDataSource.isProductActive(daoSession, DonationHelper.Product.WIDGETS)){
            Intent resultValue = new Intent();
            // The result intent must carry the widget id for RESULT_OK to apply to this widget.
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            setResult(RESULT_OK, resultValue);
            finish();
        } else {
            TextView textView = (TextView)findViewById(R.id.premiumDescriptionTextView);
            textView.setVisibility(View.VISIBLE);
            textView.setText(getString(R.string.widget_gopro_info));

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
