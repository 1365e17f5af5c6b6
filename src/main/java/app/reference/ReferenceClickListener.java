/*
 * Ties one cross-reference row of the reference popup to the arguments
 * ReferencePopup.selectReference needs, captured when the row is built, so a tap on that row
 * highlights it and loads its verses. index is the row's position in views, the list shared by
 * every row of the same popup, which selectReference walks to give each row its active or inactive
 * look.
 */
package app.reference;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatro.dataModels.BibleTextModel;
import com.pelvatro.dataModels.CrossReference;

import app.core.database.BibleDatabase;

import java.util.List;

public final class ReferenceClickListener implements View.OnClickListener {
    public final ReferencePopup popup;
    /**
     * Shared with the other rows' listeners and still growing while rows are built, so by the time
     * of a tap it holds every row.
     */
    public final List views;
    public final CrossReference reference;
    public final int index;
    public final AppCompatActivity context;
    public final BibleDatabase database;
    public final BibleTextModel verse;
    public final boolean darkMode;
    public final RecyclerView localRecyclerView;
    public final RecyclerView foreignRecyclerView;

    public ReferenceClickListener(ReferencePopup popup, List views, CrossReference reference, int index, AppCompatActivity context, BibleDatabase database, BibleTextModel verse, boolean darkMode, RecyclerView localRecyclerView, RecyclerView foreignRecyclerView) {
        this.popup = popup;
        this.views = views;
        this.reference = reference;
        this.index = index;
        this.context = context;
        this.database = database;
        this.verse = verse;
        this.darkMode = darkMode;
        this.localRecyclerView = localRecyclerView;
        this.foreignRecyclerView = foreignRecyclerView;
    }

    @Override
    public final void onClick(View view) {
        this.popup.selectReference(this.views, this.reference, this.index, this.context, this.database, this.verse, this.darkMode, this.localRecyclerView, this.foreignRecyclerView, view);
    }
}
