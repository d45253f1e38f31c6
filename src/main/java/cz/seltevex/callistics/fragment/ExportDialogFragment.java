/*
 * Dialog that exports the chosen billing period and record types (calls, SMS, data) to CSV through
 * a CsvExporter. The interval list is the billing cycles with one extra range at the front, and
 * the spinner's choice sets selectedInterval. The fragment is retained, so the exporter and its
 * running export survive recreation, and onViewCreated restores the in-progress layout from
 * exporter.isExporting().
 */
package cz.seltevex.callistics.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.Spinner;

import cz.seltevex.callistics.AppPreferences;
import cz.seltevex.callistics.R;
import cz.seltevex.callistics.adapter.IntervalSpinnerAdapter;
import cz.seltevex.callistics.calls.StatsManager.StatsType;
import cz.seltevex.callistics.model.BillingCycles;
import cz.seltevex.callistics.model.DateRange;
import cz.seltevex.callistics.util.CsvExporter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExportDialogFragment extends DialogFragment implements AdapterView.OnItemSelectedListener {
    private Spinner exportSpinner;
    private List<DateRange> intervals;
    private DateRange selectedInterval;
    private ProgressBar progressBar;
    private CheckBox callsCheckBox;
    private CheckBox smsCheckBox;
    private CheckBox dataCheckBox;
    private ArrayAdapter<DateRange> intervalAdapter;
    private List<StatsType> selectedTypes;
    /**
     * Set by setExporting and checked by the export button so a second click does nothing while an
     * export runs.
     */
    private boolean exporting;
    private CsvExporter exporter = new CsvExporter();
    private AlertDialog dialog;

    /**
     * Switches the dialog between two layouts: a progress bar with disabled buttons, and the
     * spinner and check boxes with enabled buttons. The buttons come from the created dialog, so
     * dialog must be set first.
     */
    private void setExporting(boolean state) {
        if(state == true) {
            exporting = true;
            dialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
            dialog.getButton(Dialog.BUTTON_NEGATIVE).setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
            exportSpinner.setVisibility(View.GONE);
            callsCheckBox.setVisibility(View.GONE);
            smsCheckBox.setVisibility(View.GONE);
            dataCheckBox.setVisibility(View.GONE);
        } else {
            exporting = false;
            dialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(true);
            dialog.getButton(Dialog.BUTTON_NEGATIVE).setEnabled(true);
            progressBar.setVisibility(View.GONE);
            exportSpinner.setVisibility(View.VISIBLE);
            callsCheckBox.setVisibility(View.VISIBLE);
            smsCheckBox.setVisibility(View.VISIBLE);
            dataCheckBox.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling, including through the negative button's cancel(), stops any running export.
        exporter.cancelExport();
        super.onCancel(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        // listCycles must return at least one range, or the get calls below throw.
        intervals = BillingCycles.listCycles(AppPreferences.getBillingPeriodFirstDay());
        Date lastCycleStart = intervals.get(intervals.size() - 1).getStart();
        Date now = intervals.get(0).getEnd();
        // Adds a range at index 0 from the start of the last cycle to the end of the first,
        // covering the whole list. With retain instance, onCreate runs once, so it is added only
        // once.
        intervals.add(0, new DateRange(lastCycleStart, now));
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        if (dialog != null && getRetainInstance()) {
            // Clearing the dismiss message keeps the retained dialog from being dismissed when its
            // view is torn down during a configuration change.
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_export_dialog, null);
        selectedTypes = new ArrayList<>();

        progressBar = (ProgressBar) view.findViewById(R.id.import_export_progress_bar);
        progressBar.setVisibility(View.GONE);

        exportSpinner = (Spinner) view.findViewById(R.id.spinner_export);
        callsCheckBox = (CheckBox) view.findViewById(R.id.checkBox_calls);
        smsCheckBox = (CheckBox) view.findViewById(R.id.checkBox_sms);
        dataCheckBox = (CheckBox) view.findViewById(R.id.checkBox_data);
        exportSpinner.setOnItemSelectedListener(this);

        intervalAdapter = new IntervalSpinnerAdapter(getActivity(), android.R.layout.simple_spinner_item, intervals);
        intervalAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        exportSpinner.setAdapter(intervalAdapter);

        builder.setView(view)
                .setTitle(R.string.menu_export)
                .setPositiveButton(R.string.menu_export, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Ignores clicks while an export runs. If no box is checked, nothing
                        // starts.
                        if(exporting) return;
                        selectedTypes.clear();
                        if(callsCheckBox.isChecked()) selectedTypes.add(StatsType.CALL);
                        if(smsCheckBox.isChecked()) selectedTypes.add(StatsType.SMS);
                        if(dataCheckBox.isChecked()) selectedTypes.add(StatsType.DATA);
                        if(!selectedTypes.isEmpty()) {
                            exporter.startExport(selectedInterval, selectedTypes, null);
                            setExporting(true);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        getDialog().cancel();
                    }
                });
        dialog = builder.create();
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        selectedInterval = intervalAdapter.getItem(position);
        // Position 0, the combined range added in onCreate, is passed to the exporter as null
        // instead of as a DateRange.
        if (position == 0) selectedInterval = null;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        selectedInterval = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation, the dialog shows the layout that matches the exporter's current state.
        if(dialog != null) setExporting(exporter.isExporting());
    }
}
