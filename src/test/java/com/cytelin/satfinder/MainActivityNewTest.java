/*
 * Robolectric tests of MainActivityNew's ads, consent and subscription flows. Each test starts
 * with the billing hook cleared and the consent information reset, seeds billing state if it needs
 * any, and builds the activity with start. It then drives the activity through the navigation
 * controller, tab clicks and the main looper. Results are read from the current destination, view
 * visibility, consent state and the messages logged under the "Ads" tag, so those exact message
 * texts are part of what is tested.
 */
package com.cytelin.satfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.android.billingclient.api.BillingTestHook;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdsTestHook;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MainActivityNewTest {
    /**
     * One product id shared by every product and purchase the tests seed.
     */
    private static final String SKU = "com.cytelin.satfinder.removeads";
    private ConsentInformation consent;
    private ActivityController<MainActivityNew> controller;
    private MainActivityNew activity;

    @Before
    public void setUp() {
        BillingTestHook.clear();
        consent = UserMessagingPlatform.getConsentInformation(RuntimeEnvironment.getApplication());
        // Reset before each test, so every start begins with no stored consent answer.
        consent.reset();
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivityNew.class).setup();
        activity = controller.get();
        // Runs what start-up posted to the main looper, so the assertions see the screen after
        // that work has finished.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private NavController nav() {
        return Navigation.findNavController(activity, R.id.navHostFragment);
    }

    private void open(int destination) {
        nav().navigate(destination);
        idle();
    }

    private static boolean logged(String message) {
        return timesLogged(message) > 0;
    }

    private static long timesLogged(String message) {
        // Counts exact matches among messages logged under the "Ads" tag; ShadowLog keeps them
        // until cleared, so two starts in one test add up.
        return ShadowLog.getLogsForTag("Ads").stream().filter(log -> log.msg.equals(message)).count();
    }

    @Test
    public void unpaidStartAsksConsentShowsBannerAndSchedulesInterstitial() {
        start();
        assertEquals(R.id.firstTab, nav().getCurrentDestination().getId());
        assertTrue(consent.canRequestAds());
        FrameLayout ads = activity.findViewById(R.id.adContainer);
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertTrue(ads.getChildAt(0) instanceof AdView);
        assertTrue(logged("Ad is triggered in: 30s"));
        // Advances the looper's clock by the logged 30 seconds, so the scheduled fullscreen ad is
        // due and runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(logged("Ad showed fullscreen content."));

        // A later start, with consent already given, starts the ads once.
        ShadowLog.clear();
        start();
        // Counting, unlike logged, catches a second scheduling.
        assertEquals(1, timesLogged("Ad is triggered in: 30s"));
    }

    @Test
    public void storedSubscriptionHidesAdsWithoutAskingConsent() {
        // Seeded before start, so the subscription is already known when the activity first
        // decides about ads.
        BillingTestHook.addPurchase(SKU, "subs", "GPA.1", "token-1", 1700000000000L);
        start();
        assertTrue(activity.isSubscribed());
        FrameLayout ads = activity.findViewById(R.id.adContainer);
        assertEquals(View.GONE, ads.getVisibility());
        assertEquals(0, ads.getChildCount());
        assertFalse(consent.canRequestAds());
        assertFalse(logged("Ad is triggered in: 30s"));
    }

    /** Opens the ads-problem page through a banner with no fill; its tabs are off while it shows. */
    private void bannerWithoutFill() {
        AdsTestHook.failNextLoad(3);
        // Called directly instead of waiting for a reload, so the failing load happens now.
        activity.showBanner();
        idle();
        assertEquals(R.id.fragment_ProblemWIthAds, nav().getCurrentDestination().getId());
        BottomNavigationView tabs = activity.findViewById(R.id.bottomNavigation);
        assertFalse(tabs.getMenu().findItem(R.id.fourthTab).isEnabled());
    }

    /** Taps the settings tab, which opens it once the tabs are back on, then returns home. */
    private void settingsTabOpens() {
        // Clicked through its view as a user would, which also checks that the tabs are enabled
        // again after the problem page.
        activity.findViewById(R.id.fourthTab).performClick();
        idle();
        assertEquals(R.id.fourthTab, nav().getCurrentDestination().getId());
        activity.findViewById(R.id.firstTab).performClick();
        idle();
    }

    @Test
    public void bannerWithoutFillOpensProblemPageWhoseButtonsAskConsentOrGoToRemoveAds() {
        start();
        bannerWithoutFill();
        activity.findViewById(R.id.adButton).performClick();
        // Still false right after the tap and true only after idle, so these asserts check that
        // consent is obtained through posted work, not inside the click.
        assertFalse(consent.canRequestAds());
        idle();
        assertTrue(consent.canRequestAds());
        // Once consent is given, the problem page is left for the home tab.
        assertEquals(R.id.firstTab, nav().getCurrentDestination().getId());
        // The home tab keeps its help menu when the user leaves the app and comes back.
        controller.pause().resume();
        idle();
        assertNotNull(activity.findViewById(R.id.help));
        settingsTabOpens();

        bannerWithoutFill();
        // The problem page's other button leads to the remove-ads page.
        activity.findViewById(R.id.navigateButton).performClick();
        idle();
        assertEquals(R.id.fragment_removeAdsIap, nav().getCurrentDestination().getId());
        settingsTabOpens();
    }

    @Test
    public void removeAdsShowsPurchaseAndPriceAndOpensSubscriptionPage() {
        BillingTestHook.addProduct(SKU, "subs", "offer-1", "4,99 zł");
        BillingTestHook.addPurchase(SKU, "subs", "GPA.1234", "token-1", 1700000000000L);
        start();
        open(R.id.fragment_removeAdsIap);
        TextView status = activity.findViewById(R.id.statusText);
        // The expectation is built with Date.toString, so it follows the default time zone of the
        // JVM running the test.
        assertEquals("GPA.1234\n" + new Date(1700000000000L), status.getText().toString());
        TextView button = activity.findViewById(R.id.manageButton);
        // The seeded price text, comma and currency included, comes back unchanged inside "Price:
        // ... / month".
        assertEquals("Price: 4,99 zł / month", button.getText().toString());
        button.performClick();
        // The tap starts a viewing intent, read back with getNextStartedActivity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Only the prefix is checked, so anything after it in the link is not constrained.
        assertTrue(intent.getDataString().startsWith("https://play.google.com/store/account/subscriptions"));
    }

    @Test
    public void purchaseFlowEndsUnpaidBackHomeWithoutTheInterstitial() {
        BillingTestHook.addProduct(SKU, "subs", "offer-1", "4,99 zł");
        start();
        open(R.id.fragment_removeAdsIap);
        assertEquals(activity.getString(R.string.notSubscribed),
                ((TextView) activity.findViewById(R.id.statusText)).getText().toString());
        // No purchase is seeded, so after the flow the activity must still be unsubscribed and
        // back home, with the banner visible.
        activity.findViewById(R.id.manageButton).performClick();
        idle();
        assertFalse(activity.isSubscribed());
        assertEquals(R.id.firstTab, nav().getCurrentDestination().getId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adContainer).getVisibility());
        // The full 30 seconds pass, yet no fullscreen ad is logged, so the purchase flow must
        // leave no interstitial scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(logged("Ad showed fullscreen content."));
    }

    @Test
    public void privacyPageShowsPolicyAndResetAsksConsentAgain() {
        start();
        open(R.id.fragment_privacy);
        WebView page = activity.findViewById(R.id.webView);
        // The shadow WebView records the URL instead of rendering it, so the page is checked by
        // its asset path.
        assertEquals("file:///android_asset/privacy.html", shadowOf(page).getLastLoadedUrl());
        activity.findViewById(R.id.resetConsentButton).performClick();
        // Reset takes effect at once, and consent is obtained again only after the looper runs, as
        // on the problem page.
        assertFalse(consent.canRequestAds());
        idle();
        assertTrue(consent.canRequestAds());
    }
}
