/*
 * Shows a tabbed screen whose tabs, pager, toolbar and status bar colours are driven by one shared
 * list of ContentPagerItem entries. onCreateView inflates the layout and binds the views.
 * onActivityCreated then builds the tab list, attaches the adapter and page listener, and loads
 * the billing-period intervals. The adapter reads tabItems for its page count, titles and
 * fragments. The listener reads the same list to colour the bars and records the selected page.
 * Because each page fragment is created from intervals.get(0), intervals must hold at least one
 * entry before the pager asks for pages.
 */
package cz.seltevex.callistics.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cz.seltevex.callistics.PrefManager;
import cz.seltevex.callistics.PropertiesManager;
import cz.seltevex.callistics.R;
import cz.seltevex.callistics.adapter.ColoredTabsViewPagerListener;
import cz.seltevex.callistics.datasource.DataManager;
import cz.seltevex.callistics.model.Interval;
import cz.seltevex.callistics.model.Intervals;
import cz.seltevex.callistics.model.PagerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment containing content based on pager view.
 */
public class SlidingTabsColorsFragment2 extends BaseAdsFragment {
    @InjectView(R.id.appBarLayout)
    AppBarLayout appBarLayout;

    /**
     * ViewPager instance field.
     */
    @InjectView(R.id.viewpager)
    ViewPager viewPager;

    @InjectView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Tabs according to ViewPager instance field.
     */
    @InjectView(R.id.tabLayout)
    TabLayout tabLayout;

    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate view from xml
        final View view = inflater.inflate(R.layout.fragment_sample, container, false);
        // Binding here fills appBarLayout, viewPager, progressBar, tabLayout and toolbar.
        // initViewPager depends on these being non-null.
        ButterKnife.inject(this, view);
        return view;
    }

    /**
     * Shared by the adapter and the page listener, so the list's order defines both the tab order
     * and the page order.
     */
    private List<ContentPagerItem> tabItems = new ArrayList<>();
    ContentFragmentPagerAdapter fragmentPagerAdapter;

    private Integer firstDayOfPeriod;
    private List<Interval> intervals;

    /**
     * initTabs must run before initViewPager, because the adapter's count and titles come from
     * tabItems. isFirstApplicationRun and daoSession are inherited fields. The billing period
     * chosen in preferences determines which intervals are loaded.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTabs();
        initViewPager();

        isFirstApplicationRun = !PropertiesManager.isDataFirstInited();
        firstDayOfPeriod = PrefManager.getBillingPeriod();
        intervals = Intervals.getTimeIntervals(daoSession, firstDayOfPeriod);
    }


    private void initViewPager() {
        fragmentPagerAdapter = new ContentFragmentPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(fragmentPagerAdapter);
        // Holds up to five pages on each side of the current one, so all of the three or four tabs
        // stay alive once they have been created.
        viewPager.setOffscreenPageLimit(5);
        // Called after setAdapter, so the tabs are built from the adapter's getPageTitle values.
        tabLayout.setupWithViewPager(viewPager);

        // Add listener for pager and tabs scrolling synchronization
        viewPager.addOnPageChangeListener(new ColoredTabsViewPagerListener() {

            @Override
            public PagerItem getPagerItem(int position) {
                // Positions outside the list return null instead of throwing, for example position
                // -1 or position 4 when only three tabs exist.
                if (position < 0 || position >= tabItems.size()) {
                    return null;
                }
                return tabItems.get(position);
            }

            @Override
            public void setToolBarColors(int bgColor, int darkBgColor) {
                toolbar.setBackgroundColor(bgColor);
                tabLayout.setBackgroundColor(bgColor);
                // Window.setStatusBarColor exists only from API 21, so on older devices only the
                // toolbar and the tabs are recoloured.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getActivity().getWindow().setStatusBarColor(darkBgColor);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Persists the chosen tab position so it can be read back through
                // PropertiesManager.
                PropertiesManager.setLastSelectedMainTabPosition(position);
            }
        });
    }


    private void initTabs(){
        // Clearing first keeps repeated calls from appending duplicate tabs.
        tabItems.clear();
        tabItems.add(new ContentPagerItem(DataManager.Type.SUMMARY, getString(R.string.title_section0), getResources().getColor(R.color.summary)));
        tabItems.add(new ContentPagerItem(DataManager.Type.CALL, getString(R.string.title_section1), getResources().getColor(R.color.call)));
        tabItems.add(new ContentPagerItem(DataManager.Type.SMS, getString(R.string.title_section2), getResources().getColor(R.color.sms)));
        // The data tab is added only where PropertiesManager reports data support, so the pager
        // has either three or four pages.
        if (PropertiesManager.isOsSupportedForData(getActivity())) {
            tabItems.add(new ContentPagerItem(DataManager.Type.DATA, getString(R.string.title_section3), getResources().getColor(R.color.data)));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view references bound in onCreateView.
        ButterKnife.reset(this);
    }

    static class ContentPagerItem extends PagerItem {

        public ContentPagerItem(DataManager.Type type, CharSequence title, int indicatorColor) {
            super(type, title, indicatorColor);
        }

        /**
         * Ignores the interval passed in and returns a new BlankFragment for every tab type.
         */
        @Override
        public Fragment createFragment(Interval interval) {
            return BlankFragment.newInstance();
        }
    }


    class ContentFragmentPagerAdapter extends FragmentPagerAdapter {

        ContentFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Every page receives the first interval from the list that onActivityCreated loaded.
            return tabItems.get(position).createFragment(intervals.get(0));
        }

        @Override
        public int getCount() {
            return tabItems.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabItems.get(position).getTitle();
        }
    }

}
