/*
 * Main activity that sets up bottom-tab navigation and runs the subscription and ad flow around
 * it. onCreate builds the navigation and starts billing. When billing connects, the remove-ads
 * subscription details are cached in `subscriptions` and owned subscriptions are checked. A
 * matching purchase sets the "isSubscribed" default preference and hides the ad container; an
 * empty result clears the flag and starts consent gathering. Consent that allows ads leads to
 * initAds, which initialises the ads SDK once, loads an interstitial, schedules it on `handler`
 * and loads the banner. onResume re-reads the flag to hide ads or reschedule, and onPause removes
 * the pending post.
 */
package com.cytelin.satfinder;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;

import com.google.common.collect.ImmutableList;

import satellites.AdUnitIds;
import satellites.LayoutIds;
import satellites.ViewIds;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import androidx.navigation.fragment.NavHostFragment;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainActivityNew extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Built in setupBilling during onCreate; onResume, handlePurchase and launchPurchaseFlow all
     * use it, so none of them may run before onCreate.
     */
    com.android.billingclient.api.BillingClient billingClient;

    /**
     * Receives the results of launchPurchaseFlow: every returned purchase is acknowledged, and a
     * purchased remove-ads product also sets the subscription flag.
     */
    private PurchasesUpdatedListener purchasesListener;
    /**
     * Raw list of product details, set only when the details query returns a non-empty list whose
     * first entry has type "subs". It stays null until then, and while it is null
     * launchPurchaseFlow does nothing.
     */
    List subscriptions;
    /**
     * Overwritten for each purchase returned by the setup query, so it ends up as the last entry
     * of that list; getLastPurchase exposes it.
     */
    Purchase lastPurchase;

    private com.google.android.ump.ConsentInformation consentInformation;

    BottomNavigationView bottomNavigationView;

    private AdView adView;

    private FrameLayout adContainer;

    /**
     * Non-null only from onAdLoaded until the ad is dismissed or fails to show; the scheduled
     * runnable shows it only while it is non-null.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;
    /**
     * The single post on `handler`. onPause, cancelInterstitial and a subscribed onResume remove
     * it, and scheduleInterstitial replaces it.
     */
    private Runnable interstitialRunnable;
    /**
     * Product id used both to query the subscription details and to recognise purchases that
     * switch ads off.
     */
    String removeAdsSku = "com.cytelin.satfinder.removeads";

    private List<String> removeAdsSkus = Arrays.asList(removeAdsSku);

    private final AtomicBoolean adPending = new AtomicBoolean(false);

    /**
     * Guard for initAds. It is set on the first call and never reset here, so the SDK is
     * initialised at most once for each activity instance.
     */
    private AtomicBoolean adRequested = new AtomicBoolean(false);

    /**
     * The no-argument constructor binds to the looper of the creating thread; field initialisation
     * runs on the main thread, so posts run there.
     */
    Handler handler = new Handler();

    /**
     * Counts dismissed interstitials; once it is above zero the next schedule waits 300 s instead
     * of 30 s.
     */
    private int dismissCount = 0;

    /**
     * Set once an interstitial is clicked and never cleared here; from then on initAds and
     * onResume stop loading and scheduling interstitials.
     */
    boolean adClicked = false;
    /**
     * scheduleInterstitial posts only while this is false; a click, a dismissal and onPause all
     * reset it to false.
     */
    boolean adShowing = false;

    /**
     * Applied to the ads request configuration after SDK initialisation and again before each
     * interstitial load.
     */
    List<String> testDeviceIds = Arrays.asList("375318328135BEE5EE3DF6172BFE7CAF", "7C336AEDC74B58B207E1D7756F853A1B", "2183AF13FB59AAD0C33C1463AA18DC35", "CE25289C5F701FE97CE495E0CA4169FB");
    /**
     * Set when SDK initialisation completes; until then onResume does not load interstitials,
     * because the first load comes from initAds.
     */
    boolean adsSdkReady = false;






    /**
     * Turns the width of the ad container from pixels into dp and asks for an anchored adaptive
     * banner of that width. It reads adContainer, so it needs onCreate to have run.
     */
    private AdSize adSize() {
        Display display = this.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = adContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Example: an unlaid container on a 1080-pixel-wide screen with density 2.75 gives 1080 /
        // 2.75 = 392.7, which truncates to 392 dp.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    /**
     * Wires the purchase listener into a new client and connects it. Work happens only in the
     * callbacks: on a successful setup, one query fetches the subscription details and another
     * fetches owned subscriptions. A disconnect callback does nothing.
     */
    private void setupBilling() {

        purchasesListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(com.android.billingclient.api.BillingResult billingResult, List purchases) {

                // Only the list is inspected, not billingResult, so any non-null list is
                // processed. Each purchase is acknowledged before its products are checked.
                if (purchases != null) {
                    for (Purchase purchase : (List<Purchase>) purchases) {
                        handlePurchase(purchase);

                        List<String> skus = purchase.getProducts();
                        for (String sku : skus) {
                            // Both tests are needed, because pending purchases are enabled and a
                            // pending purchase must not switch ads off until it reaches PURCHASED.
                            if (sku.equals(removeAdsSku) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                markSubscribed();
                            }

                        }
                    }

                }

            }

        };

        com.android.billingclient.api.PendingPurchasesParams pendingPurchaseParams = com.android.billingclient.api.PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts()
                .build();

        // Pending-purchase support must be enabled on the builder before build; the listener set
        // here receives every purchase update from this client.
        billingClient = com.android.billingclient.api.BillingClient.newBuilder(getApplicationContext()).setListener(purchasesListener).enablePendingPurchases(pendingPurchaseParams).build();


        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(com.android.billingclient.api.BillingResult billingResult) {

                com.android.billingclient.api.BillingClient localClient = billingClient;

                // 0 is the billing library's OK code. On any other setup result neither query
                // runs, so `subscriptions` stays null and the stored flag keeps its earlier value.
                if (billingResult.getResponseCode() == 0) {

                    com.android.billingclient.api.QueryProductDetailsParams queryProductDetailsParams =
                            com.android.billingclient.api.QueryProductDetailsParams.newBuilder()
                                    .setProductList(
                                            ImmutableList.of(
                                                    com.android.billingclient.api.QueryProductDetailsParams.Product.newBuilder()
                                                            .setProductId(removeAdsSku)
                                                            .setProductType("subs")
                                                            .build()))
                                    .build();

                    billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(com.android.billingclient.api.BillingResult billingResult, com.android.billingclient.api.QueryProductDetailsResult productDetailsList) {
                            List productDetailsList2 = productDetailsList.getProductDetailsList();

                            // An empty result leaves `subscriptions` untouched, and a first entry
                            // of another type is ignored.
                            if (productDetailsList2.size() > 0) {

                                if (((com.android.billingclient.api.ProductDetails) productDetailsList2.get(0)).getProductType().equals("subs")) {
                                    subscriptions = productDetailsList2;
                                }

                            }

                        }
                    });


                    com.android.billingclient.api.QueryPurchasesParams params = com.android.billingclient.api.QueryPurchasesParams.newBuilder()
                            .setProductType("subs")
                            .build();
                    // There are three outcomes. A non-empty list with a purchased remove-ads entry
                    // marks the user subscribed. An empty list clears the flag and starts consent.
                    // A non-empty list without such an entry does neither, so the flag keeps its
                    // old value and consent is not requested.
                    localClient.queryPurchasesAsync(
                            params,
                            (result, purchases) -> {
                                if (result.getResponseCode() == 0) {
                                    if (purchases.size() > 0) {
                                        for (Purchase purchase : purchases) {
                                            lastPurchase = purchase;
                                            List<String> skus = purchase.getProducts();
                                            for (String sku : skus) {
                                                if (sku.equals(removeAdsSku) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                                    markSubscribed();
                                                }
                                            }
                                        }
                                    } else {
                                        // In the code shown, this is the only path that reaches
                                        // requestConsent and, through it, any ad loading.
                                        clearSubscription();
                                    }

                                }
                            }
                    );
                }

            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });

    }

    /**
     * Only loads; showing is left to the runnable posted by scheduleInterstitial. Test device ids
     * are set before the load, and the full-screen callbacks are attached only after a successful
     * load.
     */
    private void loadInterstitial() {

        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();

        MobileAds.setRequestConfiguration(
                new RequestConfiguration.Builder()
                        .setTestDeviceIds(testDeviceIds)
                        .build());

        com.google.android.gms.ads.interstitial.InterstitialAd.load(this, AdUnitIds.adUnitId, adRequest,
                new com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        Log.d("Ads", adError.toString());
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd ad) {
                        interstitialAd = ad;
                        Log.i("Ads", "onAdLoaded");

                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                Log.d("Ads", "Ad was clicked.");
                                // From now on initAds and onResume skip interstitial loading.
                                adClicked = true;
                                adShowing = false;
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("Ads", "Ad dismissed fullscreen content.");
                                // A dismissed interstitial cannot be reused, so the reference is
                                // dropped; the next load comes from onResume. The counter raises
                                // the next delay to 300 s.
                                interstitialAd = null;
                                adShowing = false;
                                dismissCount++;


                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                Log.e("Ads", "Ad failed to show fullscreen content.");
                                // The reference is dropped here too, so the runnable will not try
                                // this ad again.
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdImpression() {
                                Log.d("Ads", "Ad recorded an impression.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d("Ads", "Ad showed fullscreen content.");
                            }
                        });
                    }
                });
    }

    /**
     * Creates a fresh AdView on each call, sized by adSize, and swaps it into the container before
     * requesting an ad.
     */
    private void loadBannerAd() {
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adView.setAdSize(adSize());

        // Clearing the container first keeps repeated showBanner calls from stacking banners.
        adContainer.removeAllViews();
        adContainer.addView(adView);

        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e("onAdFailedToLoad", loadAdError + "");

                Log.e("onAdFailedToLoad", "error= " + loadAdError.getCode());

                // Only load errors with code 3 lead to navigation; every other failure is just
                // logged.
                if (loadAdError.getCode() == 3) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The cast assumes the view registered under navHostFragment is a
                            // NavHostFragment; navigation is posted to the UI thread.
                            NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(ViewIds.navHostFragment);
                            NavController navController = navHostFragment.getNavController();
                            navController.navigate(ViewIds.adFallbackDestination);

                        }
                    });
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });


        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                .build();

        adView.loadAd(adRequest);

    }

    /**
     * apply writes the flag asynchronously; consent gathering then starts, because a user without
     * a subscription may be shown ads.
     */
    final void clearSubscription() {
        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        prefsEditor.putBoolean("isSubscribed", false);
        prefsEditor.apply();
        requestConsent();

    }

    /**
     * Hides the banner container at once; a pending interstitial post is removed only on the next
     * onPause or a subscribed onResume.
     */
    final void markSubscribed() {
        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        prefsEditor.putBoolean("isSubscribed", true);
        prefsEditor.apply();
        hideAdContainer();
    }

    /**
     * Posts a show attempt 30 s out if no interstitial has been dismissed yet, otherwise 300 s
     * out. Example: first call 30 * 1000L = 30000 ms; after one dismissal 300 * 1000L = 300000 ms,
     * and the long literal keeps the product in long arithmetic.
     */
    private void scheduleInterstitial() {

        int delaySeconds;
        if (dismissCount > 0) {
            delaySeconds = 300;
        } else {
            delaySeconds = 30;
        }

        // A post still pending from an earlier call is removed before the handler and runnable
        // are replaced; afterwards onPause and cancelInterstitial could no longer reach it.
        handler.removeCallbacks(interstitialRunnable);
        handler = new Handler();

        interstitialRunnable = new Runnable() {
            @Override
            public void run() {
                // If the load has not finished when the delay runs out, nothing reschedules here;
                // the next attempt comes from onResume.
                if (interstitialAd != null) {
                    interstitialAd.show(MainActivityNew.this);
                } else {
                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                }
            }
        };

        // While an ad counts as showing, the new runnable is built but never posted.
        if (!adShowing) {
            handler.removeCallbacks(interstitialRunnable);
            handler.postDelayed(interstitialRunnable, delaySeconds * 1000L);
            Log.d("Ads", "Ad is triggered in: " + delaySeconds + "s");
        }

    }

    public void cancelInterstitial() {
        handler.removeCallbacks(interstitialRunnable);
    }

    /**
     * The catch swallows any failure, so a call made before bottomNavigationView is assigned
     * simply has no effect.
     */
    public void setMenuEnabled(boolean enabled) {
        try {
            for (int i = 0; i < bottomNavigationView.getMenu().size(); i++) {
                bottomNavigationView.getMenu().getItem(i).setEnabled(enabled);
            }
        } catch (Exception ignored) {

        }

    }


    /**
     * "inapp" always yields null; any other value, including null, returns `subscriptions`, which
     * is still null until the details query has succeeded.
     */
    public List getProductDetails(String billingType) {
        if ("inapp".equals(billingType)) {
            return null;
        } else {
            return subscriptions;
        }

    }

    public Purchase getLastPurchase() {
        return lastPurchase;
    }

    /**
     * GONE also frees the layout space; the banner view stays inside the container.
     */
    public void hideAdContainer() {
        adContainer.setVisibility(View.GONE);
    }

    /**
     * When initialisation completes, test device ids are applied and the ready flag is set. The
     * interstitial is loaded and scheduled unless one was already clicked, and the banner is
     * always loaded.
     */
    void initAds() {
        // requestConsent reaches this both at once and from the consent callback; only the first
        // call initialises the SDK and loads the ads.
        if (adRequested.getAndSet(true)) {
            return;
        }
        MobileAds.initialize(this, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {
                MobileAds.setRequestConfiguration(
                        new RequestConfiguration.Builder()
                                .setTestDeviceIds(testDeviceIds)
                                .build());

                adsSdkReady = true;

                if (!adClicked) {
                    loadInterstitial();
                    scheduleInterstitial();
                }
                showBanner();
            }
        });
    }

    /**
     * Reads the cached flag, defaulting to false, so the answer reflects the last billing check
     * rather than a live query.
     */
    public boolean isSubscribed() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getBoolean("isSubscribed", false);
    }

    public void showBanner() {
        loadBannerAd();


    }


    /**
     * Buys the first cached product with its first offer token; the result arrives in
     * purchasesListener, not here.
     */
    public void launchPurchaseFlow() {
        if (subscriptions != null) {

            ImmutableList product = ImmutableList.of(
                    com.android.billingclient.api.BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails((com.android.billingclient.api.ProductDetails) subscriptions.get(0))
                            .setOfferToken(((com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails) ((com.android.billingclient.api.ProductDetails) subscriptions.get(0)).getSubscriptionOfferDetails().get(0)).getOfferToken())
                            .build());

            com.android.billingclient.api.BillingFlowParams purchaseParams = com.android.billingclient.api.BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(product)
                    .build();
            billingClient.launchBillingFlow(this, purchaseParams);

        }


    }

    /**
     * Sends a consent info update with debug settings for one hashed test device, then shows the
     * consent form if one is required. initAds follows when ads may be requested.
     */
    public void requestConsent() {
        com.google.android.ump.ConsentDebugSettings params = new com.google.android.ump.ConsentDebugSettings.Builder(this)
                .setDebugGeography(2)
                .addTestDeviceHashedId("375318328135BEE5EE3DF6172BFE7CAF")
                .build();


        com.google.android.ump.ConsentRequestParameters request = new com.google.android.ump.ConsentRequestParameters.Builder()
                .setConsentDebugSettings(params)
                .build();
        MainActivityNew activity = this;
        consentInformation = com.google.android.ump.UserMessagingPlatform.getConsentInformation(this);


        consentInformation.requestConsentInfoUpdate(
                this,
                request,
                () -> {
                    // The consent information state was updated.
                    com.google.android.ump.UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            activity,
                            loadAndShowError -> {
                                // A form error is only logged; the canRequestAds check below still
                                // runs, so consent stored earlier can still enable ads.
                                if (loadAndShowError != null) {
                                    // Consent gathering failed.
                                    Log.w("Ads", String.format("%s: %s",
                                            loadAndShowError.getErrorCode(),
                                            loadAndShowError.getMessage()));
                                }

                                // Consent has been gathered.
                                if (consentInformation.canRequestAds()) {
                                    initAds();
                                    //init AdMob SDK
                                }
                            }
                    );
                },
                formError -> {
                    // Handle the error.
                    Log.w("Ads", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));

                });

        // Checked at once as well, so consent stored in an earlier session starts ads without
        // waiting for the update; the adRequested guard makes the second call from the callback a
        // no-op.
        if (consentInformation.canRequestAds()) {
            initAds();
            //init AdMob SDK
        }


    }

    /**
     * Acknowledges the purchase by its token; the callback computes the response code and discards
     * it. The purchase listener calls this for every purchase whatever its state, and onResume
     * calls it only for purchased, unacknowledged ones.
     */
    void handlePurchase(Purchase purchase) {
        // Purchase retrieved from BillingClient#queryPurchasesAsync or your PurchasesUpdatedListener.
        com.android.billingclient.api.AcknowledgePurchaseParams acknowledgePurchaseParams =
                com.android.billingclient.api.AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        // The callback's result is ignored, so a failed acknowledgement is retried only by the
        // onResume check.
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> billingResult.getResponseCode());

    }


    /**
     * The content view must be set before any findViewById or nav controller lookup, and
     * adContainer must be assigned before adSize or hideAdContainer run. Billing starts last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityMain);


        bottomNavigationView = findViewById(ViewIds.bottomNavigation);
// Passing each menu ID as a set of Ids because each
// menu should be considered as top level destinations.
        AppBarConfiguration appBarConfiguration =
                new AppBarConfiguration.Builder(
                        ViewIds.firstTab, ViewIds.secondTab, ViewIds.thirdTab, ViewIds.fourthTab)
                        .build();
        NavController navController = Navigation.findNavController(this, ViewIds.navHostFragment);

        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(bottomNavigationView, navController);

        adContainer = findViewById(ViewIds.adContainer);


        Log.d("Ads", "Google Mobile Ads SDK Version: " + MobileAds.getVersion());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        boolean activity = prefs.getBoolean("isSubscribed", false);


        setupBilling();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();


    }


    /**
     * Removes the pending post so no interstitial appears while the activity is paused; onResume
     * schedules a new one.
     */
    @Override
    protected void onPause() {
        super.onPause();

        handler.removeCallbacks(interstitialRunnable);
        adShowing = false;
    }

    /**
     * Acknowledges any purchased subscription still unacknowledged, then decides from the stored
     * flag. The query is asynchronous, so the flag check below uses the value already stored. On
     * the first resume adsSdkReady is still false, so the first schedule comes from initAds.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("ads", "onResume");
        MainActivityNew activity = this;
        billingClient.queryPurchasesAsync(
                com.android.billingclient.api.QueryPurchasesParams.newBuilder()
                        .setProductType("subs")
                        .build(),
                (billingResult, list) -> {
                    if (billingResult.getResponseCode() == 0) {

                        for (Purchase purchase : list) {

                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                                activity.handlePurchase(purchase);
                            }
                        }
                    }


                });

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs.getBoolean("isSubscribed", false)) {
            hideAdContainer();
            handler.removeCallbacks(interstitialRunnable);
        } else {

            if (!adClicked && adsSdkReady) {
                loadInterstitial();
                scheduleInterstitial();
            }
        }
    }
}
