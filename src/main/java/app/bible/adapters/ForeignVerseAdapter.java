/*
 * Renders BibleTextModel verses as rows and keeps each row's highlight in step with the static
 * selection list held on BibleReader. Display settings are public fields read at bind time, so a
 * change appears after the next rebind; setTypeface and refreshVerses trigger that rebind
 * themselves. A tap goes through toggle, which edits the shared selection, asks the reader to
 * refresh its FAB menu and rebinds every row. The english flag splits the selection into two
 * sides, so the same verse number on the English and local lists makes two separate entries.
 */
package app.bible.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatro.BibleReader;
import com.pelvatro.api.MyApplication;
import com.pelvatro.dataModels.BibleTextModel;
import com.pelvatro.dataModels.ShareModel;
import com.pelvatro.superenglishandshonabible.R;

import app.reference.ReferencePopup;

import java.util.List;

/**
 * The English verse list (the reader, its compare panel, the cross-reference popup and the study
 * room). A tap selects or unselects a verse as a ShareModel in BibleReader.selectedVerses, and the
 * reader's FAB menu follows; a long press on an English verse shows its cross references
 * (ReferencePopup, which reads the English book titles of references).
 * Bookmarked verses carry their bookmark colour. fontSize (sp), textColor, brightness (the text's
 * alpha; 0 leaves it opaque) and typeface style every row. viewOnly rows react to nothing.
 */
public class ForeignVerseAdapter extends RecyclerView.Adapter<ForeignVerseAdapter.VerseViewHolder> {

    public Context context;
    public List<BibleTextModel> verses;
    /**
     * fontSize, textColor and brightness are read on every bind. Changing one directly needs a
     * notifyDataSetChanged to reach rows already on screen.
     */
    public int fontSize = 18;
    public int textColor = Color.BLACK;
    /**
     * Any value above zero becomes the alpha of both text views. Zero or below falls back to full
     * opacity, so 0.5 gives half-transparent text and 0 gives opaque text.
     */
    public float brightness = 0f;
    public Typeface typeface;
    public boolean viewOnly;
    /**
     * The side a selection records (ShareModel.isEnglish); false for LocalVerseAdapter.
     */
    public boolean english = true;
    /**
     * Inflated in onCreateViewHolder. A subclass must change it in its constructor, before any row
     * is created.
     */
    public int rowLayout = R.layout.foreign_verse_row;

    public ForeignVerseAdapter(Context context, List<BibleTextModel> verses) {
        this(context, verses, false);
    }

    public ForeignVerseAdapter(Context context, List<BibleTextModel> verses, boolean viewOnly) {
        this.context = context;
        this.verses = verses;
        this.viewOnly = viewOnly;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        notifyDataSetChanged();
    }

    /**
     * Shows another list of verses (another chapter, version or range).
     */
    public void refreshVerses(List<BibleTextModel> verses) {
        this.verses = verses;
        notifyDataSetChanged();
    }

    @Override
    public VerseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VerseViewHolder(LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(VerseViewHolder holder, int position) {
        BibleTextModel verse = verses.get(position);
        holder.number.setText(String.valueOf(verse.verseNumber));
        holder.text.setText(verse.verse);
        // The number and the text get identical size, colour, alpha and typeface, so the two
        // always match.
        for (TextView view : new TextView[]{holder.number, holder.text}) {
            view.setTextSize(fontSize);
            view.setTextColor(textColor);
            view.setAlpha(brightness > 0 ? brightness : 1f);
            view.setTypeface(typeface);
        }
        // A verse counts as bookmarked only when its code is non-null and non-empty. The colour is
        // applied only then. Otherwise the mark is INVISIBLE, which keeps its space in the layout.
        boolean bookmarked = verse.bookmarkCode != null && !verse.bookmarkCode.equals("");
        holder.mark.setVisibility(bookmarked ? View.VISIBLE : View.INVISIBLE);
        if (bookmarked) {
            holder.mark.setBackgroundColor(MyApplication.resolveColor(context.getResources(), verse.bookMarkColor));
        }
        // The background is set on every bind, highlighted or transparent, because a recycled row
        // would otherwise keep the previous verse's highlight.
        holder.root.setBackgroundColor(selection(verse) != null
                ? context.getResources().getColor(R.color.verse_selected) : Color.TRANSPARENT);

        // The verse is looked up when the click happens, so a row reused for another verse toggles
        // the verse it shows now.
        holder.root.setOnClickListener(v -> toggle(verses.get(holder.getAdapterPosition())));
        holder.root.setOnLongClickListener(v -> {
            // Returning false leaves the long press unconsumed. View-only lists, the local side
            // and contexts that are not an AppCompatActivity never open the popup.
            if (viewOnly || !english || !(context instanceof AppCompatActivity)) return false;
            new ReferencePopup().showPopup((AppCompatActivity) context, verses.get(holder.getAdapterPosition()), true);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return verses.size();
    }

    /**
     * The selection entry of this verse on this side, or null.
     */
    public ShareModel selection(BibleTextModel verse) {
        // A null list means selection is off, and every verse then shows as unselected.
        if (BibleReader.selectedVerses == null) return null;
        for (ShareModel model : BibleReader.selectedVerses) {
            if (model.isEnglish == english && model.versenum == verse.verseNumber) return model;
        }
        return null;
    }

    public void toggle(BibleTextModel verse) {
        // Does nothing for view-only lists or when BibleReader has no selection list.
        if (viewOnly || BibleReader.selectedVerses == null) return;
        ShareModel selected = selection(verse);
        if (selected != null) {
            BibleReader.selectedVerses.remove(selected);
        } else {
            BibleReader.selectedVerses.add(new ShareModel(english, verse.verseNumber, verse.verse,
                    verse.bookMarkColor, verse.bookmarkCode));
        }
        // The FAB menu is refreshed first. Then every row of this adapter is rebound so the
        // toggled row's background is redrawn.
        BibleReader.refreshFabMenu();
        notifyDataSetChanged();
    }

    /**
     * root is the inflated row itself, not a child found by id. Taps and the highlight therefore
     * cover the whole row.
     */
    public static class VerseViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public View mark;
        public TextView number;
        public TextView text;

        public VerseViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            mark = itemView.findViewById(R.id.verseMark);
            number = itemView.findViewById(R.id.verseNumber);
            text = itemView.findViewById(R.id.verseText);
        }
    }
}
