/*
 * Gson fills these by matching JSON keys to field names, so size_in and table_name must keep their
 * exact spelling.
 */
package com.pelvatro.dataModels;

import java.io.Serializable;

/**
 * An audio version offered for bulk download (filled by Gson from the server's list).
 */
public class Versions implements Serializable {
    public String book;
    public String size_in;
    public String table_name;
}
