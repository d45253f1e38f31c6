/*
 * A UsageBase subclass that adds no state of its own; its copy constructor builds a stored row
 * from any usage record.
 */
package cz.seltevex.callistics.db.model;

public class DataTotal extends UsageBase {

	public DataTotal() {
	}

	/**
	 * Later writes win, so timestamp2 ends up equal to usage.getTimestamp2(); extra is not copied
	 * and keeps 0.
	 */
	public DataTotal(UsageBase usage) {
		setTimestamp(usage.getTimestamp());
		setType(usage.getType());
		setTimestampValue(usage.getTimestamp2());
		setName(usage.getName());
		setKind(usage.getKind());
		setEnabled(usage.isEnabled());
		setCategory(usage.getCategory());
		setName2(usage.getDisplayText());
		setTimestamp2(usage.getTimestamp2());
		setStartTime(usage.getValue());
		//copy UsageBase fields
		setEnabled(usage.enabled);
		setKind(usage.kind);
		setTimestampValue(usage.getTimestamp2());
		setDuration(usage.duration);
		setLabel(usage.displayName);
	}

}
