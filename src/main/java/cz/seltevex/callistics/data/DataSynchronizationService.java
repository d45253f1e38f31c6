package cz.seltevex.callistics.data;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.raizlabs.android.dbflow.structure.InvalidDBConfiguration;

import cz.seltevex.callistics.AppProperties;
import cz.seltevex.callistics.CallisticsApplication;
import cz.seltevex.callistics.util.DataMonitor;

import java.util.List;

public class DataSynchronizationService extends WakefulIntentService {

    public DataSynchronizationService() {
        super("DataSynchronizationService");
    }

    /**
     * Runs only when sync is enabled. It saves data for every installed package, then schedules
     * the next alarm.
     */
    @Override
    protected void doWakefulWork(final Intent intent) {

        if (AppProperties.isDataConnected((getApplicationContext()))) {
            PackageManager pm = CallisticsApplication.getAppContext().getPackageManager();
            List<PackageInfo> apps = pm.getInstalledPackages(0);

            try {
                DataMonitor.saveData(apps);
                DataMonitor.scheduleAlarm(getApplicationContext());
            } catch (InvalidDBConfiguration ex) {
                // The count is read before it is raised. The first failure sees 0 and retries
                // once; any later failure logs the count it read.
                int count = AppProperties.getDbCrashedCount(getApplicationContext());
                AppProperties.incrementDbCrashedCount(getApplicationContext());
                // Repeated failures are reported, otherwise the work is retried after a delay
                if (count > 0) {
                    Answers.getInstance().logCustom(
                            new CustomEvent(
                                    "InvalidDBConfiguration "
                                            + "from DataSynchronizationService").putCustomAttribute(
                                    "Count", count));
                } else {
                    // The retry runs the same intent again after 5000 ms, on the main looper, since
                    // the worker's looper quits when this work returns. If it fails the same way,
                    // the count is now above 0, so that failure is logged.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Any exception leaving the retry is dropped here, so it ends inside
                            // the posted callback.
                            try {
                                doWakefulWork(intent);
                            } catch (Exception ex) {

                            }
                        }
                    }, 5000);
                }
            }
        }
    }
}
