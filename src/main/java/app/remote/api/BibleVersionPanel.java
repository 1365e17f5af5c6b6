/*
 * Drives a side-by-side verse view for one language and chapter, read from BibleDatabase. The main
 * list shows a chosen version's verses and the side list shows currentVersion's. The constructor
 * opens the database and takes its default version as currentVersion. contentAdapter and
 * referenceAdapter are public fields the caller must set before loadVerses runs. When shareModels
 * is non-empty, verses come from a range query filtered by searchQuery instead of the whole
 * chapter.
 */
package app.remote.api;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatro.dataModels.BibleTextModel;
import com.pelvatro.dataModels.BibleVersion;
import com.pelvatro.dataModels.ShareModel;
import com.pelvatro.superenglishandshonabible.R;

import app.bible.adapters.ForeignVerseAdapter;
import app.core.database.BibleDatabase;

import java.util.ArrayList;
import java.util.List;

public class BibleVersionPanel {

    public List<TextView> versionViews = new ArrayList<>();

    public List<ShareModel> shareModels;
    public String languageCode;
    public int chapter;
    public AppCompatActivity context;
    public TextView titleView;
    public TextView statusText;
    public LinearLayout leftPanel;
    public LinearLayout rightPanel;
    public RecyclerView mainList;
    public RecyclerView sideList;
    public ImageView logoView;
    public BibleDatabase bibleDatabase;
    public BibleVersion currentVersion;
    public ForeignVerseAdapter contentAdapter;
    public ForeignVerseAdapter referenceAdapter;
    public List<BibleTextModel> sideVerses = new ArrayList<>();
    public List<BibleTextModel> verses = new ArrayList<>();
    public String searchQuery = null;

    public BibleVersionPanel(List<ShareModel> shareModels, String languageCode, int chapter, AppCompatActivity context, TextView titleView, TextView statusText, LinearLayout leftPanel, LinearLayout rightPanel, RecyclerView mainList, RecyclerView sideList, ImageView logoView) {
        this.shareModels = shareModels;
        this.languageCode = languageCode;
        this.chapter = chapter;
        this.context = context;
        this.titleView = titleView;
        this.statusText = statusText;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.mainList = mainList;
        this.sideList = sideList;
        this.logoView = logoView;
        bibleDatabase = BibleDatabase.getInstance(context.getApplicationContext());
        bibleDatabase.open();
        currentVersion = bibleDatabase.getDefaultVersion();
    }

    /**
     * Reloads only the main list from the chosen version's table. currentVersion is left as it
     * was, so the side list and title are untouched.
     */
    public void selectVersion(BibleVersion version, int selectedId, TextView textView, View view) {
        String tableName = version.tablename;
        loadVerses(tableName, false);
        for (int i = 0; i < versionViews.size(); i++) {
            TextView verView = versionViews.get(i);
            // The active style goes on the textView argument, not on versionViews.get(selectedId),
            // so the caller must pass the view at that index. Every other index gets the inactive
            // style; with selectedId out of range, all stay inactive and textView is not restyled.
            if (i == selectedId) {
                textView.setBackgroundResource(R.drawable.reference_active_background);
                textView.setTextColor(context.getApplicationContext().getResources().getColor(R.color.colorWhite));
                continue;
            }
            verView.setBackgroundResource(R.drawable.reference_inactive_background);
            verView.setTextColor(context.getApplicationContext().getResources().getColor(R.color.black));
        }
    }

    public void hidePanel(View v) {
        leftPanel.setVisibility(View.GONE);
        // The database is opened only in the constructor; nothing here reopens it after this call.
        bibleDatabase.close();
    }

    @SuppressLint("SetTextI18n")
    public final void loadVerses(String tableName, boolean changeLeftPanel) {
        // An empty shareModels means the whole chapter. Otherwise the range query's
        // bibleTextModels are used, with searchQuery passed as is (null unless set).
        if (shareModels.size() < 1) {
            verses = bibleDatabase.getVerses(tableName, languageCode, chapter);
        } else {
            verses = bibleDatabase.getVerseRange(tableName, languageCode, chapter, searchQuery).bibleTextModels;
        }
        contentAdapter.refreshVerses(verses);
        // Both lists go back to the top so the two versions start aligned.
        mainList.smoothScrollToPosition(0);
        sideList.smoothScrollToPosition(0);
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(context, R.anim.slide_from_left_animlayout);
        sideList.setLayoutAnimation(animation);
        // True also reloads the side list from currentVersion using the same chapter-or-range rule
        // and retitles: a version titled X shows "X Version".
        if (changeLeftPanel) {
            LayoutAnimationController rightAnimation = AnimationUtils.loadLayoutAnimation(context, R.anim.slide_from_right_animlayout);
            mainList.setLayoutAnimation(rightAnimation);
            titleView.setText(currentVersion.title + " Version");
            if (shareModels.size() < 1) {
                sideVerses = bibleDatabase.getVerses(currentVersion.tablename, languageCode, chapter);
            } else {
                sideVerses = bibleDatabase.getVerseRange(currentVersion.tablename, languageCode, chapter, searchQuery).bibleTextModels;
            }

            referenceAdapter.refreshVerses(sideVerses);
        }
    }
}
