/*
 * Sets the message text from the launching intent (null when the extra is absent) and wires the
 * update button. The button tries the market: link first and falls back to the web store page when
 * no activity can open it; either way the activity finishes after starting the store.
 */
package com.pelvatro;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvatro.superenglishandshonabible.R;

/**
 * Opened by AutoUpdateCheckTask when the server reports a newer version: shows the server's
 * "whats_new" text (extra "message") and a button that opens the app's store page.
 */
public class AppUpdateActivity extends AppCompatActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_update_layout);
        ((TextView) findViewById(R.id.whats_new)).setText(getIntent().getStringExtra("message"));

        findViewById(R.id.update_button).setOnClickListener(v ->
        {
            try
            {
                // Both links are built from getPackageName, so they always point at this app's own
                // listing.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            }
            catch(ActivityNotFoundException exception)
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
            finish();
        });
    }
}
