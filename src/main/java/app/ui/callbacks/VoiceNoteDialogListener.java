/*
 * Wires the save button of the naming dialog. An empty title shows a prompt and leaves the dialog
 * open. Otherwise the title, a generated voice code, the recording path, the timer's duration text
 * and the current date go into my_voice_notes. On success the list reloads on a background thread,
 * the dialog closes, the timer counters reset and a success popup appears.
 */
package app.ui.callbacks;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelvatro.VoiceNotesLists;
import com.pelvatro.superenglishandshonabible.R;

import app.core.database.NotificationDbHelper;
import app.dialogs.MessagePopups;
import app.dialogs.PopupDialogFragment;

/**
 * Handles dialog bindings for naming a freshly recorded voice note.
 */
public class VoiceNoteDialogListener implements PopupDialogFragment.ViewCreatedListener {

    public final VoiceNotesLists activity;

    public VoiceNoteDialogListener(VoiceNotesLists activity) {
        this.activity = activity;
    }

    @Override
    public void onViewCreated(View convertView, Bundle savedInstanceState) {
        final EditText voiceNoteTitle = (EditText) convertView.findViewById(R.id.voice_note_title);
        Button addVoiceButton = (Button) convertView.findViewById(R.id.voice_note_button);
        addVoiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = voiceNoteTitle.getText().toString();

                // Only an exactly empty string is refused; a title made of spaces is saved.
                if (title.equals("")) {
                    MessagePopups.show(activity.getApplicationContext(), activity.getSupportFragmentManager(),
                            "Enter voice note title", 0);
                } else {
                    ContentValues dataToInsert = new ContentValues();
                    dataToInsert.put("title", title);
                    dataToInsert.put("voice_code", NotificationDbHelper.generateCode());
                    dataToInsert.put("filename", activity.recordingPath);
                    // Duration reuses the HH:MM:SS parts the recording timer last wrote, e.g.
                    // "00:02:15".
                    dataToInsert.put("duration", activity.hoursText + ":" + activity.minutesText +
                            ":" + activity.secondsText);
                    dataToInsert.put("dateCreated", NotificationDbHelper.getCurrentDate());

                    activity.database = activity.dbHelper.getWritableDatabase();
                    // SQLiteDatabase.insert returns the new row id or -1 on error, so any id of 0
                    // or more counts as saved.
                    if (activity.database.insert("my_voice_notes", null, dataToInsert) > -1) {
                        // The reload runs on its own thread, so it may finish after the popup
                        // below is shown.
                        new Thread(() -> activity.reloadNotes()).start();
                        activity.messageDialog.dismiss();
                        // Counters are zeroed so the next recording's clock starts from 00:00:00.
                        activity.seconds = 0;
                        activity.minutes = 0;
                        activity.hours = 0;
                        MessagePopups.show(activity.getApplicationContext(), activity.getSupportFragmentManager(),
                                "Voice note added successfully", 1);
                    } else {
                        MessagePopups.show(activity.getApplicationContext(), activity.getSupportFragmentManager(),
                                "Unable to add voice note", 0);
                    }
                    // The database is closed on both outcomes.
                    activity.database.close();
                }
            }
        });
    }
}
