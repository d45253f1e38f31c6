/*
 * Serializable holder for one set of call totals (all, incoming, outgoing, missed and rejected
 * calls, plus call duration), exposed through plain getters and setters.
 */
package cz.seltevex.callistics.model;

import java.io.Serializable;

public class CallCounters implements Serializable {

    /**
     * The fields are boxed Longs with no initial value, so an unset counter is null rather than 0,
     * and callers that unbox it must check for null first.
     */
    Long totalCalls;
    Long incomingCalls;
    Long outgoingCalls;
    Long missedCalls;
    Long rejectedCalls;
    Long callDuration;


    public Long getTotalCalls() {
        return totalCalls;
    }

    public void setTotalCalls(Long totalCalls) {
        this.totalCalls = totalCalls;
    }

    public Long getIncomingCalls() {
        return incomingCalls;
    }

    public void setIncomingCalls(Long incomingCalls) {
        this.incomingCalls = incomingCalls;
    }

    public Long getOutgoingCalls() {
        return outgoingCalls;
    }

    public void setOutgoingCalls(Long outgoingCalls) {
        this.outgoingCalls = outgoingCalls;
    }

    public Long getMissedCalls() {
        return missedCalls;
    }

    public void setMissedCalls(Long missedCalls) {
        this.missedCalls = missedCalls;
    }

    public Long getRejectedCalls() {
        return rejectedCalls;
    }

    public void setRejectedCalls(Long rejectedCalls) {
        this.rejectedCalls = rejectedCalls;
    }

    public Long getCallDuration() {
        return callDuration;
    }

    public void setCallDuration(Long callDuration) {
        this.callDuration = callDuration;
    }
}
