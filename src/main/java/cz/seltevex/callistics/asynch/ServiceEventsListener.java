/*
 * Callback for plain service events and for completed operations' OperationResult.
 */
package cz.seltevex.callistics.asynch;

public interface ServiceEventsListener {

    public void onServiceEvent();

    public void onOperationResult(OperationResult result);
    
}
