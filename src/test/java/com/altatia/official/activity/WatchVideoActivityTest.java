/*
 * Tests the video screen against a RewardsApi. The cases cover saved progress and the bonus
 * layout's visibility on opening, and a collected video claiming 40 points and counting after a
 * wait. They also cover the bonus at the target, the sign-in error closing either screen, and a
 * second ad source taking over when AdColony is configured with no zones. Each play is expected to
 * show two new dialogs, and collect checks the latest of them.
 */
package com.altatia.official.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.altatia.official.R;
import com.altatia.official.constant.Constants;
import com.altatia.official.utils.SharedPrefManager;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rewardsapi.RewardsApi;

public class WatchVideoActivityTest extends ScreenTest {
    static WatchVideoActivity open(int target) {
        // Token 1000 matches the server's starting token. The last extra, 40, is the amount each
        // collect expects, and the bonus is 50.
        return open(WatchVideoActivity.class, target, 50, 1000, 40);
    }

    // Watches a video and collects its points.
    static void watchAndCollect(WatchVideoActivity activity) {
        // Counted before the click, so only the dialogs this play opens are compared.
        int shown = ShadowDialog.getShownDialogs().size();
        activity.findViewById(R.id.btnWatchVideoPlay).performClick();
        assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
        collect(40);
    }

    @Test
    public void opensWithSavedProgress() {
        signIn();
        WatchVideoActivity activity = open(2);
        assertEquals("0/2", text(activity, R.id.tvWatchProgress));
        assertEquals("Watch Video", text(activity, R.id.tvWatchAdsView));
        // Below the target the bonus layout is hidden; at the target it is visible and the label
        // reads Claim Bonus.
        assertEquals(View.GONE, activity.findViewById(R.id.getbonus_layout).getVisibility());
        SharedPrefManager.getInstance(activity).updateWatchPos(2);
        activity = open(2);
        assertEquals("2/2", text(activity, R.id.tvWatchProgress));
        assertEquals("Claim Bonus", text(activity, R.id.tvWatchAdsView));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.getbonus_layout).getVisibility());
    }

    @Test
    public void withNoUserEitherScreenClosesAfterTheError() throws Exception {
        // signIn is never called, so the preferences hold no mobile or hash and each screen gets
        // the sign-in error.
        for (Class<? extends Activity> screen : Arrays.asList(WatchVideoActivity.class, SpinActivity.class)) {
            Activity activity = open(screen, 2, 50, 1000, 40);
            assertEquals("You are not signed in. Please sign in first.", answerError());
            // Pressing OK on that error finishes the screen, because loginAuth builds the dialog
            // with finishActivity true.
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void collectClaimsPointsAndCountsTheVideo() throws Exception {
        signIn();
        RewardsApi api = startApi(1000, 2, 50);
        WatchVideoActivity activity = open(2);
        watchAndCollect(activity);
        // The one claim adds 40 points, and the screen must hold the server's new token.
        waitFor(() -> api.points == 40 && activity.tokenM == api.token);
        assertTrue(text(activity, R.id.tvWatchAdsView).startsWith("Wait "));
        assertFalse(activity.findViewById(R.id.btnWatchVideoPlay).isEnabled());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals("1/2", text(activity, R.id.tvWatchProgress));
        // The saved count is 1 too, not only the progress text.
        assertEquals(1, SharedPrefManager.getInstance(activity).getWatchPos());
    }

    @Test
    public void bonusAtTargetFinishesTheTask() throws Exception {
        signIn();
        RewardsApi api = startApi(1000, 1, 50);
        WatchVideoActivity activity = open(1);
        watchAndCollect(activity);
        waitFor(() -> api.points == 40 && activity.tokenM == api.token);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals("Claim Bonus", text(activity, R.id.tvWatchAdsView));

        // On this screen the bonus starts from getbonus_layout, not from the play button.
        activity.findViewById(R.id.getbonus_layout).performClick();
        collect(50);
        clickAd();
        waitFor(() -> text(activity, R.id.tvWatchAdsView).equals("Task Finished"));
        // 90 is the 40 from the video plus the 50 bonus.
        assertEquals(90, api.points);
        assertFalse(activity.findViewById(R.id.getbonus_layout).isEnabled());
        // The stored count is reset to 0 after the bonus.
        assertEquals(0, SharedPrefManager.getInstance(activity).getWatchPos());
    }

    @Test
    public void withoutAdColonyAdTheStartAppAdTakesItsPlace() throws Exception {
        signIn();
        RewardsApi api = startApi(1000, 2, 50);
        WatchVideoActivity activity = open(2);
        // Configuring with no zone IDs leaves every zone unknown, so the test expects the AdColony
        // request to go unfilled and the second source to serve the ad, as the toast shows.
        AdColony.configure(activity, new AdColonyAppOptions(), Constants.ADCOLONY_APP_ID);
        watchAndCollect(activity);
        assertEquals("No Ads Found! Trying Second", ShadowToast.getTextOfLatestToast());
        waitFor(() -> api.points == 40);
        assertTrue(text(activity, R.id.tvWatchAdsView).startsWith("Wait "));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(21));

        // With no network, the second source fails too, so this collect claims nothing and the
        // count stays at 1/2.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btnWatchVideoPlay).performClick();
        // The collect button is pressed directly instead of through collect, so the dialog's text
        // isn't checked here.
        ShadowDialog.getLatestDialog().findViewById(R.id.collectid).performClick();
        assertEquals("No Ads Found! - Try Again", ShadowToast.getTextOfLatestToast());
        // Gives any stray request time to reach the server before the points are read.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals(40, api.points);
        assertEquals("1/2", text(activity, R.id.tvWatchProgress));
    }
}
