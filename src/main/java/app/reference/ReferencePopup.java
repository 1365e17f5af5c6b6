/*
 * Builds and shows a dialog listing the cross-references of one verse, with two verse lists for
 * the selected reference and a box for sending feedback about it. showPopup inflates one row per
 * CrossReference read from the database, selects the first, and gives each row a
 * ReferenceClickListener that calls selectReference on a tap. selectReference restyles the rows
 * and calls showReferenceTexts, which parses the reference, reads the verse range from "niv_shona"
 * and "niv_english" and sets both adapters. The verse and the last selected reference are kept in
 * fields that sendFeedback reads when building its request.
 */
package app.reference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.ads.NativeAdLoader;

import com.pelvatro.dataModels.BibleTextModel;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.dataModels.CrossReference;
import com.pelvatro.superenglishandshonabible.R;

import app.bible.adapters.ForeignVerseAdapter;
import app.bible.adapters.LocalVerseAdapter;
import app.core.database.BibleDatabase;
import app.dialogs.PopupDialogFragment;
import app.remote.quiz.model.OpponentModel;
import app.remote.api.ApiClient;
import app.remote.api.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferencePopup {
    /**
     * Kept so the close button can dismiss the dialog; null until showPopup builds it.
     */
    public PopupDialogFragment popupDialog = null;

    /**
     * Verse the popup was opened for; sendFeedback reads its book, chapter number and verse
     * number.
     */
    public BibleTextModel verse;

    /**
     * Book and chapter:verse text of the selected reference, sent with feedback; both stay empty
     * when the verse has no cross-references.
     */
    public String referenceBook = "",
            referenceChapterVerse = "";

    /**
     * Shows reference popup
     */
    public void showPopup(final AppCompatActivity context, final BibleTextModel verse, final boolean darkMode){

        // Stored before the dialog is built, since sendFeedback reads the verse from this popup
        // object.
        this.verse = verse;

        (this.popupDialog = PopupDialogFragment.newInstance(R.layout.bible_reference_popup_layout, new PopupDialogFragment.ViewCreatedListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onViewCreated(View view, Bundle savedInstanceState) {
                TextView title = view.findViewById(R.id.title);
                LinearLayout referenceHolder = view.findViewById(R.id.refs);
                final EditText feedbackInput = view.findViewById(R.id.ref_comment);
                // Sends whatever the box holds at the time of the tap, tied to the reference
                // selected at that moment.
                view.findViewById(R.id.send_button).setOnClickListener(view1 -> sendFeedback(ReferencePopup.this, context, feedbackInput));
                RecyclerView localRecyclerView = view.findViewById(R.id.local_recyclerview);
                RecyclerView foreignRecyclerView = view.findViewById(R.id.foreign_recyclerview);

                view.findViewById(R.id.close_button).setOnClickListener(this::onCloseClick);

                RecyclerView.LayoutManager localLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
                RecyclerView.LayoutManager foreignLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);

                localRecyclerView.setLayoutManager(localLayoutManager);
                foreignRecyclerView.setLayoutManager(foreignLayoutManager);

                localRecyclerView.setHasFixedSize(true);
                foreignRecyclerView.setHasFixedSize(true);

                // Each scroll of the foreign list is replayed on the local list by the same
                // distance so the two move together; scrolling the local list does not move the
                // foreign one.
                foreignRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        localRecyclerView.scrollBy(dx, dy);
                    }
                });

                // For example, book "John", chapter 3, verse 16 gives the title "John 3:16 ~
                // Refs".
                title.setText(verse.book + " " + verse.chapterNumber + ":" + verse.verseNumber + " ~ Refs");

                // darkMode is handed to the cross-reference query as well as to
                // showReferenceTexts.
                BibleDatabase database = BibleDatabase.getInstance(context);
                database.open();

                List<CrossReference>
                        crossReferences = database.getCrossReferences(verse.book, verse.chapterNumber, verse.verseNumber, darkMode);
                //parse the references in order to get all the references corresponding to the verse from the database

                final List<View> views = new ArrayList<>();

                // This handle, not the one above, is what each row's listener and
                // showReferenceTexts use; showReferenceTexts closes it after each load and reopens
                // it when needed.
                BibleDatabase referenceDatabase = BibleDatabase.getInstance(context);
                referenceDatabase.open();

                for (final CrossReference ref : crossReferences){
                    LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflated with a null parent, so the row root's layout attributes are not
                    // applied and addView below gives it the holder's default layout params.
                    View textView = inflater.inflate(R.layout.refs_single_row_layout, null);
                    final TextView referenceQuotationReference = textView.findViewById(R.id.reference_quotation);

                    referenceQuotationReference.setText(ref.book + " " + ref.references);

                    // Only the TextView inside the row is collected, which lets selectReference
                    // cast each entry to TextView.
                    views.add(referenceQuotationReference);

                    // views.size() - 1 is this row's position, 0 for the first reference and 2 for
                    // the third; selectReference compares it with its loop index.
                    referenceQuotationReference.setOnClickListener(new ReferenceClickListener(ReferencePopup.this, views, ref, views.size() - 1, context, referenceDatabase, verse, darkMode, localRecyclerView, foreignRecyclerView));

                    // The first row is made active and its verses shown directly, without
                    // selectReference, since no other rows exist yet to be reset.
                    if (views.size() == 1){
                        //select the first item in the list
                        referenceBook = ref.book;
                        referenceChapterVerse = ref.references;
                        referenceQuotationReference.setBackgroundResource(R.drawable.reference_active_background);
                        referenceQuotationReference.setTextColor(context.getApplicationContext().getResources().getColor(R.color.colorWhite));
                        showReferenceTexts(context, referenceDatabase, ref, verse, darkMode, localRecyclerView, foreignRecyclerView);
                    }
                    referenceHolder.addView(textView);
                }
            }

            // Bound to the close button through this::onCloseClick; it dismisses the dialog held
            // in popupDialog when one is set.
            public void onCloseClick(View view) {
                if(ReferencePopup.this.popupDialog != null)
                    ReferencePopup.this.popupDialog.dismiss();
            }
        }, R.style.DeleteDialogAnimation))
                .setCancelable(true);

                popupDialog.show(context.getSupportFragmentManager(), "dialog");

    }

    /**
     * An exactly empty text is refused with a toast, while text made only of spaces is sent.
     * Otherwise the body carries an "action" string and a nested "data" object with the popup's
     * verse, the selected reference, the stored user's uid, the player id and the comment;
     * ApiClient.postJson posts it and FeedbackCallback handles the reply.
     */
    public static void sendFeedback(ReferencePopup popup, final AppCompatActivity context, final EditText feedbackInput){
        String feedback = feedbackInput.getText().toString();
        if (feedback.equals("")){
            NativeAdLoader.showToast(context.getApplicationContext(), "Please enter something");
        }else {
            //create a json object of all the values
            JSONObject jsonObject = new JSONObject();
            OpponentModel opponentModel = AppPreferences.getInstance().getUserInfo();
            if (opponentModel != null) {
                try {
                    // The feedback fields are nested under "data" next to the "action" string.
                    jsonObject.put("action", "biblecrossreferences@saveFeedback");

                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("book", popup.verse.book);
                    jsonObject1.put("book_chapter", popup.verse.chapterNumber);
                    jsonObject1.put("book_verse", popup.verse.verseNumber);
                    jsonObject1.put("reference_book", popup.referenceBook);
                    jsonObject1.put("reference_chapter_verse", popup.referenceChapterVerse);
                    jsonObject1.put("user_uid", opponentModel.uid);
                    jsonObject1.put("player_id", Constants.getPlayerId());
                    jsonObject1.put("comment", feedback);
                    jsonObject.put("data", jsonObject1);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            ApiClient.postJson(jsonObject, new FeedbackCallback(popup, feedbackInput, context));
        }
    }

    /**
     * Called from a row's ReferenceClickListener. It walks every collected row, giving the one at
     * index the active background with white text and loading its verses, and resetting every
     * other row to the inactive background with black text. Rows are matched by position, so views
     * must keep the order in which the rows were built. referenceBook and referenceChapterVerse
     * take the tapped reference so later feedback refers to it.
     */
    public void selectReference(List<View> views, CrossReference ref, int index, AppCompatActivity context, BibleDatabase database, BibleTextModel verse, boolean darkMode, RecyclerView localRecyclerView, RecyclerView foreignRecyclerView, View view) {
        for (int i = 0; i < views.size(); i++){
            TextView referenceQuotationReference = (TextView) views.get(i);
            referenceBook = ref.book;
            referenceChapterVerse = ref.references;
            if ( i == index){
                //get the reference items
                referenceQuotationReference.setBackgroundResource(R.drawable.reference_active_background);
                referenceQuotationReference.setTextColor(context.getApplicationContext().getResources().getColor(R.color.colorWhite));

                showReferenceTexts(context, database, ref, verse, darkMode, localRecyclerView, foreignRecyclerView);
            }else{
                referenceQuotationReference.setBackgroundResource(R.drawable.reference_inactive_background);
                referenceQuotationReference.setTextColor(context.getApplicationContext().getResources().getColor(R.color.black));
            }

        }
    }

    /**
     * Loads the verse range named by ref into both lists. ref.references is split on ":", so
     * "3:16" gives chapter 3 and the verse text "16"; that chapter and verse text are read from
     * "niv_shona" under the local book title and from "niv_english" under the English title.
     */
    public final void showReferenceTexts(final AppCompatActivity context, BibleDatabase database, CrossReference ref, BibleTextModel verse, boolean darkMode, RecyclerView localRecyclerView, RecyclerView foreignRecyclerView){
        //  check if the database is open
        if (!database.isOpen()){
            database.open();
        }

        String verseLanguage = "";
        String localBookTitle = "";
        try {
            // darkMode decides how ref.book is read. When true, it is taken as the English title
            // and the local title is looked up; otherwise the reverse. A failed lookup leaves that
            // title empty.
            if (darkMode) {
                // With darkMode true, ref.book is taken as the English title and the local title
                // is looked up, so a book missing from that lookup leaves localBookTitle empty.
                verseLanguage = ref.book;
                try {
                    localBookTitle = BibleDatabase.findBookByEnglishTitle(ref.book).bookTitleYoruba;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } else {
                localBookTitle = ref.book;
                try {
                    verseLanguage = BibleDatabase.findBookByLocalTitle(ref.book).bookTitleEnglish;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            String chapterTitle = ref.references;

            String[] chapterTitleArray = chapterTitle.split(":");

            // Integer.parseInt throws NumberFormatException for a chapter part that is not a
            // number, and chapterTitleArray[1] throws ArrayIndexOutOfBoundsException when the
            // reference has no ":"; both are caught below.
            List<BibleTextModel> currentChapterShona = database.getVerseRange("niv_shona", localBookTitle, Integer.parseInt(chapterTitleArray[0]), chapterTitleArray[1]).bibleTextModels;

            List<BibleTextModel> currentChapterEnglish = database.getVerseRange("niv_english", verseLanguage, Integer.parseInt(chapterTitleArray[0]), chapterTitleArray[1]).bibleTextModels;

            // Closed once both ranges are read; the check at the top of this method reopens it on
            // the next selection.
            database.close();

            //load the layout Animation
            LayoutAnimationController slide_from_left_view_animation = AnimationUtils.loadLayoutAnimation(context, R.anim.slide_from_left_animlayout);
            LayoutAnimationController slide_from_right_view_animation = AnimationUtils.loadLayoutAnimation(context, R.anim.slide_from_right_animlayout);

            //set the animation...
            localRecyclerView.setLayoutAnimation(slide_from_left_view_animation);
            foreignRecyclerView.setLayoutAnimation(slide_from_right_view_animation);

            LocalVerseAdapter localVerseAdapter = new LocalVerseAdapter(context, currentChapterShona);
            ForeignVerseAdapter foreignVerseAdapter = new ForeignVerseAdapter(context, currentChapterEnglish);

            localRecyclerView.setAdapter(localVerseAdapter);
            foreignRecyclerView.setAdapter(foreignVerseAdapter);
        } catch (NumberFormatException e){
            NativeAdLoader.showToast(context.getApplicationContext(), "An unknown error has occurred");
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e){
            NativeAdLoader.showToast(context.getApplicationContext(), "An unknown error has occurred");
            e.printStackTrace();
        }
    }

}
