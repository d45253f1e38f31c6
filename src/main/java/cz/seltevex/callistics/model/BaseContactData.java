/*
 * Adds a millisecond time stamp, a type and a list position to the contact fields of ContactData,
 * and leaves each subclass to supply a numeric value and a text description. getDate and setDate
 * convert between Date and the stored timestamp, so both work on the same field.
 */
package cz.seltevex.callistics.model;

import android.content.Context;

import java.io.Serializable;
import java.util.Date;

public abstract class BaseContactData extends ContactData implements Serializable, Comparable<ContactData> {
    /**
     * Starts at -1 until setPosition assigns a position.
     */
    public int position = -1;
    public int type;

    public void setDate(Date date) {
        this.timestamp = date.getTime();
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Date getDate() {
        return new Date(timestamp);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public long timestamp;

    public abstract long getValue();

    public static String modelClassName = "cz.seltevex.callistics.model.BaseContactData";
    public abstract String describe(boolean detail, Context context);
}
