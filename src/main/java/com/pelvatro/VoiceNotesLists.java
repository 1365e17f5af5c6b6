/*
 * Records microphone audio into 3GP files under the app's external files folder and lists the
 * saved recordings. One button switches on whether recorder is null. With no recorder, a tap
 * starts recording if RECORD_AUDIO is held, or asks for it, and onRequestPermissionsResult starts
 * recording once it is granted. While recording, a tap stops and opens the title dialog. The clock
 * fields are reset at each start and, like the views, are public and go to TimerStartTask with
 * this activity; reloadNotes swaps in the list that the inner adapter reads.
 */
package com.pelvatro;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatro.dataModels.VoiceNote;
import com.pelvatro.superenglishandshonabible.R;

import app.core.database.NotificationDbHelper;
import app.dialogs.MessagePopups;
import app.dialogs.PopupDialogFragment;
import app.ui.callbacks.TimerStartTask;
import app.ui.callbacks.VoiceNoteDialogListener;
import app.ui.callbacks.VoiceNotesScrollListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Records voice notes: the button starts the recorder and the clock (TimerStartTask), a second tap
 * stops them and asks for a title (VoiceNoteDialogListener saves the note to my_voice_notes). Lists
 * the saved voice notes, newest first.
 */
public class VoiceNotesLists extends AppCompatActivity {
    public TimerTask timerTask;
    public Timer timer;
    /**
     * Elapsed recording time, set back to 0 whenever a recording starts; the matching *Text
     * strings start at "00".
     */
    public int seconds, minutes, hours;
    public String secondsText = "00", minutesText = "00", hoursText = "00";
    public Resources resources;
    /**
     * A new path for each recording, inside the voice_notes folder.
     */
    public String recordingPath;
    /**
     * Non-null exactly while a recording is running; the record button and onDestroy branch on
     * this.
     */
    public MediaRecorder recorder;
    public NotificationDbHelper dbHelper;
    public SQLiteDatabase database;
    public PopupDialogFragment messageDialog;
    /**
     * reloadNotes replaces this list rather than clearing it; the adapter reads the field on every
     * call, so it always sees the current list.
     */
    public List<VoiceNote> notes = new ArrayList<>();
    public CircleImageView recordButton;
    public TextView timerText, emptyText;
    public RecyclerView notesList;
    public VoiceNoteAdapter adapter = new VoiceNoteAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_notes_lists);
        resources = getResources();
        dbHelper = new NotificationDbHelper(this);
        recordButton = findViewById(R.id.voice_record_button);
        timerText = findViewById(R.id.voice_timer_text);
        emptyText = findViewById(R.id.voice_notes_empty);
        notesList = findViewById(R.id.voice_notes_list);
        notesList.setLayoutManager(new LinearLayoutManager(this));
        notesList.setAdapter(adapter);
        notesList.setOnScrollListener(new VoiceNotesScrollListener(this));
        // A running recorder means this tap stops it. Otherwise recording starts if the microphone
        // permission is held, or the permission is requested with code 1.
        recordButton.setOnClickListener(v -> {
            if (recorder != null) stopRecording();
            else if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) startRecording();
            else requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        });
        // Fills the list at start-up; with no saved notes, emptyText is shown.
        reloadNotes();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code is not checked and only the first result counts; this class only ever
        // asks for RECORD_AUDIO. A denial does nothing, so the button stays idle.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) startRecording();
    }

    public void startRecording() {
        // The folder is app-specific external storage; the result of mkdirs is ignored, since it
        // returns false when the folder already exists.
        File folder = new File(getExternalFilesDir(null), "voice_notes");
        folder.mkdirs();
        // The file name is a code from NotificationDbHelper.generateCode() plus .3gp, matching the
        // THREE_GPP format set below.
        recordingPath = new File(folder, NotificationDbHelper.generateCode() + ".3gp").getPath();
        recorder = new MediaRecorder();
        // MediaRecorder needs this order: audio source, then output format, then encoder and
        // output file, then prepare and start. Calling them out of order throws
        // IllegalStateException.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(recordingPath);
        try {
            recorder.prepare();
        } catch (IOException e) {
            recorder.release();
            recorder = null;
            MessagePopups.show(this, getSupportFragmentManager(), "Unable to record a voice note", 0);
            return;
        }
        recorder.start();
        seconds = minutes = hours = 0;
        // A new Timer each time, because a cancelled Timer cannot be scheduled again.
        timer = new Timer();
        new Thread(new TimerStartTask(this, recordButton, timerText, timer)).start();
    }

    /** Stops the recorder and the clock and asks for the voice note's title. */
    public void stopRecording() {
        timer.cancel();
        // stop throws a RuntimeException when no valid audio was captured, e.g. on a tap right
        // after start. Catching it lets release and the reset below still run.
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        recorder.release();
        // Back to the idle state, so the next tap starts a new recording.
        recorder = null;
        recordButton.setImageResource(android.R.drawable.ic_btn_speak_now);
        messageDialog = PopupDialogFragment.newInstance(R.layout.voice_note_dialog, new VoiceNoteDialogListener(this),
                R.style.DeleteDialogAnimation);
        messageDialog.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a recording still running at exit is cleaned up here. It is released without stop,
        // and no title dialog is shown.
        if (recorder != null) {
            timer.cancel();
            recorder.release();
        }
    }

    /** Reads the saved voice notes (through its own connection) and shows them on the UI thread. */
    public void reloadNotes() {
        List<VoiceNote> loaded = new NotificationDbHelper(this).getVoiceNotes(true);
        // The list swap and the notify run together on the UI thread, so the adapter never sees a
        // changed list without its notify, even when reloadNotes is called from another thread.
        runOnUiThread(() -> {
            notes = loaded;
            emptyText.setVisibility(notes.isEmpty() ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
        });
    }

    public class VoiceNoteAdapter extends RecyclerView.Adapter<VoiceNoteHolder> {
        @Override
        public int getItemCount() {
            return notes.size();
        }

        @Override
        public void onBindViewHolder(VoiceNoteHolder holder, int position) {
            holder.title.setText(notes.get(position).title);
            // The details line is the duration, two spaces, then the creation date, both shown as
            // stored.
            holder.details.setText(notes.get(position).duration + "  " + notes.get(position).dateCreated);
        }

        @Override
        public VoiceNoteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
            // only so the row's layout params are applied.
            return new VoiceNoteHolder(LayoutInflater.from(VoiceNotesLists.this).inflate(R.layout.voice_note_row, parent, false));
        }
    }

    public class VoiceNoteHolder extends RecyclerView.ViewHolder {
        public TextView title, details;

        public VoiceNoteHolder(View view) {
            super(view);
            title = view.findViewById(R.id.voice_row_title);
            details = view.findViewById(R.id.voice_row_details);
        }
    }
}
