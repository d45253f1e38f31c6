package cz.seltevex.callistics.task;

/**
 * Wrapper object for async results.
 */
public class AsyncResult<T> {
    /**
     * On failure, error is set and value stays null. On success, error is null.
     */
    public T value;
    public Exception error;
}
