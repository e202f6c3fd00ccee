/*
 * Starts the stub backends, launches the manifest's launcher activity under Robolectric and prints
 * its visible texts. When the "username" system property is set, it also types the credentials,
 * taps login, waits for the next screen and prints that screen too. The print methods walk the
 * view tree depth first.
 */
package sky.india;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The host's part: starts the stub backends and the manifest's launcher activity, prints its texts, signs in if asked. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.ConscryptMode(org.robolectric.annotation.ConscryptMode.Mode.OFF)
public class Start {
    @Test
    public void start() throws Exception {
        stubs.Backend.start();
        // Resolves the launcher from the package manager, so whichever activity the manifest marks
        // is run.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("sky.india");
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        print(screen);
        String username = System.getProperty("username");
        if (username != null) {
            AppTest.type(screen, R.id.edittext_username, username);
            // A missing password property is typed as an empty string.
            AppTest.type(screen, R.id.edittext_password, System.getProperty("password", ""));
            screen.findViewById(R.id.button_login).performClick();
            // Blocks until login starts another activity and then builds that activity.
            screen = AppTest.next(screen);
            long shown = System.currentTimeMillis() + 3000;
            // Keeps idling the main looper for three seconds, so that late network answers fill
            // the screen before it is printed.
            AppTest.waitFor(() -> System.currentTimeMillis() > shown);
            print(screen);
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getTitle());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Prints the text, or the hint in brackets when the text is empty, or nothing when
            // both are empty.
            String shown = text.getText().length() > 0 ? text.getText().toString() : text.getHint() == null ? "" : "[" + text.getHint() + "]";
            if (!shown.isEmpty()) System.out.println(shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
