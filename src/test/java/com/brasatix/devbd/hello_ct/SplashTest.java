/*
 * Starts SplashActivity under Robolectric in three network states and expects each path to end at
 * HomeActivity. Online, the backend stub serves the news, and the ticker on the home screen must
 * show the first five titles. Offline, a dialog about the internet appears, and its positive
 * button opens the home screen. When requests fail while the network is up, the home screen still
 * opens.
 */
package com.brasatix.devbd.hello_ct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import backend.BackendStub;

import com.brasatix.devbd.hello_ct.data.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void onlineLoadsNewsAndOpensHomeWhoseTickerShowsTheFirstFiveTitles() throws Exception {
        BackendStub.start();
        // newsList is static and outlives each test, so it is emptied first or its size would
        // include earlier loads.
        AppData.newsList.clear();
        SplashActivity splash = Ui.start(SplashActivity.class);

        Ui.waitFor(() -> splash.isFinishing());
        assertEquals(6, AppData.newsList.size());
        Activity home = Ui.next(splash);
        String[] titles = new String[5];
        for (int i = 0; i < 5; i++) {
            titles[i] = AppData.newsList.get(i).getTitle();
        }
        assertEquals("জঙ্গিবাদ বিরোধী সচেতনতা সপ্তাহ শুরু", titles[0]);
        // For titles A to E, the expected ticker text is "A   *   B   *   C   *   D   *   E".
        assertEquals(String.join("   *   ", titles), ((TextView) home.findViewById(R.id.yest)).getText().toString());
    }

    @Test
    public void offlineShowsDialogWhoseButtonOpensHome() throws Exception {
        // With no active network the app takes the offline branch before any request is made.
        Ui.offline();
        SplashActivity splash = Ui.start(SplashActivity.class);

        Dialog dialog = Ui.dialog();
        assertTrue(Ui.message(dialog).contains("ইন্টারনেট"));
        Ui.click(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));

        assertEquals(HomeActivity.class, Ui.next(splash).getClass());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void failedNewsRequestStillOpensHome() throws Exception {
        Ui.unreachable(true);
        try {
            SplashActivity splash = Ui.start(SplashActivity.class);
            Ui.waitFor(() -> splash.isFinishing());
            assertEquals(HomeActivity.class, Ui.next(splash).getClass());
        } finally {
            // The proxy settings are JVM-wide system properties; if they stayed set, later tests'
            // requests would also fail.
            Ui.unreachable(false);
        }
    }
}
