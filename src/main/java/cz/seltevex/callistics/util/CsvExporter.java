/*
 * Writes call, SMS and data statistics to CSV files in the app's external files directory, using a
 * background AsyncTask. startExport turns the requested stats types and period into an
 * ExportRequest and starts an ExportTask. For each export type the task loads records through a
 * StatsManager for every period, writes one sorted block per period, and deletes any file that got
 * no rows. When the task finishes on the main thread it clears exportTask and passes the file list
 * to the caller's callback, or falls back to the app's share dialog. exportTask is the only state
 * shared between the public methods and the task, and it marks whether an export is running.
 */
package cz.seltevex.callistics.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import au.com.bytecode.opencsv.CSVWriter;

import cz.seltevex.callistics.AppPreferences;
import cz.seltevex.callistics.CallisticsApplication;
import cz.seltevex.callistics.R;
import cz.seltevex.callistics.calls.StatsManager;
import cz.seltevex.callistics.calls.StatsManager.StatsType;
import cz.seltevex.callistics.db.model.UsageBase;
import cz.seltevex.callistics.model.BaseContactData;
import cz.seltevex.callistics.model.BillingCycles;
import cz.seltevex.callistics.model.CallContact;
import cz.seltevex.callistics.model.DateRange;
import cz.seltevex.callistics.model.SmsRecord;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CsvExporter {

	/**
	 * callColumns pairs with toCallRow, smsColumns with toSmsRow and dataColumns with toDataRow.
	 * Each method must return values in the same order and count as its array.
	 */
	public static final String[] callColumns = new String[]{"date", "phone_number", "contact_name", "duration", "direction", "is_roaming", "long_date", "sim_id"};
	public static final String[] smsColumns = new String[]{"date", "phone_number", "contact_name", "sms_count", "direction", "long_date", "sim_id"};
	public static final String[] dataColumns = new String[]{"date", "application", "provider", "data_usage", "is_roaming", "is_wifi", "direction", "long_date", "app_uid"};

	/**
	 * Holds the running task, or null when idle. startExport replaces it, and deliverResult or
	 * cancelExport clears it.
	 */
	private ExportTask exportTask;

	/**
	 * SimpleDateFormat uses the default locale and time zone, so exported dates follow device
	 * settings. timeFormat is used for row dates and dayFormat for interval boundaries.
	 */
	private DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private DateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Starts a new task without checking isExporting, so a second call overwrites the reference to
	 * any earlier task while that task keeps running.
	 */
	public void startExport(DateRange period, List<StatsType> types, ExportCallback callback) {
		ExportRequest request = new ExportRequest(types, period, callback);
		exportTask = new ExportTask(request);
		exportTask.execute();
	}

	/**
	 * True from startExport until deliverResult or cancelExport sets exportTask back to null.
	 */
	public boolean isExporting() {
		return exportTask != null;
	}

	/**
	 * A task cancelled through AsyncTask does not reach onPostExecute, so deliverResult and the
	 * callback are not run for it.
	 */
	public void cancelExport() {
		if (exportTask != null)
			exportTask.cancel(true);
		exportTask = null;
	}

	public interface ExportCallback {
		public void onExportFinished(List<File> result);
	}

	public enum ExportType {CALL_ALL, CALL_AGGREGATED, SMS_ALL, SMS_AGGREGATED, DATA_ALL, DATA_AGGREGATED}

	public class ExportRequest {

		private List<ExportType> types;
		private List<DateRange> periods;
		private ExportCallback callback;


		/**
		 * Each StatsType expands to its ALL and AGGREGATED export types, always in the order CALL,
		 * SMS, DATA. For example, [DATA, CALL] gives CALL_ALL, CALL_AGGREGATED, DATA_ALL,
		 * DATA_AGGREGATED.
		 */
		public ExportRequest(List<StatsType> newTypes, DateRange newPeriod, ExportCallback newCallback) {
			callback = newCallback;
			types = new ArrayList<>();
			if (newTypes.contains(StatsType.CALL)) {
				types.add(ExportType.CALL_ALL);
				types.add(ExportType.CALL_AGGREGATED);
			}
			if (newTypes.contains(StatsType.SMS)) {
				types.add(ExportType.SMS_ALL);
				types.add(ExportType.SMS_AGGREGATED);
			}
			if (newTypes.contains(StatsType.DATA)) {
				types.add(ExportType.DATA_ALL);
				types.add(ExportType.DATA_AGGREGATED);
			}
			periods = new ArrayList<>();
			// A null period means every billing cycle from BillingCycles, built from the preferred
			// first day of the billing period. Otherwise the single given range is the only
			// period.
			if (newPeriod == null)
				periods = BillingCycles.listCycles(AppPreferences.getBillingPeriodFirstDay());
			else {
				periods.clear();
				periods.add(newPeriod);
			}
		}
	}

	private class ExportTask extends AsyncTask<Void, Void, List<File>> {

		private ExportRequest request;
		private StatsManager exporter;
		/**
		 * Set when an IOException stops the export, and passed to the result display so it can
		 * report the failure.
		 */
		private boolean failed;

		protected ExportTask(ExportRequest request) {
			super();
			this.request = request;
		}

		/**
		 * Both variants of a type share one title, which is shown in the per-period debug message.
		 * Unmatched types fall back to the generic export title.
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

		@Override
		protected List<File> doInBackground(Void... params) {
			return exportInBackground(params);
		}

		@Override
		protected void onPostExecute(List<File> files) {
			deliverResult(files);
		}

		/**
		 * Builds values in callColumns order: the duration column takes getSortKey, and is_roaming
		 * takes getEnabled. resolveContact is called first so that getName can return the contact
		 * name.
		 */
		private String[] toCallRow(CallContact row) {
			String date = timeFormat.format(row.getDate());
			row.resolveContact(CallisticsApplication.getAppContext());
			String phone = row.getPhoneNumber();
			String name = row.getName();
			String duration = String.valueOf(row.getSortKey());
			// Type 1 is written as IN, and every other type value as OUT.
			String inOut = row.getType() == 1 ? "IN" : "OUT";
			String isRoaming = String.valueOf(row.getEnabled());
			String longDate = String.valueOf(row.getTimestamp());
			// The SIM column is the literal string "null" when SimUtil reports no SIM data for
			// either calls or SMS. Otherwise it holds getPosition.
			String simNum = SimUtil.hasSimAccess() ? String.valueOf(row.getPosition()) : "null";
			return new String[]{date, phone, name, duration, inOut, isRoaming, longDate, simNum};
		}

		private String[] toSmsRow(SmsRecord row) {
			String date = timeFormat.format(row.getDate());
			row.resolveName(CallisticsApplication.getAppContext());
			String name = row.getName();
			String phone = row.getPhoneNumber();
			String size = String.valueOf(row.getNumberOfSms());
			String inOut = row.getType() == 1 ? "IN" : "OUT";
			String longDate = String.valueOf(row.getTimestamp());
			String simNum = SimUtil.hasSimAccess() ? String.valueOf(row.getPosition()) : "null";
			return new String[]{date, phone, name, size, inOut, longDate, simNum};
		}

		/**
		 * Builds values in dataColumns order: provider comes from getKey, data_usage from
		 * getTimestamp2 and app_uid from getCategory. is_wifi is true only when getKind is 1.
		 */
		private String[] toDataRow(UsageBase row) {
			String date = timeFormat.format(row.getDate());
			String appName = row.getName();
			String provider = row.getKey();
			String dataUsage = String.valueOf(row.getTimestamp2());
			String isRoaming = String.valueOf(row.isEnabled());
			boolean isWifi = row.getKind() == 1;
			String inOut = row.getType() == 1 ? "IN" : "OUT";
			String longDate = String.valueOf(row.getTimestamp());
			String appUid = String.valueOf(row.getCategory());
			return new String[]{date, appName, provider, dataUsage, isRoaming, String.valueOf(isWifi), inOut, longDate, appUid};
		}

		/**
		 * Picks the row builder by runtime class. Any other BaseContactData subtype becomes an
		 * empty array, which CSVWriter still writes as a line.
		 */
		private String[] toRow(BaseContactData rowObj) {
			if (rowObj instanceof CallContact) {
				return toCallRow((CallContact) rowObj);
			} else if (rowObj instanceof SmsRecord) {
				return toSmsRow((SmsRecord) rowObj);
			} else if (rowObj instanceof UsageBase) {
				return toDataRow((UsageBase) rowObj);
			}
			return new String[]{};
		}

		@SuppressWarnings("unchecked")
		protected List<File> exportInBackground(Void... params) {
			List dataList = new ArrayList<>();
			List<File> files = new ArrayList<>();
			try {
				File exportDirectory = CallisticsApplication.getAppContext().getExternalFilesDir(null);

				for (ExportType exportType : request.types) {
					String fileName;
					String[] columnHeaders;

					// The version is looked up again for every export type. It falls back to N/A
					// if the package info cannot be found.
					String appVersion = "N/A";
					try {
						Context context = CallisticsApplication.getAppContext();
						appVersion = context.getPackageManager()
								.getPackageInfo(context.getPackageName(), 0).versionName;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}

					// First line of each file, for example DATA_ALL,VERSION,<versionName>,
					// followed by the column header line.
					String[] versionHeader = new String[]{exportType.name(), "VERSION", appVersion};

					// Each type sets the file name, the column set and a new StatsManager for the
					// matching StatsType. The default branch turns an unknown type into the
					// IOException path.
					switch (exportType) {
						case CALL_ALL:
							fileName = "calls.csv";
							columnHeaders = callColumns;
							exporter = new StatsManager(StatsType.CALL, CallisticsApplication.getAppContext());
							break;
						case CALL_AGGREGATED:
							fileName = "calls by number.csv";
							columnHeaders = callColumns;
							exporter = new StatsManager(StatsType.CALL, CallisticsApplication.getAppContext());
							break;
						case SMS_ALL:
							fileName = "sms.csv";
							columnHeaders = smsColumns;
							exporter = new StatsManager(StatsType.SMS, CallisticsApplication.getAppContext());
							break;
						case SMS_AGGREGATED:
							fileName = "sms by number.csv";
							columnHeaders = smsColumns;
							exporter = new StatsManager(StatsType.SMS, CallisticsApplication.getAppContext());
							break;
						case DATA_ALL:
							fileName = "data.csv";
							columnHeaders = dataColumns;
							exporter = new StatsManager(StatsType.DATA, CallisticsApplication.getAppContext());
							break;
						case DATA_AGGREGATED:
							fileName = "data by application.csv";
							columnHeaders = dataColumns;
							exporter = new StatsManager(StatsType.DATA, CallisticsApplication.getAppContext());
							break;
						default:
							throw new IOException("Illegal data type");
					}

					AppUpdater.showDebugMessage(CallisticsApplication.getAppContext().getString(R.string.menu_export), fileName);

					// The file is added to the result before any writing, so it must be removed
					// again if no rows are written. FileWriter without append mode truncates a
					// file of the same name from an earlier export.
					File file = new File(exportDirectory, fileName);
					files.add(file);
					FileWriter writer = new FileWriter(file);
					CSVWriter csvWriter = new CSVWriter(writer);

					csvWriter.writeNext(versionHeader);
					csvWriter.writeNext(columnHeaders);

					boolean hasData = false;

					// Each period reuses the same StatsManager, whose range is reset by setPeriod
					// before it loads records. ALL types call loadRecords and AGGREGATED types
					// call loadAllRecordsOrdered.
					for (DateRange period : request.periods) {
						String intervalStartDate = dayFormat.format(period.getStart());
						String intervalEndDate = dayFormat.format(period.getEnd());

						exporter.setPeriod(period.getStart(), period.getEnd());
						switch (exportType) {
							case CALL_ALL:
							case SMS_ALL:
							case DATA_ALL:
								dataList = exporter.loadRecords();
								break;
							case CALL_AGGREGATED:
							case SMS_AGGREGATED:
							case DATA_AGGREGATED:
								dataList = exporter.loadAllRecordsOrdered();
								break;
						}

						// Periods with no records write nothing, not even interval markers. With
						// two cycles where only the second has records, the file holds the two
						// headers and one INTERVAL START to INTERVAL END block.
						if (!dataList.isEmpty()) {
							AppUpdater.showDebugMessage(CallisticsApplication.getAppContext().getString(getTitleRes(exportType)), period.formatRange(true, CallisticsApplication.getAppContext()));

							String[] typeStart = new String[]{"INTERVAL START", intervalStartDate};
							csvWriter.writeNext(typeStart);

							// Rows are re-sorted with RecordComparator whichever load method
							// produced them.
							Collections.sort(dataList, new SortUtils.RecordComparator());

							for (BaseContactData row : (List<BaseContactData>) dataList) {
								String[] stringEntries = toRow(row);
								csvWriter.writeNext(stringEntries);
								hasData = true;
							}

							// Only DATA_ALL adds a second section inside the same interval: the
							// loadAllRecords result, sorted and placed under a TOTAL DATA marker
							// line.
							if (exportType == ExportType.DATA_ALL) {
								dataList = exporter.loadAllRecords();
								Collections.sort(dataList, new SortUtils.RecordComparator());
								csvWriter.writeNext(new String[]{"TOTAL DATA"});
								for (BaseContactData row : (List<BaseContactData>) dataList) {
									String[] stringEntries = toRow(row);
									csvWriter.writeNext(stringEntries);
									hasData = true;
								}
							}

							String[] typeEnd = new String[]{"INTERVAL END", intervalEndDate};
							csvWriter.writeNext(typeEnd);
						}
					}

					csvWriter.close();

					// A file whose periods were all empty is deleted from disk and dropped from
					// the result, so an export with no data returns an empty list.
					if (hasData) {
						Log.d("ExportHelper", "success");
					} else {
						Log.d("ExportHelper", "deleting " + fileName);
						files.remove(file);
						file.delete();
					}
				}

			} catch (IOException e) {
				// Sets the failed flag instead of rethrowing, so onPostExecute still delivers
				// whatever files were collected.
				Log.e("ExportHelper", e.getLocalizedMessage());
				failed = true;
			}
			return files;
		}

		/**
		 * Runs on the main thread after the task finishes. It clears exportTask so isExporting
		 * turns false before the callback runs, and shares the files only when no callback was
		 * given.
		 */
		protected void deliverResult(List<File> files) {
			super.onPostExecute(files);
			exportTask = null;
			if (request.callback != null)
				request.callback.onExportFinished(files);
			else
				shareFiles(files);
		}

		/**
		 * AppUpdater shows the files and the failed flag together, so partial results appear
		 * alongside a failure.
		 */
		public void shareFiles(List<File> files) {
			AppUpdater.showExportResult(files, failed);
		}
	}
}
