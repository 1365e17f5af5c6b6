/*
 * Opens the search results screen and takes the chapter string from the launching intent when it
 * carries a "book" extra. It shows that string in a long toast and, when it contains a hyphen,
 * parses it as a book and verse range.
 */
package com.pelvatro;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvatro.superenglishandshonabible.R;

public class SearchResults extends AppCompatActivity
{
    /**
     * Starts empty, so the toast and the contains checks below still run when no extras or no
     * "book" key arrive.
     */
    public String
            chapter = "";

    public Bundle
            searchExtras;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_results_layout);

        this.searchExtras =
                this.getIntent()
                        .getExtras();

        if(this.searchExtras != null)
            if(this.searchExtras
                    .containsKey("book"))
            {
                String book = this.searchExtras.getString("book");
                // A missing "chapter" key yields the empty default.
                this.chapter = this.searchExtras.getString("chapter", "");
            }


        Toast toast = Toast.makeText(this, chapter, Toast.LENGTH_LONG);
        toast.show();

        // The chapter string is read as book:start-end; for example, "3:5-9" gives book 3, start 5
        // and end 9. Non-numeric and missing parts are caught here.
        if(chapter.contains("-"))
        {
            try
            {
                String[] chapterSplit = this.chapter.split(":");
                // Without a colon the split leaves a single element, so index 1 throws
                // ArrayIndexOutOfBoundsException, which the catch below handles; "3-9" is such a
                // case.
                String[] versesSplit = chapterSplit[1].split("-");
                int chapterStart = Integer.parseInt(versesSplit[0]);
                int chapterEnd = Integer.parseInt(versesSplit[1]);
                int bibleBook = Integer.parseInt(chapterSplit[0]);

            }
            catch (NumberFormatException | ArrayIndexOutOfBoundsException nan)
            {
                nan.printStackTrace();
            }
        }
        else if(chapter.contains(","))
        {
            ;
        }

    }
}
