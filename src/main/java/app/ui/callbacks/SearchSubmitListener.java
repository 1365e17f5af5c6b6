package app.ui.callbacks;

import com.pelvatro.Chapters;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

/**
 * Submitting passes the query to Chapters.filter with the flag false. Text changes through b
 * trigger nothing.
 */
public class SearchSubmitListener implements MaterialSearchView.OnQueryTextListener {
        public final Chapters chapters;

        public SearchSubmitListener(Chapters chapters) {
            this.chapters = chapters;
        }

        @Override
        public boolean a(String query) {
            Chapters.filter(chapters, query, false);
            return false;
        }

        @Override
        public boolean b(String newText) {
            return false;
        }
    }
