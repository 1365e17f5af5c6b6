/*
 * Handles the server reply for one bookmark sync and shows the result on the status icon of a
 * bookmark row. Each outcome is applied in a Runnable posted to the main looper, which stops the
 * loading animation and tints the icon. The tint is the Genesis colour when a bookmark came back
 * and was saved, and the book_2 colour otherwise. When the reply carries an errorCode, the
 * callback also opens the sync panel of the bookmarks fragment, fills its message and button, and
 * sets the button to open the notes list or the package chooser.
 */
package app.books;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pelvatro.dataModels.Bookmark;
import com.pelvatro.superenglishandshonabible.R;
import com.pelvatro.sync.SyncChoosePackage;

import app.remote.api.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public class BookmarkSyncCallback implements ApiClient.ResponseCallback {

    /**
     * Used only to reach its fragment, which supplies the resources, database and content view.
     */
    public final BookmarksFragment.BookmarkAdapter viewHolder;
    public final ImageView statusIcon;
    public final Animation loadingAnimation;

    public BookmarkSyncCallback(BookmarksFragment.BookmarkAdapter holder, ImageView status,
                                Animation animation)
    {
        this.viewHolder = holder;
        this.statusIcon = status;
        this.loadingAnimation = animation;
    }

    /**
     * A network failure gets the same book_2 tint as a refused sync, with no message shown.
     */
    @Override
    public void onFailure(VolleyError volleyError) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                statusIcon.clearAnimation();
                loadingAnimation.cancel();
                statusIcon.setColorFilter(viewHolder.fragment.resources.getColor(R.color.book_2));
            }
        });
    }

    @Override
    public void onSuccess(final JSONObject response) {
        Handler mainHandler = new Handler(Looper.getMainLooper());

        final ImageView status = this.statusIcon;
        final Animation animation = this.loadingAnimation;

        Runnable myRunnable = () -> {
            JSONObject data;
            try {
                // A missing "status" key counts as failure, the same as false.
                if(response.has("status") && response.getBoolean("status")) {

                    Bookmark bookmark = null;

                    // A parse error leaves bookmark null, which falls to the book_2 tint below
                    // rather than leaving the outer block.
                    try {
                        data = response.getJSONObject("data");
                        bookmark = new Gson().fromJson(data.toString(), Bookmark.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if(bookmark != null) {
                        BookmarksFragment.databaseHelperOf(viewHolder.fragment)
                                .saveBookmark(BookmarksFragment.databaseOf(viewHolder.fragment), bookmark);
                        status.setColorFilter(BookmarksFragment.resourcesOf(viewHolder.fragment)
                                .getColor(R.color.Genesis));
                    }else{
                        status.setColorFilter(BookmarksFragment.resourcesOf(viewHolder.fragment)
                                .getColor(R.color.book_2));
                    }

                }else{
                    status.setColorFilter(BookmarksFragment.resourcesOf(viewHolder.fragment)
                            .getColor(R.color.book_2));
                    // Example: {"status":false,"errorCode":1,"error_message":"..."} shows the
                    // panel, points the button at SyncChoosePackage and turns the text red. Codes
                    // other than 0 and 1 show the panel and message but set no listener or colour.
                    if(response.has("errorCode")){
                        int errorCode = response.getInt("errorCode");
                        BookmarksFragment.contentViewOf(viewHolder.fragment).findViewById(R.id.sync_content)
                                .setVisibility(View.VISIBLE);
                        TextView errorText = BookmarksFragment.contentViewOf(viewHolder.fragment)
                                .findViewById(R.id.sync_message);
                        Button btn = BookmarksFragment.contentViewOf(viewHolder.fragment)
                                .findViewById(R.id.sync_button);
                        // Without "button_text" the button keeps its current label.
                        if(response.has("button_text"))
                            btn.setText(response.getString("button_text"));

                        if(errorCode == 0){
                            btn.setOnClickListener(new ShowNotesClickListener(
                                    BookmarkSyncCallback.this));
                            errorText.setTextColor(BookmarksFragment.resourcesOf(viewHolder.fragment)
                                    .getColor(R.color.colorPrimary));
                        }else if(errorCode == 1){
                            btn.setOnClickListener(v -> viewHolder.fragment.startActivity(
                                    new Intent(viewHolder.fragment.getContext(), SyncChoosePackage.class)
                            ));
                            errorText.setTextColor(BookmarksFragment.resourcesOf(viewHolder.fragment)
                                    .getColor(R.color.colorRed));
                        }

                        // Set last; a missing "error_message" throws JSONException, which the
                        // catch below only logs, so the old text stays.
                        errorText.setText(response.getString("error_message"));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sits outside the try so the spinner stops however the reply was parsed.
            status.clearAnimation();
            animation.cancel();
        };

        mainHandler.post(myRunnable);
    }
}
