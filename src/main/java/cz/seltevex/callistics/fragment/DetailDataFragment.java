/*
 * Shows the data usage of one entry over the selected interval. The activity's intent supplies the
 * interval and the entry. DataDataSource sums usage for the entry's contact key into a
 * UserDataCallsSms, whose sms fields are reused to hold two usage totals, and a DetailLogList is
 * filled with the entry's records. showData then draws a two-slice pie from the totals and a
 * per-day bar graph from the log, and sets the icon, name and value labels. onViewCreated must
 * bind the views first. After that, onActivityCreated and refreshData both run loadTotals,
 * loadHistory and showData in that order, sharing contactData, userCallsSms, logList and
 * selectedInterval.
 */
package cz.seltevex.callistics.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.echo.holographlibrary.Bar;
import com.echo.holographlibrary.BarGraph;
import com.echo.holographlibrary.PieGraph;
import com.echo.holographlibrary.PieSlice;

import cz.seltevex.callistics.R;
import cz.seltevex.callistics.datasource.DataDataSource;
import cz.seltevex.callistics.datasource.DataManager$Type;
import cz.seltevex.callistics.model.BaseContactData;
import cz.seltevex.callistics.model.Data.Data;
import cz.seltevex.callistics.model.Data.ValueAndUnit;
import cz.seltevex.callistics.model.Interval;
import cz.seltevex.callistics.model.UserDataCallsSms;
import cz.seltevex.callistics.util.ColorHelper;
import cz.seltevex.callistics.util.DateHelper;
import cz.seltevex.callistics.util.DetailLogList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DetailDataFragment extends BaseDetailFragment {

    public static String currentContactDataKey = "CURRENT_CONTACT_DATA_KEY";
    /**
     * Intent extra key read in onActivityCreated.
     */
    public static String userCallsSmsKey = "USER_CALLS_SMS_KEY";
    /**
     * Bound in onViewCreated. Every method that writes to them runs later, from onActivityCreated
     * or refreshData.
     */
    private TextView mobileValueTextView, mobileLabelTextView, wifiValueTextView, wifiLabelTextView, nameTextView, appDetailTextView;
    private ImageView iconImageView;
    private PieGraph totalValueGraph;
    private BarGraph dailyValueGraph;
    /**
     * Created on the first loadHistory call and cleared and refilled on later calls. drawBarGraph
     * reads its per-day primary and secondary totals.
     */
    DetailLogList logList = null;


    /**
     * Adds two slices in a fixed order: dataIn with the data-type colour, then dataOut with
     * chart_secondary. totalValueGraph.removeSlices() runs first on every call.
     */
    private void drawPieChart(Long dataIn, Long dataOut) {

        int greenColor = ColorHelper.getColorForType(DataManager$Type.DATA, getActivity());
        int redColor = getResources().getColor(R.color.chart_secondary);

        totalValueGraph.removeSlices();

        // The slice named outgoing carries dataIn and the one named incoming carries dataOut.
        // Unboxing a null Long argument here throws NullPointerException.
        PieSlice outgoing = new PieSlice();
        outgoing.setColor(greenColor);
        outgoing.setValue((long) dataIn);
        totalValueGraph.addSlice(outgoing);

        PieSlice incoming = new PieSlice();
        incoming.setColor(redColor);
        incoming.setValue((long) dataOut);
        totalValueGraph.addSlice(incoming);
    }

    private BaseContactData contactData;
    private UserDataCallsSms userCallsSms;

    private void loadTotals() {

        // A fresh object replaces whatever the intent supplied, so the totals always match the
        // current selectedInterval. smsLatest gets the sum by kind and smsDuration gets the sum by
        // opposite kind, both for the entry's contact key.
        userCallsSms = new UserDataCallsSms();

        DataDataSource dataSource = new DataDataSource(daoSession);
        userCallsSms.setSmsLatest(dataSource.sumUsageByKind(contactData.getContactKey(), selectedInterval));
        userCallsSms.setSmsDuration(dataSource.sumUsageByOppositeKind(contactData.getContactKey(), selectedInterval));
    }

    private void loadHistory() {

        // The contact key is the record filter passed to getRecordsByNumber, whatever the local
        // name suggests.
        final String imei = contactData.getContactKey();
        final Date start = selectedInterval.getStart();
        final Date end = selectedInterval.getEnd();

        // Requires loadTotals to have run. For example, sums of 300 and 700 put a total of 1000
        // into the data_detail_text string.
        long total = userCallsSms.getSmsLatest() + userCallsSms.getSmsDuration();
        appDetailTextView.setText(getString(R.string.data_detail_text, new ValueAndUnit(total, true, true, 0).toString()));

        // Reusing the list keeps the same instance across refreshes, and clearing it stops records
        // from an earlier interval from piling up.
        if (logList == null) logList = new DetailLogList(); else logList.clear();

        List<Data> logs = new DataDataSource(daoSession).getRecordsByNumber(start, end, imei);
        logList.addAll(logs);
    }

    private void showData() {

        // The data-type coloured slice gets smsDuration and the secondary slice gets smsLatest.
        // The two value labels below follow the same pairing.
        drawPieChart(userCallsSms.getSmsDuration(), userCallsSms.getSmsLatest());
        drawBarGraph();

        nameTextView.setText(contactData.getLabel());

        PackageManager pm = getActivity().getPackageManager();
        try {
            // The cast needs contactData to be a Data. Its lookup key is treated as an installed
            // package name so the app's icon can be shown.
            PackageInfo packageInfo = pm.getPackageInfo(((Data) contactData).getLookupKey(), 0);
            iconImageView.setImageDrawable(packageInfo.applicationInfo.loadIcon(getActivity().getPackageManager()));
        } catch (PackageManager.NameNotFoundException e) {
            // No package matched. Two special labels get their own icon and a localized name in
            // place of the raw label. Any other label keeps the generic icon and its raw text.
            if (contactData.getLabel().equals("media_streaming_key")) {
                iconImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_streaming));
                nameTextView.setText(getString(R.string.media_streaming_key));
            } else if (contactData.getLabel().equals("system_services_key")) {
                iconImageView.setImageDrawable(getResources().getDrawable(R.drawable.app_no_icon));
                nameTextView.setText(getString(R.string.system_services_key));
            } else
                iconImageView.setImageDrawable(getResources().getDrawable(R.drawable.app_no_icon));
        }

        long dataIn = userCallsSms.getSmsLatest();
        long dataOut = userCallsSms.getSmsDuration();

        // The names cross over. mobileValueTextView shows smsDuration, the same value as the pie's
        // coloured slice, and wifiValueTextView shows smsLatest.
        ValueAndUnit dataInValueUnit = new ValueAndUnit(dataOut, true, false, 0);
        ValueAndUnit dataOutValueUnit = new ValueAndUnit(dataIn, true, false, 0);

        mobileValueTextView.setText(dataInValueUnit.toString());
        wifiValueTextView.setText(dataOutValueUnit.toString());

        mobileLabelTextView.setText(dataInValueUnit.getUnitSymbol());
        wifiLabelTextView.setText(dataOutValueUnit.getUnitSymbol());
    }

    private void drawBarGraph() {

        int dataType = ColorHelper.getColorForType(DataManager$Type.DATA, getActivity());
        int chartSecondary = getResources().getColor(R.color.chart_secondary);

        // Both ends are rounded down to the start of their day and kept as whole seconds in an
        // int. The loop and the total maps both use these second counts as keys.
        int startTime = (int) (DateHelper.startOfDay(selectedInterval.getStart()).getTime() / 1000L);
        int endTime = (int) (DateHelper.startOfDay(selectedInterval.getEnd()).getTime() / 1000L);

        HashMap<Integer, Long> outgoingUsage = logList.getSecondaryTotals();
        HashMap<Integer, Long> incomingUsage = logList.getPrimaryTotals();

        List<Bar> bars = new ArrayList<>();

        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTimeInMillis(startTime * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.date_format_daily_graph), Locale.getDefault());

        // Steps one day at a time from the start day to the end day inclusive, using DateHelper's
        // length for the day at x. A day's total is found only when a map key equals that day's
        // start second.
        for (int x = startTime; x <= endTime; x = (int) (DateHelper.secondsInDay(x) + x)) {
            Bar bar = new Bar();
            bar.setColor(dataType);
            bar.setSecondaryColor(chartSecondary);

            Long incomingValue = incomingUsage.get(x);
            // Days with no entry in a map get a height of 0.
            bar.setValue(incomingValue == null ? 0 : (float) incomingValue);
            Long outgoingValue = outgoingUsage.get(x);
            bar.setSecondaryValue(outgoingValue == null ? 0 : (float) outgoingValue);

            // A bar gets a date label only when its start-of-day second count leaves remainder 6
            // after division by 7. Every other bar gets an empty name, which the check below
            // counts as unlabelled.
            if(x % 7 == 6) {
                String label = sdf.format(new Date(1000L * x));
                bar.setName(label);
            }else{
                bar.setName("");
            }

            bars.add(bar);
        }

        // If none of the first five bars returns non-empty text from getName(), the first bar gets the
        // start date. This needs an end day on or after the start day; otherwise bars is empty and
        // get(0) throws.
        boolean hasLabel = false;
        for (int x = 0; x < Math.min(5, bars.size()); x++) {
            if (!TextUtils.isEmpty(bars.get(x).getName())) {
                hasLabel = true;
            }
        }
        if (!hasLabel) {
            bars.get(0).setName(sdf.format(new Date(1000L * startTime)));
        }
        // One-week notes are shown only for intervals shorter than 35 days. A 30-day interval
        // shows them and a 60-day interval does not.
        dailyValueGraph.setShowOneWeekNotes(selectedInterval.getEnd().getTime() - selectedInterval.getStart().getTime() < DateUtils.DAY_IN_MILLIS * 35);
        dailyValueGraph.setShowBarText(false);
        dailyValueGraph.setBars(bars);
    }

    @Override
    protected String getDataType() {
        // Identifies this detail by the entry's contact key.
        return contactData.getContactKey();
    }

    @Override
    protected void refreshData() {

        loadTotals();
        loadHistory();
        showData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The interval and contact extras must be present. The calls/SMS extra is overwritten by
        // loadTotals below.
        selectedInterval = (Interval) getActivity().getIntent().getSerializableExtra("cz.seltevex.callistics.model.Interval");
        contactData = (BaseContactData) getActivity().getIntent().getSerializableExtra(BaseContactData.className);
        userCallsSms = (UserDataCallsSms) getActivity().getIntent().getSerializableExtra(userCallsSmsKey);

        // The period spinner is looked up in the activity's layout, not in this fragment's view.
        spinner = (Spinner) getActivity().findViewById(R.id.periodSpinner);
        setupSpinner();

        // Sums must exist before loadHistory reads them, and the log must be filled before the bar
        // graph is drawn from it.
        loadTotals();
        loadHistory();

        showData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here because the fragment manager attaches the returned view
        // itself.
        return inflater.inflate(R.layout.fragment_detail_data, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding happens here because onViewCreated runs before onActivityCreated, which draws
        // into these views.
        totalValueGraph = (PieGraph) view.findViewById(R.id.totalValueGraph);
        dailyValueGraph = (BarGraph) view.findViewById(R.id.dailyValueGraph);
        mobileValueTextView = (TextView) view.findViewById(R.id.mobileValueTextView);
        mobileLabelTextView = (TextView) view.findViewById(R.id.mobileLabelTextView);
        wifiValueTextView = (TextView) view.findViewById(R.id.wifiValueTextView);
        wifiLabelTextView = (TextView) view.findViewById(R.id.wifiLabelTextView);
        iconImageView = (ImageView) view.findViewById(R.id.iconImageView);
        nameTextView = (TextView) view.findViewById(R.id.nameTextView);
        appDetailTextView = (TextView) view.findViewById(R.id.appDetailTextView);
    }
}
