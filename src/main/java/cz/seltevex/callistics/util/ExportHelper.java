/*
 * Writes call, SMS and data records to CSV files in the app's external files directory on an
 * AsyncTask, then reports which files were written. startExport turns the requested DataManager
 * types and interval into ExportParameters and runs an ExportTask, which writes one file per
 * ExportType and moves a DataManager through every interval in turn. The helper holds the running
 * task so that isExporting and cancelExport can act on it, and the task clears that reference when
 * it finishes. On completion the listener gets the files that received content; with no listener,
 * a notification is shown instead.
 */
package cz.seltevex.callistics.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import au.com.bytecode.opencsv.CSVWriter;

import cz.seltevex.callistics.CallisticsApplication;
import cz.seltevex.callistics.PrefManager;
import cz.seltevex.callistics.R;
import cz.seltevex.callistics.datasource.DataManager;
import cz.seltevex.callistics.model.BaseContactData;
import cz.seltevex.callistics.model.Call;
import cz.seltevex.callistics.model.Data.Data;
import cz.seltevex.callistics.model.Interval;
import cz.seltevex.callistics.model.Intervals;
import cz.seltevex.callistics.model.Sms;
import cz.seltevex.callistics.model.greendao.generated.DaoSession;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Export helper. Exports call, SMS and data records to CSV files in a background task.
 */
public class ExportHelper {
    /**
     * Each selected DataManager type expands to two of these: the ALL variant writes every record
     * per interval and the AGGREGATED variant writes that interval's totals.
     */
    public enum ExportType {
        CALL_ALL, CALL_AGGREGATED, SMS_ALL, SMS_AGGREGATED, DATA_ALL, DATA_AGGREGATED
    }

    /**
     * Called on the main thread from onPostExecute, and given only the files that received at
     * least one interval of rows.
     */
    public interface OnExportCompleteListener {
        void onExportComplete(List<File> exportedFiles);
    }

    /**
     * Header rows for the three file kinds; callRow, smsRow and dataRow return their values in
     * these column orders.
     */
    public static final String[] callColumns = new String[]{"date", "phone_number", "contact_name", "duration", "direction", "is_roaming", "long_date", "sim_id"};
    public static final String[] smsColumns = new String[]{"date", "phone_number", "contact_name", "sms_count", "direction", "long_date", "sim_id"};
    public static final String[] dataColumns = new String[]{"date", "application", "provider", "data_usage", "is_roaming", "is_wifi", "direction", "long_date", "app_uid"};

    /**
     * Per-instance formatters used by the task: dateTimeFormat fills each row's date column, and
     * dateFormat fills the INTERVAL START and INTERVAL END labels.
     */
    DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Non-null from startExport until the task's handleResult runs or cancelExport is called.
     */
    private ExportTask exportTask;

    /**
     * Start exporting data according to parameters.
     *
     * @param exportInterval if null, all intervals are exported; otherwise only this one
     * @param types          list of data types we want to export
     * @param session        this session is passed over, is managed outside of here.
     * @param listener       to be executed on export complete
     */
    public void startExport(Interval exportInterval, List<DataManager.Type> types, DaoSession session, OnExportCompleteListener listener) {
        ExportParameters parameters = new ExportParameters(this, types, exportInterval, session, listener);
        exportTask = new ExportTask(this, parameters);
        // A second call while a task runs replaces this reference. The earlier task keeps running,
        // and its handleResult will not clear the newer reference.
        exportTask.execute();
    }

    public boolean isExporting() {
        return exportTask != null;
    }

    /**
     * cancel(true) may interrupt the background thread. A cancelled AsyncTask runs onCancelled
     * instead of onPostExecute, so neither the listener nor the notification is reached.
     */
    public void cancelExport() {
        if (exportTask != null) {
            exportTask.cancel(true);
            exportTask = null;
        }
    }

    /**
     * Holds one export request: the expanded export types, the intervals to cover, and the session
     * and listener handed on to the task.
     */
    public static class ExportParameters {
        List<ExportType> types;
        List<Interval> intervals;
        DaoSession s;
        final ExportHelper helper;
        OnExportCompleteListener listener;

        public ExportParameters(ExportHelper helper, List<DataManager.Type> types, Interval exportInterval, DaoSession s, OnExportCompleteListener listener) {
            this.helper = helper;
            this.s = s;
            this.listener = listener;

            // Types are added in a fixed order (calls, then SMS, then data, each ALL before
            // AGGREGATED) whatever the order of the caller's list. For example, [DATA, CALL] gives
            // CALL_ALL, CALL_AGGREGATED, DATA_ALL, DATA_AGGREGATED, and an empty list yields no
            // files.
            this.types = new ArrayList<>();
            if (types.contains(DataManager.Type.CALL)) {
                this.types.add(ExportType.CALL_ALL);
                this.types.add(ExportType.CALL_AGGREGATED);
            }
            if (types.contains(DataManager.Type.SMS)) {
                this.types.add(ExportType.SMS_ALL);
                this.types.add(ExportType.SMS_AGGREGATED);
            }
            if (types.contains(DataManager.Type.DATA)) {
                this.types.add(ExportType.DATA_ALL);
                this.types.add(ExportType.DATA_AGGREGATED);
            }

            this.intervals = new ArrayList<>();
            // With no interval given, the list comes from Intervals.getIntervals, using the
            // session and the billing period's first day from PrefManager.
            if (exportInterval == null) {
                //no interval given, export all intervals
                this.intervals = Intervals.getIntervals(s, PrefManager.getBillingPeriodFirstDay());
            } else {
                //only for set period
                this.intervals.clear();
                this.intervals.add(exportInterval);
            }
        }
    }

    /**
     * Returns the list of written files as its result. hasErrors is set when an IOException stops
     * the export, and it is passed on to the export notification.
     */
    static class ExportTask extends AsyncTask<Void, Void, List<File>> {
        final ExportHelper owner;
        private DataManager dataManager;
        private ExportParameters parameters;
        private boolean hasErrors;

        protected ExportTask(ExportHelper owner, ExportParameters parameters) {
            super();
            this.owner = owner;
            this.parameters = parameters;
        }

        /**
         * Picks the progress notification title for each type; the two variants of each kind share
         * one string.
         */
        private int getTitleRes(ExportType type) {
            switch (type) {
                case CALL_ALL:
                case CALL_AGGREGATED:
                    return R.string.export_calls;
                case SMS_ALL:
                case SMS_AGGREGATED:
                    return R.string.export_messages;
                case DATA_ALL:
                case DATA_AGGREGATED:
                    return R.string.export_data;
                default:
                    return R.string.menu_export;
            }
        }

        /**
         * Dispatches on the runtime class; any other BaseContactData subtype gives an empty row.
         */
        private String[] toRow(BaseContactData baseContact) {
            if (baseContact instanceof Call) {
                return callRow((Call) baseContact);
            } else if (baseContact instanceof Sms) {
                return smsRow((Sms) baseContact);
            } else if (baseContact instanceof Data) {
                return dataRow((Data) baseContact);
            }
            return new String[0];
        }

        /**
         * Calls loadContact before reading the number and display name, so the row carries the
         * contact's name. The duration column takes getSortKey, and direction is IN only when
         * getDuration returns 1. is_roaming takes getOutgoing, and sim_id is the text null unless
         * DualSimUtil.isSimIdAvailable finds a SIM identifier for SMS or calls with permission
         * granted.
         */
        private String[] callRow(Call baseContact) {
            String date = owner.dateTimeFormat.format(baseContact.getDate());
            baseContact.loadContact(CallisticsApplication.getContext());
            return new String[]{
                    date,
                    baseContact.getNumber(),
                    baseContact.getDisplayName(),
                    String.valueOf(baseContact.getSortKey()),
                    baseContact.getDuration() == 1 ? "IN" : "OUT",
                    String.valueOf(baseContact.getOutgoing()),
                    String.valueOf(baseContact.getTimestamp()),
                    DualSimUtil.isSimIdAvailable() ? String.valueOf(baseContact.getSubtype()) : "null"
            };
        }

        /**
         * Makes no contact lookup: application takes getDisplayName and provider takes
         * getContactKey. is_wifi is true only when getSimSlot returns 1, direction is IN only when
         * getDuration returns 1, and app_uid is filled from getNetworkType.
         */
        private String[] dataRow(Data baseContact) {
            String date = owner.dateTimeFormat.format(baseContact.getDate());
            return new String[]{
                    date,
                    baseContact.getDisplayName(),
                    baseContact.getContactKey(),
                    String.valueOf(baseContact.getBytes()),
                    String.valueOf(baseContact.isRoaming()),
                    String.valueOf(baseContact.getSimSlot() == 1),
                    baseContact.getDuration() == 1 ? "IN" : "OUT",
                    String.valueOf(baseContact.getTimestamp()),
                    String.valueOf(baseContact.getNetworkType())
            };
        }

        /**
         * Follows the same pattern as callRow but without a roaming value, so the seven values
         * line up with smsColumns.
         */
        private String[] smsRow(Sms baseContact) {
            String date = owner.dateTimeFormat.format(baseContact.getDate());
            baseContact.loadContact(CallisticsApplication.getContext());
            return new String[]{
                    date,
                    baseContact.getNumber(),
                    baseContact.getDisplayName(),
                    String.valueOf(baseContact.getSortKey()),
                    baseContact.getDuration() == 1 ? "IN" : "OUT",
                    String.valueOf(baseContact.getTimestamp()),
                    DualSimUtil.isSimIdAvailable() ? String.valueOf(baseContact.getSubtype()) : "null"
            };
        }

        /**
         * Runs on the background thread. An IOException anywhere, including the one thrown for an
         * unexpected type, ends the whole loop. Later types are then skipped, while the files
         * gathered so far are still returned with hasErrors set.
         */
        protected List<File> exportFiles(Void... params) {
            List<File> exportedFiles = new ArrayList<>();
            List<? extends BaseContactData> data = new ArrayList<>();
            try {

                // Each export reuses the same file names in this app-specific directory, and
                // FileWriter truncates any existing file, so an earlier export is overwritten.
                File exportDir = CallisticsApplication.getContext().getExternalFilesDir(null);
                //for all parameters
                for (ExportType type : parameters.types) {
                    String fileName;
                    String[] headerRow;
                    String version;
                    try {
                        Context context = CallisticsApplication.getContext();
                        // The version is looked up again for every type and goes in the file's
                        // first row; if the package lookup fails, it becomes N/A.
                        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                        version = packageInfo.versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        version = "N/A";
                    }
                    // The first row is, for example, CALL_ALL, VERSION, followed by the
                    // versionName.
                    String[] typeRow = new String[]{type.name(), "VERSION", version};
                    // Each case sets the file name and header and creates a fresh DataManager of
                    // the matching kind, so the ALL and AGGREGATED variants of a kind never share
                    // one.
                    switch (type) {
                        case CALL_ALL:
                            fileName = "calls.csv";
                            headerRow = callColumns;
                            dataManager = new DataManager(parameters.s, DataManager.Type.CALL, CallisticsApplication.getContext());
                            break;
                        case CALL_AGGREGATED:
                            fileName = "calls by number.csv";
                            headerRow = callColumns;
                            dataManager = new DataManager(parameters.s, DataManager.Type.CALL, CallisticsApplication.getContext());
                            break;
                        case SMS_ALL:
                            fileName = "sms.csv";
                            headerRow = smsColumns;
                            dataManager = new DataManager(parameters.s, DataManager.Type.SMS, CallisticsApplication.getContext());
                            break;
                        case SMS_AGGREGATED:
                            fileName = "sms by number.csv";
                            headerRow = smsColumns;
                            dataManager = new DataManager(parameters.s, DataManager.Type.SMS, CallisticsApplication.getContext());
                            break;
                        case DATA_ALL:
                            fileName = "data.csv";
                            headerRow = dataColumns;
                            dataManager = new DataManager(parameters.s, DataManager.Type.DATA, CallisticsApplication.getContext());
                            break;
                        case DATA_AGGREGATED:
                            fileName = "data by application.csv";
                            headerRow = dataColumns;
                            dataManager = new DataManager(parameters.s, DataManager.Type.DATA, CallisticsApplication.getContext());
                            break;
                        default:
                            throw new IOException("Illegal data type");
                    }
                    NotificationsHelper.showDebugNotification(CallisticsApplication.getContext().getString(R.string.menu_export), fileName);
                    // Added to the result straight away, and removed again below if no interval
                    // yields rows.
                    File file = new File(exportDir, fileName);
                    exportedFiles.add(file);

                    // Each file is written as the type row, then the header row, then one block
                    // for each non-empty interval.
                    CSVWriter csvWriter = new CSVWriter(new FileWriter(file));
                    csvWriter.writeNext(typeRow);
                    csvWriter.writeNext(headerRow);
                    //for all intervals
                    boolean hasContent = false;
                    for (Interval interval : parameters.intervals) {
                        String label = owner.dateFormat.format(interval.getStart());
                        String endLabel = owner.dateFormat.format(interval.getEnd());
                        // Set first, so that getRecords or getTotals below return data for this
                        // interval.
                        dataManager.changePeriod(interval.getStart(), interval.getEnd());
                        switch (type) {
                            case CALL_ALL:
                            case SMS_ALL:
                            case DATA_ALL:
                                data = dataManager.getRecords();
                                break;
                            case CALL_AGGREGATED:
                            case SMS_AGGREGATED:
                            case DATA_AGGREGATED:
                                data = dataManager.getTotals();
                                break;
                            default:
                                break;
                        }
                        // An interval with no rows writes nothing, not even its START and END
                        // labels, and leaves hasContent unchanged.
                        if (!data.isEmpty()) {
                            NotificationsHelper.showDebugNotification(CallisticsApplication.getContext().getString(getTitleRes(type)), interval.format(true, CallisticsApplication.getContext()));
                            hasContent = true;
                            csvWriter.writeNext(new String[]{"INTERVAL START", label});
                            // Rows are ordered with Utils.BaseContactDataByDateComparator before
                            // writing, for records and totals alike.
                            Collections.sort(data, new Utils.BaseContactDataByDateComparator());
                            for (BaseContactData datum : data) {
                                csvWriter.writeNext(toRow(datum));
                            }
                            // DATA_ALL blocks also carry a TOTAL DATA section, built from
                            // getAllRecords for the same interval and placed before INTERVAL END.
                            if (type == ExportType.DATA_ALL) {
                                //export data total for interval
                                data = dataManager.getAllRecords();
                                Collections.sort(data, new Utils.BaseContactDataByDateComparator());
                                csvWriter.writeNext(new String[]{"TOTAL DATA"});
                                for (BaseContactData totalDatum : data) {
                                    csvWriter.writeNext(toRow(totalDatum));
                                }
                            }
                            csvWriter.writeNext(new String[]{"INTERVAL END", endLabel});
                        }
                    }
                    csvWriter.close();

                    // A file whose every interval was empty is deleted and dropped from the
                    // result, so the listener never sees it.
                    if (hasContent) {
                        Log.d("ExportHelper", "success");
                    } else {
                        Log.d("ExportHelper", "deleting " + fileName);
                        exportedFiles.remove(file);
                        file.delete();
                    }
                }
            } catch (IOException e) {
                Log.e("ExportHelper", e.getLocalizedMessage());
                hasErrors = true;
            }

            return exportedFiles;
        }

        /**
         * Clears the owner's task only if it still points at this task, so a newer export started
         * in the meantime stays tracked.
         */
        protected void handleResult(List<File> files) {
            super.onPostExecute(files);
            if (owner.exportTask == this) {
                owner.exportTask = null;
            }
            // A listener takes precedence over the notification. The notification path passes
            // hasErrors to NotificationsHelper.notifyExport.
            if (parameters.listener != null) {
                parameters.listener.onExportComplete(files);
            } else {
                showNotification(files);
            }
        }

        public void showNotification(List<File> files) {
            NotificationsHelper.notifyExport(files, hasErrors);
        }

        /**
         * AsyncTask runs this off the main thread and hands its result to onPostExecute.
         */
        @Override
        protected List<File> doInBackground(Void[] params) {
            return exportFiles(params);
        }

        /**
         * Runs on the main thread after doInBackground, and only if the task was not cancelled.
         */
        @Override
        protected void onPostExecute(List<File> files) {
            handleResult(files);
        }
    }
}
