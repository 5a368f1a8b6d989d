package com.ixvanor;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.database.Query;
import com.ixvanor.backend.Backend;
import com.ixvanor.core.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs of ../shared/JOBS.md, each through both copies of the app, on the stand-ins' test data. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class JobsTest {

    @Parameters(name = "{0}")
    public static List<Object[]> packages() {
        return asList(new Object[] {"core"}, new Object[] {"trible"});
    }

    private final String app;

    public JobsTest(String app) {
        this.app = app;
    }

    @Before
    public void data() throws Exception {
        // Reloading resets every uid's credit, so credit spent or bought in one test does not
        // carry into the next. The HTTP server starts only when none is running: on the first
        // call, or after a test's Backend.stop().
        Backend.start("src/test/resources/backend.json");
        System.setProperty("firebase.database", "src/test/resources/database.json");
        System.setProperty("firebase.uid", "rich");
    }

    @Test
    public void homeShowsCreditAndTheDaysTips() throws Exception {
        Activity home = home();
        // rich's credit in the test data; the kr values 5, 10 and 85 below are what the three
        // cards cost.
        assertEquals("100", text(home, R.id.krd));
        assertEquals(asList("MS 1", "MS 1", "MS 1", "1.85", "3.20", "7.50", "5", "10", "85", "Banko", "İkili", "Sürpriz"),
                asList(text(home, R.id.tr), text(home, R.id.tr2), text(home, R.id.tr3),
                        text(home, R.id.or), text(home, R.id.or2), text(home, R.id.or3),
                        text(home, R.id.kr), text(home, R.id.kr2), text(home, R.id.kr3),
                        text(home, R.id.ms), text(home, R.id.ms2), text(home, R.id.ms3)));
        home.onBackPressed();
        assertFalse(home.isFinishing());
    }

    @Test
    public void cardWithEnoughCreditOpensItsPackage() throws Exception {
        Activity home = home();
        int[] cards = {R.id.cr, R.id.cr1, R.id.cr2};
        // Credit left after each click on the same home screen: 100 - 5 = 95, then 95 - 10 = 85,
        // then 85 - 85 = 0, so the third card spends all that is left.
        String[] credits = {"95", "85", "0"};
        for (int i = 0; i < cards.length; i++) {
            spend(home, cards[i], R.id.krd, credits[i], "kp" + (i + 1));
        }
    }

    @Test
    public void creditThatTheBackendDoesNotSaveIsReported() throws Exception {
        Activity home = home();
        Intent intent = new Intent().putExtra("krk", "100");
        // kredi is set up while the backend still serves; only the clicks below run after
        // Backend.stop().
        Activity kredi = Robolectric.buildActivity(activity("kredi"), intent).setup().get();
        Backend.stop();
        home.findViewById(R.id.cr).performClick();
        Host.finishAsyncTasks();
        assertEquals("Kredi kaydedilemedi", ShadowToast.getTextOfLatestToast());
        // Makes the purchase paid, so kredi adds credit and tries to save it, which gives the
        // second failure toast.
        BillingClient.payNextFlow();
        kredi.findViewById(R.id.kr).performClick();
        Host.finishAsyncTasks();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Kredi kaydedilemedi", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cardWithTooLittleCreditShowsToastAndOpensKredi() throws Exception {
        System.setProperty("firebase.uid", "poor");
        Activity home = home();
        int[] cards = {R.id.cr, R.id.cr1, R.id.cr2};
        for (int i = 0; i < cards.length; i++) {
            home.findViewById(cards[i]).performClick();
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals("Krediniz Yetersiz", text(ShadowToast.getLatestToast().getView(), R.id.texttoast));
            Intent kredi = nextStarted();
            assertEquals(activity("kredi").getName(), kredi.getComponent().getClassName());
            // poor holds 3, less than the 5 that the cheapest card costs, and kredi is handed that
            // credit as a string extra.
            assertEquals("3", kredi.getStringExtra("krk"));
        }
        assertEquals("3", text(home, R.id.krd));
        Host.finishAsyncTasks();
        assertEquals("3", Backend.credit("poor"));
    }

    @Test
    public void predictionListsShowTheirNodesChildren() throws Exception {
        int[] lists = {R.id.kp1r, R.id.kp2r, R.id.kp3r};
        List<List<String>> rows = asList(
                asList("101 Rize - Sivas 1.50 Bekliyor MS 1"),
                asList("201 Kars - Muş 2.20 Kazandı MS X", "202 Konya - Hatay 1.70 Bekliyor 2.5 Üst"),
                asList("301 Van - Uşak 3.40 Bekliyor MS 2"));
        for (int i = 0; i < lists.length; i++) {
            // Read afresh each round, because the previous round's destroy must bring the count
            // back to it.
            int listening = Query.listening();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(activity("kp" + (i + 1))).setup();
            RecyclerView list = controller.get().findViewById(lists[i]);
            assertEquals(rows.get(i), rows(list));
            controller.pause().stop().restart().resume();
            // Exactly one listener more than before, even after a stop and restart, so the
            // activity does not keep a second one.
            assertEquals(listening + 1, Query.listening());
            Host.await(() -> list.getChildCount() > 0);
            assertEquals(rows.get(i), rows(list));
            controller.pause().stop().destroy();
            // destroy must remove the activity's listener, or the count would stay raised.
            assertEquals(listening, Query.listening());
        }
    }

    @Test
    public void pastMatchesListTheBackendsRowsAndBackGoesHome() throws Exception {
        select(home(), R.id.gmg);
        Intent intent = nextStarted();
        assertEquals(activity("gmaclar").getName(), intent.getComponent().getClassName());
        Activity past = Robolectric.buildActivity(activity("gmaclar"), intent).setup().get();
        RecyclerView list = past.findViewById(R.id.myrw);
        // The adapter is set only once the backend's rows have arrived, so the test waits for it
        // instead of reading at once.
        Host.await(() -> list.getAdapter() != null);
        assertEquals(asList("901 Ankara - İzmir 2.10 Kazandı MS 1", "902 Bursa - Adana 1.60 Kaybetti KG Var"), rows(list));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertFalse(progress.isShowing());
        past.onBackPressed();
        assertEquals(activity("giris").getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void pastMatchesThatCannotLoadSaySo() throws Exception {
        Backend.stop();
        Robolectric.buildActivity(activity("gmaclar")).setup();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The dialog closing marks the end of the failed load, after which the toast is read.
        Host.await(() -> !progress.isShowing());
        assertEquals("Geçmiş maçlar yüklenemedi", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyingCreditAddsOnlyPaidPurchases() throws Exception {
        select(home(), R.id.kra);
        Intent intent = nextStarted();
        assertEquals(activity("kredi").getName(), intent.getComponent().getClassName());
        assertEquals("100", intent.getStringExtra("krk"));

        Activity kredi = Robolectric.buildActivity(activity("kredi"), intent).setup().get();
        assertTrue(kredi.findViewById(R.id.kr5).isEnabled());
        kredi.findViewById(R.id.kr5).performClick();
        assertEquals("100", text(kredi, R.id.krk));
        assertNull(nextStarted());

        int[] buttons = {R.id.kr, R.id.kr5, R.id.kr10, R.id.kr30, R.id.kr60, R.id.kr100};
        String[] credits = {"101", "105", "110", "130", "160", "200"};
        for (int i = 0; i < buttons.length; i++) {
            // Each round builds a fresh kredi from the same intent and so starts again from 100.
            // Each target is therefore 100 plus the button's amount: 1, 5, 10, 30, 60 or 100.
            kredi = Robolectric.buildActivity(activity("kredi"), intent).setup().get();
            BillingClient.payNextFlow();
            // A paid purchase returns to giris, and the new total is both shown in krk and stored
            // for rich.
            spend(kredi, buttons[i], R.id.krk, credits[i], "giris");
        }
    }

    @Test
    public void unknownUserLeavesCreditUnset() throws Exception {
        System.setProperty("firebase.uid", "nobody");
        Activity home = home();
        // The backend has no row for nobody, so krc.php answers [] and the credit view stays
        // empty, while the tips from the database still load.
        assertEquals("", text(home, R.id.krd));
        assertEquals("MS 1", text(home, R.id.tr));
    }

    private Class<? extends Activity> activity(String name) throws ClassNotFoundException {
        // A name that the package lacks throws ClassNotFoundException, and a class that is not an
        // Activity throws ClassCastException from asSubclass.
        return Class.forName("com.ixvanor." + app + "." + name).asSubclass(Activity.class);
    }

    /** giris, started as the launcher starts it, once its credit has loaded. */
    private Activity home() throws Exception {
        Activity home = Robolectric.buildActivity(activity("giris")).setup().get();
        // The credit comes from background work; without this wait, krd could still be empty when
        // a test reads it.
        Host.finishAsyncTasks();
        return home;
    }

    /** Clicks the view, then checks the credit shown, the activity started and the credit that the backend holds. */
    private void spend(Activity activity, int view, int creditView, String credit, String next) throws Exception {
        activity.findViewById(view).performClick();
        // The shown credit changes at the click itself, but the stored one changes only after
        // background work, hence the order of the checks.
        assertEquals(credit, text(activity, creditView));
        assertEquals(activity(next).getName(), nextStarted().getComponent().getClassName());
        Host.finishAsyncTasks();
        // This uid is fixed, so spend fits only tests signed in as rich.
        assertEquals(credit, Backend.credit("rich"));
    }

    private static void select(Activity home, int item) {
        ((BottomNavigationView) home.findViewById(R.id.bnv)).getMenu().performIdentifierAction(item, 0);
    }

    private static Intent nextStarted() {
        // Takes the oldest started intent off Robolectric's queue, or null when none is left, so
        // each call sees a different start.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        // Throws NullPointerException if no view has the id, and ClassCastException if that view
        // is not a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Each row's kod, mac, oran, st and th, as the list shows them. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // getChildCount counts the row views laid out now, not the adapter's items, so only the
        // rows on screen are read.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.kod) + " " + text(row, R.id.mac) + " " + text(row, R.id.oran) + " "
                    + text(row, R.id.st) + " " + text(row, R.id.th));
        }
        return rows;
    }
}
