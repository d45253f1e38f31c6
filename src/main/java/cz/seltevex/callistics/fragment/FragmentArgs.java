package cz.seltevex.callistics.fragment;

/**
 * Extra keys the screens pass to each other.
 */
public class FragmentArgs {
    /** The StatsType name of the tab the main screen opens (limit notifications put it). */
    public static final String EXTRA_DATA_TYPE = "ARG_DATA_TYPE";
}
