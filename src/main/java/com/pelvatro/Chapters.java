/*
 * Shows the current book's chapters as a three-column grid of numbers and opens BibleReader at the
 * tapped chapter. The book's titles and chapter count come from Constants in onCreate and again in
 * each onResume, which fill allChapters and shownChapters with 1..N. The adapter keeps a reference
 * to shownChapters, so search results from the search view and from voice recognition are written
 * into that same list, followed by notifyDataSetChanged. Dark-mode styling is chosen from a stored
 * preference or a Constants flag, and the native ad received through onLoad is kept so it can be
 * destroyed with the screen.
 */
package com.pelvatro;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.ads.NativeAdLoader;

import com.pelvatro.dataModels.OnNativeAdLoaded;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.native_ad_template.TemplateView;
import com.pelvatro.superenglishandshonabible.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import app.ui.callbacks.SearchSubmitListener;
import app.core.books.ChapterEntry;
import app.core.books.ChapterIndex;
import app.remote.api.AppPreferences;
import app.dialogs.MessagePopups;

import java.util.ArrayList;
import java.util.List;

public class Chapters extends AppCompatActivity implements OnNativeAdLoaded {

    public String bookTitleEnglish = "";
    public String bookTitleTwi = "";
    public int numberOfChapters=0;
    /**
     * The adapter is built on this same list object, so it must be cleared and refilled in place
     * and never reassigned, or the grid stops seeing changes.
     */
    public ArrayList<Integer> shownChapters = new ArrayList<>();
    /**
     * Holds every chapter from 1 to numberOfChapters; it is the source when a search is cleared,
     * and its size is passed to the reader as the chapter count.
     */
    public ArrayList<Integer> allChapters = new ArrayList<>();
    public MaterialSearchView searchView;
    public Resources resources;
    public RecyclerView recyclerView;
    public ChapterAdapter adapter;
    public TextView noResultsText;
    public Toolbar toolbar;
    /**
     * Set only in onCreate, and passed to the ad loader so the ad can match the theme.
     */
    public boolean darkModeEnabled = false;
    public AppPreferences preferences;
    public RelativeLayout rootLayout;
    public LinearLayout contentView;
    /**
     * Set by onLoad and destroyed in onDestroy.
     */
    public UnifiedNativeAd nativeAd;
    public FrameLayout adContainer;

    /**
     * Static entry point that forwards to the given activity's filterChapters.
     */
    public static void filter(Chapters chapters, String newText, boolean isQuranChapter) {
        chapters.filterChapters(newText, isQuranChapter);
    }

    /**
     * An empty or whitespace-only query restores every chapter at once. Any other query is
     * matched by searchChapters, on the main thread where the grid reads the list.
     */
    public final void filterChapters(String newText, boolean isQuranChapter) {
        Log.d("newText",newText);
            // Emptying the list first means both branches below rebuild it from scratch instead of
            // adding to earlier results.
            shownChapters.clear();

        // A query such as "   " trims to empty and takes this path.
        if (newText.trim().equals("")) {
            noResultsText.setVisibility(View.GONE);
            this.shownChapters.addAll(allChapters);
            adapter.notifyDataSetChanged();
            return;
        }
        searchChapters(isQuranChapter, newText);

    }

    // Matches the query against the chapter index entries or the plain chapter numbers, then updates the UI.
    public void searchChapters(boolean isQuranChapter, String newText) {
        // In index mode, an entry matches if either of its names contains the lowercased, trimmed
        // query, or if the query contains the entry's number as text; for example, "12" matches
        // entries numbered 1, 2 and 12.
        if(isQuranChapter){
            for (int i = 0; i < ChapterIndex.entries.length; i++) {
                ChapterEntry currentModel = ChapterIndex.entries[i];

                if (currentModel.englishName.contains(newText.toLowerCase().trim()) || currentModel.twiName.contains(newText.toLowerCase().trim()) || newText.toLowerCase().trim().contains(String.valueOf(currentModel.number))) {
                    this.shownChapters.add(currentModel.number);

                Log.d("newTextvgbh1",this.shownChapters.toString());
                }
            }
        }else {
            // Otherwise chapter numbers are matched as text, so the query "1" against chapters
            // 1..20 keeps 1 and 10 to 19, which is eleven chapters.
            for (int i = 0; i < allChapters.size(); i++) {
                if (allChapters.get(i).toString().toLowerCase().contains(newText.trim().toLowerCase())) {
                    this.shownChapters.add(allChapters.get(i));
                }
            }
        }
        Log.d("newTextvgbh2",this.shownChapters.toString());

        // updateResultMessage changes views, so it is posted to the main thread; when the caller
        // is already on that thread, runOnUiThread runs it right away.
        runOnUiThread(
                ()->{
                    updateResultMessage(newText);
                }
        );
    }
    /**
     * Shows the not-found text, built from the query and both book titles, when nothing matched
     * and hides it otherwise, then redraws the grid from shownChapters.
     */
    public void updateResultMessage(String newText) {

        if (shownChapters.size() < 1) {
            noResultsText.setVisibility(View.VISIBLE);
            noResultsText.setText("No chapter (" + newText + ") found in " + bookTitleEnglish + " | " + bookTitleTwi);

        } else {
            noResultsText.setVisibility(View.GONE);

        }
        Log.d("newTextvgbh3",this.shownChapters.toString());
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one used when the speech recognizer is started from the voice menu
        // item.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            Log.d("dcfgvbh",matches.toString());
            // Only the first, best-ranked recognition result is used, and it is searched in index
            // mode so that names match as well as numbers.
            if (matches.size()>0) {
                filterChapters(matches.get(0),true);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.chapters_layout);

        toolbar = (Toolbar) findViewById(R.id.toolbarchapters);
        setSupportActionBar(toolbar);

        resources = getResources();
        rootLayout = findViewById(R.id.root);

        contentView = findViewById(R.id.content_view);

        // The book's titles and chapter count come from shared Constants rather than from the
        // launching Intent.
        preferences = AppPreferences.getInstance();
        bookTitleEnglish = Constants.BookTitleEnglish ;
        bookTitleTwi = Constants.BookTitleTwi;
        numberOfChapters = Constants.BookNumberOfChapters;

        noResultsText = findViewById(R.id.no_math);
        // Dark mode applies if the stored preference string is "true" or the Constants flag is
        // set; the status bar colour is changed only on Lollipop and later.
        if (preferences.readString("darkModeKey").equals("true") || Constants.isDarkModeEnabled) {
            Window w = getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                w.setStatusBarColor(ContextCompat.getColor(this,R.color.darkModeStatusBar));
            }

            rootLayout.setBackgroundColor(getResources().getColor(R.color.darkModeTwi));
            toolbar.setBackgroundColor(getResources().getColor(R.color.toolbarLight));
            darkModeEnabled = true;
        }

        adContainer = findViewById(R.id.chaptersAdView);

        // The activity passes itself as the load listener, so onLoad receives the ad once it
        // arrives.
        NativeAdLoader.loadNativeAd(this,(TemplateView) findViewById(R.id.my_template),adContainer,contentView,rootLayout,darkModeEnabled,true,this,BibleReader.class);


        // With a chapter count of zero, both lists stay empty.
        for (int i = 0; i < numberOfChapters; i++) {
            allChapters.add(i+1);
            shownChapters.add(i+1);
        }



        // The local-language title is used when the stored title preference equals the local
        // string resource; otherwise the English title is used.
        if (preferences.readString("title").equals(resources.getString(R.string.local))) {
            setTitle(Constants.capitalizeWord(Constants.capitalizeWord(bookTitleTwi)));
            Log.d("local_title",Constants.capitalizeWord(bookTitleTwi));
        } else {
            setTitle(bookTitleEnglish);
            Log.d("english_title",bookTitleEnglish);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ActionBar supportActionBar = getSupportActionBar();
            assert supportActionBar != null;
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The search box's inner EditText gets a number-only keyboard, a hint and a hint colour.
        searchView = (MaterialSearchView) findViewById(R.id.search_view);
        ((EditText) searchView.findViewById(R.id.searchTextView)).setInputType(InputType.TYPE_CLASS_NUMBER);
        ((EditText) searchView.findViewById(R.id.searchTextView)).setHint("Search chapter");
        ((EditText) searchView.findViewById(R.id.searchTextView)).setHintTextColor(getResources().getColor(R.color.materialSearchHintColor));


        recyclerView = findViewById(R.id.chaptersRecyclerView);

        recyclerView.setHasFixedSize(true);

        // Chapters are laid out three per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        // specify an adapter
        adapter = new ChapterAdapter(shownChapters);

        recyclerView.setAdapter(adapter);


        // Query text from the search view is handled by SearchSubmitListener, which is given this
        // activity.
        searchView.setOnQueryTextListener(new SearchSubmitListener(this));


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        MenuItem menuItem = menu.findItem(R.id.action_voice);
        // The voice action is hidden, and only the search item is attached to the search view.
        menuItem.setVisible(false);

        searchView.setMenuItem(item);

        return true;
    }

    @Override
    public void onDestroy() {
        // The ad is released before the activity itself is torn down.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onLoad(UnifiedNativeAd ad) {
        nativeAd = ad;
    }

    @SuppressLint("QueryPermissionsNeeded")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow just finishes this screen.
            case android.R.id.home:
                finish();
                break;
            case R.id.action_voice:
                // Starts the speech recognizer with the free-form model, US English and a prompt,
                // and its result returns to onActivityResult with request code 1. If no recognizer
                // activity exists, the exception is caught and the tap does nothing.
                PackageManager pm = getPackageManager();
                List<ResolveInfo> activities = pm.queryIntentActivities(
                        new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
                if (activities.size() >= 0) {
                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
                    String prompt = "Say the chapter number";
                    intent.putExtra(RecognizerIntent.EXTRA_PROMPT, prompt);
                    try {
                        startActivityForResult(intent, 1);
                    } catch (ActivityNotFoundException exc) {
                    }
                }else {
                    MessagePopups.show(this, getSupportFragmentManager(), "Phone does not support voice search. Please install google play services", 0);
                }
        }
        // Every item, handled or not, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds both lists from Constants each time the screen comes back, so the grid follows
        // the book currently held there and any search filter in effect is dropped.
        bookTitleEnglish = Constants.BookTitleEnglish ;
        bookTitleTwi = Constants.BookTitleTwi;
        numberOfChapters = Constants.BookNumberOfChapters ;
        allChapters.clear();
        shownChapters.clear();
        for (int i = 0; i < numberOfChapters; i++) {
            allChapters.add(i+1);
            shownChapters.add(i+1);
            adapter.notifyDataSetChanged();
        }


        // With no chapters there is nothing to show, so the screen navigates up to MainActivity
        // and finishes.
        if(shownChapters.size()<1){
            Intent intent = new Intent(this,MainActivity.class);
            navigateUpTo(intent);
            finish();
        }

        // The title is chosen by comparing the preference with the literal "Twi", unlike onCreate,
        // which compares it with a string resource.
        if (preferences.readString("title").equals("Twi")) {
            setTitle(bookTitleTwi);
        } else {
            setTitle(bookTitleEnglish);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows each number in the list it was given, which is shownChapters, so changes to that list
     * appear after notifyDataSetChanged.
     */
    public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ChapterViewHolder> {

        public List<Integer> chapters;

        public ChapterAdapter(List<Integer> chapters) {
            this.chapters = chapters;
        }

        @Override
        public ChapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chapters_single_row, parent, false);
            // Clicks are set up in onBindViewHolder.
            return new ChapterViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ChapterViewHolder holder, final int position) {

            holder.numberText.setText(""+String.valueOf(chapters.get(position)));


            // Dark colours are applied only when dark mode is on, and the row layout's own colours
            // are used otherwise.
            if (preferences.readString("darkModeKey").equals("true") || Constants.isDarkModeEnabled) {
                holder.rootLayout.setBackground(resources.getDrawable(R.drawable.chapters_list_dark_mode_background));
                holder.numberText.setTextColor(resources.getColor(R.color.darkModeTwiTextColor));
                holder.textView.setTextColor(resources.getColor(R.color.colorPrimaryLight2));
            }


            // The position is read at click time through getAdapterPosition, so a tap maps to the
            // current filtered list. The reader receives both titles, the chapter number and the
            // full chapter count.
            holder.rootLayout.setOnClickListener(view -> {
                Intent intent = new Intent(getApplicationContext(), BibleReader.class);
                intent.putExtra(Constants.bookTitleEnglishKey, bookTitleEnglish);
                intent.putExtra(Constants.bookTitleTwiKey, bookTitleTwi);
                intent.putExtra(Constants.bookChapterKey, chapters.get(holder.getAdapterPosition()));
                intent.putExtra(Constants.numberOfChaptersKey, allChapters.size());
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            Log.d("wowow",chapters.toString());
            return chapters.size();
        }

        /**
         * Looks up the row's views once, so binding only sets their text and colours.
         */
        public class ChapterViewHolder extends RecyclerView.ViewHolder {
            public TextView numberText;
            public LinearLayout rootLayout;
            public TextView textView;

            public ChapterViewHolder(View itemView) {
                super(itemView);
                numberText = (TextView) itemView.findViewById(R.id.chapterNumber);
                rootLayout = (LinearLayout) itemView.findViewById(R.id.chapterViewRoot);
                textView = (TextView) itemView.findViewById(R.id.chapterText);

            }

        }

    }
}
