/*
 * Reads the search arguments from the intent, runs BibleDatabase.deepSearch once in onCreate, and
 * lists the results with an inner adapter. The adapter and view holder are inner classes, so they
 * read results and context straight from the activity. The list is fixed after onCreate and never
 * reloaded. Each row gets a DeepSearchClickListener holding its holder and its result.
 */
package com.pelvatro;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatro.dataModels.DeepSearchModel;
import com.pelvatro.superenglishandshonabible.R;

import app.core.database.BibleDatabase;
import app.ui.callbacks.DeepSearchClickListener;

import java.util.List;

/**
 * The verses of one version ("language": its table) holding "keyword", in the testament "book"
 * ("All", "Old" or "New"). A row opens BibleReader at that verse.
 */
public class DeepSearchResults extends AppCompatActivity {
    public Context context;
    public String language, keyword, book;
    public List<DeepSearchModel> results;
    public RecyclerView resultsList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deep_search_results);
        context = this;
        book = getIntent().getStringExtra("book");
        keyword = getIntent().getStringExtra("keyword");
        language = getIntent().getStringExtra("language");
        BibleDatabase bibleDatabase = BibleDatabase.getInstance(this);
        // getInstance returns a shared database object that may be closed, so it is opened only
        // when it is not already open.
        if (!bibleDatabase.isOpen()) bibleDatabase.open();
        // Runs on the main thread inside onCreate, so the screen appears only after the query has
        // finished.
        results = bibleDatabase.deepSearch(language, keyword, book);
        ((TextView) findViewById(R.id.deep_search_title)).setText(results.size() + " verses hold \"" + keyword + "\"");
        resultsList = findViewById(R.id.deep_search_list);
        resultsList.setLayoutManager(new LinearLayoutManager(this));
        resultsList.setAdapter(new ResultAdapter());
    }

    public class ResultAdapter extends RecyclerView.Adapter<ResultViewHolder> {
        @Override
        public int getItemCount() {
            return results.size();
        }

        @Override
        public void onBindViewHolder(ResultViewHolder holder, int position) {
            DeepSearchModel result = results.get(position);
            // Reference is the book, then chapter:verse, e.g. John 3:16.
            holder.reference.setText(result.book + " " + result.chapterNumber + ":" + result.verseNumber);
            holder.verse.setText(result.verse);
            holder.itemView.setOnClickListener(new DeepSearchClickListener(holder, result));
        }

        @Override
        public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ResultViewHolder(LayoutInflater.from(context).inflate(R.layout.deep_search_row, parent, false));
        }
    }

    public class ResultViewHolder extends RecyclerView.ViewHolder {
        /**
         * Keeps the outer activity, so DeepSearchClickListener can reach it through the holder.
         */
        public final DeepSearchResults activity = DeepSearchResults.this;
        public TextView reference, verse;

        public ResultViewHolder(View view) {
            super(view);
            reference = view.findViewById(R.id.deep_search_reference);
            verse = view.findViewById(R.id.deep_search_verse);
        }
    }
}
