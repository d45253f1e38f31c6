/*
 * Carries an operation's outcome: a result object or the exception raised.
 */
package cz.seltevex.callistics.asynch;

public class OperationResult {
	public Object result;
	public Exception error;

}
