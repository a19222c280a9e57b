/*
 * Checks what the app does with a push: it sends a broadcast with the C2DM RECEIVE action to the
 * app's own package, runs the main looper so the receiver can finish, then reads the result from
 * Robolectric's shadow NotificationManager. A push with a "price" extra must post a notification
 * whose text has the markup removed and whose tap opens Noti showing that same text. A push
 * without the extra must post nothing.
 */
package com.brasatix.devbd.hello_ct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brasatix.devbd.hello_ct.PushPkg.GcmBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * A null price leaves the "price" extra off, which is the case pushWithoutPricePostsNone
     * covers.
     */
    private void push(String price) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("from", "push");
        if (price != null) {
            intent.putExtra("price", price);
        }
        app.sendBroadcast(intent);
        // The broadcast is delivered through the main looper, so without this idle no notification
        // would be posted yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushWithPricePostsNoticeThatOpensNoti() throws Exception {
        push("<b>সতর্কতা</b> জরুরি বার্তা");

        Notification notice = shadowOf(notices).getNotification(GcmBroadcastReceiver.NOTIFICATION_ID);
        assertEquals(app.getString(R.string.app_name), shadowOf(notice).getContentTitle());
        assertEquals("সতর্কতা জরুরি বার্তা", shadowOf(notice).getContentText().toString());
        // getSavedIntent gives the intent inside the PendingIntent, which is what a tap would
        // launch.
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(Noti.class.getName(), tap.getComponent().getClassName());
        // Starting Noti with the tap intent checks that the text travels in the intent's extras.
        Activity noti = Robolectric.buildActivity(Noti.class, tap).setup().get();
        assertEquals("সতর্কতা জরুরি বার্তা", ((TextView) noti.findViewById(R.id.noti_text)).getText().toString());
    }

    @Test
    public void pushWithoutPricePostsNone() {
        push(null);
        // size counts every notification posted, so this also fails if one was posted under a
        // different ID.
        assertEquals(0, shadowOf(notices).size());
    }
}
