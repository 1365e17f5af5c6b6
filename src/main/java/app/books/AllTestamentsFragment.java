/*
 * Shows the full list of books in a RecyclerView, with a native ad placed in the layout by
 * NativeAdLoader. onCreateView fills the book list and inflates the layout. onViewCreated finds
 * the views, builds the adapter on that same list, applies the dark theme if it is chosen and asks
 * for an ad. Each onResume works out the theme again from the stored "darkModeKey" preference or
 * the global flag and recolours the list to match. A delivered ad comes back through onLoad and is
 * kept so it can be reloaded on resume and released in onDestroy.
 */
package app.books;

import android.content.Context;
import android.content.res.Resources;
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

import app.adapters.BookListAdapter;
import app.remote.api.AppPreferences;

import java.util.ArrayList;
import java.util.Arrays;

public class AllTestamentsFragment extends Fragment implements OnNativeAdLoaded {

    /**
     * Handed to the adapter by reference, so whatever onCreateView puts here is what the list
     * shows.
     */
    public ArrayList<Book> books = new ArrayList<>();

    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public BookListAdapter adapter;

    public TextView emptyView;
    public Context context;

    public UnifiedNativeAd nativeAd;
    public FrameLayout adContainer;
    public TemplateView templateView;

    /**
     * Recomputed on every onResume and passed to loadAd so the ad template matches the list
     * colours.
     */
    public boolean darkModeEnabled = false;
    public RelativeLayout rootLayout;
    public AppPreferences preferences;
    public LinearLayout contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        /** Load books and set view resId*/
        books.clear();
        // Cleared first because onCreateView runs again each time the view is recreated; without
        // the clear the books would be appended a second time and each would appear twice.
        books.addAll(Arrays.asList(Constants.allBooks));

        return inflater.inflate(R.layout.all_testaments, container, false);
    }

    @Override
    public void onDestroy() {
        // Releases the last ad kept by onLoad; stays null when no ad was delivered.
        if(nativeAd != null)
            nativeAd.destroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        darkModeEnabled = false;
        // Either source turns dark mode on, and the preference must hold exactly the string
        // "true".
        if(preferences.readString("darkModeKey").equals("true") || Constants.isDarkModeEnabled) {
            applyDarkMode();
            darkModeEnabled = true;
        }else{
            // Both are set in onViewCreated, so this branch does nothing before the view exists;
            // otherwise it restores the light colours, drops the dark ripple and rebinds the rows.
            if(adapter != null && rootLayout != null) {
                recyclerView.setBackgroundColor(context.getResources()
                        .getColor(R.color.book_list_recycler_view_background_color));
                adapter.rippleDrawable = null;
                rootLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                adapter.notifyDataSetChanged();
            }
        }

        // Reloads only if an ad was delivered earlier, with the theme just worked out above.
        if(nativeAd != null){
            loadAd(darkModeEnabled);
        }

        super.onResume();
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        templateView = v.findViewById(R.id.my_template);

        try {
            // If getActivity() is not a MainActivity, the cast throws. The exception is logged and setup
            // continues.
            if(getActivity() != null)
                ((MainActivity) getActivity()).updateSyncContent(false);
        }catch (ClassCastException e){
            e.printStackTrace();
        }

        // The preferences read here are read again in onResume, which the fragment lifecycle runs
        // after onViewCreated.
        preferences = AppPreferences.getInstance();
        contentView = v.findViewById(R.id.content_view);
        rootLayout = v.findViewById(R.id.root);
        context = getContext();
        recyclerView = v.findViewById(R.id.allBooksRecyclerView);
        emptyView = v.findViewById(R.id.no_book_found);

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        /** Set adapter*/
        adapter = new BookListAdapter(context, books, null);

        // Runs after the adapter exists but before it is attached, because applyDarkMode does
        // nothing while adapter or rootLayout is null.
        if(preferences.readString("darkModeKey").equals("true") || Constants.isDarkModeEnabled) {
            applyDarkMode();
            darkModeEnabled = true;
        }

        recyclerView.setAdapter(adapter);

        adContainer = v.findViewById(R.id.allTestamentAdView);
        loadAd(darkModeEnabled);

    }

    /**
     * Hands all the ad views and the theme to NativeAdLoader, with this fragment as the
     * OnNativeAdLoaded callback that receives the ad in onLoad.
     */
    public void loadAd(boolean isDarkMode){
        NativeAdLoader.loadNativeAd(getActivity(), templateView, adContainer,
                contentView, rootLayout, isDarkMode,
                true, this, AllTestamentsFragment.class);
    }

    /**
     * Paints the list and the root with toolbarLight and gives the adapter a dark ripple drawable;
     * notifyDataSetChanged makes the visible rows bind again so they pick up the new ripple. Does
     * nothing until onViewCreated has built the adapter and found rootLayout.
     */
    public void applyDarkMode() {
        if(adapter != null && rootLayout != null) {
            Resources resources = context.getResources();

            recyclerView.setBackgroundColor(resources.getColor(R.color.toolbarLight));
            adapter.rippleDrawable = resources.getDrawable(R.drawable.book_list_ripple_dark_mode);
            rootLayout.setBackgroundColor(resources.getColor(R.color.toolbarLight));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoad(UnifiedNativeAd nativeAd) {
        // Kept so that the reload and the destroy above can use it; the ad it replaces is released.
        if(this.nativeAd != null)
            this.nativeAd.destroy();
        this.nativeAd = nativeAd;
    }
}
