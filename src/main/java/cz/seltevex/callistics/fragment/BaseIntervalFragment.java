/*
 * Base for screens that pick a billing-period DateRange from a toolbar spinner and report each
 * change to the subclass through onIntervalChanged. Nothing here assigns spinner, so a subclass
 * must set it, and onViewCreated must have found the toolbar, before initSpinner fills the spinner
 * from BillingCycles for the subclass's getDataType. Choosing the adapter's last row opens a
 * TimeIntervalDialog, which reads visibleIntervals through getIntervals and answers in
 * onIntervalSelected. When the ADS feature is not unlocked, an interstitial starts loading once
 * the activity exists and is shown on stop if it is ready.
 */
package cz.seltevex.callistics.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.PinkiePie;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import cz.seltevex.callistics.AppPreferences;
import cz.seltevex.callistics.PeriodSpinnerAdapter;
import cz.seltevex.callistics.R;
import cz.seltevex.callistics.TimeIntervalDialog;
import cz.seltevex.callistics.calls.PremiumStore;
import cz.seltevex.callistics.model.BillingCycles;
import cz.seltevex.callistics.model.DateRange;
import cz.seltevex.callistics.util.PurchaseHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseIntervalFragment extends PlainFragment implements AdapterView.OnItemSelectedListener,
        TimeIntervalDialog.IntervalSelectionListener {
    /**
     * Backs the spinner and can grow at the front as picked or custom periods are inserted, so its
     * indices drift away from the cycle list.
     */
    List<DateRange> intervals = new ArrayList<>();
    /**
     * Copy of the cycle list taken in initSpinner that front insertions into intervals do not
     * reach, so positions the dialog reports against getIntervals stay valid.
     */
    List<DateRange> visibleIntervals = new ArrayList<>();
    protected DateRange selectedInterval = null;

    protected Spinner spinner;
    protected Toolbar toolbar;
    private ArrayAdapter<DateRange> spinnerAdapter;

    PublisherInterstitialAd interstitialAd;

    /**
     * Last row reported by onItemSelected; showIntervalPicker moves the spinner back to it.
     */
    private int selectedPosition = 0;
    int pendingPosition = 0;

    /**
     * Linear search with equals that returns the first matching index or -1; e.g. an interval
     * equal to the third element gives 2.
     */
    private int indexOfInterval(List<DateRange> data, DateRange interval) {
        int index = 0;
        for(DateRange element : data){
            if(element.equals(interval)){
                return index;
            }
            index++;
        }
        return -1;
    }

    private void initAds(){
        interstitialAd = new PublisherInterstitialAd(getActivity());
        interstitialAd.setAdUnitId("Deleted By AllInOne");

        // Create an ad request.
        requestAd();
    }

    private void requestAd() {
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitialAd.loadAd(adRequest);
    }

    private void showIntervalPicker() {
        FragmentManager fm = getChildFragmentManager();
        TimeIntervalDialog intervalDialog = new TimeIntervalDialog();
        intervalDialog.setListener(this);
        intervalDialog.show(fm, "fragment_time_interval");
        // selectedPosition still holds the previous row here, because onItemSelected updates it
        // only after this call returns.
        spinner.setSelection(selectedPosition);
    }

    /**
     * A stored selectedInterval found among the first five cycles is selected in place; e.g. index
     * 2 selects row 2, while index 8 or no match inserts it and selects row 0.
     */
    protected void initSpinner(){
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);

        ActionBar ab = activity.getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);

        //set spinner items
        int firstDay = AppPreferences.getBillingPeriodFirstDay();
        String dataType = getDataType();
        intervals = BillingCycles.listCyclesFor(firstDay, dataType);

        visibleIntervals = new ArrayList<>(intervals);

        spinnerAdapter = new PeriodSpinnerAdapter(getActivity(), R.layout.interval_spinner_item, intervals);
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(this);

        int selectedPosition = indexOfInterval(intervals, selectedInterval);

        if (selectedPosition != -1 && selectedPosition < 5) {
            spinner.setSelection(selectedPosition);
        } else { //selected interval is not among the first items
            intervals.add(0, selectedInterval);
            spinner.setSelection(0);
        }
    }

    protected abstract void onIntervalChanged();

    @Override
    public void onIntervalSelected(DateRange newInterval, int position) {
        // position indexes visibleIntervals, and -1 means a custom range, which is always inserted
        // as the newest row.
        if(position != -1) {
            // Stays 0 if the chosen period is not found in intervals, which selects row 0. E.g.
            // visible position 7 found at intervals index 7 is copied to the front, while one
            // found at index 3 selects row 3.
            int willBeShifted = 0;
            for (int i = 0; i < intervals.size(); i++) {
                if (intervals.get(i).equals(visibleIntervals.get(position))) {
                    willBeShifted = i;
                    break;
                }
            }
            // A match at index 5 or later is copied to the front (the spinner shows 5 periods, then
            // "show all"). Up to 4 it is selected where it already sits.
            if (willBeShifted >= 5) {
                intervals.add(0, visibleIntervals.get(position));
                spinnerAdapter.notifyDataSetChanged(); // notify rebuild spinner
                spinner.setSelection(0);
            } else {
                spinner.setSelection(willBeShifted);
            }
        } else {
           intervals.add(0, newInterval); //add as the first item - as latest
           spinnerAdapter.notifyDataSetChanged(); //notify rebuild spinner
           spinner.setSelection(0);
        }
        // Taken from the dialog's values rather than the spinner row, and stored before the
        // subclass is notified.
        selectedInterval = position != -1 ? visibleIntervals.get(position) : newInterval;
        onIntervalChanged();
    }

    @Override
    public List<DateRange> getIntervals(){
        return visibleIntervals;
    }

    protected abstract String getDataType();

    @Override
    public void onActivityCreated(Bundle b) {
        super.onActivityCreated(b);
        // interstitialAd stays null when ads are unlocked, which the null check in onStop relies
        // on.
        if(!PremiumStore.isUnlocked(PurchaseHelper.Feature.ADS)) {
            initAds();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Every row but the adapter's last maps to intervals at the same index; the last row opens
        // the picker instead.
        if (position < spinnerAdapter.getCount() - 1) {
            selectedInterval = intervals.get(position);
            onIntervalChanged();
        } else {
            showIntervalPicker();
        }

        selectedPosition = position;

        PinkiePie.DianePie();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onStop() {
        // A loaded interstitial is shown as the fragment stops, before the super call.
        if(interstitialAd != null && interstitialAd.isLoaded()){
            interstitialAd.show();
        }

        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
    }
}
