/*
 * Shows one contact's statistics in a header with a contact picker and a tabbed pager with one
 * page per entry in pages (calls and SMS). onActivityCreated reads the contact, interval and data
 * type from the launching Intent, then builds the contact list, the period spinner and the
 * statistics. Later changes to the contact or the interval go through loadStatistics and then
 * pagerAdapter.refreshPages. refreshPages pushes the new CallCounters into page fragments that
 * already exist, looked up by the pager's fragment tags. The fragment is retained, so its fields
 * outlive activity recreation.
 */
package cz.seltevex.callistics.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.PinkiePie;

import cz.seltevex.callistics.AppController;
import cz.seltevex.callistics.MainActivity;
import cz.seltevex.callistics.R;
import cz.seltevex.callistics.adapter.PageColorListener;
import cz.seltevex.callistics.calls.CallDao2;
import cz.seltevex.callistics.calls.DbSmsDataSource;
import cz.seltevex.callistics.calls.SmsRecordQueries;
import cz.seltevex.callistics.calls.StatsManager.StatsType;
import cz.seltevex.callistics.calls.UsageRepository;
import cz.seltevex.callistics.model.BaseContactData;
import cz.seltevex.callistics.model.CallCounters;
import cz.seltevex.callistics.model.CallState;
import cz.seltevex.callistics.model.ContactData;
import cz.seltevex.callistics.model.CountedText;
import cz.seltevex.callistics.model.DateRange;
import cz.seltevex.callistics.model.SampleData;
import cz.seltevex.callistics.util.DensityUtils;
import cz.seltevex.callistics.view.RoundedBitmapTransformation;
import cz.seltevex.callistics.widget.WidgetUpdater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DetailFragment2 extends BaseIntervalFragment {
    /**
     * Tab order is the order of onCreate's adds: index 0 is CALL and index 1 is SMS, which
     * createPage and the setCurrentItem(1) choice both rely on.
     */
    private List<DetailPage> pages = new ArrayList<>();
    /**
     * Built by loadStatistics and handed to pages, both through creation arguments and through
     * setData.
     */
    private CallCounters statistics;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private DetailPagerAdapter pagerAdapter;
    private StatsType dataType;
    private BaseContactData contact;
    private View contentLayout, headerLayout;
    private Spinner contactSpinner;
    private List<BaseContactData> contacts;
    /**
     * Set to true once the contact is added to the ignore list, so a rebuilt options menu leaves
     * out the ignore action.
     */
    private BaseContactData mergedContact = null;
    private boolean ignored = false;

    public static int REQUEST_CODE = 1654;
    public static String ARG_DATA_TYPE_KEY = "ARG_DATA_TYPE";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contactSpinner = (Spinner) view.findViewById(R.id.contactSpinner);
        headerLayout = view.findViewById(R.id.headerLayout);
        contentLayout = view.findViewById(R.id.contentLinearLayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);

        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);

        pagerAdapter = new DetailPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 5 is more than the page count, so every page fragment stays alive and
        // findPage can reach each one during a refresh.
        viewPager.setOffscreenPageLimit(5);
        tabLayout.setupWithViewPager(viewPager);

        // On a page change, the toolbar, tabs and header take the page's primary color, and the
        // status bar takes the dark variant.
        viewPager.addOnPageChangeListener(new PageColorListener() {
            @Override
            public void applyColors(int primary, int primaryDark) {
                toolbar.setBackgroundColor(primary);
                tabLayout.setBackgroundColor(primary);
                headerLayout.setBackgroundColor(primary);
                // The status bar color can only be set on API 21 and later, so older devices keep
                // their default.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getActivity().getWindow().setStatusBarColor(primaryDark);
                }
            }

            @Override
            public CountedText getPage(int position) {
                // Positions outside the pages list give null instead of an
                // IndexOutOfBoundsException.
                if (position >= 0 && position < pages.size()) {
                    return pages.get(position);
                }
                return null;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance runs onCreate only once, so the two DetailPage entries are not added
        // again after a configuration change.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        pages.add(new DetailPage(StatsType.CALL, getString(R.string.title_section1), getResources().getColor(R.color.call)));
        pages.add(new DetailPage(StatsType.SMS, getString(R.string.title_section2), getResources().getColor(R.color.sms)));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if(!ignored)
            inflater.inflate(R.menu.detail, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_view_pager, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The null check keeps a contact that a retained instance already holds, which may have
        // been edited through the spinner, instead of reading the Intent again.
        if(contact == null) contact = (BaseContactData) getActivity().getIntent().getSerializableExtra(BaseContactData.modelClassName);
        if(selectedInterval == null) selectedInterval = (DateRange)getActivity().getIntent().getSerializableExtra("cz.seltevex.callistics.model.Interval");
        // valueOf throws if the extra is missing or names no StatsType, so the launching Intent
        // must supply ARG_DATA_TYPE_KEY.
        dataType = StatsType.valueOf(getActivity().getIntent().getStringExtra(ARG_DATA_TYPE_KEY));
        spinner = (Spinner)getActivity().findViewById(R.id.periodSpinner);

        // SMS opens on tab index 1; any other type stays on tab 0.
        if(dataType == StatsType.SMS) {
            viewPager.setCurrentItem(1);
        }

        Map<String, String> map = new HashMap<>();
        map.put("type", dataType == StatsType.CALL ? "calls" : "sms");
        PinkiePie.DianePie();
        // Order matters: the contact list and spinner must exist before loadStatistics reads
        // contact.getKey().
        setupContactHeader();
        initSpinner();
        loadStatistics();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                Intent intent = new Intent(getActivity(), MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP returns to a running MainActivity, closing the
                // activities above it, instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            case R.id.action_add_to_ignore:
                // Stores the contact as a CallState, then refreshes the widgets and sets
                // newDataSynced so the change shows elsewhere in the app.
                SmsRecordQueries.save(new CallState(contact));
                WidgetUpdater.updateAllWidgets();
                AppController.newDataSynced = true;

                Toast.makeText(getActivity().getApplicationContext(),
                        getString(R.string.added_to_ignore_list, contact.getPhoneNumber()),
                        Toast.LENGTH_LONG).show();

                // Hides the action right away, and ignored keeps it out of any later menu rebuild.
                item.setVisible(false);
                ignored = true;
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Collects every number saved under the same name in the call and SMS stores and offers them
     * in contactSpinner. The HashSet removes entries that are equal. With no name, or when the
     * searches find nothing, the list holds only the current contact, and the spinner is disabled
     * because it has a single entry.
     */
    private void setupContactHeader() {
        Set<BaseContactData> contactSet = new HashSet<>();

        if (contact.getName() != null) {
            CallDao2 ds = new CallDao2();
            contactSet.addAll(ds.searchCalls(contact.getName()));
            contactSet.addAll((new DbSmsDataSource()).searchByName(contact.getName()));
        } else {
            contactSet.add(contact);
        }

        if (contactSet.size() == 0) {
            contactSet.add(contact);
        }

        contacts = new ArrayList<>(contactSet);

        ArrayAdapter<BaseContactData> adapter = new ContactSpinnerAdapter(
                getActivity(),
                R.layout.contact_spinner_item,
                contacts);
        adapter.setDropDownViewResource(R.layout.contact_spinner_item);
        contactSpinner.setAdapter(adapter);

        // indexOfContact gives 0 when the contact is not in the list, so the first entry is
        // selected then.
        contactSpinner.setSelection(indexOfContact(contacts, contact));
        contactSpinner.setEnabled(contacts.size() > 1);

        contactSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Copies the chosen entry's number and key into the current contact instead of
                // replacing it, then reloads statistics and updates the live pages.
                contact.setPhoneNumber(contacts.get(position).getPhoneNumber());
                contact.setKey(contacts.get(position).getKey());
                loadStatistics();
                pagerAdapter.refreshPages();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // profile image
        int maxImageSize = DensityUtils.dpToPx(40.0f, getActivity());
        RoundedBitmapTransformation roundedT = new RoundedBitmapTransformation(
                maxImageSize / 2, 0);
        Uri photoUri = contact.getContactUri();

        ImageView contactImage = (ImageView) getView().findViewById(R.id.contactImage);
        com.squareup.picasso.Picasso.with(getActivity())
                .load(photoUri)
                .placeholder(R.drawable.empty_contact)
                .resize(maxImageSize, maxImageSize)
                .centerCrop()
                .transform(roundedT)
                .into(contactImage);
    }

    /**
     * Replaces statistics with a new CallCounters filled for contact.getKey() within
     * selectedInterval. For DATA it reads Wi-Fi and mobile usage sums. For other types it reads
     * SMS inbound and outbound sums and call durations.
     */
    private void loadStatistics() {
        statistics = new CallCounters();
        if(dataType == StatsType.DATA) {
            UsageRepository dao = new UsageRepository();
            statistics.setRejectedCalls(dao.sumWifiUsageForNumber(contact.getKey(), selectedInterval));
            statistics.setCallDuration(dao.sumMobileUsageForNumber(contact.getKey(), selectedInterval));
        } else {
            DbSmsDataSource dbSmsDataSource = new DbSmsDataSource();
            statistics.setTotalCalls(dbSmsDataSource.sumInbound(contact.getKey(), selectedInterval));
            statistics.setIncomingCalls(dbSmsDataSource.sumOutbound(contact.getKey(), selectedInterval));
            CallDao2 dao = new CallDao2();
            statistics.setOutgoingCalls(dao.incomingDuration(contact.getKey(), selectedInterval));
            statistics.setMissedCalls(dao.outgoingDuration(contact.getKey(), selectedInterval));
        }
    }

    /**
     * Joins the keys in list order with commas and no trailing comma, e.g. keys a, b, c give
     * "a,b,c". An empty list gives "".
     */
    private String joinContactKeys() {
        String keys = "";
        for (int i=0; i<contacts.size(); i++) {
            keys += contacts.get(i).getKey() + (contacts.size() - 1 != i ? "," : "");
        }
        return keys;
    }

    @Override
    protected String getDataType() {
        return joinContactKeys();
    }

    /**
     * Linear search with equals. Returns the first match, or 0 when there is none, so the result
     * is always a valid spinner position for a non-empty list.
     */
    public int indexOfContact(List<BaseContactData> contacts, BaseContactData contact) {
        for (int i = 0; i < contacts.size(); i++) {
            if (contacts.get(i).equals(contact)) return i;
        }
        return 0;
    }

    @Override
    protected void onIntervalChanged() {
        loadStatistics();
        pagerAdapter.refreshPages();
    }

    @Override
    protected void initSpinner() {
        super.initSpinner();
        // The title is the contact's name, set after the base spinner setup.
        getActivity().setTitle(contact.getName());
    }

    // tag under which FragmentPagerAdapter stores its page fragments
    private DetailFragment findPage(int position) {
        // For example, viewpager id 42 and position 1 give "android:switcher:42:1". The result is
        // null when that page has not been created yet.
        String tag = "android:switcher:" + viewPager.getId() + ":" + position;
        return (DetailFragment) getChildFragmentManager().findFragmentByTag(tag);
    }

    /**
     * DATA gives every page DATA. Otherwise position 0 is CALL and 1 is SMS. The page's arguments
     * also carry the current interval, statistics and contact.
     */
    private DetailFragment createPage(int position) {
        DetailFragment fragment = new DetailFragment();
        Bundle args = new Bundle();
        if(dataType == StatsType.DATA) {
            args.putString("data_type", StatsType.DATA.name());
        } else {
            args.putString("data_type", position == 0 ? StatsType.CALL.name() : StatsType.SMS.name());
        }
        args.putSerializable(DetailFragment.intervalKey, selectedInterval);
        args.putSerializable(DetailFragment.userCallsSmsKey, statistics);
        args.putSerializable(DetailFragment.contactDataKey, contact);
        fragment.setArguments(args);
        return fragment;
    }

    class DetailPagerAdapter extends FragmentPagerAdapter {
        DetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Only pages 0 and 1 are refreshed. A page not yet created is skipped, and it receives
         * current values from createPage when it is created.
         */
        public void refreshPages() {
            DetailFragment callsPage = findPage(0);
            DetailFragment smsPage = findPage(1);

            if (callsPage != null) {
                callsPage.setData(statistics, selectedInterval, contact);
            }
            if (smsPage != null) {
                smsPage.setData(statistics, selectedInterval, contact);
            }
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Fragment getItem(int position) {
            // The page builds its fragment from its source type; the interval argument is not used
            // by createFragment.
            return pages.get(position).createFragment(intervals.get(0));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pages.get(position).getText();
        }

    }

    static class ContactRowHolder{

        TextView nameView;
        TextView phoneView;
        ImageView photoView;
    }

    class ContactSpinnerAdapter extends ArrayAdapter<BaseContactData> {
        List<BaseContactData> contacts;

        public ContactSpinnerAdapter(Context context, int resource, List<BaseContactData> contacts) {
            super(context, resource, contacts);
            this.contacts = contacts;
        }

        /**
         * Reuses convertView and its ContactRowHolder tag when given, and inflates itemId only for
         * a new row. Each item must be a ContactData, or the cast throws.
         */
        private View bindView(int position, View convertView, ViewGroup parent, int itemId) {
            View view;
            ContactRowHolder row;
            if(convertView == null){
                LayoutInflater inflater = getActivity().getLayoutInflater();
                view = inflater.inflate(itemId, parent, false);
                row = new ContactRowHolder();

                row.nameView    = (TextView) view.findViewById(R.id.nameTextView);
                row.phoneView   = (TextView) view.findViewById(R.id.phoneNumberTextView);
                row.photoView   = (ImageView) view.findViewById(R.id.contactImage);
                view.setTag(row);
            } else {
                view = convertView;
                row = (ContactRowHolder) view.getTag();
            }
            ContactData data = (ContactData) getItem(position);
            // With adsDisabled set, rows show SampleData names and numbers instead of the
            // contact's own.
            if (AppController.adsDisabled) {
                row.nameView.setText(SampleData.nextName());
                row.phoneView.setText(SampleData.nextPhoneNumber());
            } else {
                row.nameView.setText(data.getName());
                row.phoneView.setText(data.getPhoneNumber());

            }
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return bindView(position, convertView, parent, R.layout.contact_dropdown_spinner_item);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return bindView(position, convertView, parent, R.layout.contact_spinner_item);
        }
    }

    class DetailPage extends CountedText {

        DetailPage(StatsType source, CharSequence text, int color) {
            super(source, text, color);
        }

        /**
         * CALL maps to page 0, SMS to page 1, and any other source to null.
         */
        public Fragment createFragment(DateRange interval) {
            switch (source){
                case CALL:
                    return DetailFragment2.this.createPage(0);
                case SMS:
                    return DetailFragment2.this.createPage(1);
            }
            return null;
        }
    }
}
