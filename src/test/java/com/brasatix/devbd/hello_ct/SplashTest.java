package com.brasatix.devbd.hello_ct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void offlineShowsDialogWhoseButtonOpensHome() throws Exception {
        Ui.offline();
        SplashActivity splash = Ui.start(SplashActivity.class);

        Dialog dialog = Ui.dialog();
        assertTrue(Ui.message(dialog).contains("ইন্টারনেট"));
        Ui.click(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));

        assertEquals(HomeActivity.class, Ui.next(splash).getClass());
        assertTrue(splash.isFinishing());
    }
}
