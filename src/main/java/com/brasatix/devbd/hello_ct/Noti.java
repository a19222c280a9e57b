package com.brasatix.devbd.hello_ct;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.widget.TextView;

public class Noti extends AppCompatActivity {

    /**
     * The text of the latest push notice, set by GcmBroadcastReceiver.
     */
    public static String msg = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noti);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setLogo(R.mipmap.top);

        // Shown as HTML, as the notification renders it.
        ((TextView) findViewById(R.id.noti_text)).setText(Html.fromHtml(msg));
    }
}
