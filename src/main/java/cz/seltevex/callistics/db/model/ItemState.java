/*
 * A mutable holder for an integer status, a label and a flag, with setters that accept any value.
 */
package cz.seltevex.callistics.db.model;

public class ItemState {
	/**
	 * Status - 1=ACTIVE
	 */
	private int status;
	private String label;
	private boolean flag;

	public void setStatus(int status) {
		this.status = status;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public boolean isFlag() {
		return flag;
	}

	public int getStatus() {
		return status;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Depends on status alone; the default 0 and every other value read as inactive.
	 */
	public boolean isActive() {
		return status == 1;
	}
}
