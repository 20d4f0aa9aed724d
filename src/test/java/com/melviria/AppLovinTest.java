/*
 * Drives the AppLovin part of the activity chain: started() launches the game, shows its view and
 * calls InitAppLovin, then the tests call the listeners the activity gave the SDK, read back by
 * reflection. Results come from engine calls and from counts of the activity's own log lines, and
 * idleFor moves the main looper's clock so that delayed reloads run.
 */
package com.melviria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.github.rongi.rotate_layout.layout.RotateLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppLovinTest {
    private final MaxAd ad = new MaxAd() {};

    /** The game with its view up and AppLovin started with the banner at the given position. */
    private static GameActivity started(String position) throws Exception {
        GameActivity game = Engine.launch();
        Engine.call(game::showGL);
        Engine.call(() -> game.InitAppLovin("rewarded-unit", "interstitial-unit", "banner-unit", position, false));
        return game;
    }

    /** The listener the activity gave the SDK, as the SDK would call it. */
    private static Object listener(GameActivity game, String name) throws Exception {
        // The field is read from RBAppLovinActivity, where it is declared, so renaming it there
        // breaks these tests.
        Field field = RBAppLovinActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(game);
    }

    private static long logged(String message) {
        // Counts exact matches in the activity's log tag; each reload shows up as one more
        // onAdLoaded line.
        return ShadowLog.getLogsForTag("RBAppLovinActivity").stream().filter(item -> item.msg.equals(message)).count();
    }

    private static void idleFor(long seconds) {
        // Moves the main looper's clock forward and runs every task then due, which is what
        // triggers delayed retries.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void aClosedInterstitialIsReportedAndTheNextLoads() throws Exception {
        GameActivity game = Engine.launch();
        assertFalse(game.CanShowInterstitialAppLovin());
        // With nothing loaded this call reports nothing, as the single InterstitialFinished
        // asserted below proves.
        Engine.call(game::ShowInterstitialAppLovin);

        game = started("BOTTOM");
        assertTrue(game.CanShowInterstitialAppLovin());
        Engine.call(game::ShowInterstitialAppLovin);
        assertEquals(Collections.singletonList("InterstitialFinished true"),
            Engine.calls().stream().filter(call -> call.startsWith("InterstitialFinished")).collect(Collectors.toList()));
        assertTrue(game.CanShowInterstitialAppLovin());

        // A failed load retries after a minute; a failed display loads again at once.
        MaxAdListener interstitial = (MaxAdListener) listener(game, "maxInterstitialAdListener");
        long loads = logged("Interstitial onAdLoaded");
        interstitial.onAdLoadFailed("interstitial-unit", -1);
        // At 59 seconds the retry has not run; one more second brings exactly one reload.
        idleFor(59);
        assertEquals(loads, logged("Interstitial onAdLoaded"));
        idleFor(1);
        assertEquals(loads + 1, logged("Interstitial onAdLoaded"));
        interstitial.onAdDisplayFailed(ad, -1);
        assertEquals("InterstitialFinished false", Engine.calls().get(Engine.calls().size() - 1));
        // idleFor(0) runs only tasks already due, so the reload after a display failure has no
        // delay.
        idleFor(0);
        assertEquals(loads + 2, logged("Interstitial onAdLoaded"));
    }

    @Test
    public void onlyARewardedViewCompletesTheVideo() throws Exception {
        assertFalse(Engine.launch().CanPlayVideoAppLovin());
        GameActivity game = started("BOTTOM");
        assertTrue(game.CanPlayVideoAppLovin());
        Engine.call(game::PlayVideoAppLovin);
        assertTrue(Engine.calls().contains("VideoComplete true"));

        MaxRewardedAdListener rewarded = (MaxRewardedAdListener) listener(game, "maxRewardedAdListener");
        // A video that is started and then hidden with no reward callback is reported as not
        // completed.
        rewarded.onRewardedVideoStarted(ad);
        rewarded.onAdHidden(ad);
        assertEquals("VideoComplete false", Engine.calls().get(Engine.calls().size() - 1));
        idleFor(0);
        long loads = logged("Rewarded onAdLoaded");
        rewarded.onAdDisplayFailed(ad, -1);
        // A failed display is the second way an incomplete video gets reported.
        assertEquals(2, Collections.frequency(Engine.calls(), "VideoComplete false"));
        idleFor(0);
        assertEquals(loads + 1, logged("Rewarded onAdLoaded"));

        rewarded.onAdLoadFailed("rewarded-unit", -1);
        // The rewarded retry waits more than two seconds but no more than three.
        idleFor(2);
        assertEquals(loads + 1, logged("Rewarded onAdLoaded"));
        idleFor(1);
        assertEquals(loads + 2, logged("Rewarded onAdLoaded"));
    }

    @Test
    public void theBannerSitsAtItsPlaceAndShowsOnlyWhenAsked() throws Exception {
        // Each position's expected rotation: none for TOP and BOTTOM, 270 for LEFT, 90 for RIGHT.
        String[] positions = {"TOP", "BOTTOM", "LEFT", "RIGHT"};
        int[] angles = {0, 0, 270, 90};
        for (int i = 0; i < positions.length; i++) {
            GameActivity game = started(positions[i]);
            ViewGroup main = game.getMainLayout();
            // The banner's RotateLayout is the last child of the main layout, with the banner
            // inside a group it holds.
            RotateLayout rotate = (RotateLayout) main.getChildAt(main.getChildCount() - 1);
            assertEquals(angles[i], rotate.getAngle());
            MaxAdView banner = (MaxAdView) ((ViewGroup) rotate.getChildAt(0)).getChildAt(0);
            // Only TOP aligns the banner to the top; BOTTOM, LEFT and RIGHT all align it to the
            // bottom.
            int edge = i == 0 ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM;
            assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules()[edge]);
            // A loaded banner stays hidden until it is asked for, and CanShowBannerAppLovin is
            // true meanwhile.
            assertEquals(View.GONE, banner.getVisibility());
            assertTrue(game.CanShowBannerAppLovin());

            Engine.call(game::ShowBannerAppLovin);
            assertEquals(View.VISIBLE, banner.getVisibility());
            Engine.call(() -> game.SetBannerScaleAppLovin(0.5f));
            assertEquals(0.5f, banner.getScaleX(), 0);
            // The vertical pivot sits on the banner's edge, 0 for TOP and the height otherwise,
            // and the horizontal pivot sits at the centre, so a 320-wide banner pivots at x 160.
            assertEquals(i == 0 ? 0 : banner.getHeight(), banner.getPivotY(), 0);
            assertEquals(banner.getWidth() / 2f, banner.getPivotX(), 0);
        }
    }

    @Test
    public void aRequestedBannerShowsOnLoadAndHidesOnHideOrFailure() throws Exception {
        GameActivity game = Engine.launch();
        Engine.call(game::showGL);
        // A show request made before InitAppLovin takes effect once the banner exists, as the
        // visible banner below shows.
        Engine.call(game::ShowBannerAppLovin);
        Engine.call(() -> game.InitAppLovin("rewarded-unit", "interstitial-unit", "banner-unit", "TOP", false));
        ViewGroup main = game.getMainLayout();
        MaxAdView banner = (MaxAdView) ((ViewGroup) ((ViewGroup) main.getChildAt(main.getChildCount() - 1)).getChildAt(0)).getChildAt(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // CanShowBannerAppLovin is false while the banner is shown and true again after hiding.
        assertFalse(game.CanShowBannerAppLovin());

        Engine.call(game::HideBannerAppLovin);
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(game.CanShowBannerAppLovin());

        MaxAdViewAdListener listener = (MaxAdViewAdListener) listener(game, "maxBannerAdListener");
        Engine.call(game::ShowBannerAppLovin);
        listener.onAdLoadFailed("banner-unit", -1);
        assertEquals(View.GONE, banner.getVisibility());
        listener.onAdExpanded(ad);
        assertEquals(1, logged("Banner onAdExpanded"));
    }
}
