/*
 * Shows the user's saved bookmarks in a list and reloads them from the local bookmark database on
 * a background thread each time the fragment resumes. Each row opens the reader at its verses on
 * tap, and a long press deletes it after a confirmation dialog. The inner adapter has no list of
 * its own: it reads the fragment's bookmarks, resources, settings, context and dialogs, so
 * onViewCreated must run before any row is bound. For a signed-in user, binding a row that is not
 * yet synced posts it to the server as JSON. Deleting clears the bookmark's marks in every Bible
 * version table, removes the local row, and can also ask the server to delete it.
 */
package app.books;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.ads.NativeAdLoader;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.gson.Gson;
import com.pelvatro.BibleReader;
import com.pelvatro.MainActivity;
import com.pelvatro.api.MyApplication;
import com.pelvatro.dataModels.BibleVersion;
import com.pelvatro.dataModels.Bookmark;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.dataModels.OnNativeAdLoaded;
import com.pelvatro.native_ad_template.TemplateView;
import com.pelvatro.superenglishandshonabible.R;

import app.remote.api.ApiClient;
import app.remote.api.AppPreferences;

import app.dialogs.LoadingDialog;
import app.dialogs.MessagePopups;
import app.dialogs.PopupDialogFragment;

import app.core.database.BibleDatabase;
import app.core.database.NotificationDbHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnNativeAdLoaded so the ad loader can hand the loaded ad back through onLoad; the ad
 * is kept only so onDestroy can release it.
 */
public class BookmarksFragment extends Fragment implements OnNativeAdLoaded {
    public View contentView;
    public PopupDialogFragment confirmationDialog;
    public NotificationDbHelper databaseHelper;
    /**
     * Reassigned from databaseHelper.getWritableDatabase() by onViewCreated, loadBookmarks and the
     * delete path alike, so it holds whichever handle was opened last.
     */
    public SQLiteDatabase database;
    /**
     * Null until the first loadBookmarks run finishes, then replaced whole by each run; the
     * adapter and EmptyStateUpdater read it through this field.
     */
    public List<Bookmark> bookmarks;
    public TextView emptyText;
    public RecyclerView recyclerView;
    public Context context;
    public BookmarkAdapter adapter;
    public Resources resources;
    public AppPreferences settings;
    public LoadingDialog progressDialog;
    public LinearLayout rootLayout;
    public TemplateView templateView;
    public UnifiedNativeAd nativeAd;
    /**
     * Set to true whenever dark theme is chosen but never set back to false here, so once true it
     * stays true for the fragment's life.
     */
    public boolean darkMode = false;

    // Static accessors for the fragment's state.
    public static Resources resourcesOf(BookmarksFragment fragment) {
        return fragment.resources;
    }

    public static SQLiteDatabase databaseOf(BookmarksFragment fragment) {
        return fragment.database;
    }

    public static NotificationDbHelper databaseHelperOf(BookmarksFragment fragment) {
        return fragment.databaseHelper;
    }

    public static View contentViewOf(BookmarksFragment fragment) {
        return fragment.contentView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.bookmarks_fragment, container, false);
        return contentView;
    }

    @Override
    public void onDestroy() {
        // Releases the ad delivered to onLoad; if no ad arrived, there is nothing to release.
        if(nativeAd != null){
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both dialogs are closed when the fragment pauses; the confirmation dialog is rebuilt by
        // the next long press.
        if(confirmationDialog != null){
            confirmationDialog.dismiss();
        }
        if(progressDialog != null){
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onViewCreated runs before the first onResume, so databaseHelper already exists here. The
        // list stays as it was until this thread posts its refresh.
        new Thread(this::loadBookmarks).start();
        // The preference is compared with the string "true"; either that or the global flag turns
        // dark mode on.
        if(AppPreferences.getInstance().readString("darkModeKey").equals("true") || Constants.isDarkModeEnabled) {
            applyDarkTheme();
            darkMode = true;
        }else if(adapter != null && rootLayout != null){
                // Light branch, taken only once onViewCreated has created the adapter and found
                // rootLayout. Clearing rippleDrawable is what makes rows rebind with the light
                // ripple and dark text.
                recyclerView.setBackgroundColor(context.getResources().getColor(R.color.listBackground));
                adapter.rippleDrawable = null;
                rootLayout.setBackgroundColor(getResources().getColor(R.color.listBackground));
                adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        context = getContext();
        databaseHelper = new NotificationDbHelper(context);
        database = databaseHelper.getWritableDatabase();
        progressDialog = new LoadingDialog(context);
        emptyText = view.findViewById(R.id.no_math);
        rootLayout = view.findViewById(R.id.root);
        resources = context.getResources();
        settings = AppPreferences.getInstance();
        FrameLayout adContainer = (FrameLayout)view.findViewById(R.id.bookmarkAdView);
        templateView = view.findViewById(R.id.my_template);
        
        // adapter is still null at this point, so applyDarkTheme changes nothing visible here.
        // Only darkMode takes effect, and it selects the ad styling passed below; the onResume
        // call that follows repaints the list.
        if(settings.readString("darkModeKey").equals("true") || Constants.isDarkModeEnabled) {
            applyDarkTheme();
            darkMode = true;
        }

        // Passes this as the OnNativeAdLoaded receiver so the ad ends up in nativeAd; null is
        // passed for both layout arguments.
        NativeAdLoader.loadNativeAd(getActivity(), templateView, adContainer, null, null, darkMode, false, this,
                BookmarksFragment.class);
        database.close();
        recyclerView = view.findViewById(R.id.bookmarkRecyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // bookmarks is normally still null here because loading starts only in onResume;
        // getItemCount reports 0 until loadBookmarks notifies the adapter.
        adapter = new BookmarkAdapter(bookmarks);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Runs on the worker thread started by onResume. It replaces bookmarks with a fresh list from
     * the helper, asks the UI thread to rebind the rows, and posts EmptyStateUpdater to the main
     * looper.
     */
    public void loadBookmarks(){
        database = databaseHelper.getWritableDatabase();
        bookmarks = databaseHelper.getAllBookmarks(database);
        // The adapter refresh is tried only on API 19 and later; on older devices only
        // EmptyStateUpdater runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try{
                // The catch covers getActivity() returning null and the adapter not yet existing. In either
                // case this refresh is skipped; EmptyStateUpdater below still runs.
                getActivity().runOnUiThread(() -> adapter.notifyDataSetChanged());
            }catch (NullPointerException null_pointer){
                null_pointer.printStackTrace();
            }
        }

        // A main-looper Handler is used because this method runs off the UI thread.
        new Handler(Looper.getMainLooper()).post(new EmptyStateUpdater(this));

    }

    /**
     * Does nothing until onViewCreated has set adapter and rootLayout. Only whether rippleDrawable
     * is null matters to onBindViewHolder, which picks the dark ripple and text colour itself; the
     * drawable stored here is not applied.
     */
    public void applyDarkTheme(){
        if(adapter != null && rootLayout != null){
            recyclerView.setBackgroundColor(context.getResources().getColor(R.color.toolbarLight));
            adapter.rippleDrawable = context.getResources().getDrawable(R.drawable.book_list_ripple_dark_mode);
            rootLayout.setBackgroundColor(context.getResources().getColor(R.color.toolbarLight));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoad(UnifiedNativeAd unifiedNativeAd) {
        nativeAd = unifiedNativeAd;
    }

    /**
     * Binds each Bookmark to a row with open, long-press delete and sync behaviour. Because it
     * indexes the outer bookmarks field, every replacement of that list must be followed by
     * notifyDataSetChanged.
     */
    public class BookmarkAdapter extends RecyclerView.Adapter {

        /**
         * Non-null means dark mode: applyDarkTheme sets it and the light branch of onResume clears
         * it.
         */
        public Drawable rippleDrawable;
        public final BookmarksFragment fragment = BookmarksFragment.this;

        // The adapter reads the fragment's bookmark list directly.
        public BookmarkAdapter(List<Bookmark> bkmarks) {
        }

        @Override
        public int getItemCount() {
            // Checks for null because bookmarks stays null until the first load completes.
            return bookmarks == null ? 0 : bookmarks.size();
        }
        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BookmarkViewHolder bookmarkViewHolder = (BookmarkViewHolder) holder;
            // Uses the holder's current adapter position rather than the position argument.
            Bookmark bookmark = bookmarks.get(bookmarkViewHolder.getAdapterPosition());

            Log.d("bookmark_code",bookmark.bookmarkCode);
            Log.d("bookmark_code",bookmark.verseNumbers);

            // The colour is resolved for every row but applied only when bookmarkColor is neither
            // empty nor the literal text "null"; in those cases no filter is set here.
            int color = MyApplication.resolveColor(resources, bookmark.bookmarkColor);
            if(!bookmark.bookmarkColor.equals("") && !bookmark.bookmarkColor.equals("null")){
                bookmarkViewHolder.bookmarkIcon.setColorFilter(color);
            }

            // Signed-in case (user info with a token): the icon gets a 20dp left margin and the
            // sync image is shown.
            if(settings.getUserInfo() != null && settings.getUserInfo().token != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bookmarkViewHolder.bookmarkIcon.getLayoutParams();
                int marginLeft = MyApplication.dpToPx(20, context);
                params.leftMargin = marginLeft;
                bookmarkViewHolder.bookmarkIcon.setLayoutParams(params);
                bookmarkViewHolder.bookmarkIcon.setLayoutParams(params);
                bookmarkViewHolder.syncImage.setVisibility(View.VISIBLE);

                // A syncStatus above zero shows the synced colour. Zero or below shows grey and
                // calls syncBookmark while binding, so each rebind of such a row posts it again.
                if (bookmark.syncStatus > 0) {
                    bookmarkViewHolder.syncImage.setColorFilter(resources.getColor(R.color.Genesis));
                } else {
                    bookmarkViewHolder.syncImage.setColorFilter(resources.getColor(R.color.grey));

                    try {
                        // Only bookmarks with no owner, or owned by the signed-in uid, are synced.
                        // If userUID or _uid is missing, the current uid is written onto the
                        // in-memory bookmark before it is serialised. Example: userUID "" is set
                        // to the current uid and synced; another account's uid is skipped and the
                        // row stays grey.
                        if (bookmark.userUID == null || bookmark.userUID.equals("") || bookmark.userUID.equals(settings.getUserInfo().uid) ) {
                            if (bookmark.userUID == null || bookmark.userUID.equals("")
                                    || bookmark._uid == null || bookmark._uid.equals("")){
                                bookmark.userUID = settings.getUserInfo().uid;
                            }
                            syncBookmark(bookmark, bookmarkViewHolder.syncImage);
                        }

                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                }

            }else {
                // Signed-out case: calls updateSyncContent(true) on the host activity, and the
                // catch covers an activity that is not MainActivity.
                try {
                    if(BookmarksFragment.this.getActivity() != null)
                    ((MainActivity)BookmarksFragment.this.getActivity()).updateSyncContent(true);
                }catch (ClassCastException e) {
                  e.printStackTrace();
                }
            }

            // Captured at bind time and carried through showDeleteConfirmation to
            // DeleteClickListener, which removes the list entry at this index.
            int adapterPosition = bookmarkViewHolder.getAdapterPosition();
            bookmarkViewHolder.title.setText(bookmark.title);
            // For example, bookEnglish "John", bookTwi X, chapter 3 and verses "16" show as "John
            // | X 3 : 16".
            bookmarkViewHolder.quote.setText(bookmark.bookEnglish + " | " +
                    bookmark.bookTwi + " " + bookmark.chapterNumber + " : " + bookmark.verseNumbers);
            bookmarkViewHolder.createdDate.setText(bookmark.dateCreated);

            // A new listener is made on each bind and copies this row's fields, so a tap opens the
            // bookmark shown at bind time.
            BookmarkAdapter.BookOpenListener bookOpenListener = new
                    BookmarkAdapter.BookOpenListener(bookmark.id, bookmark.title,
                        bookmark.bookEnglish,bookmark.bookTwi, bookmark.chapterNumber,
                        bookmark.verseNumbers);

            bookmarkViewHolder.root.setOnClickListener(bookOpenListener);

            // The delete icon is tinted only on API 19 and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                bookmarkViewHolder.deleteImage.setColorFilter(BookmarksFragment.this.getContext().getResources().getColor(R.color.colorAccent));
            }

            // Returning true from showDeleteConfirmation consumes the long press, so no click
            // follows it.
            bookmarkViewHolder.root.setOnLongClickListener(view ->
                    showDeleteConfirmation(bookmarkViewHolder,
                    adapterPosition, bookmark, view));

            if(rippleDrawable != null){
                bookmarkViewHolder.root.setBackground(resources.getDrawable(R.drawable.book_list_ripple_dark_mode));
                bookmarkViewHolder.title.setTextColor(resources.getColor(R.color.darkModeTwiTextColor));
            }else{
                bookmarkViewHolder.root.setBackground(resources.getDrawable(R.drawable.book_list_ripple));
                bookmarkViewHolder.title.setTextColor(resources.getColor(R.color.darkColor));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the fragment's context and does not attach to the parent; RecyclerView
            // adds the row itself.
            View view = LayoutInflater.from(context).inflate(R.layout.bookmark_single_row,
                    parent, false);

            return new BookmarkViewHolder(view);
        }

        /**
         * Looks up each row's views once, when the holder is created, so binding does not search
         * the layout again.
         */
        public class BookmarkViewHolder extends RecyclerView.ViewHolder{
            public TextView title;
            public TextView quote;
            public TextView createdDate;
            public RelativeLayout root;
            public CircleImageView deleteImage;
            public ImageView bookmarkIcon;
            public ImageView syncImage;
            public BookmarkViewHolder(View view){
                super(view);
                title =  view.findViewById(R.id.title);
                quote = view.findViewById(R.id.quot);
                createdDate = view.findViewById(R.id.createdDate);
                root = view.findViewById(R.id.bookmarkRoot);
                deleteImage = view.findViewById(R.id.deleteImageView);
                bookmarkIcon = view.findViewById(R.id.bookmark_icon);
                syncImage = view.findViewById(R.id.sync_image);
            }
        }

        /**
         * Called by PopupDialogFragment once the dialog's view exists. The delete-from-server
         * option is shown only to signed-in users. Both buttons use the same listener class, which
         * tells them apart by view id.
         */
        public void bindDialogButtons(int position, Bookmark bookmark, BookmarkViewHolder holder,
                                          View view, Bundle savedInstanceState){
            Button no = (Button)view.findViewById(R.id.no);
            Button yes = (Button)view.findViewById(R.id.yes);

            if(settings.getUserInfo() != null && settings.getUserInfo().token != null) {
                view.findViewById(R.id.checkbox_content).setVisibility(View.VISIBLE);
            }

            RadioButton deleteFromServerButton = view.findViewById(R.id.delete_from_server);
            no.setOnClickListener(new DeleteClickListener(position, bookmark, holder, deleteFromServerButton));
            yes.setOnClickListener(new DeleteClickListener(position, bookmark, holder, deleteFromServerButton));
        }

        public class DeleteClickListener implements View.OnClickListener{
            public int position;
            public Bookmark bookmark;
            public BookmarkViewHolder holder;
            public RadioButton deleteFromServerButton;
            public DeleteClickListener(int pos, Bookmark mark, BookmarkViewHolder mholder, RadioButton deleteFromServerButton){
                this.deleteFromServerButton = deleteFromServerButton;
                position = pos;
                bookmark = mark;
                this.holder = mholder;
            }

            @Override
            public void onClick(View v) {
                // "No" restores the row colours that showDeleteConfirmation changed, then closes
                // the dialog.
                if(v.getId() == R.id.no){
                    if(confirmationDialog != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            holder.root.setBackground(BookmarksFragment.this.getContext().getResources().getDrawable(R.drawable.book_list_ripple));
                            holder.title.setTextColor(BookmarksFragment.this.getContext().getResources().getColor(R.color.darkColor));
                        }
                        confirmationDialog.dismiss();

                    }
                } else {
                    // The server delete is requested only when the option is checked, and it is
                    // sent before and regardless of the local delete.
                    if(deleteFromServerButton.isChecked()){
                        NativeAdLoader.deleteFromServer(bookmark._uid, bookmark.userUID, "bookmark");
                    }
                    progressDialog.showProgress("Deleting bookmark...");

                    // The local delete runs on the UI thread while the progress dialog shows:
                    // first the verse tables lose their marks, then the row is removed from
                    // my_bookmarks.
                    database = databaseHelper.getWritableDatabase();
                    BibleDatabase bibleDatabase = BibleDatabase.getInstance(context);
                    if (!bibleDatabase.isOpen()) {
                        bibleDatabase.open();
                    }
                    String bookmarkCode = bookmark.bookmarkCode;
                    String bookEnglish = bookmark.bookEnglish;
                    int chapterNumber = bookmark.chapterNumber;
                    // The formatted verse list is joined into the IN (...) text, while the book
                    // names, code and chapter are passed as bound arguments.
                    String verseList = databaseHelper.formatVerseList(bookmark.verseNumbers);
                    // Clear the bookmark marks from the verses of every Bible version.
                    for (BibleVersion version : bibleDatabase.getVersions(false)) {
                        try {
                            // Matches either book name and only verses carrying this bookmark's
                            // code, so verses marked by another bookmark keep their marks. If one
                            // version's table fails, the error is printed and the loop moves on.
                            bibleDatabase.database.execSQL("UPDATE " + version.tablename
                                    + " SET bookMarkColor='', bookMarkCode='' WHERE (book IN (?,?)"
                                    + " AND bookMarkCode=? AND chapternum=?"
                                    + ") AND versenum IN (" + verseList + ")",
                                    new Object[]{bookEnglish, bookmark.bookTwi, bookmarkCode, chapterNumber});
                        } catch (SQLException sqlException) {
                            sqlException.printStackTrace();
                        }
                    }
                    Log.d("verses_wow", databaseHelper.formatVerseList(bookmark.verseNumbers));
                    // numRows is the number of rows deleted by _id; 0 means nothing matched and
                    // leads to the failure message.
                    int numRows = database.delete("my_bookmarks", "_id=" + bookmark.id, null);

                    database.close();
                    // The result is shown after a fixed 1.5 s delay. new Handler() binds to the
                    // current thread's looper, which here is the UI thread.
                    new Handler().postDelayed(() -> onDeleteFinished(numRows), 1500);
                }
            }

            /**
             * On success it removes the entry at the captured position and rebinds every row. The
             * dialog is closed only on success, and since it cannot be cancelled it stays open
             * after a failure until a button is pressed.
             */
            public void onDeleteFinished(int numRows) {
                progressDialog.dismiss();
                if(numRows > 0){
                    MessagePopups.show(BookmarksFragment.this.getContext(), BookmarksFragment.this.getParentFragmentManager(), "Bookmark deleted",
                            1);
                    bookmarks.remove(position);
                    adapter.notifyDataSetChanged();
                    confirmationDialog.dismiss();
                }else {
                    MessagePopups.show(BookmarksFragment.this.getContext(), BookmarksFragment.this.getParentFragmentManager(),
                            "Unable to delete bookmark", 0);
                }
            }
        }

        /**
         * Carries one bookmark's location into BibleReader; the book-name and chapter keys come
         * from Constants, while id, title and verses use literal keys.
         */
        public class BookOpenListener implements View.OnClickListener{
            public int bookId;
            public String title;
            public String bookEnglish, bookTwi;
            public int chapterNumber;
            public String verses;

            public BookOpenListener(int id, String title, String bookEnglish,  String bookTwi,
                             int chapterNumber, String verses){
                this.bookId = id;
                this.title = title;
                this.bookEnglish = bookEnglish;
                this.bookTwi = bookTwi;
                this.chapterNumber = chapterNumber;
                this.verses = verses;

            }
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BookmarksFragment.this.getContext(),
                        BibleReader.class);
                intent.putExtra("id", bookId);
                intent.putExtra("title", title);
                intent.putExtra(Constants.bookTitleEnglishKey, bookEnglish);
                intent.putExtra(Constants.bookTitleTwiKey, bookTwi);
                intent.putExtra(Constants.bookChapterKey,chapterNumber);
                intent.putExtra("verses",verses);
                // The reader is started only on API 19 and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    BookmarksFragment.this.getActivity().startActivity(intent);
                }
            }
        }

        /**
         * Highlights the pressed row, then builds the dialog with a binder lambda that calls
         * bindDialogButtons once the dialog view exists. setCancelable(false) means only the
         * buttons close it, and "No" restores the row colours only on API 21 and later.
         */
        public boolean showDeleteConfirmation(BookmarkViewHolder holder, int position, Bookmark bookmark, View view){
                    holder.root.setBackgroundColor(BookmarksFragment.this.getContext().getResources().getColor(R.color.darkLight));
                    holder.title.setTextColor(BookmarksFragment.this.getContext().getResources().getColor(R.color.colorWhite));
                            confirmationDialog = PopupDialogFragment.newInstance(R.layout.confirmation_dialog,
                            (dialogView, savedInstanceState) -> bindDialogButtons(position, bookmark, holder,
                                    dialogView, savedInstanceState),
                            R.style.DeleteDialogAnimation);

                    if(confirmationDialog != null) {
                        confirmationDialog.setCancelable(false);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                        confirmationDialog.show(((AppCompatActivity) BookmarksFragment.this.getActivity()).getSupportFragmentManager(), "dialog");
                    }

            return true;
        }

        /**
         * Sends {"action":"documentsync@syncBookmark","data":<bookmark as JSON>} on a new thread.
         * The icon keeps rotating until BookmarkSyncCallback handles the reply.
         */
        public final void syncBookmark(Bookmark bookmark, ImageView icon) throws JSONException{
            // Gson output is parsed back into a JSONObject so the bookmark nests as an object
            // under "data" rather than as a quoted string.
            JSONObject sendBookmarkDetails = new JSONObject();
            sendBookmarkDetails.put("action", "documentsync@syncBookmark");

            Gson gson = new Gson();

            sendBookmarkDetails.put("data",
                new JSONObject(gson.toJson(bookmark)));

            // The animation starts on the UI thread before the post, which runs on its own thread;
            // the callback gets the adapter, the icon and the running animation.
            Animation rotate = AnimationUtils.loadAnimation(context, R.anim.sync_rotate);
            icon.startAnimation(rotate);
            new Thread(() -> ApiClient.postJson(sendBookmarkDetails,
                    new BookmarkSyncCallback(BookmarkAdapter.this, icon, rotate))).start();
        }
    }
}
