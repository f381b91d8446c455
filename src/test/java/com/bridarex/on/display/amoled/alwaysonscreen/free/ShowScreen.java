/*
 * Prints the visible text of one activity's view tree and then the first activity it started, so a
 * screen can be inspected without a device. With no activity property it uses ShellTest's launcher
 * path, otherwise it builds the named class with an empty intent and idles the main looper. The
 * tree walk prints each visible text view that has text, with the on/off state of switches and
 * check boxes.
 */
package com.bridarex.on.display.amoled.alwaysonscreen.free;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric and prints what its screen shows (README):
 * mvn -B -ntp -q test -Dtest=ShowScreen [-Dactivity=fully.qualified.ActivityName]
 */
@RunWith(RobolectricTestRunner.class)
public class ShowScreen {

    @Test
    @SuppressWarnings("unchecked")
    public void show() throws Exception {
        // An empty default selects the launcher path below.
        String name = System.getProperty("activity", "");
        Activity activity;
        if (name.isEmpty()) {
            activity = ShellTest.launch(RuntimeEnvironment.getApplication());
        } else {
            // A wrong name throws ClassNotFoundException; a class that is not an Activity fails
            // when it is built.
            activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), new Intent()).setup().get();
            shadowOf(getMainLooper()).idle();
        }
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
        print(activity.getWindow().getDecorView(), "");
        // Only the first queued start is reported; later starts are ignored.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null) {
            System.out.println("-> started " + (next.getComponent() != null ? next.getComponent().getClassName() : next.getAction()));
        }
    }

    private static void print(View view, String indent) {
        // A hidden or gone view skips its whole subtree, matching what a user would not see.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String state = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? " [on]" : " [off]") : "";
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText() + state);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Indentation deepens only below views that have an id, so unnamed wrapper layouts
                // add no level: a decor view with no id, then a content frame with an id, then a
                // text view, prints that text indented by two spaces.
                print(((ViewGroup) view).getChildAt(i), indent + (view.getId() != View.NO_ID ? "  " : ""));
            }
        }
    }
}
