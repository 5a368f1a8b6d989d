package com.ixvanor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvanor.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, kept out of the plain test run: runs the launcher activity giris of com.ixvanor.core, or of the
 * package that -Dapp names, in the Robolectric host, with the backend stand-in and the database stand-in on the
 * sample data of stubs/sample, and prints what its screen shows once the credit has loaded:
 * {@code mvn -q test -Dtest=Start -Dapp=trible}
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Backend.start("stubs/sample/backend.json");
        System.setProperty("firebase.uid", "demo");
        System.setProperty("firebase.database", "stubs/sample/database.json");
        // Runs the core copy unless -Dapp names another.
        String giris = "com.ixvanor." + System.getProperty("app", "core") + ".giris";
        Activity activity = Robolectric.buildActivity(Class.forName(giris).asSubclass(Activity.class)).setup().get();
        // Waits for the credit load, so the printed screen shows it.
        Host.finishAsyncTasks();
        System.out.println(giris + ":");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Only text views that are on screen and hold text are printed, so hidden parts and empty
        // fields are left out.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            // A view with no id is printed without a name.
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
            System.out.println("  " + id + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
