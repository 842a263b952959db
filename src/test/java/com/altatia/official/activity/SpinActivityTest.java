/*
 * Tests the spin screen end to end against a RewardsApi. The cases cover saved progress on
 * opening, and a collected spin claiming its points and counting after a wait. They also cover the
 * bonus at the target resetting progress, an offline collect claiming nothing, a refused claim
 * showing the server's message, an unreachable server closing the screen, and the country being
 * stored only with location permission. Most flows play through spinAndCollect and then wait for
 * the server's counters and the screen's tokenM to change.
 */
package com.altatia.official.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import com.altatia.official.R;
import com.altatia.official.utils.RequestHandler;
import com.altatia.official.utils.SharedPrefManager;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import rewardsapi.RewardsApi;

public class SpinActivityTest extends ScreenTest {
    static SpinActivity open(int target, int token) {
        // The bonus extra is fixed at 75, which the bonus test expects the bonus dialog to show.
        // The token is passed per test, and 999 is used where the server, started at 1000, must
        // refuse the claim.
        return open(SpinActivity.class, target, 75, token, 0);
    }

    // Plays one spin to its end and collects the points it shows; returns them.
    static int spinAndCollect(SpinActivity activity) {
        activity.findViewById(R.id.btnSpinPLay).performClick();
        // Advances the paused main looper by three seconds, so any delayed work due by then runs;
        // collect below expects the win dialog to be showing afterwards.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Computes a slot as 12 - floor(lngDegrees / 30): for example, 45 gives 12 - 1 = 11, and 0
        // gives 12. posToAmount then gives the points the dialog must show.
        int points = activity.posToAmount((int) (12 - Math.floor(activity.lngDegrees / 30.0)));
        collect(points);
        return points;
    }

    @Test
    public void opensWithSavedProgress() {
        signIn();
        SpinActivity activity = open(3, 1000);
        assertEquals("0/3", text(activity, R.id.tvSpinProgress));
        assertEquals("Play", text(activity, R.id.tvBtnSpin));
        // Saving a count equal to the target before reopening makes the new screen offer the
        // bonus.
        SharedPrefManager.getInstance(activity).updateSpinPos(3);
        activity = open(3, 1000);
        assertEquals("3/3", text(activity, R.id.tvSpinProgress));
        assertEquals("Claim Bonus", text(activity, R.id.tvBtnSpin));
    }

    @Test
    public void collectClaimsPointsAndCountsTheSpin() throws Exception {
        signIn();
        RewardsApi api = startApi(1000, 3, 75);
        SpinActivity activity = open(3, 1000);
        // Counted after opening, so dialogs shown at startup don't affect the expected total of
        // three more per play.
        int shown = ShadowDialog.getShownDialogs().size();
        int first = spinAndCollect(activity);
        assertEquals(shown + 3, ShadowDialog.getShownDialogs().size());
        // Each instant claim gives the server a new token, so both the token and the points must
        // match before the test goes on.
        waitFor(() -> activity.tokenM == api.token && api.points == first);
        assertTrue(text(activity, R.id.tvBtnSpin).startsWith("Wait "));
        assertFalse(activity.findViewById(R.id.btnSpinPLay).isEnabled());
        // The button's wait must run out within 21 seconds of looper time, after which the
        // progress text is expected to show the counted spin.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals("1/3", text(activity, R.id.tvSpinProgress));
        // A freshly opened screen also reads 1/3, which shows the count was saved and not only
        // displayed.
        assertEquals("1/3", text(open(3, 1000), R.id.tvSpinProgress));

        int second = spinAndCollect(activity);
        // This claim succeeds only if the screen sent the token from the first answer, because
        // RewardsApi replaces its token after each instant claim.
        waitFor(() -> api.points == first + second);
        // No alert dialog appeared, so neither claim was refused.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void bonusAtTargetFinishesTheTask() throws Exception {
        signIn();
        // A target of 1 makes the bonus available right after one counted spin.
        RewardsApi api = startApi(1000, 1, 75);
        SpinActivity activity = open(1, 1000);
        int points = spinAndCollect(activity);
        waitFor(() -> api.points == points && activity.tokenM == api.token);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals("Claim Bonus", text(activity, R.id.tvBtnSpin));

        activity.findViewById(R.id.btnSpinPLay).performClick();
        // The bonus dialog must show 75, the bonus extra that open passes.
        collect(75);
        clickAd();
        // The label changes only after the server's answer comes back on Volley's threads, so this
        // waits instead of idling once.
        waitFor(() -> text(activity, R.id.tvBtnSpin).equals("Task Finished"));
        assertEquals(points + 75, api.points);
        assertFalse(activity.findViewById(R.id.btnSpinPLay).isEnabled());
        // The stored count is reset to 0 after the bonus, just as RewardsApi resets its spin
        // count.
        assertEquals(0, SharedPrefManager.getInstance(activity).getSpinPos());
    }

    @Test
    public void offlineCollectClaimsNothing() throws Exception {
        signIn();
        RewardsApi api = startApi(1000, 3, 75);
        SpinActivity activity = open(3, 1000);
        // With no active network, the test expects the "No Ads Found" toast and no claim.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        spinAndCollect(activity);
        assertEquals("No Ads Found! - Try Again", ShadowToast.getTextOfLatestToast());
        // The real sleep gives any request already sent on Volley's threads time to reach the
        // server, so a claim that shouldn't happen would show in the points.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals(0, api.points);
        assertEquals("0/3", text(activity, R.id.tvSpinProgress));
    }

    @Test
    public void refusedClaimShowsTheServersMessage() throws Exception {
        signIn();
        startApi(1000, 3, 75);
        // Token 999 differs from the server's 1000, so the claim is refused with the server's own
        // message, and that error leaves the screen open.
        SpinActivity activity = open(3, 999);
        spinAndCollect(activity);
        assertEquals("Invalid claim token", answerError());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void serverDownShowsErrorThatClosesTheScreen() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket at once gives a port with nothing listening, so
        // the request fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // No startApi here, but stopApi still clears this property after the test.
        System.setProperty(RequestHandler.API_SETTING, "http://127.0.0.1:" + closedPort + "/");
        signIn();
        SpinActivity activity = open(3, 1000);
        spinAndCollect(activity);
        assertTrue(answerError().startsWith("Something Went Wrong!"));
        assertTrue(activity.isFinishing());
    }

    /**
     * A Robolectric shadow whose getFromLocation returns one French address for any coordinates,
     * so the stored code is known in advance.
     */
    @Implements(Geocoder.class)
    public static class FranceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.FRANCE);
            address.setCountryCode("FR");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = FranceGeocoder.class)
    public void storesTheCountryOnlyWithLocationPermission() {
        // Runs AsyncTasks inline on the calling thread, so a task started while opening the screen
        // has finished when open returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        signIn();
        Location paris = new Location(LocationManager.NETWORK_PROVIDER);
        paris.setLatitude(48.85);
        paris.setLongitude(2.35);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The shadowed LocationManager now gives this fix as the network provider's last known
        // location.
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, paris);
        open(3, 1000);
        // Without the permission, opening the screen stores no country.
        assertNull(prefs().getString(SharedPrefManager.KEY_COUNTRY, null));

        // After the grant, a second open runs the task again and stores FR from the shadow
        // geocoder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        open(3, 1000);
        assertEquals("FR", prefs().getString(SharedPrefManager.KEY_COUNTRY, null));
    }
}
