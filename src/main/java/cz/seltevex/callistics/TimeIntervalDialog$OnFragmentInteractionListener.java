/*
 * Callbacks a host implements: supply the intervals to list and receive the chosen interval with
 * its position.
 */
package cz.seltevex.callistics;

import cz.seltevex.callistics.model.Interval;

import java.util.List;

public interface TimeIntervalDialog$OnFragmentInteractionListener {

    List getIntervals();

    void onIntervalSelected(Interval interval, int position);


}
