/*
 * Holds a byte quantity converted into KB, MB, GB or TB, along with the options used to print it.
 * One constructor picks the unit from the size, and the other converts to a unit the caller names.
 * format and toString share the rule for decimal places, and toString adds the short symbol when
 * showUnit is set. Instances pass between components as Parcelables, written and read in a fixed
 * field order.
 */
package cz.seltevex.callistics.model.Data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import cz.seltevex.callistics.R;

public class ValueAndUnit implements Parcelable {

    double value;
    int precision;
    boolean allowKb;
    boolean showUnit;

    DataUnit unit;

    public double getValue() {
        return value;
    }

    /**
     * Returns the localized unit name from string resources, while getUnitSymbol gives a fixed
     * short symbol.
     */
    public String getUnitName(Context context) {
        String name;
        switch (this.unit) {
            case TB:
                name = context.getString(R.string.terabytes);
                break;
            case GB:
                name = context.getString(R.string.gigabytes);
                break;
            case MB:
                name = context.getString(R.string.megabytes);
                break;
            case KB:
                name = context.getString(R.string.kilobytes);
                break;
            default:
                name = context.getString(R.string.megabytes);
                break;
        }
        return name;
    }

    public enum DataUnit {
        KB, MB, GB, TB
    }

    /**
     * Value is in bytes; the unit is chosen from its size.
     */
    public ValueAndUnit(double value, boolean allowKb, boolean showUnit, int precision) {

        this.value = value;
        this.showUnit = showUnit;
        this.allowKb = allowKb;
        this.precision = precision;

        // The value is now in KB, and every branch below starts from it.
        this.value = value / (1024);
        
        // Zero bytes is reported as 0 MB whatever allowKb says.
        if (this.value == 0) {
        	this.unit = DataUnit.MB;
        	this.value = 0;
        } else if (this.value < 1024 && allowKb) {
            this.unit = DataUnit.KB;
        } else {
            // Example: 5,368,709,120 bytes is 5,242,880 KB, then 5120 MB here, then 5 GB. Every
            // size of 1024 MB or more ends in GB.
            this.value = this.value / (1024);
            if (this.value < 10) {
                this.unit = DataUnit.MB;
            } else if (this.value >= 10 && this.value < 1024) {
                this.unit = DataUnit.MB;
            } else if (this.value >= 1024) {
                this.value = this.value / (1024);
                this.unit = DataUnit.GB;
            } else if (this.value > 1024) {
                this.value = this.value / (1024);
                this.unit = DataUnit.TB;
            }
        }

    }

    /**
     * Value is in bytes; it is converted to the given unit.
     */
    public ValueAndUnit(DataUnit unit, double value, boolean allowKb, boolean showUnit,
            int precision) {
        this.value = value;
        this.showUnit = showUnit;
        this.allowKb = allowKb;
        this.precision = precision;
        this.unit = unit;

        // Example: 3,145,728 bytes with MB gives 3.0. The TB divisor uses a long literal so its
        // product does not overflow int; the GB product, 1,073,741,824, still fits in an int.
        switch (this.unit) {
            case MB:
                this.value = value / (1024 * 1024);
                break;
            case KB:
                this.value = value / 1024;
                break;
            case GB:
                this.value = value / (1024 * 1024 * 1024);
                break;
            case TB:
                this.value = value / (1024l * 1024 * 1024 * 1024);
                break;
        }
    }

    public DataUnit getUnit() {
        return unit;
    }

    public String getUnitSymbol() {
        String symbol;
        switch (this.unit) {
            case TB:
                symbol = "TB";
                break;
            case GB:
                symbol = "GB";
                break;
            case MB:
                symbol = "MB";
                break;
            case KB:
                // The KB symbol is the lowercase "kB".
                symbol = "kB";
                break;
            default:
                symbol = "MB";
                break;
        }
        return symbol;
    }

    public String format() {

        // With precision 0, zero prints with no decimals, values below 10 with two, and larger
        // values with none; any other precision always gives two. Example: 3.456 gives "3.46" and
        // 12.34 gives "12". String.format follows the default locale, so the decimal separator
        // varies.
        int decimals = 2;

        if (precision == 0) {
            if (value < 10) {
                if (this.value == 0) {
                	decimals = 0;
                }
            } else {
            	decimals = 0;
            }
        }

        return String.format("%." + decimals + "f", value);
    }

    @Override
    public String toString() {
        // Uses the same decimal rule as format, then adds a space and the symbol when showUnit is
        // set: 12.34 MB at precision 0 prints "12 MB".
        return String.format(
                "%." + (precision == 0 ? value < 10 && value != 0 ? 2 : 0 : 2) + "f", value)
                + (showUnit ? " " + getUnitSymbol() : "");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (value, showUnit, allowKb, precision, unit) must match the read order in
        // the Parcel constructor.
        dest.writeDouble(value);
        dest.writeByte((byte) (showUnit ? 1 : 0));
        dest.writeByte((byte) (allowKb ? 1 : 0));
        dest.writeInt(precision);
        // The unit is written as its ordinal and read back by indexing DataUnit.values(), so
        // reordering the enum changes what an existing parcel decodes to.
        dest.writeInt(unit.ordinal());
    }

    public static final Parcelable.Creator<ValueAndUnit> CREATOR = new Parcelable.Creator<ValueAndUnit>() {
        public ValueAndUnit readValue(Parcel in) {
            return new ValueAndUnit(in);
        }

        public ValueAndUnit[] newValueArray(int size) {
            return new ValueAndUnit[size];
        }

		@Override
		public ValueAndUnit createFromParcel(Parcel source) {
			return readValue(source);
		}

		@Override
		public ValueAndUnit[] newArray(int size) {
			return newValueArray(size);
		}
    };

    protected ValueAndUnit(Parcel dest) {
        value = dest.readDouble();
        showUnit = dest.readByte() != 0;
        allowKb = dest.readByte() != 0;
        precision = dest.readInt();
        unit = DataUnit.values()[dest.readInt()];
    }
}
