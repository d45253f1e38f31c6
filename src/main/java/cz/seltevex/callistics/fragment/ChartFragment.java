/*
 * Lists per-contact (calls, SMS) or per-app (data) usage for a date interval, under a header that
 * holds a cumulative step graph, a totals spinner and a summary message, and above a footer with a
 * locked-rows notice and an empty-list view. onCreate reads the type and interval from arguments.
 * onActivityCreated starts a background sync through loadData, builds the StatsManager, header,
 * footer, spinner and ChartAdapter, and loads the first entries. The fields interval,
 * customInterval, subtype, entries and stats are shared by every path. Spinner picks change
 * subtype, graph drags set customInterval, setInterval clears it, and reloadAll refreshes the
 * list, summary and totals together. The instance is retained, so these fields outlive each view,
 * while the header and footer are rebuilt for every new list.
 */
package cz.seltevex.callistics.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.PinkiePie;
import com.squareup.picasso.Picasso;
import com.echo.holographlibrary.Line;
import com.echo.holographlibrary.LinePoint;
import com.echo.holographlibrary.RangeLineGraph;

import cz.seltevex.callistics.AppController;
import cz.seltevex.callistics.AppPreferences;
import cz.seltevex.callistics.CallisticsApplication;
import cz.seltevex.callistics.DataMonitorReceiver;
import cz.seltevex.callistics.MainActivity;
import cz.seltevex.callistics.R;
import cz.seltevex.callistics.Synchronization;
import cz.seltevex.callistics.activity.DetailActivity;
import cz.seltevex.callistics.activity.DetailDataActivity;
import cz.seltevex.callistics.activity.GoProActivity;
import cz.seltevex.callistics.adapter.UsageSummaryAdapter;
import cz.seltevex.callistics.calls.CallRecordQueries;
import cz.seltevex.callistics.calls.PremiumStore;
import cz.seltevex.callistics.calls.SmsRecordQueries;
import cz.seltevex.callistics.calls.StatsManager;
import cz.seltevex.callistics.calls.StatsManager.StatsType;
import cz.seltevex.callistics.calls.StatsManager.TrafficKind;
import cz.seltevex.callistics.model.BaseContactData;
import cz.seltevex.callistics.model.CallContact;
import cz.seltevex.callistics.model.CallState;
import cz.seltevex.callistics.model.ContactData;
import cz.seltevex.callistics.model.DateRange;
import cz.seltevex.callistics.model.NumberGroupBackup;
import cz.seltevex.callistics.model.SampleData;
import cz.seltevex.callistics.model.SmsRecord;
import cz.seltevex.callistics.db.model.DataSize;
import cz.seltevex.callistics.db.model.UsageBase;
import cz.seltevex.callistics.task.AsyncListener;
import cz.seltevex.callistics.task.AsyncResult;
import cz.seltevex.callistics.task.AsyncTaskRunner;
import cz.seltevex.callistics.task.AsyncTasks;
import cz.seltevex.callistics.util.ColorResolver;
import cz.seltevex.callistics.util.DateUtils;
import cz.seltevex.callistics.util.DensityUtils;
import cz.seltevex.callistics.util.PermissionUtils;
import cz.seltevex.callistics.util.PurchaseHelper;
import cz.seltevex.callistics.util.UsageSync;
import cz.seltevex.callistics.view.RoundedBitmapTransformation;
import cz.seltevex.callistics.widget.WidgetUpdater;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registering this fragment with graph.setListener makes range drags on the header graph call
 * onRangeSelected.
 */
public class ChartFragment extends PlainListFragment implements RangeLineGraph.OnRangeSelectedListener {

    /**
     * Caches the row subviews so recycled rows skip findViewById; stored on the row under
     * tag_call_holder, a keyed tag, so tag_item_position can sit on the same view.
     */
    class ViewHolder {
        public ProgressBar progress;
        public TextView title;
        public TextView subtitle;
        public TextView value;
        public ImageView image;
    }

    /**
     * Renders the outer fragment's entries list directly. getItem returns null, so onListItemClick
     * and onContextItemSelected index entries themselves.
     */
    class ChartAdapter extends BaseAdapter {

        /**
         * 40dp converted to pixels; used as the Picasso resize target and, halved, as the corner
         * radius of the rounded transformation.
         */
        int iconSize = DensityUtils.dpToPx(40.0F, ChartFragment.this.getActivity());
        /**
         * Denominator for the data percentages. It is computed lazily by the first data row drawn
         * and reset to 0 by notifyDataSetChanged, so each new data set gets a fresh total.
         */
        long totalValue = 0;
        boolean showAllRows = false;

        public ChartAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            transform = new RoundedBitmapTransformation(iconSize / 2, 0);
            // Unlock state is read here and read again on every notifyDataSetChanged, so a
            // purchase made elsewhere takes effect on the next refresh.
            showAllRows = PremiumStore.isUnlocked(PurchaseHelper.Feature.MAIN_LIST);
        }

        /**
         * Fallback denominator for percentages: the plain sum of all entry values, 0 for an empty
         * list.
         */
        private long sumValues() {
            long sum = 0;
            for (BaseContactData c : entries) {
                sum += c.getValue();
            }
            return sum;
        }

        @Override
        public int getCount() {
            // A null entries list yields 0 rows in either mode. When locked, at most 9 rows show:
            // 14 entries give 9 rows, and the premium row reports the other 5.
            if (showAllRows || entries == null) {
                return entries != null ? entries.size() : 0;
            } else {
                return Math.min(9, entries.size());
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void notifyDataSetChanged() {
            // Cleared before observers are told, so the rows drawn for the new data recompute the
            // percentage base in getView.
            totalValue = 0;
            super.notifyDataSetChanged();
            showAllRows = PremiumStore.isUnlocked(PurchaseHelper.Feature.MAIN_LIST);
            // The premium notice appears only when more than 9 entries exist and the list is
            // locked. Its title carries the hidden count, e.g. 12 entries gives 12 - 9 = 3.
            boolean showPremium = entries.size() > 9 && !PremiumStore.isUnlocked(PurchaseHelper.Feature.MAIN_LIST);
            boolean showList = getCount() > 0;

            if (emptyView != null) {
                emptyView.setVisibility(showList ? View.GONE : View.VISIBLE);
            }

            if (premiumRow != null) {
                premiumRow.setVisibility(showPremium ? View.VISIBLE : View.GONE);
                if (showPremium) {
                    ((TextView) premiumRow.findViewById(R.id.premiumTitleTextview)).setText(getString(R.string.go_pro_list_title, entries.size() - 9));
                }
            }
            // A clickable footer consumes its own touches. The list's item click, and with it
            // onListItemClick opening the upgrade screen, reaches the footer only while the
            // premium row is showing.
            footerView.setClickable(!showPremium);
        }

        private final LayoutInflater inflater;
        /**
         * Value of the row at position 0, against which every progress bar is scaled.
         */
        private float maxValue = 0;
        /**
         * Bitmaps keyed by usage category rather than package, so rows sharing a category reuse
         * the first icon loaded.
         */
        private HashMap<Integer, Bitmap> iconCache = new HashMap<Integer, Bitmap>();
        private RoundedBitmapTransformation transform;

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            ViewHolder holder;

            // if we don't have the View, inflate it.
            if (convertView == null) {
                holder = new ViewHolder();
                // Badge layouts may fail to inflate. The catch substitutes the call layout without
                // the badge for CALL and the SMS layout without the badge for every other type.
                try {
                    switch (dataType) {
                        case CALL:
                            convertView = getActivity().getLayoutInflater().inflate(R.layout.contact_row, null);

                            break;
                        case SMS:
                            convertView = getActivity().getLayoutInflater().inflate(R.layout.contact_sms_row, null);
                            break;
                        case DATA:
                            convertView = getActivity().getLayoutInflater().inflate(R.layout.contact_data_row, null);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // fall back to rows without the quick contact badge

                    convertView = getActivity().getLayoutInflater().inflate(dataType == StatsType.CALL ? R.layout.contact_row_without_quick_contact_badge : R.layout.contact_sms_row_without_quick_contact_badge, null);
                }

                holder.title = (TextView) convertView.findViewById(R.id.contactTitle);
                holder.subtitle = (TextView) convertView.findViewById(R.id.contactSubtitle);
                holder.value = (TextView) convertView.findViewById(R.id.contactValue);
                holder.image = (ImageView) convertView.findViewById(R.id.contactImage);
                holder.progress = (ProgressBar) convertView.findViewById(R.id.contactProgressBar);
                convertView.setTag(R.id.tag_call_holder, holder);
            } else {
                holder = (ViewHolder) convertView.getTag(R.id.tag_call_holder);
            }

            BaseContactData item;
            try {
                // A position past the end of entries, as when the list shrank before redraw,
                // returns the row without rebinding it.
                item = entries.get(position);
            } catch (IndexOutOfBoundsException e) {
                return convertView;
            }

            // Row 0 sets the scale; rows drawn later divide by it, e.g. 30 against a maxValue of
            // 120 gives a 25% bar.
            if (position == 0) {
                maxValue = item.getValue();
            }

            // Call and SMS rows resolve their contact, point the quick-contact badge at its URI,
            // and let Picasso fetch the photo, showing empty_contact until it loads, then cropped
            // to iconSize and rounded.
            if (dataType != StatsType.DATA) {
                item.resolveContact(getActivity());

                Uri defaultUri = item.getContactUri();

                if (holder.image instanceof android.widget.QuickContactBadge) {
                    ((android.widget.QuickContactBadge) holder.image).assignContactUri(defaultUri);
                }

                Picasso.with(getActivity()).load(defaultUri).placeholder(R.drawable.empty_contact).resize(iconSize, iconSize).centerCrop().transform(transform).into(holder.image);

                if (AppController.adsDisabled) {
                    holder.title.setText(SampleData.nextName());
                }
            } else {
                // Only DATA rows reach this branch, and their entries are UsageBase records.
                UsageBase u = (UsageBase) item;
                Bitmap image = null;

                PackageManager pm = getActivity().getPackageManager();

                try {

                    // Icons are cached by category, while the package to load is named by
                    // getKey.
                    image = iconCache.get(u.getCategory());
                    if (image == null) {
                        image = DensityUtils.drawableToBitmap(pm.getPackageInfo(u.getKey(), 0).applicationInfo.loadIcon(getActivity().getPackageManager()));
                        iconCache.put(u.getCategory(), image);
                    }
                    holder.image.setImageBitmap(image);

                } catch (PackageManager.NameNotFoundException e) {

                    // Entries whose key names no installed package get a built-in drawable chosen
                    // by the entry's name.
                    switch (u.getName()) {
                        case "media_streaming_key":
                            holder.image.setImageDrawable(getResources().getDrawable(R.drawable.ic_streaming));
                            holder.title.setText(getString(R.string.media_streaming_key));
                            break;
                        case "system_services_key":
                            holder.image.setImageDrawable(getResources().getDrawable(R.drawable.app_no_icon));
                            holder.title.setText(getString(R.string.system_services_key));
                            break;
                        default:
                            holder.image.setImageDrawable(getResources().getDrawable(R.drawable.app_no_icon));
                    }
                }

                // Computed once per data set: the stats total for the current subtype, with TOTAL
                // using countAll. If the first entry is at least that total, the sum of the listed
                // entries is used instead, e.g. a stats total of 500 with entries 600 and 100
                // becomes 700.
                if (totalValue == 0) {
                    switch (subtype) {
                        case MOBILE_DATA:
                            totalValue = stats.sumMobile();
                            break;
                        case WIFI:
                            totalValue = stats.sumWifi();
                            break;
                        case ROAMING_DATA:
                            totalValue = stats.sumRoaming();
                            break;
                        case TOTAL:
                            totalValue = stats.countAll();
                            break;
                        default:
                            break;
                    }
                    if (entries.get(0).getValue() >= totalValue) {
                        totalValue = sumValues();
                    }
                }

                // A share under 1% shows a fixed string. Otherwise the rounded percent is shown,
                // e.g. 250 of 1000 gives 25.
                double p = ((double) item.getValue()) / ((double) totalValue) * 100;
                if (p < 1) {
                    holder.subtitle.setText(R.string.less_then_1_percent);
                } else {
                    holder.subtitle.setText(getString(R.string.percentage_total_use, (long) Math.round(p)));
                }

            }

            if (PermissionUtils.isPermissionGranted(Manifest.permission.READ_CONTACTS)) {

                // With contact access, SMS records whose name is empty, "0" or "-1" try to resolve
                // a name before the title is set.
                if (TextUtils.isEmpty(item.getName()) || item.getName().equals("0") || item.getName().equals("-1")) {
                    if (item instanceof SmsRecord) {
                        ((SmsRecord) item).resolveName(getActivity().getApplicationContext());
                    }
                }
            }

            holder.title.setText(item.getName());

            // No name shows the phone number as title and "-" as subtitle. Otherwise the number
            // goes to the subtitle, or a sample number when adsDisabled is set.
            if (TextUtils.isEmpty(holder.title.getText())) {

                if (item.getPhoneNumber() != null) {
                    holder.title.setText(item.getPhoneNumber());
                }
                holder.subtitle.setText("-");
            } else {
                if (item.getPhoneNumber() != null) {

                    if (!AppController.adsDisabled) {
                        holder.subtitle.setText(item.getPhoneNumber());
                    } else {
                        holder.subtitle.setText(SampleData.nextPhoneNumber());
                    }
                }
            }

            holder.value.setText(item.describe(false, getActivity().getApplicationContext()));
            // Bar length relative to maxValue, truncated to an int percent.
            holder.progress.setProgress((int) (((float) item.getValue()) / maxValue * 100));

            // onContextItemSelected reads this tag to find the entry behind the long-pressed row.
            convertView.setTag(R.id.tag_item_position, position);

            return convertView;
        }
    }

    /**
     * Header text built by updateSummaryText.
     */
    private TextView messageView;

    private View headerView;

    /**
     * Footer notice with the count of rows hidden while the list is locked.
     */
    private View premiumRow;

    /**
     * Footer view shown by notifyDataSetChanged when the adapter has no rows.
     */
    private View emptyView;

    private RangeLineGraph graph;

    private ChartAdapter adapter;

    /**
     * Parsed in onCreate from the "data_type" argument; selects layouts, queries, units and
     * permissions throughout.
     */
    private StatsManager.StatsType dataType;

    private Spinner spinner;

    /**
     * Main period, from arguments or setInterval. The graph and spinner totals always use this
     * period.
     */
    private DateRange interval = null;
    /**
     * Sub-range dragged on the graph, null when there is none. When set, it takes precedence over
     * interval for the list, the summary and the detail screen.
     */
    private DateRange customInterval = null;

    private View footerView;

    private UsageSummaryAdapter totalsAdapter;

    /**
     * Sorted result of the latest loadEntries, shared by the adapter and the click and
     * context-menu handlers.
     */
    private List<BaseContactData> entries;

    /**
     * Its period is changed by setInterval, loadEntries, updateTotals and reloadAll, so every
     * query depends on which of these ran last.
     */
    private StatsManager stats;

    /**
     * OUTGOING suits calls and SMS; onActivityCreated switches DATA to MOBILE_DATA.
     */
    private TrafficKind subtype = TrafficKind.OUTGOING;

    /**
     * Checked by loadData so a sync is not started while a load is flagged as running.
     */
    private boolean loading;

    /**
     * Set on the background thread once a sync finishes, so a retained instance does not sync
     * again when its view is recreated.
     */
    private boolean dataRequested;

    private ProgressBar progressBar;

    private LinearLayout permissionView;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Kept so onDestroyView can cancel it and onPostExecute2 can ignore results from a cancelled
     * run.
     */
    private AsyncTask loadTask;

    private final static boolean isApi11Plus = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    private SyncReceiver syncReceiver;

    private View usageAccessView;
    private View googleIssueView;

    /**
     * Wraps one (x, y) pair as a LinePoint on the given line.
     */
    private void addGraphPoint(Line line, float x, float y) {
        LinePoint p = new LinePoint();
        p.setX(x);
        p.setY(y);
        line.addPoint(p);
    }

    private void updateGraph(StatsManager statsManager) {
        // Builds a cumulative step line for the current subtype over the full interval. Each
        // record adds two points at its timestamp, one at the running total before it and one
        // after, giving a vertical step. Call seconds are shown as minutes and usage values are
        // divided by 1024. For example, calls of 120 s at t1 and 60 s at t2 give (t1,0), (t1,2),
        // (t2,2), (t2,3).
        Line l = new Line();

        List<BaseContactData> graphData = null;

        Boolean isNowInInterval = isNowInInterval();

        switch (subtype) {
            case INCOMING:
                graphData = statsManager.loadIncomingTimeline();
                break;
            case OUTGOING:
                graphData = statsManager.loadOutgoingTimeline();
                break;
            case MOBILE_DATA:
                graphData = statsManager.loadMobileTimeline();
                break;
            case WIFI:
                graphData = statsManager.loadWifiTimeline();
                break;
            case ROAMING_DATA:
                graphData = statsManager.loadRoamingTimeline();
                break;
            case TOTAL:
                graphData = statsManager.loadAllRecords();
                break;
            default:
                break;
        }

        float last = 0;
        for (BaseContactData item : graphData) {

            float value;

            if (item instanceof CallContact) {
                value = (float) (last + (item.getValue() / 60D));
            } else if (item instanceof UsageBase) {
                value = last + (item.getValue() / 1024);
            } else {
                value = last + (item.getValue());
            }

            addGraphPoint(l, item.getDate().getTime(), last);
            addGraphPoint(l, item.getDate().getTime(), value);
            last = value;

        }

        // A flat tail carries the final total to the current time if it lies inside the interval,
        // otherwise to the interval end.
        addGraphPoint(l, (isNowInInterval ? new Date() : interval.getEnd()).getTime(), last);

        l.setColor(ColorResolver.colorFor(dataType, getActivity()));
        graph.setMainLine(l);
        graph.setRangeX(interval.getStart().getTime(), interval.getEnd().getTime());
        // Y axis runs from 0 to the final cumulative value.
        graph.setRangeY(0, last);
        graph.setLineToFill(0);
    }

    private void updateTotals(DateRange interval) {

        // Moves stats to the given period before collecting, which is why reloadAll restores the
        // custom range afterwards.
        stats.setPeriod(interval.getStart(), interval.getEnd());

        double[] values = collectTotals();
        totalsAdapter.setValues(values);
        totalsAdapter.notifyDataSetChanged();
    }

    /**
     * Uses stats manager to fetch data and directly updates adapter
     */
    private void loadEntries(DateRange interval, boolean updateChart) {
        // Sets the stats period, then picks the loader by subtype. TOTAL, and any kind not tested
        // here, uses loadAllRecordsOrdered.
        stats.setPeriod(interval.getStart(), interval.getEnd());

        entries = subtype == TrafficKind.OUTGOING ? stats.loadOutgoingRecords()
                : subtype == TrafficKind.INCOMING ? stats.loadIncomingRecords()
                : subtype == TrafficKind.MOBILE_DATA ? stats.loadMobileRecords()
                : subtype == TrafficKind.WIFI ? stats.loadWifiRecords()
                : subtype == TrafficKind.ROAMING_DATA ? stats.loadRoamingRecords()
                : stats.loadAllRecordsOrdered();

        // Order comes from the entries' own compareTo.
        Collections.sort(entries);

        if (updateChart) {
            StatsManager s = new StatsManager(dataType, getActivity().getApplicationContext());
            // The graph always covers the full interval. For a custom sub-range, a separate
            // StatsManager set to the full interval draws it, so stats keeps the sub-range period.
            // The test compares references.
            if (interval != this.interval) {
                s.setPeriod(this.interval.getStart(), this.interval.getEnd());
            } else {
                s = stats;
            }
            updateGraph(s);
        }

        // Null during the first call from onActivityCreated, which creates the adapter afterwards.
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    private void reloadAll(Boolean updateChart) {
        // List and summary use the effective range. Totals use the full interval, which moves the
        // stats period, so a custom range is reapplied at the end to keep later queries consistent
        // with the selection.
        loadEntries(customInterval != null ? customInterval : interval, updateChart);
        updateSummaryText(customInterval != null ? customInterval : interval);
        updateTotals(this.interval);
        if (customInterval != null) {
            stats.setPeriod(customInterval.getStart(), customInterval.getEnd());
        }
    }

    private void setLoading(boolean loading) {
        getListView().setVisibility(loading ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        // Permission prompt is hidden whether loading starts or ends.
        permissionView.setVisibility(View.GONE);
    }

    private void setupHeader() {
        headerView = getActivity().getLayoutInflater().inflate(R.layout.contact_list_header, null);
        // Added as a non-selectable header, so list positions are one higher than entry indexes,
        // as onListItemClick accounts for.
        getListView().addHeaderView(headerView, null, false);
        if (dataType == StatsType.CALL || dataType == StatsType.SMS) {
            // For calls and SMS, a notice is shown until dismissed. Its close button stores the
            // dismissal in preferences, so the notice stays hidden in later views.
            if (getContext() != null && !AppPreferences.isGoogleIssueHidden(getContext())) {
                googleIssueView = headerView.findViewById(R.id.googleIssueLayout);
                googleIssueView.setVisibility(View.VISIBLE);

                Button helpButton = (Button) headerView.findViewById(R.id.helpButton);
                helpButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() != null) {
                            DensityUtils.showHelp(getActivity());
                        }
                    }
                });

                View closeButton = headerView.findViewById(R.id.closeButton);
                closeButton.setVisibility(View.VISIBLE);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getContext() != null) {
                            AppPreferences.setGoogleIssueHidden(getContext());
                        }
                        if (googleIssueView != null) {
                            googleIssueView.setVisibility(View.GONE);
                        }
                    }
                });
            }

        }

        spinner = (Spinner) headerView.findViewById(R.id.totalValueSpinner);
        graph = ((RangeLineGraph) headerView.findViewById(R.id.graph));
        // Graph colouring and units follow the fragment's type.
        graph.setDataType(dataType);

        messageView = (TextView) headerView.findViewById(R.id.contactMessageTextView);
    }

    private void setupFooter() {
        footerView = getActivity().getLayoutInflater().inflate(R.layout.call_log_footer, null);
        premiumRow = footerView.findViewById(R.id.premiumRow);

        // Unlocked users never see the premium row; notifyDataSetChanged decides its visibility
        // after each load.
        if (PremiumStore.isUnlocked(PurchaseHelper.Feature.MAIN_LIST)) {
            premiumRow.setVisibility(View.GONE);
        }

        emptyView = footerView.findViewById(R.id.emptyListView);

    }

    private boolean hasReadPermission() {
        // From API 23, calls need READ_CALL_LOG and SMS need READ_SMS at runtime. DATA, and any
        // device below API 23, needs no check here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String permission;
            if (dataType == StatsType.CALL) {
                permission = Manifest.permission.READ_CALL_LOG;
            } else if (dataType == StatsType.SMS) {
                permission = Manifest.permission.READ_SMS;
            } else {
                return true;
            }
            return PermissionUtils.isPermissionGranted(permission);
        }
        return true;
    }

    private void registerSyncReceiver() {
        // SyncReceiver listens for this app-specific action and reloads the lists when data is
        // synced elsewhere.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cz.seltevex.callistics.ACTION_SYNC_DATA");

        syncReceiver = new SyncReceiver();
        // The receiver is registered on the application context until onDestroyView.
        getActivity().getApplicationContext().registerReceiver(syncReceiver, intentFilter);
    }

    private void updateUsageAccessView() {
        if (dataType == StatsType.DATA && usageAccessView != null) {
            // Removing before adding places the prompt once at the end of the layout. Adding a
            // view that still has a parent would throw IllegalStateException.
            if (!PermissionUtils.hasUsageAccess(getContext())) {
                ((ViewGroup) getView()).removeView(usageAccessView);
                ((ViewGroup) getView()).addView(usageAccessView);
            } else {
                ((ViewGroup) getView()).removeView(usageAccessView);
            }
        }
    }

    private double[] collectTotals() {
        // Builds the spinner values in spinner order. Calls and SMS give 3 values, outgoing,
        // incoming and all, with call seconds turned into minutes, e.g. 150 s gives 2.5. DATA
        // gives 4 values, mobile, wifi, roaming and all, since only that branch sets r.
        Double o, i, a, r = null;

        if (dataType != StatsType.DATA) {
            i = (double) stats.countIncoming();
            o = (double) stats.countOutgoing();
            a = (double) stats.countAll();

            if (dataType == StatsType.CALL) {
                i /= 60;
                o /= 60;
                a /= 60;
            }

        } else {
            o = (double) stats.sumMobile();
            i = (double) stats.sumWifi();
            a = (double) stats.sumRoaming();
            r = (double) stats.countAll();
        }

        double[] data = new double[r != null ? 4 : 3];

        /**
         * collects and normalizes totals into selectable array
         */

        if (dataType != StatsType.DATA) {
            data[0] = o;
            data[1] = i;
            data[2] = a;
        } else {
            // MOBILE VALUE
            data[0] = o;

            // WIFI VALUE
            data[1] = i;

            // ROAMING
            data[2] = a;

            // ALL VALUES
            data[3] = r;
        }
        return data;
    }

    private void setupSpinner() {
        // The adapter is created with the totals for the current stats period; setInterval and
        // updateTotals later replace its values in place.
        double[] data = collectTotals();

        totalsAdapter = new UsageSummaryAdapter(getActivity(), data, dataType);

        spinner.setAdapter(totalsAdapter);

        /**
         * setup on item selected listener which reloads span texts and graph
         * according to selected item
         */
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                Map<String, String> eventAttributes = new HashMap<String, String>();

                // Spinner position maps to subtype. Positions 0 and 1 depend on dataType. For
                // DATA, position 2 means roaming only when the adapter shows a roaming row,
                // otherwise total, and position 3 is the data total.
                switch (position) {
                    case 0:
                        if (dataType != StatsType.DATA) {
                            subtype = TrafficKind.OUTGOING;
                            eventAttributes.put("subtype", "outgoing");
                        } else {
                            subtype = TrafficKind.MOBILE_DATA;
                            eventAttributes.put("subtype", "mobile_data");
                        }
                        break;
                    case 1:
                        if (dataType != StatsType.DATA) {
                            subtype = TrafficKind.INCOMING;
                            eventAttributes.put("subtype", "incoming");
                        } else {
                            subtype = TrafficKind.WIFI;
                            eventAttributes.put("subtype", "wifi");
                        }
                        eventAttributes.put("subtype", "incoming");
                        break;
                    case 2:
                        if (dataType == StatsType.DATA && totalsAdapter.isRoamingShown()) {
                            subtype = TrafficKind.ROAMING_DATA;
                            eventAttributes.put("subtype", "roaming_data");
                        } else {
                            subtype = TrafficKind.TOTAL;
                            eventAttributes.put("subtype", "total");
                        }
                        break;
                    case 3:
                        subtype = TrafficKind.TOTAL;
                        eventAttributes.put("subtype", "data_total");
                        break;
                    default:
                        break;
                }

                eventAttributes.put("type", getTypeName());

                PinkiePie.DianePie();

                // Redraws the list, graph, summary and totals for the new subtype.
                reloadAll(true);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Label stored under "type" in the event attributes; every type other than CALL and SMS maps
     * to "data".
     */
    private String getTypeName() {
        switch (dataType) {
            case CALL:
                return "calls";
            case SMS:
                return "sms";
            default:
                return "data";
        }
    }

    private Boolean isNowInInterval() {
        Date now = new Date();
        // Both ends are exclusive; a time equal to either bound counts as outside.
        return now.getTime() < interval.getEnd().getTime() && now.getTime() > interval.getStart().getTime();
    }

    private void showGoProDialog() {
        // Numbers and apps have separate limits, 5 and 2, passed into the message. The unlock
        // button opens the upgrade screen for the matching feature.
        AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
        if (dataType != StatsType.DATA) {
            ab.setTitle(getString(R.string.ignore_list_go_pro_title))
                    .setMessage(getString(R.string.ignore_list_go_pro_message, 5))
                    .setPositiveButton(R.string.unlock, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openGoPro(PurchaseHelper.Feature.EXCLUDED_NUMBERS);
                        }
                    }).setNegativeButton(android.R.string.cancel, null).show();
        } else {
            ab.setTitle(getString(R.string.ignore_list_apps_go_pro_title))
                    .setMessage(getString(R.string.ignore_list_apps_go_pro_message, 2))
                    .setPositiveButton(R.string.unlock, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openGoPro(PurchaseHelper.Feature.EXCLUDED_APS);
                        }
                    }).setNegativeButton(android.R.string.cancel, null).show();
        }
    }

    public void loadData() {
        // Does nothing while a load is flagged or the type's read permission is missing;
        // onRequestPermissionsResult retries after request 3.
        if (!loading && hasReadPermission()) {
            AsyncTaskRunner runner = new AsyncTaskRunner();
            runner.setListener(new AsyncListener() {
                @Override
                public void onPreExecute2() {
                    setLoading(true);
                }

                @Override
                public void onPostExecute2(AsyncResult res) {
                    // Skips the refresh when the view was torn down, which cancels the task, or
                    // when stats is not built yet. setInterval reloads everything and clears any
                    // custom range before MainActivity is told this type's sync finished.
                    if (hasStats() && !loadTask.isCancelled()) {
                        setLoading(false);
                        setInterval(interval);
                        loading = false;
                        ((MainActivity) getActivity()).onSyncStepDone(dataType);
                    }
                }
            });

            loadTask = runner.runInBackground(new AsyncTasks.Task() {

                @Override
                public Object call() {
                    return syncData();
                }

                public Boolean syncData() {
                    // Runs on the background thread. DATA uses usage stats from API 23 and the
                    // network-change handler on older devices.
                    switch (dataType) {
                        case CALL:
                            Synchronization.syncCalls();
                            break;
                        case SMS:
                            Synchronization.syncSms();
                            break;
                        case DATA:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                UsageSync.performSync(getContext());
                            } else {
                                DataMonitorReceiver.handleNetworkChange(getContext(), false);
                            }
                            break;
                    }

                    dataRequested = true;

                    return true;
                }
            });
        }
    }

    @Override
    public void onRangeSelected(long startDate, long endDate) {

        Date start = new Date(startDate);
        Date end = new Date(endDate);

        this.customInterval = new DateRange(start, end);

        loadEntries(this.customInterval, false);
        updateSummaryText(this.customInterval);

        Map<String, String> eventAttributes = new HashMap<String, String>();
        eventAttributes.put("type", this.getTypeName());
        PinkiePie.DianePie();
    }

    public void openGoPro(PurchaseHelper.Feature type) {
        // The requested feature travels under "TYPE_TAG" to the purchase screen.
        final Intent epActivity = new Intent(getActivity(), GoProActivity.class);
        epActivity.putExtra("TYPE_TAG", type);
        startActivity(epActivity);
    }

    /**
     * Notifies the list adapter that its data changed.
     */
    public void notifyAdapterChanged() {
        adapter.notifyDataSetChanged();
    }

    public void setInterval(DateRange interval) {
        // Requires onActivityCreated to have built stats, totalsAdapter and graph. It resets the
        // custom range, reloads the list and graph, refreshes the summary and totals, and clears
        // the graph selection to match.
        this.interval = interval;
        // A new period drops the range selected on the graph.
        customInterval = null;

        stats.setPeriod(interval.getStart(), interval.getEnd());
        loadEntries(interval, true);
        updateSummaryText(interval);
        totalsAdapter.setValues(collectTotals());
        totalsAdapter.notifyDataSetChanged();
        graph.clearSelection();
    }

    public DateRange normalizeInterval(DateRange interval) {
        // Returns a new range whose ends are passed through DateUtils.toDate, leaving the caller's
        // range unchanged.
        DateRange cutInterval = new DateRange();
        cutInterval.setStart(DateUtils.toDate(interval.getStart().getTime()));

        Calendar c = Calendar.getInstance();
        c.setTime(DateUtils.toDate(interval.getEnd().getTime()));
        cutInterval.setEnd(c.getTime());
        return cutInterval;
    }

    public boolean hasStats() {
        return stats != null;
    }

    public void updateSummaryText(DateRange interval) {

        // The calls template is used for CALL; SMS and DATA both use the messages template.
        int add = dataType == StatsType.CALL ? R.string.selected_period_calls : R.string.selected_period_messages;


        long data = 0L;

        // Reads the current stats period, so callers set it first (loadEntries does) for the text
        // to match the interval shown.
        switch (subtype) {
            case INCOMING:
                data = stats.countIncoming();
                break;
            case OUTGOING:
                data = stats.countOutgoing();
                break;
            case MOBILE_DATA:
                data = stats.sumMobile();
                break;
            case WIFI:
                data = stats.sumWifi();
                break;
            case ROAMING_DATA:
                data = stats.sumRoaming();
                break;
            case TOTAL:
                data = stats.countAll();
                break;
            default:
                break;
        }
        String result = "";
        switch (dataType) {
            case CALL:
                result = DateUtils.formatDuration(data);
                break;
            case SMS:
                result = data + " " + getString(R.string.unit_sms);
                break;
            case DATA:
                DataSize ds = new DataSize(data, false, true, 2);
                result = ds.toString();
                break;
        }

        // Ranges shorter than 86,400,000 ms (24 h) show start and end with times, e.g. a 6-hour
        // selection. Longer ranges are normalized and shown as dates.
        if ((interval.getEnd().getTime() - interval.getStart().getTime()) < 1000 * 60 * 60 * 24) {
            messageView.setText(Html.fromHtml(getString(add, DateUtils.formatPeriodWithTime(interval.getStart(), getActivity().getApplicationContext()), DateUtils.formatPeriodWithTime(interval.getEnd(), getActivity().getApplicationContext()), result)));
        } else {
            interval = normalizeInterval(interval);
            messageView.setText(Html.fromHtml(getString(add, DateUtils.formatPeriod(interval.getStart(), getActivity().getApplicationContext()), DateUtils.formatPeriod(interval.getEnd(), getActivity().getApplicationContext()), result)));
        }
    }

    // we run this method after onCreateView, which is the earliest place
    // Activity is assumed to be non-null
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Syncs once per retained instance. Results arrive through onPostExecute2, which waits for
        // stats, built just below.
        if (!dataRequested) {
            loadData();
        }

        stats = new StatsManager(dataType, getActivity().getApplicationContext());

        // Only DATA listens for sync broadcasts and starts on mobile data instead of outgoing.
        if (dataType == StatsType.DATA) {
            registerSyncReceiver();
            subtype = TrafficKind.MOBILE_DATA;
        }

        // The instance is retained, so fields outlive the view; onDestroyView drops the header and
        // footer, so each new list gets its own.
        if (headerView == null) {
            setupHeader();
        }

        if (footerView == null) {
            setupFooter();
            getListView().addFooterView(footerView);
        }

        registerForContextMenu(getListView());

        // Entries load before the adapter exists; setupSpinner needs the header built above and
        // stats set by this call.
        loadEntries(interval, true);
        setupSpinner();

        adapter = new ChartAdapter(getActivity());
        setListAdapter(adapter);

        /**
         * sets listener for on graph interval changed to manage updating of
         * views and ui properly
         */
        graph.setListener(this);

        updateSummaryText(interval);

        // Pull-to-refresh reruns the usage sync only for DATA from API 23; the refresh callback
        // checks getActivity first because it may finish after the view is gone.
        if (dataType == StatsType.DATA && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    new UsageSync.SyncTask(new UsageSync.SyncCallback() {
                        @SuppressLint("NewApi")
                        @Override
                        public void onFinished() {
                            if (getActivity() != null) {
                                refreshLayout.setRefreshing(false);
                                reloadAll(true);
                            }
                        }
                    }).execute(getContext());

                }

            });
        } else {
            refreshLayout.setEnabled(false);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context-menu selections can be dispatched to every fragment, so only the visible one
        // acts; others return false and let the item pass on.
        boolean onFragmentShown = getUserVisibleHint();
        if (onFragmentShown) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            // adapter position of the row, stored in the row's tag
            Integer position = (Integer) info.targetView.getTag(R.id.tag_item_position);

            switch (item.getItemId()) {
                case R.id.menu_add_to_ignore_apps_list:

                    // Without the unlock, a list already holding 2 or more entries shows the
                    // upgrade dialog instead of saving.
                    if (CallRecordQueries.loadAll().size() >= 2 && !PremiumStore.isUnlocked(PurchaseHelper.Feature.EXCLUDED_APS)) {
                        showGoProDialog();
                    } else {
                        // The row's position tag indexes entries directly. The app is saved as an
                        // excluded entry, widgets and lists refresh, and the record is posted on
                        // the bus.
                        ContactData cc = entries.get(position);

                        NumberGroupBackup ncr = new NumberGroupBackup((UsageBase) cc);
                        CallRecordQueries.save(ncr);

                        WidgetUpdater.updateAllWidgets();
                        reloadAll(true);

                        Map<String, String> eventAttributes = new HashMap<String, String>();

                        CallisticsApplication.getBus().post(ncr);
                        if (cc != null && cc.getName() != null) {
                            eventAttributes.put("app_name", cc.getName());
                        }

                        PinkiePie.DianePie();
                    }
                    return true;
                case R.id.menu_add_to_ignore_list:
                    // Excluding numbers allows 5 entries before the upgrade dialog is required.
                    if (SmsRecordQueries.loadByType((StatsType) null).size() >= 5 && !PremiumStore.isUnlocked(PurchaseHelper.Feature.EXCLUDED_NUMBERS)) {
                        showGoProDialog();
                    } else {
                        ContactData cc = entries.get(position);
                        CallState cr = new CallState(cc);
                        SmsRecordQueries.save(cr);

                        WidgetUpdater.updateAllWidgets();
                        reloadAll(true);

                        Map<String, String> eventAttributes = new HashMap<String, String>();

                        if (cc != null && cc.getPhoneNumber() != null) {
                            eventAttributes.put("phone_number", cc.getPhoneNumber());
                        }

                        CallisticsApplication.getBus().post(cr);
                        eventAttributes.put("action", "context_menu");

                        PinkiePie.DianePie();
                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);

        dataType = StatsType.valueOf(getArguments().getString("data_type"));
        interval = (DateRange) getArguments().getSerializable("data_interval");
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        // Header and footer rows get no menu items.
        if (info.targetView != null && footerView != null && info.targetView == footerView) {
            return;
        }

        if (info.targetView != null && headerView != null && info.targetView == headerView) {
            return;
        }

        int menuId = 0;
        int translationId = 0;

        // Calls and SMS offer number exclusion; DATA offers app exclusion. onContextItemSelected
        // handles these two ids.
        if (dataType != StatsType.DATA) {
            menuId = R.id.menu_add_to_ignore_list;
            translationId = R.string.add_to_ingnore;
        } else {
            menuId = R.id.menu_add_to_ignore_apps_list;
            translationId = R.string.add_to_ingnore_apps;
        }

        menu.add(0, menuId, 0, getString(translationId));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_chart, container, false);
        // The usage-access prompt is inflated once per retained instance for DATA from API 23.
        // onResume attaches or removes it through updateUsageAccessView, and its button opens the
        // system usage-access settings.
        if (dataType == StatsType.DATA && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && usageAccessView == null) {
            usageAccessView = inflater.inflate(R.layout.content_usage_access, (ViewGroup) fragment, false);
            View grantButton = usageAccessView.findViewById(R.id.grantButton);
            grantButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @TargetApi(23)
                public void onClick(View v) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    startActivity(intent);
                }
            });
        }
        return fragment;
    }

    @Override
    public void onDestroyView() {
        // Dropping the header and footer makes onActivityCreated build fresh ones for the next
        // list. Cancelling the task makes onPostExecute2 skip its updates.
        setListAdapter(null);
        headerView = null;
        footerView = null;
        // The receiver is registered again by onActivityCreated for the next view.
        if (syncReceiver != null) {
            getActivity().getApplicationContext().unregisterReceiver(syncReceiver);
            syncReceiver = null;
        }
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroyView();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        if (v != footerView) {
            // The header takes list position 0, so entry indexes are one lower. The detail screen
            // receives the entry, the effective range and the type name.
            BaseContactData entry = entries.get(position - 1);

            Intent detailIntent;

            if (dataType != StatsType.DATA) {
                detailIntent = new Intent(getActivity(), DetailActivity.class);
            } else {
                detailIntent = new Intent(getActivity(), DetailDataActivity.class);
            }
            Bundle b = new Bundle();
            b.putSerializable(BaseContactData.modelClassName, entry);
            b.putSerializable("cz.seltevex.callistics.model.Interval", customInterval != null ? customInterval : interval);
            b.putString(DetailFragment2.ARG_DATA_TYPE_KEY, dataType.name());
            detailIntent.putExtras(b);
            getActivity().startActivity(detailIntent);
        } else {
            // The footer opens the upgrade screen only when there are entries.
            if (entries.size() > 0) {
                openGoPro(PurchaseHelper.Feature.MAIN_LIST);
            }
        }
    }

    @Override
    public void onPause() {
        // Paired with onResume, so a paused tab's list is not registered for context menus.
        unregisterForContextMenu(getView());
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 3 asks several permissions at once; loadData runs only with this tab's own read
        // permission.
        if (requestCode == 3) {
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerForContextMenu(getListView());
        updateUsageAccessView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These views are cached for setLoading and the refresh setup in onActivityCreated.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        permissionView = (LinearLayout) view.findViewById(R.id.permissionView);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
    }

    /**
     * Broadcast receiver listening for data-sync broadcasts and updating the view appropriately.
     */
    class SyncReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts may arrive while the fragment is detached; reloading then would touch a
            // missing activity.
            if (getActivity() != null) {
                reloadAll(true);
            }
        }

    }
}
