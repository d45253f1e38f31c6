package cz.seltevex.callistics;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import org.codechimp.apprater.AppRater;

import cz.seltevex.callistics.activity.BannerAdActivity;
import cz.seltevex.callistics.activity.GoProActivity;
import cz.seltevex.callistics.activity.SettingsActivity;
import cz.seltevex.callistics.calls.PremiumStore;
import cz.seltevex.callistics.calls.StatsManager.StatsType;
import cz.seltevex.callistics.fragment.CallFragment;
import cz.seltevex.callistics.fragment.ChartFragment;
import cz.seltevex.callistics.fragment.DataFragment;
import cz.seltevex.callistics.fragment.FragmentArgs;
import cz.seltevex.callistics.fragment.SmsFragment;
import cz.seltevex.callistics.fragment.SummaryFragment;
import cz.seltevex.callistics.model.BillingCycles;
import cz.seltevex.callistics.model.DateRange;
import cz.seltevex.callistics.util.AppUpdater;
import cz.seltevex.callistics.util.PermissionUtils;
import cz.seltevex.callistics.util.PurchaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen and the launcher: the billing-period spinner in the toolbar, whose choice goes to
 * every tab; the tabs Summary, Calls, SMS and, where the system supports it, Data; the menu, the
 * banner and the rate prompt.
 */
public class MainActivity extends BannerAdActivity implements AdapterView.OnItemSelectedListener,
        TimeIntervalDialog.IntervalSelectionListener {

    /** The import reads the call log and SMS, the lists resolve contacts, the SIM column needs the phone state. */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_SMS,
            Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE};

    /** Backs the spinner, which shows its first 5; chosen older or custom periods are put in front. */
    private List<DateRange> cycles;
    /** The cycles as listed by BillingCycles; TimeIntervalDialog's positions index this list. */
    private List<DateRange> visibleCycles;
    private PeriodSpinnerAdapter spinnerAdapter;
    private Spinner spinner;
    private ViewPager viewPager;
    private DateRange range;
    private int selectedPosition = 0;
    private boolean showData;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected String getScreenName() {
        return "Main";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        cycles = BillingCycles.listCycles(AppPreferences.getBillingPeriodFirstDay());
        visibleCycles = new ArrayList<>(cycles);
        range = cycles.get(0);
        spinner = (Spinner) findViewById(R.id.periodSpinner);
        spinnerAdapter = new PeriodSpinnerAdapter(this, R.layout.interval_spinner_item, cycles);
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(this);

        showData = AppProperties.isOsSupportedForData(this);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Every tab stays alive, so each one follows the period choice.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return showData ? 4 : 3;
            }

            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return SummaryFragment.newInstance(range);
                    case 1:
                        return CallFragment.newInstance(range);
                    case 2:
                        return SmsFragment.newInstance(range);
                    default:
                        return DataFragment.newInstance(range);
                }
            }

            @Override
            public CharSequence getPageTitle(int position) {
                int[] titles = {R.string.title_summary, R.string.title_section1, R.string.title_section2, R.string.title_section3};
                return getString(titles[position]);
            }
        });
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
        viewPager.setCurrentItem(AppProperties.getSelectedMainTab(this));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                AppProperties.setSelectedMainTab(position);
            }
        });
        showTabFor(getIntent());
        AppUpdater.cancelUsageNotifications(this);

        if (savedInstanceState == null) {
            AppRater.app_launched(this);
        }

        List<String> denied = PermissionUtils.getDeniedPermissions(this, PERMISSIONS);
        if (!denied.isEmpty()) {
            // ChartFragment loads its data on the result of request 3.
            ActivityCompat.requestPermissions(this, denied.toArray(new String[0]), 3);
        }
    }

    /**
     * Other screens come back with CLEAR_TOP|SINGLE_TOP; a limit notification names the tab to show.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showTabFor(intent);
    }

    private void showTabFor(Intent intent) {
        if (intent.hasExtra(FragmentArgs.EXTRA_DATA_TYPE)) {
            StatsType type = StatsType.valueOf(intent.getStringExtra(FragmentArgs.EXTRA_DATA_TYPE));
            viewPager.setCurrentItem(type == StatsType.CALL ? 1 : type == StatsType.SMS ? 2 : type == StatsType.DATA && showData ? 3 : 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A purchase made on another screen removes the banner and the Go Pro entry.
        updateAdsState();
        // Settings, the ignore lists and the detail change what the tabs count: the cycles are
        // listed again (the current one when the chosen period is gone) and every tab reloads.
        if (AppController.newDataSynced) {
            AppController.newDataSynced = false;
            List<DateRange> listed = BillingCycles.listCycles(AppPreferences.getBillingPeriodFirstDay());
            if (!listed.contains(range)) {
                range = listed.get(0);
            }
            relistCycles(listed);
            reloadTabs();
        }
    }

    private void setInterval(DateRange newRange) {
        if (newRange.equals(range)) {
            return;
        }
        range = newRange;
        reloadTabs();
    }

    private void reloadTabs() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SummaryFragment) {
                ((SummaryFragment) f).setInterval(range);
            } else if (f instanceof ChartFragment && ((ChartFragment) f).hasStats()) {
                ((ChartFragment) f).setInterval(range);
            }
        }
    }

    /**
     * A tab has imported its data: the cycles may reach further back now, and the summary shows
     * the new figures.
     */
    public void onSyncStepDone(StatsType type) {
        relistCycles(BillingCycles.listCycles(AppPreferences.getBillingPeriodFirstDay()));

        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SummaryFragment) {
                ((SummaryFragment) f).setInterval(range);
            }
        }
    }

    /** Lists the cycles again; a chosen period that is not among the spinner's first 5 is put in front. */
    private void relistCycles(List<DateRange> listed) {
        cycles.clear();
        cycles.addAll(listed);
        visibleCycles = new ArrayList<>(cycles);
        selectedPosition = cycles.indexOf(range);
        if (selectedPosition == -1 || selectedPosition >= 5) {
            cycles.add(0, range);
            selectedPosition = 0;
        }
        spinnerAdapter.notifyDataSetChanged();
        spinner.setSelection(selectedPosition);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The last row opens the list of all periods and the spinner keeps its selection.
        if (position < spinnerAdapter.getCount() - 1) {
            selectedPosition = position;
            setInterval(cycles.get(position));
        } else {
            TimeIntervalDialog dialog = new TimeIntervalDialog();
            dialog.setListener(this);
            dialog.show(getSupportFragmentManager(), "fragment_time_interval");
            spinner.setSelection(selectedPosition);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public List<DateRange> getIntervals() {
        return visibleCycles;
    }

    @Override
    public void onIntervalSelected(DateRange interval, int position) {
        // position -1 is a custom range; a cycle beyond the spinner's first 5 rows is put in front.
        int index = position != -1 ? cycles.indexOf(interval) : -1;
        if (index == -1 || index >= 5) {
            cycles.add(0, interval);
            spinnerAdapter.notifyDataSetChanged();
            index = 0;
        }
        selectedPosition = index;
        spinner.setSelection(index);
        setInterval(interval);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_go_pro).setVisible(!PremiumStore.isUnlocked(PurchaseHelper.Feature.PREMIUM));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            case R.id.action_go_pro:
                startActivity(new Intent(this, GoProActivity.class).putExtra("TYPE_TAG", PurchaseHelper.Feature.PREMIUM));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            f.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
