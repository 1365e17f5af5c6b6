package app.ui.callbacks;

import com.pelvatro.Chapters;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

/**
 * Submitting passes the query to Chapters.filter with the flag false. Text changes trigger
 * nothing.
 */
public class SearchSubmitListener implements MaterialSearchView.OnQueryTextListener {
        public final Chapters chapters;

        public SearchSubmitListener(Chapters chapters) {
            this.chapters = chapters;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            Chapters.filter(chapters, query, false);
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            return false;
        }
    }
