// Stand-in for MaterialSearchView (library not served in this form): a search field (id searchTextView, looked
// up by name in the app's ids) shown by its menu item and closed by closeSearch; text changes and a submit
// (the keyboard's search action) go to the OnQueryTextListener. A submit the listener leaves unhandled closes it.
package com.miguelcatalan.materialsearchview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

public class MaterialSearchView extends FrameLayout {

    private final EditText text;
    private OnQueryTextListener listener;

    public MaterialSearchView(Context context) {
        this(context, null);
    }

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new EditText(context);
        // The library's own layout supplies this id; here it is looked up in the app's resources,
        // and an app without it leaves the field with no id.
        text.setId(getResources().getIdentifier("searchTextView", "id", context.getPackageName()));
        text.setSingleLine(true);
        text.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        text.setOnEditorActionListener((v, action, event) -> {
            submit();
            return true;
        });
        text.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) listener.onQueryTextChange(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setBackgroundColor(Color.WHITE);
        setVisibility(GONE);
    }

    private void submit() {
        String query = text.getText().toString();
        if (query.trim().length() > 0 && (listener == null || !listener.onQueryTextSubmit(query))) closeSearch();
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.listener = listener;
    }

    public void setMenuItem(MenuItem item) {
        item.setOnMenuItemClickListener(menuItem -> {
            showSearch();
            return true;
        });
    }

    public void showSearch() {
        setVisibility(VISIBLE);
        text.requestFocus();
    }

    public void closeSearch() {
        // No SearchViewListener exists here to hear of the close, unlike the library's
        // onSearchViewClosed.
        setVisibility(GONE);
        text.setText(null);
    }

    public boolean isSearchOpen() {
        return getVisibility() == VISIBLE;
    }

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }
}
