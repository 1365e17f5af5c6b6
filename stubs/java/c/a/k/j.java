// Stand-in for the obfuscated name of AndroidX AppCompatActivity: the same activity base.
package c.a.k;

import androidx.appcompat.app.AppCompatActivity;

public class j extends AppCompatActivity {
}
