/*
 * Supplies the two chart pages of MainFragment's ViewPager: position 0 shows call data and
 * position 1 SMS data. Each page is a new ChartFragment whose arguments carry the data type name
 * and the fragment's first interval. Page titles come from string resources, upper-cased in the
 * default locale.
 */
package cz.seltevex.callistics.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cz.seltevex.callistics.R;
import cz.seltevex.callistics.datasource.DataManager;

import java.io.Serializable;
import java.util.Locale;

public class MainFragment$SectionsPagerAdapter extends FragmentPagerAdapter
{

    final MainFragment mainFragment;
    private ChartFragment charts[];

    public MainFragment$SectionsPagerAdapter(MainFragment fragment, FragmentManager fragmentmanager)
    {
        super(fragmentmanager);
        mainFragment = fragment;
        charts = new ChartFragment[2];
    }

    /**
     * Any position other than 0 yields SMS; the interval argument is intervals.get(0), so the
     * fragment's interval list must already hold an entry when a page is built.
     */
    private ChartFragment createFragment(int i)
    {
        ChartFragment chartfragment = new ChartFragment();
        Bundle bundle = new Bundle();
        String s;
        if(i == 0)
            s = DataManager.Type.CALL.name();
        else
            s = DataManager.Type.SMS.name();
        bundle.putString("data_type", s);
        bundle.putSerializable("data_interval", (Serializable)mainFragment.intervals.get(0));
        chartfragment.setArguments(bundle);
        return chartfragment;
    }

    public int getCount()
    {
        return 2;
    }

    /**
     * FragmentPagerAdapter calls this only when no fragment with the page's tag exists yet;
     * positions outside 0 and 1 return null.
     */
    public Fragment getItem(int i)
    {
        switch(i)
        {
        default:
            return null;

        case 0:
            charts[0] = createFragment(i);
            return charts[i];

        case 1:
            charts[1] = createFragment(i);
            return charts[i];
        }
    }

    public CharSequence getPageTitle(int i)
    {
        Locale locale = Locale.getDefault();
        String s;
        switch(i)
        {
        default:
            s = null;
            break;

        case 0:
            s = mainFragment.getString(R.string.title_section1).toUpperCase(locale);
            break;

        case 1:
            s = mainFragment.getString(R.string.title_section2).toUpperCase(locale);
            break;
        }
        return s;
    }
}
