/*
 * Loads every note synchronously in onCreate and shows it as a two-line row. The sync extra only
 * adds the sync panel; the notes list is loaded either way. The two static openers differ only in
 * that extra.
 */
package com.pelvatro;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvatro.superenglishandshonabible.R;
import com.pelvatro.sync.SyncChoosePackage;

import app.core.database.NotificationDbHelper;
import app.remote.api.AppPreferences;
import app.remote.quiz.model.OpponentModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The notes saved from the reader (my_notes), newest first. Opened through openSyncScreen it also
 * shows the sync panel: a user without an activated sync package is sent to SyncChoosePackage.
 */
public class NotesLists extends AppCompatActivity {
    public List<Map<String, String>> notes = new ArrayList<>();
    public ListView notesList;
    public TextView emptyText;

    public static void open(Context context) {
        context.startActivity(new Intent(context, NotesLists.class));
    }

    public static void openSyncScreen(Context context) {
        context.startActivity(new Intent(context, NotesLists.class).putExtra("sync", true));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notes_lists);
        notesList = findViewById(R.id.notes_list);
        emptyText = findViewById(R.id.notes_empty);
        // Without the extra, the panel keeps the visibility set in its layout.
        if (getIntent().getBooleanExtra("sync", false)) {
            OpponentModel user = AppPreferences.getInstance().getUserInfo();
            findViewById(R.id.notes_sync_content).setVisibility(View.VISIBLE);
            // A stored sync token is treated as an active package. A null user or a null token
            // leaves the button, which opens SyncChoosePackage.
            if (user != null && user.syncToken != null) {
                ((TextView) findViewById(R.id.notes_sync_message)).setText("Your sync package is active: your bookmarks and notes are kept online.");
                findViewById(R.id.notes_sync_button).setVisibility(View.GONE);
            } else {
                findViewById(R.id.notes_sync_button).setOnClickListener(v ->
                        startActivity(new Intent(this, SyncChoosePackage.class)));
            }
        }
        SQLiteDatabase database = new NotificationDbHelper(this).getReadableDatabase();
        // ORDER BY _id DESC puts the most recently inserted note first, whatever dateCreated
        // holds.
        Cursor cursor = database.rawQuery("SELECT title, note, dateCreated FROM my_notes ORDER BY _id DESC", null);
        while (cursor.moveToNext()) {
            Map<String, String> note = new HashMap<>();
            note.put("title", cursor.getString(0));
            // The second line is the note, a newline, then dateCreated; a null column appears as
            // the text null.
            note.put("details", cursor.getString(1) + "\n" + cursor.getString(2));
            notes.add(note);
        }
        cursor.close();
        // The cursor has been read fully into notes before the database closes, so the adapter
        // needs no open connection.
        database.close();
        emptyText.setVisibility(notes.isEmpty() ? View.VISIBLE : View.GONE);
        // The keys title and details map to text1 and text2 of the platform two-line layout.
        notesList.setAdapter(new SimpleAdapter(this, notes, android.R.layout.simple_list_item_2,
                new String[]{"title", "details"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
