/*
 * Mutable record of one call's details on DBFlow's BaseModel, with a plain getter and setter for
 * each field and no checks on values. CallRecord fills the same fields with store product data.
 */
package cz.seltevex.callistics.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class CallDetails extends BaseModel {
	
	private String note;
	private String phoneNumber;
	private String contactName;
	/**
	 * Boxed types keep null apart from false or zero, so callers must check for null before
	 * unboxing spam, duration or hidden.
	 */
	private Boolean spam;
	private String carrier;
	private Double duration;
	private String location;
	private Boolean hidden;
	
	public CallDetails() {
		
	}
	
	/**
	 * Sets only the note; every other field stays null.
	 */
	public CallDetails(String note) {
		this.note = note;
	}
	
	public void setSpam(Boolean spam) {
		this.spam = spam;
	}
	
	public void setDuration(Double duration) {
		this.duration = duration;
	}
	
	public void setHidden(Boolean hidden) {
		this.hidden = hidden;
	}
	
	public void setNote(String sNote) {
		this.note = sNote;
	}
	
	public String getNote() {
		return this.note;
	}
	
	public void setContactName(String sName) {
		this.contactName = sName;
	}
	
	public String getContactName() {
		return this.contactName;
	}
	
	public void setPhoneNumber(String sNumber) {
		this.phoneNumber = sNumber;
	}
	
	public String getPhoneNumber() {
		return this.phoneNumber;
	}
	
	public void setCarrier(String sCarrier) {
		this.carrier = sCarrier;
	}

    public Boolean getSpam() {
        return spam;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCarrier() {
		return this.carrier;
	}
	
	public Double getDuration() {
		return this.duration;
	}

    public String getLocation() {
        return location;
    }

    public Boolean getHidden() {
        return hidden;
    }

}
