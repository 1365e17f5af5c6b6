/*
 * Shows the books of Constants.oldBooks in a RecyclerView, narrows that list for a search,
 * switches its colours between light and dark mode and hosts a native ad. onCreateView refills
 * books. onViewCreated finds the views, builds the adapter over that same list, applies dark mode
 * if the stored "darkModeKey" is "true" or Constants.isDarkModeEnabled is set, then asks
 * NativeAdLoader for an ad. The loader hands the ad back through onLoad, which keeps it in
 * nativeAd. onResume reapplies the colours and asks for a fresh ad once one is held, and onDestroy
 * releases the held ad.
 */
package app.books;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.ads.NativeAdLoader;

import com.pelvatro.MainActivity;
import com.pelvatro.dataModels.Book;
import com.pelvatro.dataModels.OnNativeAdLoaded;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.native_ad_template.TemplateView;
import com.pelvatro.superenglishandshonabible.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import app.adapters.BookListAdapter;
import app.callbacks.BookSelectionListener;
import app.remote.api.AppPreferences;
import app.core.aliases.BookAliases;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements OnNativeAdLoaded so that NativeAdLoader, given this fragment as its listener,
 * delivers each loaded ad to onLoad.
 */
public class OldTestamentFragment extends Fragment implements OnNativeAdLoaded {

    public RecyclerView booksRecyclerView;
    public BookListAdapter adapter;
    public Context context;
    public UnifiedNativeAd nativeAd;
    public FrameLayout adView;
    public LinearLayout contentView;
    public TemplateView templateView;
    public RelativeLayout rootLayout;
    public AppPreferences prefs;

    public BookSelectionListener listener;
    /**
     * The adapter is given this list itself, and filtering refills it in place. The adapter
     * therefore sees every change once adapter.notifyDataSetChanged() is called.
     */
    public ArrayList<Book> books = new ArrayList<>();
    public RecyclerView.LayoutManager layoutManager;

    /**
     * Colour mode last applied; onViewCreated and onResume set it and pass it to NativeAdLoader so
     * the ad template uses the same mode as the list.
     */
    public boolean darkMode = false;
    public TextView noBookFound;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Cleared first so a view recreated for the same fragment instance does not append every
        // book a second time; this also drops any earlier search filter.
        books.clear();
        books.addAll(Arrays.asList(Constants.oldBooks));

        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.old_testament_layout, container, false);
    }

    @Override
    public void onDestroy() {
        // nativeAd holds only the latest ad, since onLoad destroyed each earlier one when it was
        // replaced.
        if (nativeAd != null){
            nativeAd.destroy();
        }
        super.onDestroy();

    }

    @Override
    public void onResume() {
        // Dark mode is on when either the stored "darkModeKey" string equals "true" or the
        // app-wide Constants.isDarkModeEnabled flag is set.
        boolean dm = AppPreferences.getInstance().readString("darkModeKey").equals("true");
        darkMode = dm || Constants.isDarkModeEnabled;
        if (dm || Constants.isDarkModeEnabled ){
            applyDarkMode();
        }else {
            // Both are null until onViewCreated has run, so the light colours are reset only once the views
            // exist.
            if (adapter != null && rootLayout != null){
                booksRecyclerView.setBackgroundColor(context.getResources().getColor(R.color.book_list_recycler_view_background_color));
                // A null rippleDrawable drops the dark-mode ripple that applyDarkMode set.
                adapter.rippleDrawable = null;
                rootLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                adapter.notifyDataSetChanged();
            }

        }
        // A new request is made here only after a first ad was delivered; the first request comes
        // from onViewCreated.
        if (nativeAd != null){
            // darkMode was set above from the current setting, so the new ad matches the list.
            NativeAdLoader.loadNativeAd(getActivity(), templateView, adView, contentView, rootLayout, darkMode, true, this, OldTestamentFragment.class);
        }

        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The cast fails when the fragment sits in an activity other than MainActivity; the
        // exception is printed and setup carries on.
        try {
            if (getActivity() != null) {
                ((MainActivity) getActivity()).updateSyncContent(false);
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        prefs = AppPreferences.getInstance();
        contentView = view.findViewById(R.id.content_view);
        templateView = view.findViewById(R.id.my_template);
        rootLayout = view.findViewById(R.id.root);
        // Taken while the fragment is attached; applyDarkMode, onResume and the adapter all use
        // this field afterwards.
        context =  getContext();
        booksRecyclerView = view.findViewById(R.id.oldBooksRecyclerView);
        layoutManager = new LinearLayoutManager(context);
        noBookFound = view.findViewById(R.id.no_book_found);
        booksRecyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that adapter changes do not change its own size, so it can skip
        // re-measuring itself on each notifyDataSetChanged.
        booksRecyclerView.setHasFixedSize(true);
        // listener is never assigned in this class, so it must be set on the field before onViewCreated runs
        // for the adapter to receive it.
        adapter = new BookListAdapter(context, books, listener);

        // applyDarkMode can act here because adapter and rootLayout were both assigned above;
        // darkMode is then set so loadAds asks for a dark ad.
        if (prefs.readString("darkModeKey").equals("true") || Constants.isDarkModeEnabled){
            Log.d("trueuue", "eowow");
            applyDarkMode();
            darkMode = true;
        }

        booksRecyclerView.setAdapter(adapter);
        // Looked up before loadAds, which is the only code here that uses it.
        adView = view.findViewById(R.id.oldTestamentAdView);

        loadAds(darkMode);

    }

    /**
     * Passes this fragment as the OnNativeAdLoaded listener, so the result arrives in onLoad; the
     * parameter shadows the field of the same name.
     */
    public void loadAds(boolean darkMode){
        NativeAdLoader.loadNativeAd(getActivity(), templateView, adView, contentView, rootLayout, darkMode, true, this, OldTestamentFragment.class);

    }

    /**
     * Rebuilds books from Constants.oldBooks. An empty inputs list or a blank first input restores
     * every book. Otherwise a book is kept when its English or bookTitleYoruba title, trimmed and
     * lower-cased, contains the trimmed, lower-cased first input, so an input of " Gen " becomes
     * "gen" and keeps a title such as "Genesis". When no title matches, each alias whose names
     * contain any input as given, with no trimming or lower-casing, adds its book.
     */
    public void filterBooks(List<String> inputs){
        books.clear();
        if (inputs.size() < 1){
            books.addAll(Arrays.asList(Constants.oldBooks));
        }else if (!inputs.get(0).trim().equals("")) {
            for (Book singleBook : Constants.oldBooks){
                //search for books based on the search input
                if (singleBook.bookTitleEnglish.trim().toLowerCase().contains(inputs.get(0).trim().toLowerCase())){
                    books.add(singleBook);
                }else if (singleBook.bookTitleYoruba.trim().toLowerCase().contains(inputs.get(0).trim().toLowerCase())){
                    books.add(singleBook);
                }
            }

            if (books.size() < 1){
                for (int i = 0; i < BookAliases.aliases.length; i++){
                    for (int j = 0; j < inputs.size(); j++){
                        // The break stops at the first input that matches this alias, so one alias
                        // adds its book at most once; two aliases of the same book can still add
                        // it twice.
                        if (BookAliases.aliases[i].names.contains(inputs.get(j))) {
                            books.add(BookAliases.aliases[i].book);
                            break;
                        }
                    }
                }
            }
        }else {
            books.addAll(Arrays.asList(Constants.oldBooks));
        }
        // noBookFound is null until onViewCreated has run, so a filter applied earlier only
        // changes the list.
        if (noBookFound != null) {
            if (books.size() < 1) {
                noBookFound.setVisibility(View.VISIBLE);
                // Books is empty here after a search that matched no title and no alias; for
                // example, input "xyz" shows "No book with name (xyz) found".
                noBookFound.setText("No book with name (" + inputs.get(0) + ") found");
            } else {
                noBookFound.setVisibility(View.GONE);
            }
        }
        // adapter is null until onViewCreated has run.
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing until onViewCreated has assigned adapter and rootLayout; onResume undoes these
     * three changes with the light colours and a null rippleDrawable.
     */
    public void applyDarkMode() {
        if (adapter != null && rootLayout != null){
            booksRecyclerView.setBackgroundColor(context.getResources().getColor(R.color.toolbarLight));
            adapter.rippleDrawable = context.getResources().getDrawable(R.drawable.book_list_ripple_dark_mode);
            rootLayout.setBackgroundColor(context.getResources().getColor(R.color.darkModeTwi));
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onLoad(UnifiedNativeAd nativeAd) {
        // The ad it replaces is released first.
        if (this.nativeAd != null){
            this.nativeAd.destroy();
        }
        this.nativeAd = nativeAd;
    }
}
