package cz.seltevex.callistics.task;

/**
 * Listener interface for async services.
 */
public interface AsyncListener {
    /**
     * Both methods are invoked from AsyncTask's main-thread callbacks, one before the task runs
     * and one after it.
     */
    void onPreExecute2();

    void onPostExecute2(AsyncResult result);
}
