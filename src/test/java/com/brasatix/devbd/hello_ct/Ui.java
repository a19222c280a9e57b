package com.brasatix.devbd.hello_ct;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the tests do as a user would: start screens, wait for the app's background work, read dialogs. */
final class Ui {

    private Ui() {
    }

    static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().visible().get();
    }

    /** Starts the activity that from asked for last, as Android would. */
    static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            fail("no activity started");
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /** Picks uri in the picker that button opens, and returns the intent that the picker got. */
    static Intent pick(Activity form, View button, Uri uri) {
        click(button);
        Intent chooser = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        settle();
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static void click(View view) {
        view.performClick();
        settle();
    }

    /** Lets the main looper run what is due in the next moment: layout, selection callbacks, clicks. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /**
     * Makes the backend unreachable while the network stays up, as a request that fails would:
     * http and https go through a proxy on a closed port. false puts it back.
     */
    static void unreachable(boolean on) {
        for (String scheme : new String[]{"http", "https"}) {
            if (on) {
                System.setProperty(scheme + ".proxyHost", "127.0.0.1");
                System.setProperty(scheme + ".proxyPort", "9");
            } else {
                System.clearProperty(scheme + ".proxyHost");
                System.clearProperty(scheme + ".proxyPort");
            }
        }
    }

    /** Runs the main looper until the condition holds, while the app's tasks work in the background. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            settle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** The dialog shown last, once it is no progress dialog. */
    static Dialog dialog() throws InterruptedException {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && !(d instanceof ProgressDialog);
        });
        return ShadowDialog.getLatestDialog();
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static Fragment tab(AppCompatActivity form, int position) {
        return form.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NewComplainFragment == (position == 0)).findFirst().get();
    }
}
