/*
 * Turns a byte count into a value in kB, MB, GB or TB and formats it as text, with or without a
 * unit suffix. The first public constructor picks the unit from the size. The second takes a given
 * unit and divides by that unit's size. Either way, value then holds the number in that unit.
 * Instances pass through a Parcel, and the field order in writeToParcel must match the Parcel
 * constructor.
 */
package cz.seltevex.callistics.db.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import cz.seltevex.callistics.R;

public class DataSize implements Parcelable {
    /**
     * Once a constructor has run, this is the number in the current unit, not in bytes.
     */
    double value;
    DataSize.Unit unit;
    boolean withUnit;
    boolean kbAllowed;
    /**
     * 0 asks for whole numbers when value is 10 or more or exactly 0; any other value always gives
     * two decimals.
     */
    int precision;
    /**
     * Rebuilds instances through the Parcel constructor.
     */
    public static final Creator<DataSize> CREATOR = new Creator() {
        public DataSize fromParcel(Parcel in) {
            return new DataSize(in);
        }

        public DataSize[] arrayOf(int size) {
            return new DataSize[size];
        }

        @Override
        public Object createFromParcel(Parcel in) {
            return this.fromParcel(in);
        }

        @Override
        public Object[] newArray(int size) {
            return this.arrayOf(size);
        }
    };

    public DataSize(double value, boolean kbAllowed, boolean withUnit, int precision) {
        this.value = value;
        this.withUnit = withUnit;
        this.kbAllowed = kbAllowed;
        this.precision = precision;
        // The first step turns bytes into kB. Example: 500,000 bytes give 488.3 kB, which stays KB
        // only if kbAllowed. 2,000,000,000 bytes give 1,953,125 kB, then 1907.3 MB, then 1.86 GB.
        this.value /= 1024.0D;
        // Zero always shows as 0 MB, even when kbAllowed is set.
        if (this.value == 0.0D) {
            this.unit = DataSize.Unit.MB;
            this.value = 0.0D;
        } else if (this.value < 1024.0D && kbAllowed) {
            this.unit = DataSize.Unit.KB;
        } else {
            this.value /= 1024.0D;
            // Anything under 1024 MB stays in MB; for example, 5,000,000 bytes become 4.77 MB.
            if (this.value < 10.0D) {
                this.unit = DataSize.Unit.MB;
            } else if (this.value >= 10.0D && this.value < 1024.0D) {
                this.unit = DataSize.Unit.MB;
            } else if (this.value >= 1024.0D && this.value < 1048576.0D) {
                this.value /= 1024.0D;
                this.unit = DataSize.Unit.GB;
            } else if (this.value >= 1048576.0D) {
                this.value /= 1048576.0D;
                this.unit = DataSize.Unit.TB;
            }

        }
    }

    /**
     * Reads in the same order writeToParcel writes: value, withUnit, kbAllowed, precision, unit.
     */
    protected DataSize(Parcel in) {
        this.value = in.readDouble();
        this.withUnit = in.readByte() != 0;
        this.kbAllowed = in.readByte() != 0;
        this.precision = in.readInt();
        // Relies on Unit ordinals, so both sides must see the same constant order.
        this.unit = DataSize.Unit.values()[in.readInt()];
    }

    public DataSize(DataSize.Unit unit, double value, boolean kbAllowed, boolean withUnit, int precision) {
        this.value = value;
        this.withUnit = withUnit;
        this.kbAllowed = kbAllowed;
        this.precision = precision;
        this.unit = unit;
        double divisor;
        // The divisors are powers of 1024; for example, 3,221,225,472 bytes with GB give 3.0.
        switch (this.unit) {
            case KB:
                divisor = 1024.0D;
                break;
            case MB:
                divisor = 1048576.0D;
                break;
            case GB:
                divisor = 1.073741824E9D;
                break;
            case TB:
                divisor = 1.099511627776E12D;
                break;
            default:
                return;
        }

        this.value = value / divisor;
    }

    public double getValue() {
        return this.value;
    }

    /**
     * Looks up the localized unit name in the string resources; the MB case returns directly.
     */
    public String getUnitName(Context context) {
        int unitNameRes;
        switch (this.unit) {
            case KB:
                unitNameRes = R.string.kilobytes;
                break;
            case MB:
                return context.getString(R.string.megabytes);
            case GB:
                unitNameRes = R.string.gigabytes;
                break;
            case TB:
                unitNameRes = R.string.terabytes;
                break;
            default:
                return context.getString(R.string.megabytes);
        }

        return context.getString(unitNameRes);
    }

    public DataSize.Unit getUnit() {
        return this.unit;
    }

    /**
     * The short suffix used by toString; kilobytes use a lowercase k.
     */
    public String getUnitSuffix() {
        String suffix;
        switch (this.unit) {
            case KB:
                suffix = "kB";
                break;
            case MB:
                suffix = "MB";
                break;
            case GB:
                suffix = "GB";
                break;
            case TB:
                suffix = "TB";
                break;
            default:
                suffix = "MB";
        }

        return suffix;
    }

    public String formatValue() {
        // Example with precision 0: 15.3 gives "15" and 0 gives "0", but 4.77 stays "4.77".
        // String.format uses the default locale, so the decimal separator may be a comma.
        boolean wholeNumber = this.precision == 0 && (!(this.value < 10.0D) || this.value == 0.0D);
        int decimals;
        if (wholeNumber) {
            decimals = 0;
        } else {
            decimals = 2;
        }

        String format = new StringBuilder().append("%.").append(decimals).append("f").toString();
        Object[] args = new Object[]{this.value};
        return String.format(format, args);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Applies the same rounding rule as formatValue, then adds a space and the suffix when
        // withUnit is set, for example "1.86 GB".
        boolean wholeNumber = this.precision == 0 && (!(this.value < 10.0D) || this.value == 0.0D);
        int decimals;
        if (wholeNumber) {
            decimals = 0;
        } else {
            decimals = 2;
        }

        Object[] args = new Object[]{this.value};
        String formatted = String.format(new StringBuilder().append("%.").append(decimals).append("f").toString(), args);
        StringBuilder builder = new StringBuilder().append(formatted);
        String suffix;
        if (this.withUnit) {
            suffix = " " + this.getUnitSuffix();
        } else {
            suffix = "";
        }

        return builder.append(suffix).toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.value);
        dest.writeByte((byte) (this.withUnit ? 1 : 0));
        dest.writeByte((byte) (this.kbAllowed ? 1 : 0));
        dest.writeInt(this.precision);
        // The unit travels as its ordinal; see the Parcel constructor.
        dest.writeInt(this.unit.ordinal());
    }

    public static enum Unit {
        KB,
        MB,
        GB,
        TB;

        private Unit() {
        }
    }
}
