/*
 * Reads CSV exports of call, SMS and data-usage statistics and writes them back through the
 * matching StatsSource, one billing interval at a time. Each ImportSource is parsed by an
 * ImportTask on an AsyncTask. importFromUri runs a single task for a content Uri. importFiles
 * builds sources from fixed file names and hands them to an ImportAggregator, which runs the tasks
 * one after another and collects successes and failures. Rows between "INTERVAL START" and
 * "INTERVAL END" pile up in a list that is stored when the end marker arrives. Results reach the
 * caller through ImportCallback or, when no callback is given, through AppUpdater.
 */
package cz.seltevex.callistics.util;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.CallLog;
import android.util.Log;

import au.com.bytecode.opencsv.CSVReader;

import cz.seltevex.callistics.AppPreferences;
import cz.seltevex.callistics.AppProperties;
import cz.seltevex.callistics.CallisticsApplication;
import cz.seltevex.callistics.R;
import cz.seltevex.callistics.calls.CallDao2;
import cz.seltevex.callistics.calls.DbSmsDataSource;
import cz.seltevex.callistics.calls.StatsManager;
import cz.seltevex.callistics.calls.StatsManager.StatsType;
import cz.seltevex.callistics.calls.StatsSource;
import cz.seltevex.callistics.calls.UsageRepository;
import cz.seltevex.callistics.db.model.DataTotal;
import cz.seltevex.callistics.db.model.UsageBase;
import cz.seltevex.callistics.model.BaseContactData;
import cz.seltevex.callistics.model.CallContact;
import cz.seltevex.callistics.model.DateRange;
import cz.seltevex.callistics.model.SmsRecord;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ImportHelper {

    /**
     * Pattern of the dates in the "INTERVAL START" and "INTERVAL END" rows; the day of month sits
     * at characters 8 and 9, which doInBackground also reads directly.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Writes one interval's "TOTAL DATA" rows as summaries, apart from the per-record data that
     * storeRecords hands over.
     */
    private void saveData(List<DataTotal> totals) {
        UsageRepository.insertSummaries(totals);
    }

    /**
     * Picks the data source for the type and gives it the interval's records with an inclusive
     * start and end. A null type throws NullPointerException at the switch; like an unparsable
     * date, this is only logged, so nothing is stored for that interval and parsing goes on.
     */
    private void storeRecords(List<BaseContactData> data, StatsType type, String startDate, String endDate) {
        try {
            Date start = dateFormat.parse(startDate);
            // The end date names the interval's last day, which the replaced range covers whole.
            Date end = dateFormat.parse(endDate);
            // Moves end to the last millisecond of that day: for end 2020-03-31 00:00 and a 86400
            // s day, adding 86400000 and subtracting 1 gives 23:59:59.999. The length is asked of
            // DateUtils for that day rather than taken as a fixed value.
            end = new Date(end.getTime() + DateUtils.dayLengthSeconds(end.getTime() / 1000) * 1000 - 1);
            StatsSource s = null;
            switch (type) {
                case CALL:
                    s = new CallDao2();
                    break;
                case SMS:
                    s = new DbSmsDataSource();
                    break;
                case DATA:
                    s = new UsageRepository();
                    break;
            }

            // A type outside the three cases leaves s null, and nothing is stored.
            if (s != null) s.storeRecords(start, end, data);
        } catch (ParseException | NullPointerException e) {
            Log.e("ImportHelper", e.getLocalizedMessage());
        }
    }

    /**
     * Gets the combined outcome of a batch from ImportAggregator, once after the last source has
     * been tried.
     */
    public static interface ImportListener {
        void onFinished(List<ImportSource> imported, List<ImportSource> failed);
    }

    /**
     * Result of one task; in this class each call carries a one-element list holding that task's
     * source.
     */
    public static interface ImportCallback {
        void onImported(List<ImportSource> imported);
        void onFailed(List<ImportSource> failed);
    }

    /**
     * Runs imports one at a time: each callback from a finished task starts the next source, so
     * the aggregator's tasks are started one after another and onFinished fires after the last.
     * The constructor starts the chain, so creating the object is enough to begin. The given
     * sources list is used up in place.
     */
    public class ImportAggregator implements ImportCallback {
        List<ImportSource> imported = new ArrayList<>();
        List<ImportSource> failed = new ArrayList<>();
        List<ImportSource> sources;
        ImportListener listener;

        public ImportAggregator(List<ImportSource> sources, ImportListener listener) {
            this.sources = sources;
            this.listener = listener;
            importNext();
        }

        private void importNext() {
            // An empty list reports at once, from inside the constructor, with both result lists
            // empty.
            if (sources.isEmpty()) listener.onFinished(imported, failed);
            else {
                // Runs the first remaining source and drops it, so the next call picks up the
                // following one.
                new ImportTask(sources.get(0), this).execute();
                sources.remove(0);
            }
        }

        @Override
        public void onImported(List<ImportSource> sources) {
            this.imported.addAll(sources);
            importNext();
        }

        @Override
        public void onFailed(List<ImportSource> failed) {
            this.failed.addAll(failed);
            importNext();
        }
    }

    /**
     * Parses one source in the background and stores each interval as it closes. The failed flag
     * links doInBackground to onPostExecute: once a failure has been reported from the background,
     * onPostExecute stays silent, so the source is not also reported as imported.
     */
    private class ImportTask extends AsyncTask<Void, Void, Void> {

        private boolean failed;
        private ImportCallback callback;
        private ImportSource mSource;

        public ImportTask(ImportSource source, ImportCallback callback) {
            mSource = source;
            this.callback = callback;
        }

        /**
         * Maps a stats type to the title of the progress message shown for each stored interval;
         * any other type gets the generic import title.
         */
        private int titleResId(StatsManager.StatsType type) {
            switch (type) {
                case CALL:
                    return R.string.import_calls;
                case SMS:
                    return R.string.import_messages;
                case DATA:
                    return R.string.import_data;
                default:
                    return R.string.menu_import;
            }
        }

        private void reportSuccess(ImportSource s) {
            AppUpdater.showImportResult(s, false);
        }

        private void reportFailure(ImportSource s) {
            failed = true;
            AppUpdater.showImportResult(s, true);
        }

        /**
         * Reads rows in order. A row "<ExportType>,VERSION,<version>" fixes the type. "INTERVAL
         * START" and "INTERVAL END" rows bracket each interval. Any other row becomes a record of
         * the current type; a column-header row matching the exporter's first column name is
         * skipped. A parse error, unknown type name, short row or missing type stops the whole
         * file, but intervals stored before that point stay stored.
         */
        @Override
        protected Void doInBackground(Void... params) {
            List<BaseContactData> data = new ArrayList<>();
            List<DataTotal> totalData = new ArrayList<>();
            boolean parsingV26 = false;
            boolean parsingTotalData = false;
            // Remembers the current billing-period first day; interval markers overwrite the
            // preference while parsing, and it is put back at the end.
            int day = AppPreferences.getBillingPeriodFirstDay();
            // Earliest start among stored v2.6 intervals. It stays Long.MAX_VALUE when there is
            // none, which the check after the loop reads as nothing to update.
            long minRecordTs = Long.MAX_VALUE;
            CSVReader reader = null;

            try {
                // A stream, as set by importFromUri, takes precedence over the file path.
                reader = new CSVReader(mSource.stream == null ?
                        new FileReader(mSource.file) : new InputStreamReader(mSource.stream));

                String intervalStartDate = null;

                String[] next;

                while ((next = reader.readNext()) != null) {
                    // Blank rows and bare "VERSION" rows carry no data.
                    if (next[0].equals("") || next[0].equals("VERSION")) continue;
                    // Type row: ExportType.valueOf throws IllegalArgumentException for an unknown
                    // name, which fails the import.
                    if (next.length > 1 && next[1].equals("VERSION")) {
                        switch (CsvExporter.ExportType.valueOf(next[0])) {
                            case CALL_ALL:
                                mSource.type = StatsType.CALL;
                                break;
                            case SMS_ALL:
                                mSource.type = StatsType.SMS;
                                break;
                            case DATA_ALL:
                                mSource.type = StatsType.DATA;
                                break;
                            default:
                                throw new IllegalArgumentException("Wrong ExportType");
                        }
                        // Exports of version 2.6.x get v2.6 handling only on Android M or later;
                        // on older devices they are parsed like earlier versions, totals included.
                        if (next[2].startsWith("2.6.") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            parsingV26 = true;
                        }
                        continue;
                    }

                    if (next[0].equals("INTERVAL START")) {
                        // substring(8) takes the day of month from a yyyy-MM-dd date, so
                        // "2020-03-15" gives 15, which is the billing-period first day while this
                        // interval is stored.
                        int newDay = Integer.valueOf(next[1].substring(8));
                        intervalStartDate = next[1];
                        if (day != newDay) {
                            AppPreferences.setBillingPeriodFirstDay(newDay);
                        }
                    } else if (next[0].equals("INTERVAL END")) {
                        // Totals end with the interval, so the next interval's rows count as
                        // records again.
                        parsingTotalData = false;
                        // An interval with no records is skipped whole. Its totals are not cleared
                        // here, so they are carried into the next interval's totals.
                        if (!data.isEmpty()) {
                            String intervalEndDate = next[1];
                            storeRecords(data, mSource.type, intervalStartDate, intervalEndDate);
                            // Totals are not collected for v2.6 exports (see the DATA branch), so
                            // only older exports save them.
                            if (!parsingV26 && !totalData.isEmpty()) {
                                saveData(totalData);
                            }
                            data.clear();
                            totalData.clear();

                            Date start = dateFormat.parse(intervalStartDate);
                            Date end = dateFormat.parse(intervalEndDate);

                            if (parsingV26 && start.getTime() < minRecordTs) {
                                minRecordTs = start.getTime();
                            }

                            DateRange r = new DateRange(start, end);
                            AppUpdater.showDebugMessage(CallisticsApplication.getAppContext().getString(titleResId(mSource.type)), r.formatRange(true, CallisticsApplication.getAppContext()));
                        }
                    } else {
                        // Records that come before any type row cannot be read.
                        if (mSource.type == null) {
                            throw new IllegalArgumentException("Wrong ExportType");
                        }
                        switch (mSource.type) {
                            case CALL:
                                if (next[0].equals(CsvExporter.callColumns[0])) continue;
                                // Call columns: 0 label, 1 number, 2 name, 3 sort key, 4 direction
                                // ("in" in any case means incoming, anything else outgoing), 5
                                // enabled, 6 timestamp, 7 position.
                                boolean callIn = next[4].compareToIgnoreCase("in") == 0;
                                CallContact call = new CallContact();
                                call.setPhoneNumber(next[1]);
                                // The key is the last nine characters of the number, so
                                // "+420123456789" and "123456789" share the key "123456789";
                                // shorter numbers are used whole.
                                call.setKey(next[1].length() > 9 ? next[1].substring(
                                        next[1].length() - 9) : next[1]);
                                call.setName(next[2]);
                                call.setSortKey(Long.valueOf(next[3]));
                                call.setType(callIn ? CallLog.Calls.INCOMING_TYPE : CallLog.Calls.OUTGOING_TYPE);
                                call.setEnabled(Boolean.valueOf(next[5]));
                                call.setTimestamp(Long.valueOf(next[6]));
                                // A position written as the text "null" is read as 0.
                                call.setPosition(Integer.valueOf(next[7].equals("null") ? "0" : next[7]));
                                data.add(call);
                                break;
                            case SMS:
                                if (next[0].equals(CsvExporter.smsColumns[0])) continue;
                                boolean smsIn = next[4].compareToIgnoreCase("in") == 0;
                                SmsRecord sms = new SmsRecord();
                                sms.setPhoneNumber(next[1]);
                                sms.setKey(next[1].length() > 9 ? next[1].substring(
                                        next[1].length() - 9) : next[1]);
                                sms.setName(next[2]);
                                sms.setNumberOfSms(Long.valueOf(next[3]));
                                // SMS columns differ from calls: count at 3, timestamp at 5,
                                // position at 6. Direction is stored as 1 for "in" and 2 for
                                // anything else.
                                sms.setType(smsIn ? 1 : 2);
                                sms.setTimestamp(Long.valueOf(next[5]));
                                sms.setPosition(Integer.valueOf(next[6].equals("null") ? "0" : next[6]));
                                data.add(sms);
                                break;
                            case DATA:
                                if (next[0].equals(CsvExporter.dataColumns[0])) continue;
                                // A "TOTAL DATA" marker turns the rest of the interval's rows into
                                // totals until "INTERVAL END".
                                if (next[0].equals("TOTAL DATA")) {
                                    parsingTotalData = true;
                                    continue;
                                }
                                // total rows are skipped for 2.6 exports
                                if (parsingTotalData && parsingV26) continue;
                                // Data columns: 1 name, 2 key, 3 second timestamp, 4 enabled, 5
                                // roaming (kind 1, else 0), 6 direction (1 in, 2 out), 7
                                // timestamp, 8 category.
                                boolean roam = Boolean.valueOf(next[5]);
                                boolean dataIn = next[6].compareToIgnoreCase("in") == 0;
                                UsageBase usage = new UsageBase();
                                usage.setName(next[1]);
                                usage.setKey(next[2]);
                                usage.setTimestamp2(Long.valueOf(next[3]));
                                usage.setEnabled(Boolean.valueOf(next[4]));
                                usage.setKind(roam ? 1 : 0);
                                usage.setType(dataIn ? 1 : 2);
                                usage.setTimestamp(Long.valueOf(next[7]));
                                usage.setCategory(Integer.valueOf(next[8]));
                                if (parsingTotalData) {
                                    totalData.add(new DataTotal(usage));
                                } else {
                                    data.add(usage);
                                }
                                break;
                        }
                    }
                }
                // Closing the reader closes the file or the stream under it.
                reader.close();

                // Cleared after every parse that completes, whatever the export version.
                AppProperties.setFirstInitV26Done(false, CallisticsApplication.getAppContext());

                // Moves the v23 data update time back to the earliest imported v2.6 interval
                // start, never forward.
                if (parsingV26 && minRecordTs != Long.MAX_VALUE) {
                    if (minRecordTs < AppProperties.getV23DataUpdateTime(CallisticsApplication.getAppContext())) {
                        AppProperties.setV23DataUpdateTime(CallisticsApplication.getAppContext(), minRecordTs);
                    }
                }

                Log.e("ImportHelper", "success");
            } catch (IOException | IndexOutOfBoundsException | IllegalArgumentException | NullPointerException | ParseException e) {
                Log.e("ImportHelper", e.getLocalizedMessage());
                try {
                    if (reader != null) reader.close();
                } catch (IOException ignored) {
                }
                // With no callback, the failure goes straight to AppUpdater. With a callback, the
                // callback is told from this background thread, and failed keeps onPostExecute
                // from also reporting success.
                if (callback == null) reportFailure(mSource);
                else {
                    failed = true;
                    List<ImportSource> sources = new ArrayList<>();
                    sources.add(mSource);
                    callback.onFailed(sources);
                }
            }

            // Puts back the day read at the start, on success and on failure alike, so the days
            // from the markers only held while intervals were stored.
            AppPreferences.setBillingPeriodFirstDay(day);

            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);
            if (failed) return;
            if (callback == null) reportSuccess(mSource);
            else {
                List<ImportSource> sources = new ArrayList<>();
                sources.add(mSource);
                callback.onImported(sources);
            }
        }
    }

    /**
     * Wraps the Uri in a source whose file comes from the Uri path and whose stream comes from the
     * content resolver, then runs one task with the given callback, which may be null.
     */
    public void importFromUri(Context context, Uri data, ImportCallback callback) {
        File file = new File(data.getPath());
        ImportSource source = new ImportSource(file);

        try {
            source.stream = context.getContentResolver().openInputStream(data);
        } catch (FileNotFoundException e) {
            if (callback != null) {
                List<ImportSource> failed = new ArrayList<>();
                failed.add(source);
                callback.onFailed(failed);
            }
            // The failure is reported here, yet the task below still runs; with stream left null,
            // it reads the file at the Uri path instead.
            AppUpdater.showImportResult(source, true);
        }

        new ImportTask(source, callback).execute();
    }

    /**
     * Builds one source for each requested type, named calls.csv, sms.csv or data.csv in the app's
     * external files directory. The source's type is left unset, so the type row inside each file
     * decides how it is parsed.
     */
    public void importFiles(List<StatsType> types, ImportListener listener) {
        List<ImportSource> sources = new ArrayList<>();

        for (StatsType type : types) {
            File file = null;
            switch (type) {
                case CALL:
                    file = new File(CallisticsApplication.getAppContext().getExternalFilesDir(null), "calls.csv");
                    break;
                case SMS:
                    file = new File(CallisticsApplication.getAppContext().getExternalFilesDir(null), "sms.csv");
                    break;
                case DATA:
                    file = new File(CallisticsApplication.getAppContext().getExternalFilesDir(null), "data.csv");
                    break;
            }

            if (file == null) continue;

            sources.add(new ImportSource(file));
        }

        new ImportAggregator(sources, listener);
    }

    /**
     * Describes one input: when stream is set it is read instead of file. type starts null and is
     * filled in from the type row while parsing.
     */
    public class ImportSource {
        public InputStream stream;
        public File file;
        public StatsType type;

        public ImportSource(File file) {
            this.file = file;
        }
    }
}
