/*
 * Opens BibleReader at a deep-search hit, passing the book name as shown plus its English and
 * Yoruba titles, the chapter, the verse and an isDeepSearch flag. result.book holds the title in
 * the active language only, so the other title is looked up in Constants.allBooks.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import com.pelvatro.BibleReader;
import com.pelvatro.DeepSearchResults;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.dataModels.DeepSearchModel;

public class DeepSearchClickListener implements View.OnClickListener{

        public final DeepSearchResults.ResultViewHolder holder;
        public final DeepSearchModel result;

        public DeepSearchClickListener(DeepSearchResults.ResultViewHolder holder,
                                        DeepSearchModel result){

            this.holder = holder;
            this.result = result;
        }

        @Override
        public void onClick(final View v) {

            Intent pageViewer = new Intent(holder.activity.context, BibleReader.class);
            pageViewer.putExtra("title", result.book);

            // Defaults to the first book's titles, so a name that matches no entry keeps that
            // book's title in the other language; an empty allBooks array throws here.
            String bookTitle = Constants.allBooks[0].bookTitleEnglish;
            String yorubaTitle = Constants.allBooks[0].bookTitleYoruba;

            // The loop never breaks, so if several entries share the name the last match wins; any
            // language other than niv_english is treated as a Yoruba title.
            for (int index = 0; index < Constants.allBooks.length; index++) {

                if (holder.activity.language.equals("niv_english")) {

                    bookTitle = result.book;
                    if (bookTitle.equals(Constants.allBooks[index].bookTitleEnglish)) {
                        yorubaTitle = Constants.allBooks[index].bookTitleYoruba;
                    }

                } else {

                    yorubaTitle = result.book;
                    if (yorubaTitle.equals(Constants.allBooks[index].bookTitleYoruba)) {
                        bookTitle = Constants.allBooks[index].bookTitleEnglish;
                    }
                }
            }

            pageViewer.putExtra(Constants.bookTitleEnglishKey, bookTitle);
            pageViewer.putExtra(Constants.bookTitleTwiKey, yorubaTitle);
            pageViewer.putExtra(Constants.bookChapterKey, result.chapterNumber);

            pageViewer.putExtra("verses", result.verseNumber);
            pageViewer.putExtra("isDeepSearch", true);

            holder.activity.startActivity(pageViewer);
        }
    }
