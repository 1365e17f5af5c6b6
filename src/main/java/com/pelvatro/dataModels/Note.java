/*
 * Plain public fields with no constructor, set one field at a time.
 */
package com.pelvatro.dataModels;

/**
 * A row of my_notes.
 */
public class Note {
    public int id;
    public String title;
    public String note;
    public String dateCreated;
    public String noteCode;
    public String userUid;
}
