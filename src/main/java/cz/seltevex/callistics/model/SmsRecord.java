/*
 * SMS count entry for one phone number. It sorts by descending message count, shows the count
 * through localized string resources, and can fill its name from the contacts lookup.
 */
package cz.seltevex.callistics.model;

import android.content.Context;

import cz.seltevex.callistics.R;
import cz.seltevex.callistics.util.ContactsHelper;

public class SmsRecord extends BaseContactData {

    protected Long numberOfSms;

    public int compareByNumberOfSms(ContactData other) {
        // Compares the other count with this one, which reverses the natural order so larger
        // counts sort first. For example, this=3 and other=5 gives a positive result and places
        // this record after the other.
        return ((SmsRecord) other).getNumberOfSms().compareTo(numberOfSms);
    }

    @Override
    public String describe(boolean detail, Context ctx) {
        // The detail flag picks which string resource formats the count.
        return detail ?
                ctx.getString(R.string.detail_list_item_sms_info, this.getValue())
                : ctx.getString(R.string.main_list_item_sms_info, this.getValue());
    }


    public void setNumberOfSms(long numberOfSms) {
        this.numberOfSms = numberOfSms;
    }


    /**
     * A NullPointerException from the lookup is printed and ignored, and the name is left
     * unchanged.
     */
    public void resolveName(Context context) {
        try {
            setName(ContactsHelper.lookupContactName(context, getPhoneNumber()));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void setNumberOfSms(Long numberOfSms) {
        this.numberOfSms = numberOfSms;
    }

    @Override
    public int compareTo(ContactData another) {
        return compareByNumberOfSms(another);
    }

    @Override
    public long getValue() {
        // This unboxes the count, so a record whose count was never set throws here.
        return numberOfSms;
    }

    public Long getNumberOfSms() {
        return this.numberOfSms;
    }
}
