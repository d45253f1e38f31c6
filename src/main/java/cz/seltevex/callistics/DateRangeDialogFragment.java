package cz.seltevex.callistics;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;

import cz.seltevex.callistics.model.DateRange;

import java.util.Calendar;

/**
 * Custom period: the first and the last day, reported to the listener as the range from the start
 * of the first day to the last second of the last day, at position -1 (not one of its intervals).
 */
public class DateRangeDialogFragment extends DialogFragment {

    private TimeIntervalDialog.IntervalSelectionListener listener;

    public void setListener(TimeIntervalDialog.IntervalSelectionListener listener) {
        this.listener = listener;
    }

    private static Calendar dayOf(DatePicker picker) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return c;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_date_range, null);
        final DatePicker startPicker = (DatePicker) view.findViewById(R.id.startDatePicker);
        final DatePicker endPicker = (DatePicker) view.findViewById(R.id.endDatePicker);

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.custom_range_title)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar end = dayOf(endPicker);
                        end.add(Calendar.DAY_OF_MONTH, 1);
                        end.add(Calendar.SECOND, -1);
                        listener.onIntervalSelected(new DateRange(dayOf(startPicker).getTime(), end.getTime()), -1);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
