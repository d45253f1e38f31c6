/*
 * Shows the data usage of one key (an app package or a named group) over a selected date range:
 * the mobile and wifi totals from UsageRepository, a pie of the two, a daily bar graph built from
 * UsageHistory, and the app's icon and name. onViewCreated binds the views. onActivityCreated then
 * reads the interval, the usage item and the period spinner from the host activity, and runs
 * loadTotals, loadHistory and showData in that order. onIntervalChanged repeats the same order.
 * loadTotals must come first, because the other two read summary.
 */
package cz.seltevex.callistics.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.echo.holographlibrary.Bar;
import com.echo.holographlibrary.BarGraph;
import com.echo.holographlibrary.PieGraph;
import com.echo.holographlibrary.PieSlice;

import cz.seltevex.callistics.R;
import cz.seltevex.callistics.calls.StatsManager;
import cz.seltevex.callistics.calls.UsageRepository;
import cz.seltevex.callistics.db.model.DataSize;
import cz.seltevex.callistics.db.model.UsageBase;
import cz.seltevex.callistics.model.BaseContactData;
import cz.seltevex.callistics.model.CallCounters;
import cz.seltevex.callistics.model.DateRange;
import cz.seltevex.callistics.util.ColorResolver;
import cz.seltevex.callistics.util.DateUtils;
import cz.seltevex.callistics.util.UsageHistory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DataDetailFragment extends BaseIntervalFragment {
    /**
     * Intent extra key for a CallCounters that onActivityCreated reads into summary.
     */
    public static String USER_CALLS_SMS_KEY = "USER_CALLS_SMS_KEY";
    public static String CURRENT_CONTACT_DATA_KEY = "CURRENT_CONTACT_DATA_KEY";
    private TextView mobileValueText;
    private TextView mobileLabelText;
	private TextView wifiValueText;
	private TextView wifiLabelText;
	private TextView nameText;
	private TextView appDetailText;
	private ImageView iconView;

	/**
	 * Rebuilt by loadTotals on each load; loadHistory and showData read its two totals.
	 */
	private CallCounters summary;
    private BaseContactData usage;
    private ConstraintLayout dataContainer;

    /**
     * Kept across interval changes. loadHistory clears and refills it, and updateBarGraph reads
     * its per-day totals.
     */
    UsageHistory dataSet = null;
	private PieGraph pieGraph;
    private BarGraph barGraph;

    @Override
    protected String getDataType() {
        return usage.getKey();
    }

    @Override
    protected void onIntervalChanged() {
        loadTotals();
        loadHistory();
        showData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The interval, the usage item and the summary come from the launching intent. The period
        // spinner lives in the activity layout, not in this fragment's view.
        selectedInterval = (DateRange) getActivity().getIntent().getSerializableExtra("cz.seltevex.callistics.model.Interval");
        usage = (BaseContactData) getActivity().getIntent().getSerializableExtra(BaseContactData.modelClassName);
        summary = (CallCounters) getActivity().getIntent().getSerializableExtra(USER_CALLS_SMS_KEY);
        spinner = (Spinner) getActivity().findViewById(R.id.periodSpinner);

        initSpinner();

        loadTotals();
        loadHistory();
        showData();
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_detail_data, container, false);
		return rootView;
	}

    /**
     * showData passes the mobile total first, drawn in the data color, and the wifi total second,
     * drawn in the secondary chart color. Old slices are removed first, so repeated calls do not
     * stack.
     */
    private void updatePieGraph(Long callDuration, Long callCount) {
        int totalColor = ColorResolver.colorFor(StatsManager.StatsType.DATA, getActivity());
        int rejectedColor = getResources().getColor(R.color.chart_secondary);

        pieGraph.removeSlices();

        PieSlice slice = new PieSlice();
        slice.setColor(totalColor);
        slice.setValue(callDuration.longValue());
        pieGraph.addSlice(slice);

        slice = new PieSlice();
        slice.setColor(rejectedColor);
        slice.setValue(callCount.longValue());
        pieGraph.addSlice(slice);
    }

    /**
     * rejectedCalls holds sumWifiUsageForNumber and callDuration holds sumMobileUsageForNumber.
     * Later code reads these as the wifi and mobile totals.
     */
    private void loadTotals() {
        summary = new CallCounters();
        UsageRepository usageRepository = new UsageRepository();
        summary.setRejectedCalls(usageRepository.sumWifiUsageForNumber(usage.getKey(), selectedInterval));
        summary.setCallDuration(usageRepository.sumMobileUsageForNumber(usage.getKey(), selectedInterval));
    }

    /**
     * Sums the two totals for the header text; for example, 300 wifi plus 700 mobile gives 1000,
     * formatted by DataSize. It then refills dataSet with this key's usage rows between the
     * interval's start and end.
     */
    private void loadHistory() {
        String numberKey = usage.getKey();
        Date start = selectedInterval.getStart();
        Date end = selectedInterval.getEnd();
        long wifi = summary.getRejectedCalls();
        long mobile = summary.getCallDuration();
        long total = wifi + mobile;
        DataSize totalSize = new DataSize(total, true, true, 0);
        appDetailText.setText(getString(R.string.data_detail_text, totalSize.toString()));

        if (dataSet == null) {
            dataSet = new UsageHistory();
        } else {
            dataSet.clear();
        }

        UsageRepository usageRepository = new UsageRepository();
        List<BaseContactData> data = usageRepository.listUsageByNumber(start, end, numberKey);
        dataSet.addAll(data);
    }

    private void showData() {
        updatePieGraph(summary.getCallDuration(), summary.getRejectedCalls());
        updateBarGraph();
        nameText.setText(usage.getName());

        PackageManager pm = getActivity().getPackageManager();

        try {
            // The key is used as a package name, so usage must be a UsageBase. If no
            // package matches, the two listed name keys get a built-in icon and label. Any other
            // key gets the generic icon and keeps its raw name.
            PackageInfo packageInfo = pm.getPackageInfo(((UsageBase) usage).getKey(), 0);
            iconView.setImageDrawable(packageInfo.applicationInfo.loadIcon(getActivity().getPackageManager()));
        } catch (PackageManager.NameNotFoundException e) {
            switch (usage.getName()) {
                case "system_services_key":
                    iconView.setImageDrawable(getResources().getDrawable(R.drawable.app_no_icon));
                    nameText.setText(getString(R.string.system_services_key));
                    break;
                case "media_streaming_key":
                    iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_streaming));
                    nameText.setText(getString(R.string.media_streaming_key));
                    break;
                default:
                    iconView.setImageDrawable(getResources().getDrawable(R.drawable.app_no_icon));
                    break;
            }
        }

        long rejectedCalls = summary.getRejectedCalls();
        long callDuration = summary.getCallDuration();
        // Each total is formatted once. Its text goes to the value view and its unit suffix to the
        // label view.
        DataSize callDurationSize = new DataSize(callDuration, true, false, 0);
        DataSize rejectedCallsSize = new DataSize(rejectedCalls, true, false, 0);

        mobileValueText.setText(callDurationSize.toString());
        wifiValueText.setText(rejectedCallsSize.toString());
        mobileLabelText.setText(callDurationSize.getUnitSuffix());
        wifiLabelText.setText(rejectedCallsSize.getUnitSuffix());
    }

    private void updateBarGraph() {
        int primaryColor = ColorResolver.colorFor(StatsManager.StatsType.DATA, getActivity());
        int secondaryColor = getResources().getColor(R.color.chart_secondary);
        // Day starts in epoch seconds; each bar's key in the primary and secondary maps is one
        // such value.
        int startTime = (int) (DateUtils.startOfDay(selectedInterval.getStart()).getTime() / 1000L);
        int endTime = (int) (DateUtils.startOfDay(selectedInterval.getEnd()).getTime() / 1000L);
        HashMap<Integer, Long> secondaryValues = dataSet.getSecondaryTotals();
        HashMap<Integer, Long> primaryValues = dataSet.getPrimaryTotals();
        ArrayList<Bar> dailyBars = new ArrayList<>();

        int step;
        boolean hasLabel = false;

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(startTime * 1000);

        SimpleDateFormat formatter = new SimpleDateFormat(getString(R.string.date_format_daily_graph), Locale.getDefault());

        // One bar per day, from the start day to the end day inclusive; a day missing from a map
        // draws as 0.
        for (int i = startTime; i <= endTime; i = i + step) {
            Bar bar = new Bar();
            bar.setColor(primaryColor);
            bar.setSecondaryColor(secondaryColor);

            Long value = primaryValues.get(i);
            bar.setValue((value == null) ? 0f : value.longValue());

            value = secondaryValues.get(i);
            bar.setSecondaryValue((value == null) ? 0f : value.longValue());

            // label one day in seven
            if (i % 7 == 6) {
                bar.setName(formatter.format(new Date((long) i * 1000)));
            } else {
                bar.setName("");
            }

            dailyBars.add(bar);
            // Stepping by the current day's length keeps i on day starts across days that are not
            // 24 hours long.
            step = (int) DateUtils.dayLengthSeconds(i);
        }

        // If none of the first five bars got a label, the first bar is labelled with the start
        // date, so the graph's left edge is dated.
        for (int i = 0; i < Math.min(5, dailyBars.size()); i++) {
            String label = dailyBars.get(i).getName();
            if (!TextUtils.isEmpty(label)) {
                hasLabel = true;
                break;
            }
        }

        if (!hasLabel) {
            String startString = formatter.format(new Date((long) startTime * 1000));
            dailyBars.get(0).setName(startString);
        }

        // Ranges under 35 days (35 × 86,400,000 = 3,024,000,000 ms) turn on the week notes; the L
        // suffix makes the product a long.
        boolean showNotes = selectedInterval.getEnd().getTime() - selectedInterval.getStart().getTime() < 1000 * 60 * 60 * 24 * 35L;
        barGraph.setShowOneWeekNotes(showNotes);

        barGraph.setShowBarText(false);
        barGraph.setBars(dailyBars);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		pieGraph = (PieGraph) view.findViewById(R.id.totalValueGraph);
		barGraph = (BarGraph) view.findViewById(R.id.dailyValueGraph);
        mobileValueText = (TextView) view.findViewById(R.id.mobileValueTextView);
        mobileLabelText = (TextView) view.findViewById(R.id.mobileLabelTextView);
        wifiValueText = (TextView) view.findViewById(R.id.wifiValueTextView);
        wifiLabelText = (TextView) view.findViewById(R.id.wifiLabelTextView);
		iconView = (ImageView) view.findViewById(R.id.iconImageView);
		nameText = (TextView) view.findViewById(R.id.nameTextView);
		appDetailText = (TextView) view.findViewById(R.id.appDetailTextView);

        dataContainer = (ConstraintLayout) view.findViewById(R.id.dataContainer);
        // Runs on every layout pass of the container. It sets the pie's top margin to a third of
        // the height left over, e.g. 900 - 400 - 300 = 200 gives a margin of 66; only a changed
        // margin is set, since setting it asks for another layout pass.
        dataContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int freeSpace = dataContainer.getHeight() - barGraph.getHeight() - pieGraph.getHeight();
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) pieGraph.getLayoutParams();
                if (layoutParams.topMargin != freeSpace / 3) {
                    layoutParams.topMargin = freeSpace / 3;
                    pieGraph.setLayoutParams(layoutParams);
                }
            }
        });
	}
}
