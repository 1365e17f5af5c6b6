/*
 * Lists the New Testament books from Constants.newBooks and narrows that list through filterBooks.
 * filterBooks first matches the first search word against English and Yoruba titles and, if
 * nothing matches, tries every word against the book aliases. The fragment's books list is only
 * edited in place and then the adapter is notified. Dark mode is read from a preference or a
 * global flag and applied through the adapter's rippleDrawable. A native ad is loaded when the
 * view is created and again on resume once an ad exists, and onLoad destroys any earlier ad.
 */
package app.books;

import android.content.Context;
import android.os.Bundle;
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

import app.callbacks.BookSelectionListener;
import app.remote.api.AppPreferences;

import app.core.aliases.BookAliases;
import app.adapters.BookListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewTestamentFragment extends Fragment implements OnNativeAdLoaded {
    public RecyclerView.LayoutManager layoutManager;
    public BookListAdapter adapter;
    /**
     * Created once in the constructor and afterwards only cleared and refilled, never replaced.
     */
    public ArrayList<Book> books;
    public Context context;
    public TextView noBookText;
    public BookSelectionListener bookSelectionListener;
    public RecyclerView recyclerView;
    public RelativeLayout rootLayout;
    public LinearLayout contentLayout;
    public UnifiedNativeAd nativeAd;
    public FrameLayout adContainer;
    public TemplateView templateView;
    public AppPreferences settings;
    public boolean darkMode = false;

    public NewTestamentFragment(){
        books = new ArrayList<>();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset to the full list on each view creation, so a filter from an earlier view is not
        // kept.
        books.clear();
        books.addAll(Arrays.asList(Constants.newBooks));
        View childView = inflater.inflate(R.layout.new_testament_layout, container, false);
        return childView;
    }

    @Override
    public void onDestroy() {
        if(nativeAd != null){
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {

        // Reset first so that in light mode the ad loader below gets darkMode false.
        darkMode = false;
        if(AppPreferences.getInstance().readString("darkModeKey").equals("true") || Constants.isDarkModeEnabled) {
            applyDarkTheme();
            darkMode = true;
        }else if(adapter != null && rootLayout != null){
            recyclerView.setBackgroundColor(context.getResources().getColor(R.color.book_list_recycler_view_background_color));
            adapter.rippleDrawable = null;
            rootLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            adapter.notifyDataSetChanged();
        }
        // The ad is reloaded on resume only after one has already arrived; onLoad destroys the old
        // ad when the new one comes.
        if(nativeAd != null) {
            NativeAdLoader.loadNativeAd(getActivity(), templateView, adContainer, contentLayout, rootLayout, darkMode,
                    true, this,
                    NewTestamentFragment.class);
        }

        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        settings = AppPreferences.getInstance();

        try {
            if(getActivity() != null)
                ((MainActivity)getActivity()).updateSyncContent(false);
        }catch (ClassCastException e) {
           e.printStackTrace();
        }

        // rootLayout and adapter are not set yet, so applyDarkTheme does nothing here. Only
        // darkMode takes effect, for the ad load below, and onResume repaints the list.
        if(settings.readString("darkModeKey").equals("true") || Constants.isDarkModeEnabled) {
            applyDarkTheme();
            darkMode = true;
        }

        context = getContext();
        rootLayout = view.findViewById(R.id.root);
        contentLayout = view.findViewById(R.id.content_view);
        templateView = view.findViewById(R.id.my_template);
        recyclerView = (RecyclerView)view.findViewById(R.id.newBooksRecyclerView);
        noBookText = (TextView)view.findViewById(R.id.no_book_found);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new BookListAdapter(context, books, bookSelectionListener);
        recyclerView.setAdapter(adapter);
        adContainer = (FrameLayout)view.findViewById(R.id.newTestamentAdView);

            NativeAdLoader.loadNativeAd(getActivity(), templateView, adContainer, contentLayout, rootLayout, darkMode,
                    true, this,
                    NewTestamentFragment.class);

    }

    /**
     * An empty list or a blank first word shows all books. Otherwise titles match by trimmed,
     * lower-case substring of the first word only: "JOHN " becomes "john" and matches any title
     * containing it.
     */
    public void filterBooks(List<String> stringList){
        books.clear();
        if(stringList.size() < 1){
            books.addAll(Arrays.asList(Constants.newBooks));
        }else {
            if(!stringList.get(0).trim().equals("")){
                for(int i = 0; i < Constants.newBooks.length; i++ ) {
                    Book book = Constants.newBooks[i];
                    if(book.bookTitleEnglish.trim().toLowerCase().
                            contains(stringList.get(0).trim().toLowerCase()) ||
                            book.bookTitleYoruba.trim().toLowerCase().
                                    contains(stringList.get(0).trim().toLowerCase())){
                        books.add(book);
                    }
                }

                // No title matched, so look the words up among the book aliases.
                if(books.size() < 1){
                    // Every search word is tried against each alias's names, not just the first
                    // word; the break stops at the first hit, so one alias adds its book at most
                    // once.
                    for(int i = 0; i < BookAliases.aliases.length; i++){
                        for(int j = 0; j < stringList.size(); j++) {
                            if (BookAliases.aliases[i].names.contains(stringList.get(j))) {
                                books.add(BookAliases.aliases[i].book);
                                break;
                            }
                        }
                    }
                }
            }else{
                books.addAll(Arrays.asList(Constants.newBooks));
            }
        }

        // noBookText is null before onViewCreated, so the message is skipped then; the message
        // quotes the first word as typed.
        if(noBookText != null) {
            if (books.size() < 1) {
                noBookText.setVisibility(View.VISIBLE);
                noBookText.setText("No book with name (" + stringList.get(0) +") found");
            } else {
                noBookText.setVisibility(View.GONE);
            }
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * Needs the adapter and rootLayout from onViewCreated; before then it does nothing.
     */
    public void applyDarkTheme(){
        if( adapter != null && rootLayout != null){
            recyclerView.setBackgroundColor(context.getResources().getColor(R.color.toolbarLight));
            adapter.rippleDrawable = context.getResources().getDrawable(R.drawable.book_list_ripple_dark_mode);
            rootLayout.setBackgroundColor(context.getResources().getColor(R.color.toolbarLight));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoad(UnifiedNativeAd unifiedNativeAd) {
        // Destroys the previous ad before keeping the new one, because onResume can start repeated
        // loads.
        if(nativeAd != null){
            nativeAd.destroy();
        }
        nativeAd = unifiedNativeAd;
    }
}
