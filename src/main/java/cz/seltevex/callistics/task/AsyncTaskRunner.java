/*
 * Runs an AsyncTasks.Task on a background thread through AsyncTask and reports to the current
 * listener. onPreExecute2 fires on the main thread before the work, then onPostExecute2 receives
 * an AsyncResult holding either the value or the caught exception. The listener defaults to this
 * runner, whose callbacks do nothing, so subclasses override them or setListener redirects them.
 */
package cz.seltevex.callistics.task;

import android.os.AsyncTask;

/**
 * An asynchronous task runner utility.
 */
public class AsyncTaskRunner implements AsyncListener {

  /**
   * Read each time a callback fires, so a setListener call made after runInBackground still
   * reaches a task that has not yet delivered.
   */
  AsyncListener listener = this;

  @Override public void onPreExecute2() {
    // don't do anything by default
  }

  @Override public void onPostExecute2(AsyncResult result) {
    // don't do anything by default
  }

  public void setListener(AsyncListener listener) {
    this.listener = listener;
  }

  /**
   * The task is started before this returns; the returned AsyncTask can be used to cancel it.
   */
  @SuppressWarnings("unchecked") public <T> AsyncTask runInBackground(final AsyncTasks.Task<T> task) {
      final AsyncTask<Void, Void, AsyncResult<T>> asyncTask = new AsyncTask<Void, Void, AsyncResult<T>>() {
          @Override
          protected void onPreExecute() {
              listener.onPreExecute2();
          }

          protected AsyncResult<T> computeResult(Void... params) {
              AsyncResult<T> result = new AsyncResult<>();
              try {
                  // Any exception from call is stored in error with value left null, so
                  // onPostExecute2 has to check error before using value.
                  result.value = task.call();
              } catch (Exception e) {
                  e.printStackTrace();
                  result.error = e;
              }

              return result;
          }

          protected void deliverResult(AsyncResult<T> result) {
              listener.onPostExecute2(result);
          }


          protected void onPostExecute(AsyncResult<T> result) {
              deliverResult(result);
          }

          @Override
          protected AsyncResult<T> doInBackground(Void... params) {
              return computeResult(params);
          }
      }.execute();
      return asyncTask;
  }
}
