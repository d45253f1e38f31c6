/*
 * A Serializable holder of call and SMS figures: a count, a duration and a latest value for each
 * kind. Every field is a boxed Long with no default, so each getter returns null until its setter
 * runs, and a caller must check for null before unboxing.
 */
package cz.seltevex.callistics.model;

import java.io.Serializable;

public class UserDataCallsSms implements Serializable {
    Long callsCount;
    Long callsDuration;
    Long callsLatest;
    Long smsCount;
    Long smsLatest;
    Long smsDuration;

    public Long getCallsCount() {
        return callsCount;
    }

    public void setCallsCount(Long callsCount) {
        this.callsCount = callsCount;
    }

    public Long getCallsDuration() {
        return callsDuration;
    }

    public void setCallsDuration(Long callsDuration) {
        this.callsDuration = callsDuration;
    }

    public Long getCallsLatest() {
        return callsLatest;
    }

    public void setCallsLatest(Long callsLatest) {
        this.callsLatest = callsLatest;
    }

    public Long getSmsCount() {
        return smsCount;
    }

    public void setSmsCount(Long smsCount) {
        this.smsCount = smsCount;
    }

    public Long getSmsLatest() {
        return smsLatest;
    }

    public void setSmsLatest(Long smsLatest) {
        this.smsLatest = smsLatest;
    }

    public Long getSmsDuration() {
        return smsDuration;
    }

    public void setSmsDuration(Long smsDuration) {
        this.smsDuration = smsDuration;
    }
}
