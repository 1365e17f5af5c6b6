/*
 * Seven strings, written to a Parcel in field order and rebuilt through the main constructor.
 */
package app.remote.quiz.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A country as CountryPicker lists it: countryCode is the code the server knows the country by,
 * code its dialling code (e.g. "263").
 */
public class Country implements Parcelable {
    public String uid, countryCode, name, code, flag, currency, continent;

    public Country(String uid, String countryCode, String name, String code, String flag, String currency, String continent) {
        this.uid = uid;
        this.countryCode = countryCode;
        this.name = name;
        this.code = code;
        this.flag = flag;
        this.currency = currency;
        this.continent = continent;
    }

    protected Country(Parcel in) {
        // Java evaluates these arguments left to right, so the seven reads fill uid, countryCode,
        // name, code, flag, currency and continent in the order writeToParcel writes them.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(countryCode);
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(flag);
        dest.writeString(currency);
        dest.writeString(continent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Puts the dialling code after the name with a plus added, so a code of "263" shows as
        // "(+263)".
        return name + " (+" + code + ")";
    }

    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel in) {
            return new Country(in);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };
}
