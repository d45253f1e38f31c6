/*
 * Runs the main screen: a two-page chart ViewPager, an action bar dropdown of time intervals, a
 * banner ad for non-premium users and a progress view shown while data synchronizes. onCreateView
 * caches the views, then onActivityCreated wires the pager, ads, first sync and interval list, and
 * onResume reloads intervals when the stored type or AppController flags say they changed. Picking
 * a dropdown entry, or a custom interval from TimeIntervalDialog, pushes the interval to both
 * ChartFragments, found through their pager tags. Sync runs through Task with this fragment as
 * listener, and the premium preference decides whether ads and the go-pro menu item appear.
 */
package cz.seltevex.callistics.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import cz.seltevex.callistics.AppController;
import cz.seltevex.callistics.GoProActivity;
import cz.seltevex.callistics.NavigationSpinnerAdapter;
import cz.seltevex.callistics.PrefManager;
import cz.seltevex.callistics.R;
import cz.seltevex.callistics.SettingsActivity;
import cz.seltevex.callistics.TimeIntervalDialog;
import cz.seltevex.callistics.asynch.OperationResult;
import cz.seltevex.callistics.asynch.ServiceEventsListener;
import cz.seltevex.callistics.asynch.Task;
import cz.seltevex.callistics.datasource.DataManager;
import cz.seltevex.callistics.model.Interval;
import cz.seltevex.callistics.model.Intervals;
import cz.seltevex.callistics.payment.IabHelper;
import cz.seltevex.callistics.util.DonationHelper;
import cz.seltevex.callistics.util.NotificationsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codechimp.apprater.AppRater;


public class MainFragment extends FixedSherlockFragment implements ActionBar.OnNavigationListener, TimeIntervalDialog.OnFragmentInteractionListener, ServiceEventsListener, DonationHelper.PremiumCheckedListener {

    private static String logTag = "cz.seltevex.callistics.fragment.MainFragment";

    /**
     * Intent extra holding a DataManager.Type constant name; onActivityCreated opens the SMS page
     * when it names SMS.
     */
    public static String dataTypeExtra = "ARG_DATA_TYPE";

    private FrameLayout adContainer;
    private AdView adView;
    private LinearLayout contentLayout;

    /**
     * Null until onActivityCreated first loads intervals, and kept by the retained instance after
     * that; reloadIntervals compares it with the stored preference.
     */
    private Integer intervalType;
    private ProgressBar progressBar;

    // Intervals
    List<Interval> intervals;

    /**
     * Copy of intervals as loaded from Intervals.forType. onIntervalSelected later inserts entries
     * at index 0 of intervals, but this copy keeps the loaded order and is what the interval
     * dialog receives and indexes into.
     */
    private List<Interval> intervalsSnapshot;
    private NavigationSpinnerAdapter navigationAdapter;

    /**
     * Set by onStarted and cleared by onFinished, so startSync does not launch a second task while
     * one is running.
     */
    private boolean synchronizing = false;
    /**
     * Premium flag read in onActivityCreated; onPremiumChecked compares a new result against it to
     * decide whether ads and charts must change.
     */
    private boolean premium = false;

    // Donations
    private DonationHelper donationHelper;

    // Charts
    private ViewPager viewPager;
    private MainFragment$SectionsPagerAdapter pagerAdapter;

    /**
     * Dropdown position last handled by onNavigationItemSelected. It filters out repeated
     * callbacks for the same item and gives the position to restore after the dialog entry is
     * picked.
     */
    private Integer selectedNavIndex = 0;

    /**
     * Returns the position of the first equal entry, or 0 when nothing matches, so an unknown
     * interval maps to the top item.
     */
    private int indexOfInterval(final Interval interval) {
        for (int i = 0; i < intervals.size(); i += 1) {
            if (intervals.get(i).equals(interval)) return i;
        }
        return 0;
    }

    /**
     * FragmentPagerAdapter tags each page it adds as android:switcher:<pager id>:<position>.
     * Building the same tag finds the live chart page in the child fragment manager, or null if
     * the pager has not built that page yet.
     */
    private ChartFragment getChartFragment(int position) {
        String tag = "android:switcher:" + viewPager.getId() + ":" + position;
        return (ChartFragment) getChildFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Either page may not exist yet, so each one is updated only when found; a page created later
     * takes its interval from its arguments instead.
     */
    private void updateCharts(Interval interval) {
        ChartFragment chartFragmentCalls = getChartFragment(0);
        ChartFragment chartFragmentSms = getChartFragment(1);
        if (chartFragmentCalls != null) chartFragmentCalls.setInterval(interval);
        if (chartFragmentSms != null) chartFragmentSms.setInterval(interval);
    }

    /**
     * The spinner and the content are shown one at a time: true hides the content behind the
     * spinner, false restores it.
     */
    private void showLoading(boolean state) {
        if (state) {
            progressBar.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /*******************************************************************************************************************************************************************************
     * Donations
     ******************************************************************************************************************************************************************************/


    private void createDonationHelper() {

        // The helper reports back through onPremiumChecked, since this fragment is passed as its
        // listener.
        donationHelper = new DonationHelper(getSherlockActivity().getApplicationContext(), this);
    }


    /*******************************************************************************************************************************************************************************
     * Sync
     ******************************************************************************************************************************************************************************/


    private void startSync() {
        // While a sync is already running, the loading view is only shown again and no task is
        // started; onStarted sets the flag once a new task begins.
        if (!synchronizing) {
            Task asynchron = new Task();
            asynchron.setListener(this);
            // The task runs MainFragment$1, which calls Synchronization.synchronize, and reports
            // to onStarted and onFinished here.
            asynchron.execute(new MainFragment$1(this));

        } else {
            showLoading(true);
        }
    }

    /*******************************************************************************************************************************************************************************
     * Ad
     ******************************************************************************************************************************************************************************/


    private void showAd() {
        // Each call builds a new smart-banner AdView and adds it to adContainer.
        adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adContainer.addView(adView);

        String deviceId = "INSERT_YOUR_HASHED_DEVICE_ID_HERE";

        // The emulator and one hashed device id are registered as test devices for this request.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice(deviceId).build();
        adView.loadAd(adRequest);
    }

    /*******************************************************************************************************************************************************************************
     * Navigation
     ******************************************************************************************************************************************************************************/

    private void setupActionBar() {
        // Title and home icon are hidden so the interval dropdown takes their place in list
        // navigation mode.
        getSherlockActivity().getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSherlockActivity().getSupportActionBar().setDisplayShowHomeEnabled(false);
        // enabling navigation for custom ActionBar view
        getSherlockActivity().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

        // The adapter gets the intervals list object itself; later in-place changes to that list,
        // followed by notifyDataSetChanged, refresh the dropdown.
        navigationAdapter = new NavigationSpinnerAdapter(getSherlockActivity(), R.layout.include_interval_spinner, intervals);

        getSherlockActivity().getSupportActionBar().setListNavigationCallbacks(navigationAdapter, this);
    }

    /**
     * Opens TimeIntervalDialog with this fragment as listener, which reads choices through
     * getIntervals and answers through onIntervalSelected. It runs before onNavigationItemSelected
     * stores the new position, so selectedNavIndex still holds the previous item and the dropdown
     * is set back to it.
     */
    private void showIntervalDialog() {
        FragmentManager fm = getSherlockActivity().getSupportFragmentManager();
        TimeIntervalDialog timeIntervalDialog = new TimeIntervalDialog();
        timeIntervalDialog.setListener(this);
        timeIntervalDialog.show(fm, "fragment_time_interval");
        // Because selecting last item in dropdown does not change currently displayed item
        // but rather it's used for showing dialog.

        // Restore position.
        getSherlockActivity().getSupportActionBar().setSelectedNavigationItem(selectedNavIndex);
    }

    /*******************************************************************************************************************************************************************************
     * Intervals
     ******************************************************************************************************************************************************************************/


    @Override
    public List<Interval> getIntervals() {
        // Giving the dialog the snapshot means the dropDownIndex it returns refers to the
        // originally loaded order.
        return intervalsSnapshot;
    }

    @Override
    public void onIntervalSelected(Interval interval, int dropDownIndex) {
        // A dropDownIndex of -1 means a custom interval that is not in the list, so it is inserted
        // at the top and selected.
        if (dropDownIndex != -1) {
            // The chosen snapshot entry is looked up in the current list, whose positions can
            // differ from the snapshot once entries have been prepended.
            int normalizedIndex = indexOfInterval(intervalsSnapshot.get(dropDownIndex));
            // An entry found past position 5 is copied to the top and selected there. For example,
            // an entry at index 7 becomes item 0 and its old copy moves to index 8, while an entry
            // at index 3 is simply selected in place.
            if (normalizedIndex > 5) {
                intervals.add(0, intervalsSnapshot.get(dropDownIndex));
                navigationAdapter.notifyDataSetChanged();
                getSherlockActivity().getSupportActionBar().setSelectedNavigationItem(0);
            } else {
                getSherlockActivity().getSupportActionBar().setSelectedNavigationItem(normalizedIndex);
            }
        } else {
            intervals.add(0, interval);
            navigationAdapter.notifyDataSetChanged();
            getSherlockActivity().getSupportActionBar().setSelectedNavigationItem(0);

        }

        // The charts receive the interval passed in, whichever branch chose the dropdown position.
        updateCharts(interval);
    }


    /*******************************************************************************************************************************************************************************
     * Handlers
     ******************************************************************************************************************************************************************************/

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Pass on the activity result to the helper for handling
        if (donationHelper == null || donationHelper.getIabHelper() == null) {
            // not initialized, so don't try to handle it
        } else if (!donationHelper.getIabHelper().handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            // handleActivityResult returned true, so the billing helper consumed the result and
            // the superclass is not called.
            Log.d(logTag, "onActivityResult handled by IABUtil.");
        }
    }

    /**
     * Runs after onCreateView, so the cached views exist when the pager and ad container are set
     * up here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // CALL is the default and shows page 0. Enum valueOf throws IllegalArgumentException if
        // the extra is not a Type constant name.
        DataManager.Type initialType = DataManager.Type.CALL;

        // Get data
        if (getSherlockActivity().getIntent().hasExtra(dataTypeExtra)) {
            initialType = DataManager.Type.valueOf(getSherlockActivity().getIntent().getStringExtra(dataTypeExtra));
        }

        // Create donations helper
        createDonationHelper();

        NotificationsHelper.cancelNotification(getActivity().getApplicationContext());

        // Rate app
        if (intervalType == null) {
            // Because the retained instance keeps intervalType once it is set below,
            // AppRater.app_launched is called once per fragment instance rather than on each
            // activity recreation.
            AppRater.app_launched(getActivity());
        }

        // Premium
        premium = PrefManager.isPremium(getActivity().getApplicationContext());

        // Create the adapter that will return a fragment for each of the two
        // primary sections of the app.
        pagerAdapter = new MainFragment$SectionsPagerAdapter(this, getChildFragmentManager());

        // Set up the ViewPager with the sections adapter.
        viewPager.setAdapter(pagerAdapter);

        // Open initially required page
        if (initialType == DataManager.Type.SMS) viewPager.setCurrentItem(1);

        // Whether an ad shows is decided here from the stored preference; onResume and
        // onPremiumChecked adjust it later.
        if (!PrefManager.isPremium(getActivity().getApplicationContext())) {
            showAd();
        } else {
            adContainer.removeAllViews();
        }

        // onFinished sets this global flag, so a sync starts only while no sync has completed yet.
        if (!AppController.synchronizationDone) {
            startSync();
        }


        // The dropdown list and its snapshot come from the same load before setupActionBar binds
        // the dropdown to intervals.
        intervalType = PrefManager.getIntervalType(getSherlockActivity().getApplicationContext());
        intervals = Intervals.forType(intervalType);
        intervalsSnapshot = new ArrayList<Interval>(intervals);
        setupActionBar();

        if (intervals.size() > 0) {
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Ads are shown in portrait only for non-premium users and hidden in landscape;
            // adContainer is null-checked because the view may not have been created yet.
            if (!PrefManager.isPremium(getActivity().getApplicationContext()) && adContainer != null) {
                adContainer.setVisibility(View.VISIBLE);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps fields such as intervalType and intervals across activity recreation, which the
        // AppRater check in onActivityCreated relies on.
        setRetainInstance(true);
        // Without this the framework would not call onCreateOptionsMenu and onPrepareOptionsMenu
        // for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up once and kept in fields for showLoading, the pager setup and the ad
        // methods.
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);

        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.contentLinearLayout);
        adContainer = (FrameLayout) rootView.findViewById(R.id.advertisementFrameLayout);

        return rootView;
    }

    @Override
    public void onStarted() {
        showLoading(true);
        synchronizing = true;
    }

    @Override
    public void onFinished(OperationResult result) {
        // After sync the intervals are refilled in place, so the list object given to the dropdown
        // adapter stays the same, and the snapshot is recopied to match.
        intervals.clear();
        intervals.addAll(Intervals.forType(intervalType));
        intervalsSnapshot = new ArrayList<Interval>(intervals);
        if (navigationAdapter != null) navigationAdapter.notifyDataSetChanged();

        // Reset UI
        showLoading(false);
        synchronizing = false;
        // Recording completion globally stops later onActivityCreated calls from syncing again.
        AppController.synchronizationDone = true;
    }


    @Override
    public void onDestroy() {

        // adView exists only if showAd ran, so it is destroyed only for non-premium users and only
        // when non-null.
        if (!PrefManager.isPremium(getActivity().getApplicationContext()) && adView != null) {
            adView.destroy();
        }

        Log.d(logTag, "Destroying helper.");
        // The billing helper is disposed and its reference cleared, so onActivityResult sees null
        // afterwards and skips billing handling.
        if (donationHelper != null && donationHelper.getIabHelper() != null) {
            donationHelper.getIabHelper().dispose();
            donationHelper.setIabHelper((IabHelper) null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        // selectedNavIndex starts at 0, so a callback for position 0 does nothing until another
        // item has been chosen.
        if (selectedNavIndex == null || selectedNavIndex != itemPosition) {
            // Every position but the last indexes intervals directly, and the last opens the
            // custom interval dialog. With a count of 5, positions 0 to 3 update the charts and
            // position 4 opens the dialog.
            if (itemPosition < navigationAdapter.getCount() - 1) {
                updateCharts(intervals.get(itemPosition));
            } else {
                showIntervalDialog();
            }
            selectedNavIndex = itemPosition;

            FlurryAgent.logEvent("main_period_changed");
        }
        return false;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        Map<String, String> params = new HashMap<String, String>();

        // Only settings and go-pro add an action parameter; any other item is still logged with an
        // empty map and passed to the superclass.
        switch (item.getItemId()) {
            case R.id.action_settings:
                params.put("action", "setting");
                startActivity(new Intent(getSherlockActivity(), SettingsActivity.class));
                break;
            case R.id.action_go_pro:
                params.put("action", "go_pro");
                openGoPro();
                break;
        }


        FlurryAgent.logEvent("main_menu_action", params);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // adView is non-null only after showAd has run, so only a banner that exists is paused.
        if (!PrefManager.isPremium(getActivity().getApplicationContext()) && adView != null) {
            adView.pause();
        }
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        // For premium users the ad container is emptied again on each resume.
        if (!PrefManager.isPremium(getActivity().getApplicationContext())) {
            if (adView != null) {
                adView.resume();
            }
        } else {
            adContainer.removeAllViews();
        }

        // Runs before premiumChanged is cleared below, because it also reloads when that flag is
        // set.
        reloadIntervals();

        if (AppController.premiumChanged) {
            // Applies a premium change made elsewhere using the stored preference, then clears the
            // flag.
            onPremiumChecked(PrefManager.isPremium(getSherlockActivity()));
        }
        AppController.premiumChanged = false;

    }

    @Override
    public void onPremiumChecked(boolean premium) {
        // Ads and charts change only when the result differs from the flag read at creation. The
        // menu is invalidated either way, so onPrepareOptionsMenu re-evaluates the go-pro item.
        if (this.premium != premium) {
            if (!premium) {
                showAd();
            } else {
                adContainer.removeAllViews();
            }
            reloadCharts();
        }

        // Update menu buttons
        if (getSherlockActivity() != null) {
            getSherlockActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem goProAction = menu.findItem(R.id.action_go_pro);
        // The go-pro item shows only while the stored preference is not premium.
        goProAction.setVisible(!PrefManager.isPremium(getSherlockActivity().getApplicationContext()));
    }

    /**
     * Each chart page already in the pager is told to reload, and pages not yet built are skipped.
     */
    private void reloadCharts() {
        // Needs to be reloaded
        ChartFragment chartCallFragment = getChartFragment(0);
        ChartFragment chartMessageFragment = getChartFragment(1);

        if (chartCallFragment != null) {
            chartCallFragment.reload();
        }
        if (chartMessageFragment != null) {
            chartMessageFragment.reload();
        }
    }

    private void reloadIntervals() {
        // Reloads when the stored type differs from the loaded one or when either AppController
        // flag is set. It relies on onActivityCreated having already set intervalType and
        // navigationAdapter.
        int newType = PrefManager.getIntervalType(getSherlockActivity().getApplicationContext());
        if (newType != intervalType || AppController.intervalsChanged || AppController.premiumChanged) {
            // Needs to be reloaded
            if (intervals != null) {

                intervalType = newType;
                // The list is refilled in place and the dropdown notified, then the snapshot is
                // recopied and the charts reset to the first interval.
                intervals.clear();
                intervals.addAll(Intervals.forType(intervalType));
                navigationAdapter.notifyDataSetChanged();
                intervalsSnapshot = new ArrayList<Interval>(intervals);

                if (intervals.size() > 0) {
                    updateCharts(intervals.get(0));
                }

                // Only intervalsChanged is cleared here; onResume clears premiumChanged after this
                // returns.
                AppController.intervalsChanged = false;

                // Restore position.
                getSherlockActivity().getSupportActionBar().setSelectedNavigationItem(0);

            }

        }
    }


    public void openGoPro() {
        Intent mainIntent = new Intent(getSherlockActivity(), GoProActivity.class);
        startActivity(mainIntent);
    }
}
