/*
 * Shows calls and SMS statistics, or data usage, for one contact over a chosen period, as a
 * two-page pager with colored tabs. Setup runs in order: onCreate builds the page list,
 * onViewCreated wires the pager, tabs and color listener, and onActivityCreated reads the contact,
 * interval and type from the launching intent. It then fills the contact spinner and period
 * spinner and loads the totals. Each load rebuilds callsSmsData from the data sources, and
 * refreshFragments pushes that object, the interval and the shared contact into whichever child
 * pages exist.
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

import com.flurry.android.FlurryAgent;
import com.squareup.picasso.Picasso;

import cz.seltevex.callistics.AppController;
import cz.seltevex.callistics.MainActivity;
import cz.seltevex.callistics.R;
import cz.seltevex.callistics.adapter.ColoredTabsViewPagerListener;
import cz.seltevex.callistics.datasource.CallsDataSource;
import cz.seltevex.callistics.datasource.DataDataSource;
import cz.seltevex.callistics.datasource.DataManager;
import cz.seltevex.callistics.datasource.IgnoreNumbersDataSource;
import cz.seltevex.callistics.datasource.SMSDataSource;
import cz.seltevex.callistics.model.BaseContactData;
import cz.seltevex.callistics.model.BaseData;
import cz.seltevex.callistics.model.IgnoreNumbers;
import cz.seltevex.callistics.model.Interval;
import cz.seltevex.callistics.model.MockData;
import cz.seltevex.callistics.model.PagerItem;
import cz.seltevex.callistics.model.UserDataCallsSms;
import cz.seltevex.callistics.util.Utils;
import cz.seltevex.callistics.view.RoundedTransformation;
import cz.seltevex.callistics.widget.WidgetUpdaterHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Detail page with view pager ({@link DetailViewPagerFragment#viewPager}) and tabs ({@link DetailViewPagerFragment#tabLayout}).
 * The 1st tab is calls detail and the 2nd tab is sms detail.
 * This page shows details about calls/sms of a single contact in a time period.
 */
public class DetailViewPagerFragment extends BaseDetailFragment {
    DetailFragmentPagerAdapter pagerAdapter;
    /**
     * Holds the DetailPagerItem entries; their order is the tab order, so index 0 is the calls
     * page and index 1 is the SMS page.
     */
    List pagerItems = new ArrayList();
    private ViewPager viewPager;
    TabLayout tabLayout;
    View headerLayout;
    private View contentLayout;
    /**
     * Rebuilt as a new object on every loadCallsSmsData call and handed to the child pages, so
     * pages created later also get the latest totals.
     */
    UserDataCallsSms callsSmsData;
    /**
     * Single instance shared with the child pages; the contact spinner changes its number and key
     * in place instead of replacing it.
     */
    BaseContactData contact;
    /**
     * Alternative contact numbers, if it has more of them
     */
    List contacts;
    private Spinner contactSpinner;
    /**
     * If it was created to show data or call/sms
     */
    private DataManager.Type dataType;
    /**
     * key identifier for data type argument
     */
    public static String dataTypeArgKey = "ARG_DATA_TYPE";
    public static int requestCode = 1654;
    private BaseContactData lastContact = null;
    /**
     * If ignore number option was already performed
     */
    private boolean ignoreAdded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment survives configuration changes, so contact and selectedInterval keep their
        // values, and the null checks in onActivityCreated keep them instead of reading the intent
        // again.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        pagerItems.add(new DetailPagerItem(this, DataManager.Type.CALL, getString(R.string.title_section1), getResources().getColor(
                R.color.call)));
        pagerItems.add(new DetailPagerItem(this, DataManager.Type.SMS, getString(R.string.title_section2), getResources().getColor(
                R.color.sms)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail_view_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contactSpinner = (Spinner) view.findViewById(R.id.contactSpinner);
        headerLayout = view.findViewById(R.id.headerLayout);
        contentLayout = view.findViewById(R.id.contentLinearLayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        pagerAdapter = new DetailFragmentPagerAdapter(this, getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With only two pages, a limit of 5 keeps both child fragments alive, so refreshFragments
        // can normally find both of them by tag.
        viewPager.setOffscreenPageLimit(5);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ColoredTabsViewPagerListener() {
            @Override
            public void setIndicatorColors(int tabLayoutColor, int statusBarColor) {
                toolbar.setBackgroundColor(tabLayoutColor);
                tabLayout.setBackgroundColor(tabLayoutColor);
                headerLayout.setBackgroundColor(tabLayoutColor);
                // Window.setStatusBarColor exists only from API 21, so older devices color only
                // the toolbar, tabs and header.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getActivity().getWindow().setStatusBarColor(statusBarColor);
                }
            }

            @Override
            public PagerItem getPagerItem(int i) {
                // Returns null for any index outside the page list, e.g. -1 or 2 with two pages.
                return i >= 0 && i < pagerItems.size() ? (PagerItem) pagerItems.get(i) : null;
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (contact == null) {
            contact = (BaseContactData) getActivity().getIntent().getSerializableExtra(BaseContactData.className);
        }
        if (selectedInterval == null) {
            selectedInterval = (Interval) getActivity().getIntent().getSerializableExtra("cz.seltevex.callistics.model.Interval");
        }
        // Enum.valueOf throws if the intent has no type string or the name is unknown, so callers
        // must always pass a DataManager.Type name under dataTypeArgKey.
        dataType = DataManager.Type.valueOf(getActivity().getIntent().getStringExtra(dataTypeArgKey));
        spinner = (Spinner) getActivity().findViewById(R.id.periodSpinner);
        if (dataType == DataManager.Type.SMS) {
            // Opens on the SMS tab when the detail was started for SMS; every other type stays on
            // page 0.
            viewPager.setCurrentItem(1);
        }
        // Flurry event
        Map<String, String> params = new HashMap<>();
        params.put("type", dataType == DataManager.Type.CALL ? "calls" : "sms");
        FlurryAgent.logEvent("detail_opened", params);
        // The contact spinner must be set up before the period spinner, because it fills contacts,
        // and getDataType joins that list.
        setupContactSpinner();
        setupSpinner();
        loadCallsSmsData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Open the MainActivity, clearing the activities above it
                Intent intent = new Intent(getActivity(), MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity in the task and
                // removes the activities above it, instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            case R.id.action_add_to_ignore:
                IgnoreNumbers ign = new IgnoreNumbers(contact);
                IgnoreNumbersDataSource.insertIgnoredNumber(daoSession, ign);
                // Widgets are refreshed and the newDataSynced flag set so that totals shown
                // elsewhere can leave out the newly ignored number.
                WidgetUpdaterHelper.updateAll(daoSession);
                AppController.newDataSynced = true;
                Toast.makeText(getActivity().getApplicationContext(),
                        getString(R.string.added_to_ignore_list, contact.getNumber()), Toast.LENGTH_LONG).show();
                item.setVisible(false);
                // Remembered so that the ignore menu is not inflated again when the options menu
                // is rebuilt.
                ignoreAdded = true;
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets up the period spinner and the title with the contact's name
     */
    @Override
    protected void setupSpinner() {
        super.setupSpinner();
        getActivity().setTitle(contact.getDisplayName());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (!ignoreAdded) {
            inflater.inflate(R.menu.detail, menu);
        }
    }

    /**
     * Returns the comma separated contact keys
     */
    @Override
    protected String getDataType() {
        // Returns the joined contact keys instead of a type name, e.g. "k1,k2" for two alternative
        // numbers.
        return joinContactKeys();
    }

    /**
     * Refreshes calls/sms data and pager adapter's fragments
     */
    @Override
    protected void refreshData() {
        loadCallsSmsData();
        pagerAdapter.refreshFragments();
    }

    /**
     * Create fragment for position
     *
     * @return created fragment
     */
    final DetailFragment createFragment(int position) {
        DetailFragment fragment = new DetailFragment();
        Bundle args = new Bundle();
        // A DATA detail gives every page the DATA type; otherwise position 0 becomes CALL and any
        // other position becomes SMS.
        if (dataType == DataManager.Type.DATA) {
            args.putString("data_type", DataManager.Type.DATA.name());
        } else {
            args.putString("data_type", position == 0 ? DataManager.Type.CALL.name() : DataManager.Type.SMS.name());
        }
        args.putSerializable(DetailFragment.intervalKey, selectedInterval);
        args.putSerializable(DetailFragment.userCallsSmsKey, callsSmsData);
        args.putSerializable(DetailFragment.contactDataKey, contact);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Gets the fragment from children manager
     *
     * @return detail fragment for position
     */
    final DetailFragment findPageFragment(int position) {
        // Builds the tag that FragmentPagerAdapter gives its pages when the item id equals the
        // position, e.g. "android:switcher:<pagerId>:1" for the SMS page; it returns null if the
        // page was never created.
        String fragmentTag = "android:switcher:" + viewPager.getId() + ":" + position;
        FragmentManager fm = getChildFragmentManager();
        DetailFragment f = (DetailFragment) fm.findFragmentByTag(fragmentTag);
        return f;
    }

    /**
     * Creates a comma separated string of alternative contact keys
     *
     * @return comma separated string
     */
    private String joinContactKeys() {
        String out = "";
        // Puts a comma after every key but the last, so keys a, b and c give "a,b,c" and an empty
        // list gives "". contacts must be set first, so this method needs setupContactSpinner to
        // have run.
        for (int i = 0; i < contacts.size(); i++) {
            out += ((BaseContactData) contacts.get(i)).getContactKey() + (contacts.size() - 1 != i ? "," : "");
        }
        return out;
    }

    /**
     * Adapter for contact spinner/dropdown
     */
    class ContactArrayAdapter extends ArrayAdapter {
        List contacts;
        final DetailViewPagerFragment fragment;

        /**
         * Sets the source contacts
         */
        public ContactArrayAdapter(DetailViewPagerFragment fragment, Context context, int resource, List contacts) {
            super(context, resource, contacts);
            this.fragment = fragment;
            this.contacts = contacts;
        }

        /**
         * Creates a view for the item with contact name and number.
         *
         * @return created view
         */
        private View createItemView(int position, View convertView, ViewGroup parent, int layoutResourceId) {
            // View-holder pattern: a new row is inflated and its views are looked up once, then
            // stored in the tag so that recycled rows skip findViewById.
            View row = convertView;
            ContactHolder holder = null;

            if (row == null) {
                LayoutInflater inflater = fragment.getActivity().getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);

                holder = new ContactHolder();
                holder.nameView = (TextView) row.findViewById(R.id.nameTextView);
                holder.phoneView = (TextView) row.findViewById(R.id.phoneNumberTextView);
                holder.photoView = (ImageView) row.findViewById(R.id.contactImage);

                row.setTag(holder);
            } else {
                holder = (ContactHolder) row.getTag();
            }

            BaseData item = (BaseData) this.getItem(position);
            if (AppController.adsDisabled) {
                holder.nameView.setText(MockData.nextName());
                holder.phoneView.setText(MockData.nextNumber());
            } else {
                holder.nameView.setText(item.getDisplayName());
                holder.phoneView.setText(item.getNumber());
            }
            return row;
        }

        /**
         * @return normal view
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The closed spinner and its dropdown share createItemView and differ only in the
            // layout they inflate.
            return createItemView(position, convertView, parent, R.layout.contact_spinner_item);
        }

        /**
         * @return view with custom resource id
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return createItemView(position, convertView, parent, R.layout.contact_dropdown_spinner_item);
        }
    }

    /**
     * Contact view holder data for list.
     */
    class ContactHolder {
        TextView nameView;
        TextView phoneView;
        ImageView photoView;
    }

    /**
     * Pager item with the ability to create DetailFragments to show user's calls/sms details in time periods
     */
    class DetailPagerItem extends PagerItem {
        final DetailViewPagerFragment fragment;

        DetailPagerItem(DetailViewPagerFragment fragment, DataManager.Type type, CharSequence title, int color) {
            super(type, title, color);
            this.fragment = fragment;
        }

        public Fragment createFragment(Interval interval) {
            DetailFragment f = null;
            // Any type other than CALL or SMS gives null. The interval argument is not used; the
            // page gets selectedInterval from createFragment.
            switch (type) {
                case CALL:
                    f = fragment.createFragment(0);
                    break;
                case SMS:
                    f = fragment.createFragment(1);
                    break;
            }
            return f;
        }
    }

    /**
     * Pager adapter for calls/sms details page.
     * The pager has two children: calls and sms. The children start from the zero.
     */
    class DetailFragmentPagerAdapter extends FragmentPagerAdapter {
        final DetailViewPagerFragment fragment;

        DetailFragmentPagerAdapter(DetailViewPagerFragment fragment, FragmentManager fm) {
            super(fm);
            this.fragment = fragment;
        }

        @Override
        public Fragment getItem(int position) {
            return ((DetailPagerItem) pagerItems.get(position)).createFragment((Interval) intervals.get(0));
        }

        /**
         * Sets the new data for children fragments
         */
        public void refreshFragments() {
            DetailFragment callsFragment = fragment.findPageFragment(0);
            DetailFragment smsFragment = fragment.findPageFragment(1);

            // A page that has not been created yet is skipped; it gets the current data from
            // createFragment arguments when the pager builds it.
            if (callsFragment != null) {
                callsFragment.setData(callsSmsData, selectedInterval, contact);
            }
            if (smsFragment != null) {
                smsFragment.setData(callsSmsData, selectedInterval, contact);
            }
        }

        @Override
        public int getCount() {
            return pagerItems.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return ((DetailPagerItem) pagerItems.get(position)).getTitle();
        }
    }

    /**
     * Sets up the contact spinner with the contact's alternative numbers and loads the contact image
     */
    private void setupContactSpinner() {
        // Search for alternative contact numbers for this contact and setup contact spinner
        Set contactsSet = new HashSet();
        // Alternative numbers are found by matching the display name in both call and SMS history.
        // The set removes duplicates through the contact class's equals and hashCode, so one
        // number found in both sources appears once.
        if (contact.getDisplayName() != null) {
            contactsSet.addAll(new CallsDataSource(daoSession, getActivity().getApplicationContext())
                    .searchCallsByName(contact.getDisplayName()));
            contactsSet.addAll(new SMSDataSource(daoSession).searchSmsByName(contact.getDisplayName()));
        } else {
            contactsSet.add(contact);
        }

        // Fallback for a named contact with no matching records, so the list is never empty and
        // the spinner always has one item.
        if (contactsSet.size() == 0) {
            contactsSet.add(contact);
        }

        contacts = new ArrayList(contactsSet);
        final ContactArrayAdapter contactAdapter = new ContactArrayAdapter(this, getActivity(), R.layout.contact_spinner_item, contacts);
        contactAdapter.setDropDownViewResource(R.layout.contact_spinner_item);
        contactSpinner.setAdapter(contactAdapter);
        // HashSet order is arbitrary, so the current contact's position is looked up; if no entry
        // is equal, the first item is selected.
        contactSpinner.setSelection(indexOfContact(contacts, contact));
        // A single number leaves nothing to choose, so the spinner is only enabled when there are
        // two or more entries.
        contactSpinner.setEnabled(contacts.size() > 1);
        contactSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Change the current number, and refresh the fragments data
                contact.setNumber(((BaseContactData) contacts.get(position)).getNumber());
                // Number and key are copied into the shared contact object, so the reload below
                // and the refreshed pages use the selected number.
                contact.setContactKey(((BaseContactData) contacts.get(position)).getContactKey());
                loadCallsSmsData();
                pagerAdapter.refreshFragments();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Contact image
        int imageSize = Utils.dpToPx(40.0F, getActivity());
        // Half the image side is passed as the first argument, e.g. a 40 dp side of 80 px gives
        // 40.
        RoundedTransformation t = new RoundedTransformation(imageSize / 2, 0);
        Uri contactImageUri = contact.getLookupUri();
        ImageView contactImageView = (ImageView) getView().findViewById(R.id.contactImage);
        Picasso.with(getActivity()).load(contactImageUri).placeholder(R.drawable.empty_contact).resize(imageSize, imageSize).centerCrop().transform(t).into(contactImageView);
    }

    /**
     * Loads calls+sms data into a {@link UserDataCallsSms} instance
     */
    final void loadCallsSmsData() {
        callsSmsData = new UserDataCallsSms();
        // Data detail sums usage by kind for the contact key and interval. Calls/SMS detail sums
        // SMS and call figures for the same key and interval. Needs contact and selectedInterval
        // to be set before the call.
        if (dataType == DataManager.Type.DATA) {
            DataDataSource ds = new DataDataSource(daoSession);
            callsSmsData.setSmsLatest(ds.sumUsageByKind(contact.getContactKey(), selectedInterval));
            callsSmsData.setSmsDuration(ds.sumUsageByOppositeKind(contact.getContactKey(), selectedInterval));
        } else {
            SMSDataSource sds = new SMSDataSource(daoSession);
            callsSmsData.setCallsCount(sds.sumSentSms(contact.getContactKey(), selectedInterval));
            callsSmsData.setCallsDuration(sds.sumReceivedSms(contact.getContactKey(), selectedInterval));

            CallsDataSource cds = new CallsDataSource(daoSession, getActivity().getApplicationContext());
            callsSmsData.setCallsLatest(cds.sumIncoming(contact.getContactKey(), selectedInterval));
            callsSmsData.setSmsCount(cds.sumOutgoing(contact.getContactKey(), selectedInterval));
        }
    }

    /**
     * Searches for contact equal to given contact.
     *
     * @return index of contact in list or 0 if not
     */
    public int indexOfContact(List list, BaseContactData contact) {
        // Uses equals, so the match depends on the contact class's definition of equality, not on
        // object identity.
        for (int i = 0; i < list.size(); i++) {
            if (((BaseContactData) list.get(i)).equals(contact)) {
                return i;
            }
        }
        // 0 is also returned for an empty list, which setupContactSpinner avoids by always adding
        // at least the contact itself.
        return 0;
    }
}
