/*
 * Pairs two long values with a recorded flag, which turns true on setFirst or on any call to
 * getSecond, but not on setSecond.
 */
package cz.seltevex.callistics.db.model;

public class Measure implements Comparable {

	boolean recorded = false;
	long first = 0, second = 0;

	/**
	 * Returns 0 for every argument, so compareTo ranks all Measures as equal.
	 */
	public int compareMeasures(Measure measure) {
		return 0;
	}

	public long getFirst() {
		return first;
	}

	public void setFirst(long first) {
		recorded = true;
		this.first = first;
	}

	public long getSecond() {
		recorded = true;
		return second;
	}

	public void setSecond(long second) {
		this.second = second;
	}

	public boolean isRecorded() {
		return recorded;
	}

	@Override
	public int compareTo(Object o) {
		return compareMeasures((Measure) o);
	}
}
