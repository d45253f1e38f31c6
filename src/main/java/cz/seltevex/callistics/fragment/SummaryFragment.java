/*
 * Shows a summary screen of call, SMS and mobile-data usage for one date range, plus per-type
 * cards with breakdown rows and up to three top contacts or apps. The range arrives through the
 * fragment arguments; onViewCreated finds the summary rows and adds three empty cards, and
 * onActivityCreated builds one StatsManager per type, reads the warning limits and binds every row
 * and card. setInterval repeats that rebinding, and it is also the refresh path when a sync
 * broadcast arrives or when an event bus posts an ignored number or app. The event bus
 * subscription is held only between onResume and onPause, and the broadcast receiver only until
 * onDestroyView.
 */
package cz.seltevex.callistics.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import cz.seltevex.callistics.AppPreferences;
import cz.seltevex.callistics.AppProperties;
import cz.seltevex.callistics.CallisticsApplication;
import cz.seltevex.callistics.R;
import cz.seltevex.callistics.activity.DetailActivity;
import cz.seltevex.callistics.activity.DetailDataActivity;
import cz.seltevex.callistics.calls.StatsManager;
import cz.seltevex.callistics.calls.StatsManager.StatsType;
import cz.seltevex.callistics.db.model.DataSize;
import cz.seltevex.callistics.db.model.UsageBase;
import cz.seltevex.callistics.model.BaseContactData;
import cz.seltevex.callistics.model.CallState;
import cz.seltevex.callistics.model.DateRange;
import cz.seltevex.callistics.model.NumberGroupBackup;
import cz.seltevex.callistics.util.DateUtils;
import cz.seltevex.callistics.util.DensityUtils;
import cz.seltevex.callistics.view.RoundedBitmapTransformation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SummaryFragment extends PlainFragment {

    /**
     * Warning limits used as progress-bar maxima; nonZero keeps each at least 1. The call value is
     * compared as whole minutes and the data value as mebibytes.
     */
    long callBaseline, smsBaseline, dataBaseline;
    DateRange interval;
    /**
     * Rebuilt by createCalculators each time the interval is set, so they always cover the current
     * interval's start and end.
     */
    StatsManager callSummary, smsSummary, dataSummary;
    private View billingPeriodRow, callsRow, smsRow, dataRow;
    private View callCard, smsCard, dataCard;
    private LinearLayout cardContainer;
    private SyncReceiver syncReceiver;
    private RoundedBitmapTransformation cornerTransform;
    /**
     * Contact image edge in pixels (40dp), set in onActivityCreated before any contact row is
     * bound.
     */
    int iconSize;
    /**
     * Replaced in onActivityCreated by the OS check; when false, the data baseline, data summary
     * row and data card are all skipped or hidden.
     */
    private boolean showData = true;

    /**
     * Maps a zero limit to 1 so a progress bar never gets a zero maximum; any other value passes
     * through unchanged.
     */
    private long nonZero(long value) {
        return value == 0 ? 1 : value;
    }

    public static Fragment newInstance(DateRange dateRange) {
        SummaryFragment f = new SummaryFragment();

        Bundle bundle = new Bundle();
        // The key must match the one read in onActivityCreated, spelling included, or the interval
        // comes back null.
        bundle.putSerializable("sumary_interval", dateRange);
        f.setArguments(bundle);
        return f;
    }

    private View bindContactRows(StatsType type, View view) {
        int[] ids = new int[]{
                R.id.firstContactView,
                R.id.secondContactView,
                R.id.thirdContactView
        };

        // All three slots are hidden first so that slots left over from a longer earlier result do
        // not stay visible.
        view.findViewById(ids[0]).setVisibility(View.GONE);
        view.findViewById(ids[1]).setVisibility(View.GONE);
        view.findViewById(ids[2]).setVisibility(View.GONE);

        List<BaseContactData> contacts = null;

        // Only CALL, SMS and DATA assign a list; calls and SMS rank outgoing records, data ranks
        // mobile usage, each capped at three.
        if (type == StatsType.CALL) {
            contacts = callSummary.loadTopOutgoingRecords(3);
        }
        if (type == StatsType.SMS) {
            contacts = smsSummary.loadTopOutgoingRecords(3);
        }
        if (type == StatsType.DATA) {
            contacts = this.dataSummary.loadTopMobileRecords(3);
        }
        int index = 0;
        // Each returned contact fills the next slot in order; data entries are app usage and get
        // the app binder, the others get the person binder.
        for (final BaseContactData contact : contacts) {
            View contactRow = view.findViewById(ids[index]);

            contactRow.setVisibility(View.VISIBLE);

            if (type == StatsType.DATA) {
                bindContact(contactRow, contact);
            }
            else {
                bindTypedContact(contactRow, contact, type);
            }

            index++;
        }

        // An empty result hides the whole top-contacts section rather than leaving a bare header.
        if (contacts.size() == 0) {
            view.setVisibility(View.GONE);
        }
        else {
            view.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * A null rangeValue hides the progress bar; when it is non-null, rangeMax must be non-null
     * too, because it is unboxed for setMax. A null right hides the right-hand text.
     */
    private View bindRow(StatsType type, View row, String title, String center, Integer rangeValue, Integer rangeMax, String right) {
        TextView titleView = (TextView) row.findViewById(R.id.rowTitleTextView);
        titleView.setText(title);
        ProgressBar progressBar = (ProgressBar) row.findViewById(R.id.progressBar);
        if (type == StatsType.DATA) {
            // For DATA, center must be a decimal byte count, or parseLong throws. It is replaced
            // by its formatted size. rangeValue comes in mebibytes, so sizes past 2 GiB fit.
            DataSize size = new DataSize(Long.parseLong(center), true, true, 0);
            // For example, a mobile total passed as "5242880" is shown as a formatted size instead
            // of the raw byte count.
            center = size.toString();
        }

        if (rangeValue != null) {
            progressBar.setVisibility(View.VISIBLE);
            // The maximum is set before the progress, so the new value is not clamped against a
            // maximum left over from an earlier bind.
            progressBar.setMax(rangeMax);
            progressBar.setProgress(rangeValue);

            setProgressStyle(progressBar, type);
        }
        else {
            progressBar.setVisibility(View.GONE);
        }

        TextView leftValue = (TextView) row.findViewById(R.id.leftValueTextView);
        leftValue.setText(center);
        TextView rightValue = (TextView) row.findViewById(R.id.rightValueTextView);
        if (right == null) {
            rightValue.setVisibility(View.GONE);
        }
        else {
            rightValue.setVisibility(View.VISIBLE);
            rightValue.setText(right);
        }

        return row;
    }

    /**
     * Returns rowCount stat rows followed by one top-contacts section, so callers find that
     * section at index rowCount: 3 for DATA (mobile, Wi-Fi, roaming), 3 for CALL when incoming
     * calls are billed (total, outgoing, incoming), otherwise 2.
     */
    private List<View> ensureRows(LinearLayout sink, StatsType type) {
        List<View> rows = new ArrayList<View>();

        int rowCount = 2;
        if (type == StatsType.DATA || (type == StatsType.CALL && AppPreferences.isIncomingCallsBilled())) {
            rowCount = 3;
        }

        if (sink.getChildCount() == 0 || rowCount != rows.size()) {
            // Clears the card before inflating, so rebinding replaces earlier rows rather than
            // appending a second set.
            sink.removeAllViews();

            LayoutInflater inflater = getActivity().getLayoutInflater();
            for (int i = 0; i < rowCount; i++) {
                View row = inflater.inflate(R.layout.row_summary_detail, sink, false);
                rows.add(row);
                sink.addView(row);
            }

            // The contacts section is added last, after the stat rows, which fixes its index.
            View topContact = inflater.inflate(R.layout.top_section_summary_detail, sink, false);
            rows.add(topContact);
            sink.addView(topContact);
        }
        else {
            for (int i = 0; i < rowCount + 1; i++) {
                rows.add(sink.getChildAt(i));
            }
        }

        return rows;
    }

    /**
     * Listens for the sync action so the figures are recomputed for the current interval. It is
     * registered on the application context, not the activity, until onDestroyView.
     */
    private void registerSyncReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cz.seltevex.callistics.ACTION_SYNC_DATA");

        syncReceiver = new SyncReceiver();
        getActivity().getApplicationContext().registerReceiver(syncReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        // Paired with the register in onActivityCreated, which runs again for a new view.
        getActivity().getApplicationContext().unregisterReceiver(syncReceiver);
        super.onDestroyView();
    }

    /**
     * Sets the static parts of a summary row (icon, progress drawable, title); onViewCreated calls
     * it once per row.
     */
    private void bindRowHeader(final View row, int icon, int progressBg, int titleText) {
        ImageView imageView = (ImageView) row.findViewById(R.id.iconImageView);
        ProgressBar progressBar = (ProgressBar) row.findViewById(R.id.progressBar);
        TextView textView = (TextView) row.findViewById(R.id.titleTextView);

        imageView.setImageResource(icon);
        progressBar.setProgressDrawable(getResources().getDrawable(progressBg));
        textView.setText(titleText);
    }

    /**
     * usedTime and maxTime must be on the same scale, for example minutes against the call limit;
     * the text is shown as given.
     */
    private void bindRowValue(final View row, int usedTime, int maxTime, String usedTimeStr) {
        ProgressBar progressBar = (ProgressBar) row.findViewById(R.id.progressBar);
        TextView textView = (TextView) row.findViewById(R.id.valueTextView);

        // Max first, then progress, for the same clamping reason as in bindRow.
        progressBar.setMax(maxTime);
        progressBar.setProgress(usedTime);

        textView.setText(usedTimeStr);
    }

    /**
     * Binds an app-usage entry: the contact is cast to UsageBase, and its key is looked up as an
     * installed package to get the app icon.
     */
    private void bindContact(final View contactRow, final BaseContactData contact) {
        contactRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDetail(contact, StatsType.DATA);
            }
        });

        ImageView imageView = (ImageView) contactRow.findViewById(R.id.imageView);
        TextView textView = (TextView) contactRow.findViewById(R.id.nameTextView);
        textView.setText(contact.getName());
        TextView valueTextView = (TextView) contactRow.findViewById(R.id.valueTextView);
        // describe(false, ...) supplies the usage text; the name comes from getName.
        valueTextView.setText(contact.describe(false, CallisticsApplication
                .getAppContext()));
        imageView.setVisibility(View.VISIBLE);
        PackageManager pm = getActivity()
                .getPackageManager();
        try {
            ApplicationInfo info = pm.getPackageInfo(((UsageBase) contact)
                            .getKey(),
                    0).applicationInfo;
            imageView.setImageDrawable(info.loadIcon(getActivity()
                    .getPackageManager()));
        } catch (PackageManager.NameNotFoundException e) {
            // needed for media and other system's apps
            String appKey = contact.getName();
            int textRes = 0;
            int iconRes = 0;
            // For entries that are not installed packages, the name acts as a key: the two known
            // keys get a localised label and a fixed icon, and any other name keeps its raw text
            // with the generic icon.
            switch (appKey) {
                case "media_streaming_key":
                    textRes = R.string.media_streaming_key;
                    iconRes = R.drawable.ic_streaming;
                    break;
                case "system_services_key":
                    textRes = R.string.system_services_key;
                    iconRes = R.drawable.app_no_icon;
                    break;
                default:
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.app_no_icon));
                    // Returns early so the label lookup below is skipped when there is no matching
                    // string resource.
                    return;
            }

            imageView
                    .setImageDrawable(getResources().getDrawable(iconRes));
            textView.setText(getString(textRes));
        }
    }

    /**
     * Binds a person from the call log or SMS records; clicking it opens the detail screen for the
     * same stats type.
     */
    private void bindTypedContact(final View contactRow, final BaseContactData contact, final StatsType type) {
        contactRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDetail(contact, type);
            }
        });

        if (type == StatsType.CALL) {
            TextView valueTextView = (TextView) contactRow.findViewById(R.id.valueTextView);
            // Call values are seconds rounded to whole minutes; for example 90 s gives 1.5, which
            // Math.round turns into "2 min".
            valueTextView.setText(Math.round(contact.getValue() / 60.0F) + " min");
        }
        else if (type == StatsType.SMS) {
            TextView valueTextView = (TextView) contactRow.findViewById(R.id.valueTextView);
            valueTextView.setText(contact.getValue() + " " + getActivity()
                    .getApplicationContext().getString(R.string.unit_sms));
        }

        // Resolved before reading the name and contact URI below, since both are used right after.
        contact.resolveContact(getActivity());

        TextView textView = (TextView) contactRow.findViewById(R.id.nameTextView);

        // Numbers with no contact name fall back to showing the phone number.
        textView.setText(
                TextUtils.isEmpty(contact.getName()) ?
                        contact.getPhoneNumber() :
                        contact.getName());

        Uri imageUri = contact.getContactUri();
        ImageView imageView = (ImageView) contactRow.findViewById(R.id.imageView);
        // A corner radius of half the icon size makes the resized, center-cropped image a circle;
        // the placeholder shows until it loads or if it fails.
        Picasso.with(getActivity())
                .load(imageUri)
                .placeholder(R.drawable.empty_contact)
                .resize(iconSize, iconSize)
                .centerCrop()
                .transform(cornerTransform)
                .into(imageView);
    }

    /**
     * Colours a detail row's progress bar to match its card; other types keep the current
     * drawable.
     */
    private void setProgressStyle(ProgressBar progressBar, StatsType type) {
        switch (type) {
            case CALL:
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_contacts));
                break;
            case SMS:
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_sms_contacts));
                break;
            case DATA:
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_data_contacts));
                break;
        }
    }

    /**
     * App-usage entries open the data detail screen and all others open the contact detail screen;
     * both receive the contact, the type name and the current interval.
     */
    private void openDetail(BaseContactData contact, StatsType type) {
        Intent intent;
        if (contact instanceof UsageBase) {
            intent = new Intent(getActivity(), DetailDataActivity.class);
        }
        else {
            intent = new Intent(getActivity(), DetailActivity.class);
        }
        Bundle b = new Bundle();
        b.putSerializable(BaseContactData.modelClassName, contact);
        b.putString(DetailFragment2.ARG_DATA_TYPE_KEY, type.name());
        b.putSerializable(
                "cz.seltevex.callistics.model.Interval",
                interval);
        intent.putExtras(b);
        getActivity().startActivity(intent);
    }

    private void updateBaselines() {
        callBaseline = nonZero(AppPreferences.getCallWarningLimit());
        smsBaseline = nonZero(AppPreferences.getSmsWarningLimit());

        // The data limit is read only when data is shown; otherwise dataBaseline keeps its earlier
        // value, but no data row is bound then.
        if (showData) {
            dataBaseline = nonZero(AppPreferences.getDataWarningLimit());
        }
    }

    /**
     * Each manager is given the same start and end, so all three cards and the summary cover one
     * identical range.
     */
    private void createCalculators() {
        callSummary = new StatsManager(StatsType.CALL, CallisticsApplication.getAppContext());
        callSummary.setPeriod(interval.getStart(), interval.getEnd());

        smsSummary = new StatsManager(StatsType.SMS, CallisticsApplication.getAppContext());
        smsSummary.setPeriod(interval.getStart(), interval.getEnd());

        dataSummary = new StatsManager(StatsType.DATA, CallisticsApplication.getAppContext());
        dataSummary.setPeriod(interval.getStart(), interval.getEnd());
    }

    /**
     * Cards are added in call, SMS, data order, each with an empty content layout that ensureRows
     * fills later; this runs once per view in onViewCreated.
     */
    private void addCards() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        callCard = inflater.inflate(R.layout.card_summary_detail, cardContainer, false);
        TextView textView = (TextView) callCard.findViewById(R.id.cardTitleTextView);
        textView.setText(getString(R.string.title_section1));
        textView.setTextColor(getResources().getColor(R.color.call));

        smsCard = inflater.inflate(R.layout.card_summary_detail, cardContainer, false);
        TextView smsTextView = (TextView) smsCard.findViewById(R.id.cardTitleTextView);
        smsTextView.setText(getString(R.string.title_section2));
        smsTextView.setTextColor(getResources().getColor(R.color.sms));

        dataCard = inflater.inflate(R.layout.card_summary_detail, cardContainer, false);
        TextView dataTextView = (TextView) dataCard.findViewById(R.id.cardTitleTextView);
        dataTextView.setText(getString(R.string.title_section3));
        dataTextView.setTextColor(getResources().getColor(R.color.data));

        cardContainer.addView(callCard);
        cardContainer.addView(smsCard);
        cardContainer.addView(dataCard);
    }

    private void bindSummaryRows() {
        long timeTotal = 0;
        // The call total follows the billing preference: all calls when incoming calls are billed,
        // otherwise outgoing only, in seconds.
        if (AppPreferences.isIncomingCallsBilled()) {
            timeTotal = callSummary.countAll();
        }
        else {
            timeTotal = callSummary.countOutgoing();
        }

        // Progress uses whole minutes against the call limit, e.g. 150 s gives 2, while the text
        // shows the full duration.
        bindRowValue(callsRow, (int) (timeTotal / 60), (int) callBaseline, DateUtils.formatDuration(timeTotal));
        bindRowValue(smsRow, (int) smsSummary.countOutgoing(), (int) smsBaseline, String.valueOf(smsSummary.countOutgoing()) + " " + getActivity().getApplicationContext().getString(R.string.unit_sms));
        if (showData) {
            DataSize size = new DataSize(dataSummary.sumMobile(), true, true, 0);
            // Bytes are cut to whole mebibytes for the bar, e.g. 5,242,880 bytes gives 5, compared
            // against the data limit; the text keeps the formatted size.
            bindRowValue(dataRow, (int) (dataSummary.sumMobile() / 1024 / 1024), (int) dataBaseline, size.toString());
        }
        else {
            dataRow.setVisibility(View.GONE);

        }
        if (interval.getEnd().getTime() > new Date().getTime()) {
            // only show billing period row if billing period ends in future
            billingPeriodRow.setVisibility(View.VISIBLE);
            // Progress is the time elapsed since the start out of the full length of the period,
            // both measured by DateUtils.timeDifference.
            bindRowValue(billingPeriodRow, DateUtils.timeDifference(new Date(), interval.getStart()),
                    DateUtils.timeDifference(interval.getEnd(), interval.getStart()), interval.formatRange(false,
                            CallisticsApplication.getAppContext()));
        }
        else {
            billingPeriodRow.setVisibility(View.GONE);
        }
    }

    private void bindDetailRows() {
        List<View> rows = ensureRows((LinearLayout) callCard.findViewById(R.id.contentLinearLayout), StatsType.CALL);
        // With incoming calls billed the call card shows total, outgoing and incoming rows, and
        // only the total has a bar; the total's record count passes null where the others pass a
        // call-log type.
        if (AppPreferences.isIncomingCallsBilled()) {
            bindRow(StatsType.CALL, rows.get(0), getString(R.string.total), DateUtils.formatDuration(callSummary.countAll()),
                    (int) (callSummary.countAll() / 60), (int) callBaseline, callSummary.countRecords(interval.getStart(), interval.getEnd(), null)
                    + " " + getString(R.string.calls));
            bindRow(StatsType.CALL, rows.get(1), getString(R.string.outgoing), DateUtils.formatDuration(callSummary.countOutgoing()),
                    null, null, callSummary.countRecords(interval.getStart(), interval.getEnd(), CallLog.Calls.OUTGOING_TYPE)
                    + " " + getString(R.string.calls));
            bindRow(StatsType.CALL, rows.get(2), getString(R.string.incoming), DateUtils.formatDuration(callSummary.countIncoming()),
                    null, null, callSummary.countRecords(interval.getStart(), interval.getEnd(), CallLog.Calls.INCOMING_TYPE)
                    + " " + getString(R.string.calls));
            bindContactRows(StatsType.CALL, rows.get(3));
        }
        else {
            // Otherwise outgoing carries the bar and the top-contacts section moves up to index 2.
            bindRow(StatsType.CALL, rows.get(0), getString(R.string.outgoing), DateUtils.formatDuration(callSummary.countOutgoing()),
                    (int) (callSummary.countOutgoing() / 60), (int) callBaseline, callSummary.countRecords(interval.getStart(), interval.getEnd(), CallLog.Calls.OUTGOING_TYPE)
                    + " " + getString(R.string.calls));
            bindRow(StatsType.CALL, rows.get(1), getString(R.string.incoming), DateUtils.formatDuration(callSummary.countIncoming()),
                    null, null, callSummary.countRecords(interval.getStart(), interval.getEnd(), CallLog.Calls.INCOMING_TYPE)
                    + " " + getString(R.string.calls));
            bindContactRows(StatsType.CALL, rows.get(2));
        }

        rows = ensureRows((LinearLayout) smsCard.findViewById(R.id.contentLinearLayout), StatsType.SMS);
        // Only the outgoing SMS row gets a bar, measured as a message count against the SMS limit.
        bindRow(StatsType.SMS, rows.get(0), getString(R.string.outgoing), smsSummary.countOutgoing() + " " + getActivity()
                .getApplicationContext().getString(R.string.unit_sms), (int) (smsSummary.countOutgoing()), (int) smsBaseline, null);
        bindRow(StatsType.SMS, rows.get(1), getString(R.string.incoming), smsSummary.countIncoming() + " " + getActivity()
                .getApplicationContext().getString(R.string.unit_sms), null, null, null);
        bindContactRows(StatsType.SMS, rows.get(2));

        if (showData) {
            rows = ensureRows((LinearLayout) dataCard.findViewById(R.id.contentLinearLayout), StatsType.DATA);
            // Sizes are passed as decimal strings because bindRow parses DATA values back into
            // bytes for formatting.
            bindRow(StatsType.DATA, rows.get(0), getString(R.string.mobile),
                    String.valueOf(dataSummary.sumMobile()), (int) (dataSummary.sumMobile() / 1024 / 1024), (int) dataBaseline, null);
            bindRow(StatsType.DATA, rows.get(1), getString(R.string.wifi),
                    String.valueOf(dataSummary.sumWifi()), null, null, null);
            // The roaming row is always inflated, so it is hidden rather than removed when there
            // is no roaming traffic.
            if (dataSummary.sumRoaming() != 0) {
                // show roaming if any
                rows.get(2).setVisibility(View.VISIBLE);
                bindRow(StatsType.DATA, rows.get(2), getString(R.string.roaming),
                        String.valueOf(dataSummary.sumRoaming()), null, null, null);
            }
            else {
                rows.get(2).setVisibility(View.GONE);
            }
            bindContactRows(StatsType.DATA, rows.get(3));
        }
        else {
            dataCard.setVisibility(View.GONE);
        }
    }

    /**
     * Requires the views from onViewCreated; it reloads the limits and managers, then rebinds both
     * the summary rows and the cards.
     */
    public void setInterval(DateRange interval) {
        this.interval = interval;

        updateBaselines();
        createCalculators();
        bindSummaryRows();
        bindDetailRows();

        ((TextView) callsRow.findViewById(R.id.titleTextView)).setText(AppPreferences.isIncomingCallsBilled() ? R.string.total_calls : R.string.outgoing_calls_summary);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Decided before updateBaselines and the binds below, which all branch on it.
        showData = AppProperties
                .isOsSupportedForData(getActivity().getApplicationContext());

        iconSize = DensityUtils.dpToPx(40f, getActivity());

        // Created once and shared by every contact image load.
        cornerTransform = new RoundedBitmapTransformation(iconSize / 2, 0);

        // Only set by newInstance; a fragment created any other way has no interval, and
        // createCalculators would fail.
        interval = (DateRange) getArguments().getSerializable(
                "sumary_interval");

        createCalculators();
        updateBaselines();
        // Registered here and released in onDestroyView, so a sync refreshes the figures only
        // while the view exists.
        registerSyncReceiver();
        bindSummaryRows();
        bindDetailRows();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_summary, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Bus events are received only while resumed; changes made while paused are not applied
        // here until the next bind.
        CallisticsApplication.getBus().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        CallisticsApplication.getBus().register(this);
    }

    /**
     * A number or an app ignored on a tab leaves the figures at once.
     */
    @Subscribe
    public void onNumberIgnored(CallState ignored) {
        setInterval(interval);
    }

    /**
     * Like onNumberIgnored, the payload is not used; the current interval is simply recomputed.
     */
    @Subscribe
    public void onAppIgnored(NumberGroupBackup ignored) {
        setInterval(interval);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        billingPeriodRow = view.findViewById(R.id.billingPeriodRow);
        bindRowHeader(billingPeriodRow, R.drawable.ic_billing_period_gray, R.drawable.progress_billing_period, R.string.billing_period_summary);

        callsRow = view.findViewById(R.id.callsRow);
        // The calls header title depends on the billing preference at view creation; setInterval
        // updates it later.
        bindRowHeader(callsRow, R.drawable.ic_phone_orange, R.drawable.progress_contacts, AppPreferences.isIncomingCallsBilled() ? R.string.total_calls : R.string.outgoing_calls_summary);

        smsRow = view.findViewById(R.id.smsRow);
        bindRowHeader(smsRow, R.drawable.ic_sms_green, R.drawable.progress_sms_contacts, R.string.outgoing_sms_summary);

        dataRow = view.findViewById(R.id.dataRow);
        bindRowHeader(dataRow, R.drawable.ic_data_blue, R.drawable.progress_data_contacts, R.string.mobile_data_summary);

        cardContainer = (LinearLayout) view.findViewById(R.id.cardContainer);

        Button helpButton = (Button) view.findViewById(R.id.helpButton);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against a click arriving after the fragment has lost its activity.
                if (getActivity() != null) {
                    DensityUtils.showHelp(getActivity());
                }
            }
        });

        // Cards must exist before onActivityCreated binds them; onViewCreated runs first, so they
        // are in place.
        addCards();
    }

    /**
     * Refreshes on the sync action registered in registerSyncReceiver.
     */
    class SyncReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // setInterval needs the activity for inflating and resources, so a broadcast while
            // detached is ignored.
            if (getActivity() != null) {
                setInterval(interval);
            }
        }
    }
}
