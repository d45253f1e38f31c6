/*
 * Copies a UsageBase's name, key, phone number, contact URI string and category through inherited
 * setters, with the key going to setPhoneNumber9digits and the category to setAppUid.
 */
package cz.seltevex.callistics.model;

import cz.seltevex.callistics.db.model.UsageBase;

public class NumberGroupBackup extends IgnoreApp {

	public NumberGroupBackup(UsageBase usageBase) {
		this.setName(usageBase.getName());
		this.setPhoneNumber9digits(usageBase.getKey());
        this.setPhoneNumber(usageBase.getPhoneNumber());
        this.setContactUri(usageBase.getContactUriString());
        this.setAppUid(usageBase.getCategory());
	}

}
