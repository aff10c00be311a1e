/*
 * Tests the app-open ad manager end to end: launching AddSongsToPlaylistActivity creates
 * AppOpenManager.instance, which shows an ad when the app comes to the foreground. Static fields
 * (instance, fetchTimer, shownAd, inBackground), AppPreferences, AdSupport.config and the purchase
 * flag carry state between tests. For that reason startFresh must reset them before each launch,
 * and closeScreen must stop the activity and outwait ProcessLifecycleOwner. Work is posted to the
 * main looper, so tests poll with await and judge a show by the time stored in preferences.
 */
package com.valrezo.ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.android.music.AddSongsToPlaylistActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.zipoapps.premiumhelper.d_2;

import core.internal.ads.AdSupport;
import core.internal.util.AppPreferences;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {
    /**
     * Kept so closeScreen can stop the screen; it is null before a launch and after closing, so a
     * second closeScreen only idles.
     */
    private ActivityController<AddSongsToPlaylistActivity> screen;

    @Before
    public void startFresh() {
        // The manager and its timers are static: forget those of an earlier test's application.
        if (AppOpenManager.instance != null) {
            // Once unhooked from the process lifecycle, an old manager no longer reacts to this
            // test's starts and stops.
            ProcessLifecycleOwner.get().getLifecycle().removeObserver(AppOpenManager.instance);
            AppOpenManager.instance = null;
        }
        // Clears the load gap left by an earlier test so that the first load is not held back.
        AppOpenManager.fetchTimer.invalidate();
        AppOpenManager.shownAd = false;
        // A test that fails midway may leave the user marked as paid, which would block every ad.
        d_2.a_2.a().setPurchasedForTest(false);
        // Runs the androidx initializer so that ProcessLifecycleOwner follows this test's
        // activities; the foreground and background events below come through it.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
    }

    @After
    public void closeScreen() {
        if (screen != null) {
            screen.pause().stop().destroy();
            screen = null;
        }
        // ProcessLifecycleOwner reports ON_STOP 700 ms after the last activity stops.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(800));
    }

    /** Launches the add-songs screen and waits for the ad that its start shows. */
    private AddSongsToPlaylistActivity launchAndAwaitAd() throws InterruptedException {
        // Taken before launching, so a show stored by an earlier test, with an older time, cannot
        // satisfy the wait.
        long before = System.currentTimeMillis();
        screen = Robolectric.buildActivity(AddSongsToPlaylistActivity.class).setup();
        assertTrue(await(() -> lastShown() >= before));
        return screen.get();
    }

    private static long lastShown() {
        // The tests read the long under this key as the wall-clock time of the last show, or 0 if
        // there was none.
        return AppPreferences.get().getLong("aolst8989", 0L);
    }

    /** Runs the main looper until the condition holds, for at most 2 s. */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 10 ms, about 2 s; each round runs the posted tasks and lets real
        // time pass for code that reads the clock.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }

    /** Asks for an ad without waiting; true when it was shown and dismissed. */
    private static boolean shows(AddSongsToPlaylistActivity activity) {
        // Slot 0 records a failure to show and slot 1 a dismissal.
        boolean[] result = new boolean[2];
        AppOpenManager.showAd(activity, 0, new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                result[0] = true;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                result[1] = true;
            }
        });
        // Nothing is idled here, so exactly one callback must run before showAd returns; with the
        // AppOpenAd shown here, a shown ad is dismissed at once.
        assertTrue("reported neither", result[0] ^ result[1]);
        return result[1];
    }

    @Test
    public void theScreenStartsTheManagerWhichShowsAnAdOnComingToTheForeground() throws Exception {
        launchAndAwaitAd();
        AppOpenManager manager = AppOpenManager.instance;
        assertNotNull(manager);
        // After the first launch, one show is counted under this key.
        assertEquals(1, AppPreferences.get().getInt("aolst8990", 0));
        // The shown ad is gone, and the next request waits out the 5 s between loads.
        assertNull(manager.appOpenAd);

        // Leaving the foreground prefetches the next ad once loads are allowed again.
        AppOpenManager.fetchTimer.invalidate();
        // Stops the screen mid-test; the @After call then finds screen null and only idles.
        closeScreen();
        assertTrue(await(() -> manager.appOpenAd != null));
        assertTrue(manager.isAdAvailable());
    }

    @Test
    public void adVolumeFollowsTheSettingsMode() throws Exception {
        launchAndAwaitAd();
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        AdSupport.config.setProperty("ad_volume_mode", "0");
        // Muting first proves that mode 0 actively unmutes while it sets the volume to 0.7.
        MobileAds.setAppMuted(true);
        AppOpenManager.instance.applyAdVolume();
        assertEquals(0.7f, MobileAds.appVolume, 0f);
        assertFalse(MobileAds.appMuted);

        AdSupport.config.setProperty("ad_volume_mode", "1");
        AppOpenManager.instance.applyAdVolume();
        assertTrue(MobileAds.appMuted);

        AdSupport.config.setProperty("ad_volume_mode", "2");
        AppOpenManager.instance.applyAdVolume();
        // Mode 2 leaves ads audible while no music plays and mutes them once music is active.
        assertFalse(MobileAds.appMuted);
        shadowOf(audio).setIsMusicActive(true);
        AppOpenManager.instance.applyAdVolume();
        assertTrue(MobileAds.appMuted);
    }

    @Test
    public void theProcessLifecycleReachesTheManager() throws Exception {
        // Set first, so that the launch is what clears it.
        AppOpenManager.inBackground = true;
        launchAndAwaitAd();
        assertFalse(AppOpenManager.inBackground);
        closeScreen();
        assertTrue(AppOpenManager.inBackground);
    }

    @Test
    public void noAdShowsWhenAdsAreOffTooSoonOfflineWhilePlayingOrLate() throws Exception {
        AddSongsToPlaylistActivity activity = launchAndAwaitAd();
        AppOpenManager manager = AppOpenManager.instance;
        AppOpenManager.fetchTimer.invalidate();
        // Called directly to reopen the foreground window and start a load now that the timer is
        // cleared.
        manager.onBroughtToForeground();
        assertTrue(await(manager::isAdAvailable));

        AdSupport.config.setProperty("min_app_open_gap_ms", "60000");
        // The launch's show was moments ago, inside the 60 s gap.
        assertFalse(shows(activity));
        // Back-dating the last show by 61 s clears the gap; each later block flips one condition
        // and restores it, so it fails for that reason alone.
        AppPreferences.get().putLong("aolst8989", System.currentTimeMillis() - 61000);

        d_2.a_2.a().setPurchasedForTest(true);
        assertFalse(shows(activity));
        d_2.a_2.a().setPurchasedForTest(false);

        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, the app counts as offline.
        shadowOf(network).setActiveNetworkInfo(null);
        assertFalse(shows(activity));
        shadowOf(network).setActiveNetworkInfo(online);

        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        shadowOf(audio).setIsMusicActive(true);
        assertFalse(shows(activity));
        shadowOf(audio).setIsMusicActive(false);

        // Only within 1 s of coming to the foreground.
        Thread.sleep(1100);
        assertFalse(shows(activity));
        manager.onBroughtToForeground();
        // Entering the foreground again reopens the 1 s window, and with every other condition
        // restored the ad shows.
        assertTrue(shows(activity));
    }
}
