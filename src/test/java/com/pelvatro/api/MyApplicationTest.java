/*
 * Checks that the Robolectric application is MyApplication and that getAppContext returns that
 * same instance. It then checks that resolveColor maps the strings "1" to "5" onto bk_color_1 to
 * bk_color_5 and returns 0 for "6".
 */
package com.pelvatro.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.pelvatro.superenglishandshonabible.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void applicationStartsAndMapsBookmarkColours() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.getAppContext());

        Resources res = MyApplication.getAppContext().getResources();
        int[] colours = {R.color.bk_color_1, R.color.bk_color_2, R.color.bk_color_3, R.color.bk_color_4,
                R.color.bk_color_5};
        for (int i = 0; i < colours.length; i++) {
            // The index is i + 1 because the keys start at 1; for example, i = 0 checks "1"
            // against bk_color_1.
            assertEquals(res.getColor(colours[i]), MyApplication.resolveColor(res, String.valueOf(i + 1)));
        }
        assertEquals(0, MyApplication.resolveColor(res, "6"));
    }
}
