/*
 * Collects voice notes as their files finish encoding. Once enough have arrived, it marks the
 * export ready and serializes the gathered list to JSON with Gson. The counter lives on the
 * settings screen, so every listener in one export adds to the same count.
 */
package app.ui.callbacks;

import com.google.gson.Gson;
import com.pelvatro.Settings;
import com.pelvatro.dataModels.Config;
import com.pelvatro.dataModels.VoiceNote;

import java.util.List;

public class VoiceNoteFileListener implements Config.OnFileBase64Listener {
        public final Settings settings;
        public final VoiceNote note;
        public final List notes;
        public final List pendingNotes;

        public VoiceNoteFileListener(Settings settings, VoiceNote note, List notes, List pendingNotes) {
            this.settings = settings;
            this.note = note;
            this.notes = notes;
            this.pendingNotes = pendingNotes;
        }

        @Override
        public void onFinish(String res) {
            note.voiceFileName = res;
            notes.add(note);
            settings.unusedCounter = settings.unusedCounter+1;
            // The threshold is one less than the pending count. With 3 pending notes and a counter
            // starting at 0, the JSON is first built on the second completion and rebuilt on the
            // third. A failed file goes to the empty onError and never counts.
            if (settings.unusedCounter >= pendingNotes.size()-1) {
                settings.exportReady = true;
                settings.voiceNotesJson = new Gson().toJson(notes);
            }
        }

        @Override
        public void onError(String err) {

        }
    }
