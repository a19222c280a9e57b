/*
 * Stand-in for the phone that hosts the app: Robolectric is the host here. It starts the backend
 * stub, then the app from the launcher activity that its manifest names, and prints each screen
 * the app comes to (the activity, a dialog's message, the texts shown). -Dclicks=wanted,about
 * clicks views by their id names, one after the other, on the screen shown at the time.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    private final Context app = RuntimeEnvironment.getApplication();
    private final Deque<Activity> back = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        BackendStub.start();
        Activity screen = show(open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
        for (String id : System.getProperty("clicks", "").split(",")) {
            if (!id.isEmpty()) {
                System.out.println("> click " + id);
                screen.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName())).performClick();
                screen = show(screen);
            }
        }
    }

    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /**
     * Lets the app work for two seconds, follows the activities it starts, goes back from those
     * that finish, and prints the screen it comes to.
     */
    private Activity show(Activity screen) throws Exception {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                back.push(screen);
                screen = open(next);
            }
            while (screen.isFinishing() && !back.isEmpty()) {
                screen = back.pop();
            }
        }
        System.out.println("== " + screen.getClass().getSimpleName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            print(dialog.getWindow().getDecorView());
        } else {
            print(screen.getWindow().getDecorView());
        }
        return screen;
    }

    private void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() > 0 ? app.getResources().getResourceEntryName(view.getId()) + ": " : "";
            System.out.println("   " + id + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
