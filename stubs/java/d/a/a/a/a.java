package d.a.a.a;

import android.widget.EditText;

/** Stand-in for an R8-outlined helper class (obfuscated name): B = the EditText's text as a String. */
public final class a {
    private a() {
    }

    public static String B(EditText editText) {
        return editText.getText().toString();
    }
}
