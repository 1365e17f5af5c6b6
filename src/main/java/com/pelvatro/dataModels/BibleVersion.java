/*
 * Pairs a version's display title with its table name, and can be written to and rebuilt from a
 * Parcel.
 */
package com.pelvatro.dataModels;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Bible version: its display title and the table that holds its verses.
 */
public class BibleVersion implements Parcelable {
    public String tablename;
    public String title;

    public BibleVersion(String title, String tablename) {
        this.title = title;
        this.tablename = tablename;
    }

    public String getTablename() {
        return tablename;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes title before tablename. createFromParcel reads them in that order, because Java
     * evaluates arguments left to right, and passes them straight to the constructor, whose first
     * parameter is title. All three must stay in step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(tablename);
    }

    public static final Creator<BibleVersion> CREATOR = new Creator<BibleVersion>() {
        @Override
        public BibleVersion createFromParcel(Parcel in) {
            return new BibleVersion(in.readString(), in.readString());
        }

        @Override
        public BibleVersion[] newArray(int size) {
            return new BibleVersion[size];
        }
    };
}
