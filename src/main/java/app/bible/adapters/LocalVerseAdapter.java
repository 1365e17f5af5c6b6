/*
 * Keeps every behaviour of ForeignVerseAdapter and changes only the selection side and the
 * inflated row layout. Because english is false, a long press never opens cross references on this
 * list.
 */
package app.bible.adapters;

import android.content.Context;

import com.pelvatro.dataModels.BibleTextModel;
import com.pelvatro.superenglishandshonabible.R;

import java.util.List;

/**
 * The local-language (Shona) verse list: ForeignVerseAdapter's rows on the local side.
 */
public class LocalVerseAdapter extends ForeignVerseAdapter {

    public LocalVerseAdapter(Context context, List<BibleTextModel> verses) {
        this(context, verses, false);
    }

    public LocalVerseAdapter(Context context, List<BibleTextModel> verses, boolean viewOnly) {
        super(context, verses, viewOnly);
        // Both fields are set after super returns but before any view holder exists, so
        // onCreateViewHolder already sees the local layout.
        english = false;
        rowLayout = R.layout.local_verse_row;
    }
}
