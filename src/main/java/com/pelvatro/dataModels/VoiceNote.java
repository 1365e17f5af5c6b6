/*
 * Plain public fields with no constructor; duration and dateCreated are kept as strings and shown
 * as stored.
 */
package com.pelvatro.dataModels;

/**
 * A row of my_voice_notes. voiceFileName holds the recording (as Base64 when exported).
 */
public class VoiceNote {
    public int id;
    public String title;
    public String voiceCode;
    public String voiceFileName;
    public String duration;
    public String dateCreated;
}
