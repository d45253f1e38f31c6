package cz.seltevex.callistics.task;

/**
 * Holder of the task interface run by {@link AsyncTaskRunner}.
 */
public class AsyncTasks {
    /**
     * call runs on a background thread. Any Exception it throws is caught and stored in
     * AsyncResult.error.
     */
    public static interface Task<Res> {
        public Res call();
    }
}
