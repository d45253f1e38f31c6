/*
 * Shows one contact's call or SMS history for a date range as a list. A header above it holds a
 * pie graph, a per-day bar graph and two totals, and a footer below holds an upgrade row. onCreate
 * takes the range, contact and counters from the arguments; onActivityCreated then builds header
 * and footer, reads the data type, loads entries, attaches the adapter and fills the summary, in
 * that order because each step reads what an earlier one set. The entries list and the premium
 * flag are shared with the inner adapter, which caps the list at 15 rows without premium, and
 * setData swaps in new inputs and repeats the load, refresh and summary steps.
 */
package cz.seltevex.callistics.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.echo.holographlibrary.Bar;
import com.echo.holographlibrary.BarGraph;
import com.echo.holographlibrary.PieGraph;
import com.echo.holographlibrary.PieSlice;

import cz.seltevex.callistics.R;
import cz.seltevex.callistics.activity.GoProActivity;
import cz.seltevex.callistics.calls.CallDao2;
import cz.seltevex.callistics.calls.DbSmsDataSource;
import cz.seltevex.callistics.calls.PremiumStore;
import cz.seltevex.callistics.calls.StatsManager.StatsType;
import cz.seltevex.callistics.model.BaseContactData;
import cz.seltevex.callistics.model.CallCounters;
import cz.seltevex.callistics.model.DateRange;
import cz.seltevex.callistics.util.ColorResolver;
import cz.seltevex.callistics.util.DateUtils;
import cz.seltevex.callistics.util.PurchaseHelper.Feature;
import cz.seltevex.callistics.util.SimUtil;
import cz.seltevex.callistics.util.UsageHistory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * A fragment representing a single Detail screen. This fragment displays
 * details from essential data type entries within the selected period.
 */
public class DetailFragment extends PlainListFragment {

    /**
     * Argument keys read in onCreate; the data type comes separately under "data_type" in
     * onActivityCreated.
     */
    public static String intervalKey = "INTERVAL_KEY";
    public static String contactDataKey = "CURRENT_CONTACT_DATA_KEY";
    public static String userCallsSmsKey = "USER_CALLS_SMS_KEY";
    /**
     * Filled by loadEntries and read by the adapter and updateBarGraph; the same instance is
     * cleared and reused on each reload.
     */
    UsageHistory entries = null;
    private DateRange period;
    private BaseContactData contact;
    private DetailAdapter adapter;
    private CallCounters summary;
    private BarGraph dailyGraph;
    private PieGraph totalGraph;
    private TextView outgoingLabel;
    private TextView incomingLabel;
    private TextView incomingValue;
    private TextView outgoingValue;
    private TextView incomingType;
    private TextView outgoingType;
    private View headerView;
    private View footerView;
    private StatsType dataType;
    private View premiumRow;
    /**
     * Set from PremiumStore in onActivityCreated and on each adapter refresh; false caps the list
     * at 15 rows and lets the upgrade row show.
     */
    boolean premium = false;

    public DetailFragment() {
    }

    /**
     * Rebuilds the pie from scratch, so removing the old slices first keeps repeated calls from
     * stacking. The slice in the data-type color takes secondaryValue and the chart_secondary
     * slice takes primaryValue.
     */
    private void fillPieGraph(Long primaryValue, Long secondaryValue) {

        int primaryColor = ColorResolver.colorFor(dataType, getActivity());
        int secondaryColor = getResources().getColor(R.color.chart_secondary);

        totalGraph.removeSlices();
        PieSlice slice1 = new PieSlice();
        slice1.setColor(primaryColor);
        slice1.setValue(secondaryValue.longValue());
        totalGraph.addSlice(slice1);

        PieSlice slice2 = new PieSlice();
        slice2.setColor(secondaryColor);
        slice2.setValue(primaryValue.longValue());
        totalGraph.addSlice(slice2);
    }

    /**
     * Inflates the header and adds it as non-selectable, so taps on it never reach
     * onListItemClick; the graph and text fields found here are what updateSummary and
     * updateBarGraph write to. The two type labels are lowercased from their layout text.
     */
    private void initHeader() {
        headerView = getActivity().getLayoutInflater().inflate(R.layout.detail_fragment_header, null);
        this.getListView().addHeaderView(headerView, null, false);

        totalGraph = (PieGraph) headerView
                .findViewById(R.id.totalValueGraph);
        dailyGraph = (BarGraph) headerView
                .findViewById(R.id.dailyValueGraph);
        outgoingValue = (TextView) headerView.findViewById(R.id.outgoingValueTextView);
        outgoingLabel = (TextView) headerView.findViewById(R.id.outgoingLabelTextView);
        outgoingType = (TextView) headerView.findViewById(R.id.outgoingTypeTextView);
        incomingValue = (TextView) headerView.findViewById(R.id.incomingValueTextView);
        incomingLabel = (TextView) headerView.findViewById(R.id.incomingLabelTextView);
        incomingType = (TextView) headerView.findViewById(R.id.incomingTypeTextView);

        incomingType.setText(incomingType.getText().toString().toLowerCase());
        outgoingType.setText(outgoingType.getText().toString().toLowerCase());
    }

    /**
     * Loads the contact's call or SMS entries for the period and fills the data set
     */
    private void loadEntries() {

        // The contact key is the number matched in the data source.
        String contactNumber = contact.getKey();

        Date startDate = period.getStart();
        Date endDate = period.getEnd();

        if (entries == null) {
            entries = new UsageHistory();
        } else {
            entries.clear();
        }

        // A data type other than CALL or SMS keeps this list empty, so entries ends up empty.
        List<BaseContactData> tempEntries = new ArrayList<BaseContactData>();

        if (dataType == StatsType.CALL) {
            CallDao2 dao = new CallDao2();
            tempEntries = dao.callsByNumber(startDate, endDate, contactNumber);
        } else if (dataType == StatsType.SMS) {
            DbSmsDataSource dao = new DbSmsDataSource();
            tempEntries = dao.listSmsForNumber(startDate, endDate, contactNumber);
        }

        entries.addAll(tempEntries);
    }

    /**
     * Writes totals and graphs from summary and entries, so loadEntries must run first, and it
     * looks up callLogTitle in the fragment view, so the view must exist. For calls both counters
     * are divided by 60 and rounded half up, e.g. 150 gives 3 and 89 gives 1; for SMS they are
     * shown unchanged.
     */
    private void updateSummary() {

        int outgoingSummary = 0;
        int incomingSummary = 0;

        if (dataType == StatsType.CALL) {
            fillPieGraph(summary.getOutgoingCalls(), summary.getMissedCalls());
            updateBarGraph();
            outgoingSummary = Math.round(summary.getMissedCalls() / 60f);
            incomingSummary = Math.round(summary.getOutgoingCalls() / 60f);
            outgoingType.setTextColor(getResources().getColor(R.color.call));
            outgoingValue.setTextColor(getResources().getColor(R.color.call));
            ((TextView) getView().findViewById(R.id.callLogTitle)).setText(R.string.call_log);
        } else if (dataType == StatsType.SMS) {
            fillPieGraph(summary.getTotalCalls(), summary.getIncomingCalls());
            updateBarGraph();
            outgoingSummary = Math.round(summary.getIncomingCalls());
            incomingSummary = Math.round(summary.getTotalCalls());
            incomingLabel.setText(R.string.unit_sms);
            outgoingLabel.setText(R.string.unit_sms);
            outgoingType.setTextColor(getResources().getColor(R.color.sms));
            outgoingValue.setTextColor(getResources().getColor(R.color.sms));
            ((TextView) getView().findViewById(R.id.callLogTitle)).setText(R.string.message_log);
        }

        outgoingValue.setText(String.valueOf(outgoingSummary));
        incomingValue.setText(String.valueOf(incomingSummary));
    }

    /**
     * Builds one bar per calendar day from the start day to the end day inclusive. Each day's
     * totals are looked up by that day's start in epoch seconds cast to int; a missing key counts
     * as 0, with secondary totals as the bar value and primary totals as its secondary value. The
     * loop steps by dayLengthSeconds for the current day rather than a fixed length.
     */
    private void updateBarGraph() {

        /*
         * Setting colors
         */
        int primaryColor = ColorResolver.colorFor(dataType, getActivity());
        int secondaryColor = getResources().getColor(R.color.chart_secondary);

        // day boundaries in seconds
        long fromLong = DateUtils.startOfDay(period.getStart()).getTime()/1000;
        long toLong = DateUtils.startOfDay(period.getEnd()).getTime()/ 1000;

        HashMap<Integer, Long> primaryEntries = entries.getPrimaryTotals();
        HashMap<Integer, Long> secondaryEntries = entries.getSecondaryTotals();

        ArrayList<Bar> points = new ArrayList<Bar>();
        Calendar c = Calendar.getInstance();
        long currentL = fromLong;

        c.setTimeInMillis(fromLong * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.date_format_daily_graph), Locale.getDefault());

        while (currentL <= toLong) {
            Bar bar = new Bar();
            bar.setColor(primaryColor);
            bar.setSecondaryColor(secondaryColor);

            Long l = secondaryEntries.get((int) currentL);
            bar.setValue(l == null ? 0 : l);
            l = primaryEntries.get((int) currentL);
            bar.setSecondaryValue(l == null ? 0 : l);
            // label about one bar in seven
            bar.setName(currentL%7 == 6 ? sdf.format(new Date(currentL * 1000)): "");
            points.add(bar);
            currentL = currentL + DateUtils.dayLengthSeconds(currentL);
        }

        // If the mod-7 rule labelled none of the first five bars, the first bar gets the start
        // date so the axis shows at least one date. points holds at least one bar whenever the
        // start day is not after the end day.
        boolean hasSparseNotes = false;
        for (int i = 0; i < Math.min(5, points.size()); i++) {
            if (!TextUtils.isEmpty(points.get(i).getName())) {
                hasSparseNotes = true;
                break;
            }
        }
        if (!hasSparseNotes) {
            points.get(0).setName(sdf.format(new Date(fromLong*1000)));
        }

        // E.g. a 28-day range spans 2,419,200,000 ms, below the 3,024,000,000 limit, so weekly
        // notes show; a 35-day range reaches the limit and they do not.
        long timeFrameLengthMs = period.getEnd().getTime() - period.getStart().getTime();
        // weekly notes only for periods shorter than five weeks
        dailyGraph.setShowOneWeekNotes(timeFrameLengthMs < 3024000000L);
        dailyGraph.setShowBarText(false);

        dailyGraph.setBars(points);
    }

    /**
     * The footer is only inflated here; onActivityCreated adds it to the list. The premium row
     * starts hidden for premium users, and the adapter's notifyDataSetChanged later sets its
     * visibility and text.
     */
    private void initFooter() {
        footerView = getActivity().getLayoutInflater().inflate(R.layout.call_log_footer, null);
        premiumRow = footerView.findViewById(R.id.premiumRow);

        if (premium) {
            premiumRow.setVisibility(View.GONE);
        }
    }

    /**
     * Binds entries to log_detail_row views and limits non-premium users to the first 15 entries;
     * getItem and getItemId return placeholders, so row data is reached only through entries.
     */
    class DetailAdapter extends BaseAdapter {

        /**
         * Built when the adapter is constructed, which needs the fragment attached for getString.
         */
        SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.date_format_call_log), Locale.getDefault());
        private final LayoutInflater inflater;

        public DetailAdapter(Context c) {
            inflater = LayoutInflater.from(c);
        }

        /**
         * False makes the ListView ask isEnabled for each position.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        /**
         * E.g. 40 entries give 40 with premium and 15 without; a null entries list gives 0.
         */
        @Override
        public int getCount() {
            return (!premium && entries != null) ? Math.min(15, entries.size()) : (entries != null ? entries.size() : 0);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View cv, ViewGroup p) {

            View view = cv;
            BaseContactData entry = entries.get(position);

            // An empty_row view carries no tag, so if it later comes back as cv the holder is null
            // and the guard below returns it unfilled.
            if (entry == null) {
                return inflater.inflate(R.layout.empty_row, null);
            }

            ViewHolder holder = null;

            if (view == null) {
                view = DetailFragment.this.getActivity().getLayoutInflater().inflate(R.layout.log_detail_row, p, false);
                holder = new ViewHolder();
                holder.typeView = (TextView) view.findViewById(R.id.typeTextView);
                holder.dateView = (TextView) view.findViewById(R.id.dateTextView);
                holder.durationView = (TextView) view.findViewById(R.id.durationTextView);
                holder.iconView = (ImageView) view.findViewById(R.id.imageView);
                holder.simView = (TextView) view.findViewById(R.id.simTextView);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            if (holder != null) {

                // Type 1 means incoming; every other type is shown as outgoing, with text and icon
                // chosen by data type.
                if (entry.getType() == 1) {
                    holder.typeView.setText(dataType == StatsType.CALL ? getString(R.string.incoming_call) : getString(R.string.incoming_sms));
                    holder.iconView.setImageResource(R.drawable.ic_incoming);
                } else {
                    if (dataType == StatsType.CALL) {
                        holder.typeView.setText(getString(R.string.outgoing_call));
                        holder.iconView.setImageResource(R.drawable.ic_call_out);
                    } else {
                        holder.typeView.setText(getString(R.string.outgoing_sms));
                        holder.iconView.setImageResource(R.drawable.ic_sms_out);
                    }

                }

                // Without SIM access the SIM label is hidden; with it the label comes from
                // getSimLabel.
                if (!SimUtil.hasSimAccess()) {
                    holder.simView.setVisibility(View.GONE);
                } else {
                    holder.simView.setText(getSimLabel(entry));
                }

                holder.dateView.setText(dateFormat.format(entry.getDate()));
                // The describe text appears only when getValue() exceeds 1; otherwise the field is
                // cleared so a recycled row does not keep the previous row's text.
                if (entry.getValue() > 1) {
                    holder.durationView
                            .setText(Html.fromHtml(entry.describe(true, getActivity().getApplicationContext())));
                } else {
                    holder.durationView.setText(null);
                }
            }

            return view;
        }

        /**
         * True only for position 15, and only when there are more than 15 entries and premium is
         * off.
         */
        @Override
        public boolean isEnabled(int position) {

            boolean lastElem = entries.size() > 15 && !premium;
            return lastElem && (position == 15);
        }

        /**
         * Refreshes the premium flag from the store after notifying observers. It then shows the
         * premium row only when entries exceed 15 without premium, titled with the hidden count,
         * e.g. 40 entries give 25. It reads entries.size(), so entries must be loaded first.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            DetailFragment.this.premium = PremiumStore.isUnlocked(Feature.CONTACT_LOG);

            boolean showRow = entries.size() > 15 && !premium;
            getCount();
            if (premiumRow != null) {
                premiumRow.setVisibility(showRow ? View.VISIBLE : View.GONE);
                if (showRow) {
                    TextView text = (TextView) premiumRow.findViewById(R.id.premiumTitleTextview);
                    text.setText(DetailFragment.this.getString(R.string.go_pro_list_title, entries.size() - 15));
                }
            }
        }

        /**
         * Compares the entry's position with the SIM column for the current data type: equal gives
         * sim_2, anything else sim_1.
         */
        private String getSimLabel(BaseContactData entry) {
            int currentSim = dataType == StatsType.CALL ? SimUtil.getCallSimColumn() : SimUtil.getSmsSimColumn();
            return getString(entry.getPosition() == currentSim ? R.string.sim_2 : R.string.sim_1);
        }
    }

    /**
     * Opens the upgrade screen, passing the CONTACT_LOG feature under TYPE_TAG.
     */
    public void openGoPro() {
        Intent goProActivityIntent = new Intent(getActivity(), GoProActivity.class);
        goProActivityIntent.putExtra("TYPE_TAG", Feature.CONTACT_LOG);
        startActivity(goProActivityIntent);
    }

    /**
     * Replaces range, contact and counters, reloads entries, refreshes the list if the adapter
     * exists, then redraws the summary. It needs the header views and dataType that
     * onActivityCreated sets.
     */
    public void setData(CallCounters contactdata, DateRange dateRange, BaseContactData rowData) {
        period = dateRange;
        contact = rowData;
        summary = contactdata;
        loadEntries();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateSummary();
    }

    /**
     * Dropping the header and footer references makes onActivityCreated build fresh ones for the
     * next view instead of reusing views bound to the destroyed list.
     */
    @Override
    public void onDestroyView() {
        headerView = null;
        footerView = null;
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Read before initFooter, which hides the premium row according to this flag.
        premium = PremiumStore.isUnlocked(Feature.CONTACT_LOG);

        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.data));
        }

        // The views are kept in fields until onDestroyView, so each new list gets one header and
        // one footer.
        if (headerView == null) {
            initHeader();
        }

        if (footerView == null) {
            initFooter();
            getListView().addFooterView(footerView);
        }

        // dataType must be set before loadEntries and updateSummary, which branch on it; a missing
        // or unknown name makes valueOf throw.
        dataType = StatsType.valueOf(getArguments().getString("data_type"));
        loadEntries();
        // The adapter is created after entries are loaded, since its count and rows read them.
        adapter = new DetailAdapter(getActivity());
        setListAdapter(adapter);
        updateSummary();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // Only these three values come from the arguments here; the data type is read later in
        // onActivityCreated.
        period = (DateRange) getArguments().getSerializable(intervalKey);
        contact = (BaseContactData) getArguments().getSerializable(contactDataKey);
        summary = (CallCounters) getArguments().getSerializable(userCallsSmsKey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail, container, false);
    }

    /**
     * Any click that reaches here opens the upgrade screen, whatever the position.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        openGoPro();
    }

    /**
     * Re-runs the adapter refresh so the premium flag, row cap and premium row follow the store
     * each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Child views of one log_detail_row, found once and stored as the row's tag.
     */
    class ViewHolder {
        public TextView durationView;
        public TextView typeView;
        public ImageView iconView;
        public TextView dateView;
        public TextView simView;
    }
}
