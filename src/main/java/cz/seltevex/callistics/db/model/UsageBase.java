/*
 * Usage record built on the contact-data base type and centred on timestamp2: getValue returns it,
 * describe formats it as a DataSize, compareTo orders by it, and setTimestamp2, setTimestampValue
 * and setStartTime all write it.
 */
package cz.seltevex.callistics.db.model;

import android.content.Context;

import cz.seltevex.callistics.model.BaseContactData;
import cz.seltevex.callistics.model.ContactData;

public class UsageBase extends BaseContactData {

	@Override
	public long getValue() {
		return timestamp2;
	}

	protected long timestamp2;

	protected int category;
	protected String displayName;
	protected boolean enabled;
	protected int kind;
	protected long extra;
	/**
	 * Starts at -1 until setDuration is called.
	 */
	long duration = -1;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setTimestamp2(long timestamp2) {
		this.timestamp2 = timestamp2;
	}

	/**
	 * Unboxes its argument, so a null Long throws NullPointerException; setExtra behaves the same
	 * way.
	 */
	public void setTimestampValue(Long timestamp2) {
		this.timestamp2 = timestamp2;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setLabel(String label) {
		this.displayName = label;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setExtra(Long extra) {
		this.extra = extra;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public void setStartTime(long startTime) {
		timestamp2 = startTime;
	}

	public void setName2(String displayText) {
		setName(displayText);
	}

	public long getTimestamp2() {
		return timestamp2;
	}

	public int getCategory() {
		return category;
	}

	public String getDisplayText() {
		return getName();
	}

	public int getKind() {
		return kind;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public long getDuration() {
		return duration;
	}

	public Long getExtra() {
		return extra;
	}

	@Override
	public String describe(boolean b, Context context) {
		// Ignores both arguments; the text depends only on timestamp2.
		return new DataSize(timestamp2, true, true, 0).toString();
	}

	/**
	 * Compares the other record's timestamp2 to this one's, which gives descending order: this 100
	 * against other 200 gives 1, so the larger value sorts first. A ContactData that is not a
	 * UsageBase throws ClassCastException.
	 */
	public int compareTimestamps(ContactData callistics) {
		return Long.valueOf(((UsageBase) callistics).getTimestamp2()).compareTo(Long.valueOf(timestamp2));
	}

	@Override
	public int compareTo(ContactData o) {
		return compareTimestamps(o);
	}
}
