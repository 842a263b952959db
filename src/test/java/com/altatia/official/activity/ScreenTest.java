/*
 * Base class for Robolectric screen tests. Its helpers seed sign-in data in the same preferences
 * file that SharedPrefManager reads. They start a RewardsApi on a free loopback port and point
 * RequestHandler at it through the API_SETTING property. They launch a screen with its intent
 * extras and run the main looper until asynchronous answers arrive. The dialog helpers check the
 * win dialog's text and press its collect button, press an alert's OK button, or click the first
 * view in the latest dialog's content. stopApi runs after each test, so no server or property
 * outlives that test.
 */
package com.altatia.official.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altatia.official.R;
import com.altatia.official.utils.RequestHandler;
import com.altatia.official.utils.SharedPrefManager;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import rewardsapi.RewardsApi;

// Starts the screens as the rest of the app does, against the rewards API stand-in on a loopback port.
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    static final String MOBILE = "0700111222";
    static final String HASH = "user-hash";
    private HttpServer server;

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(SharedPrefManager.SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    static void signIn() {
        // Both keys must be non-empty for CallBacks.loginAuth to pass. MOBILE and HASH also match
        // what startApi gives the server, so its user check succeeds.
        prefs().edit().putString(SharedPrefManager.KEY_MOBILE, MOBILE).putString(SharedPrefManager.KEY_USER_HASH, HASH).apply();
    }

    RewardsApi startApi(int token, int target, int bonus) throws IOException {
        RewardsApi api = new RewardsApi(MOBILE, HASH, token, target, bonus);
        // Port 0 lets the system choose a free port, and the port actually used is read back for
        // the property.
        server = api.serve(0);
        // Setting this before any screen sends a request is enough, because RequestHandler reads
        // the property on each request.
        System.setProperty(RequestHandler.API_SETTING, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return api;
    }

    @After
    public void stopApi() {
        if (server != null) {
            server.stop(0);
        }
        // Cleared even when no server was started, because a test may set the property itself.
        System.clearProperty(RequestHandler.API_SETTING);
    }

    static <T extends Activity> T open(Class<T> screen, int target, int bonus, int token, int cpc) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("TARGET", target).putExtra("BONUS_CPC", bonus).putExtra("TOKEN", token).putExtra("CPC", cpc);
        // Every screen gets the same four extras; setup takes the activity through create, start
        // and resume before returning it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    // Runs the main looper until the answer from Volley's threads is there.
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up after at most 200 rounds of 25 ms, about 5 seconds of wall time. Each idle runs
        // what Volley has posted to the main thread since the last round.
        for (int i = 0; i < 200; i++) {
            shadowOf(getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        fail();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // Checks the points that the win dialog shows and collects them.
    static void collect(int points) {
        Dialog win = ShadowDialog.getLatestDialog();
        // The text must match exactly, so any change to the dialog's wording fails every test that
        // collects.
        assertEquals("Congratulation You Got " + points + " Points", ((TextView) win.findViewById(R.id.wincointext)).getText().toString());
        win.findViewById(R.id.collectid).performClick();
        assertFalse(win.isShowing());
    }

    // Waits for the error dialog and presses its button; returns its message.
    static String answerError() throws InterruptedException {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        // Pressing OK lets ErrorCustom's listener finish the activity when asked to, and the idle
        // after it runs the dismissal that the click posted.
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        return shadowOf(error).getMessage().toString();
    }

    /**
     * Clicks the first child of the latest dialog's content view; the bonus tests call this right
     * after collecting the bonus.
     */
    static void clickAd() {
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
    }
}
