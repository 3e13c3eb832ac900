package com.cytelin.satfinder;

import H0.d_2;
import H0.e_2;
import H0.g_2;

import D2.c_2;

import satellites.AdUnitIds;
import satellites.LayoutIds;
import satellites.ViewIds;

import W.D_2;
import W.p0_2;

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

import d1.h_2;
import d1.k_2;
import d1.l_2;
import d1.s_2;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainActivityNew extends androidx.appcompat.app.d_2 {

    com.android.billingclient.api.a_2 billingClient;

    private g_2 purchasesListener;
    List subscriptions;
    Purchase lastPurchase;

    private B2.c_2 consentInformation;

    BottomNavigationView bottomNavigationView;

    private AdView adView;

    private FrameLayout adContainer;

    private q1.a_2 interstitialAd;
    private Runnable interstitialRunnable;
    String removeAdsSku = "com.cytelin.satfinder.removeads";

    private List<String> removeAdsSkus = Arrays.asList(removeAdsSku);

    private final AtomicBoolean adPending = new AtomicBoolean(false);

    private AtomicBoolean adRequested = new AtomicBoolean(false);

    Handler handler = new Handler();

    private int dismissCount = 0;

    boolean adClicked = false;
    boolean adShowing = false;

    List<String> testDeviceIds = Arrays.asList("37CD75B708572BB3D2A655F181F793CB", "7C56C6F822B4EB1F1475A79EF6FEA1B3", "21DDB4FC3E48E28DEAF7FB1EC422123E", "CE5F1C10C5DF4D5C2020377B7B55C145");
    boolean adsSdkReady = false;






    private h_2 adSize() {
        Display display = this.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.density;
        float adWidthPixels = adContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / widthPixels);

        return h_2.a(this, adWidth);
    }


    private void setupBilling() {

        purchasesListener = new g_2() {
            @Override
            public void a(com.android.billingclient.api.d_2 billingResult, List purchases) {

                if (purchases != null) {
                    for (Purchase purchase : (List<Purchase>) purchases) {
                        handlePurchase(purchase);

                        List<String> skus = purchase.c();
                        for (String sku : skus) {
                            if (sku.equals(removeAdsSku) && purchase.d() == Purchase.PurchaseState.PURCHASED) {
                                markSubscribed();
                            }

                        }
                    }

                }

            }

        };

        com.android.billingclient.api.e_2 pendingPurchaseParams = com.android.billingclient.api.e_2.c()
                .b()
                .a();

        billingClient = com.android.billingclient.api.a_2.c(getApplicationContext()).c(purchasesListener).b(pendingPurchaseParams).a();


        billingClient.f(new d_2() {
            @Override
            public void a(com.android.billingclient.api.d_2 billingResult) {

                com.android.billingclient.api.a_2 localClient = billingClient;

                if (billingResult.c() == 0) {

                    com.android.billingclient.api.g_2 queryProductDetailsParams =
                            com.android.billingclient.api.g_2.a()
                                    .b(
                                            c_2.p(
                                                    com.android.billingclient.api.g_2.b_2.a()
                                                            .b(removeAdsSku)
                                                            .c("subs")
                                                            .a()))
                                    .a();

                    billingClient.d(queryProductDetailsParams, new e_2() {
                        @Override
                        public void a(com.android.billingclient.api.d_2 billingResult, com.android.billingclient.api.h_2 productDetailsList) {
                            List productDetailsList2 = productDetailsList.a();

                            if (productDetailsList2.size() > 0) {

                                if (((com.android.billingclient.api.f_2) productDetailsList2.get(0)).d().equals("subs")) {
                                    subscriptions = productDetailsList2;
                                }

                            }

                        }
                    });


                    H0.h_2 params = H0.h_2.a()
                            .b("subs")
                            .a();
                    localClient.e(
                            params,
                            (result, purchases) -> {
                                if (result.c() == 0) {
                                    if (purchases.size() > 0) {
                                        for (Purchase purchase : purchases) {
                                            lastPurchase = purchase;
                                            List<String> skus = purchase.c();
                                            for (String sku : skus) {
                                                if (sku.equals(removeAdsSku) && purchase.d() == Purchase.PurchaseState.PURCHASED) {
                                                    markSubscribed();
                                                }
                                            }
                                        }
                                    } else {
                                        clearSubscription();
                                    }

                                }
                            }
                    );
                }

            }

            @Override
            public void b() {
            }
        });

    }

    private void loadInterstitial() {

        d1.g_2 adRequest = new d1.g_2.a_2().k();

        MobileAds.c(
                new s_2.a_2()
                        .b(testDeviceIds)
                        .a());

        q1.a_2.b(this, AdUnitIds.adUnitId, adRequest,
                new q1.b_2() {
                    @Override
                    public void a(l_2 adError) {
                        Log.d("Ads", adError.toString());
                        interstitialAd = null;
                    }

                    @Override
                    public void b(Object ad) {
                        c((q1.a_2) ad);
                    }

                    public void c(q1.a_2 ad) {
                        interstitialAd = ad;
                        Log.i("Ads", "onAdLoaded");

                        interstitialAd.c(new k_2() {
                            @Override
                            public void a() {
                                Log.d("Ads", "Ad was clicked.");
                                adClicked = true;
                                adShowing = false;
                            }

                            @Override
                            public void b() {
                                Log.d("Ads", "Ad dismissed fullscreen content.");
                                interstitialAd = null;
                                adShowing = false;
                                dismissCount++;


                            }

                            @Override
                            public void c(d1.b_2 adError) {
                                Log.e("Ads", "Ad failed to show fullscreen content.");
                                interstitialAd = null;
                            }

                            @Override
                            public void d() {
                                Log.d("Ads", "Ad recorded an impression.");
                            }

                            @Override
                            public void e() {
                                Log.d("Ads", "Ad showed fullscreen content.");
                            }
                        });
                    }
                });
    }

    private void loadBannerAd() {
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adView.setAdSize(adSize());

        adContainer.removeAllViews();
        adContainer.addView(adView);

        adView.setAdListener(new d1.d_2() {
            @Override
            public void f(l_2 loadAdError) {
                super.f(loadAdError);
                Log.e("onAdFailedToLoad", loadAdError + "");

                Log.e("onAdFailedToLoad", "error= " + loadAdError.a());

                if (loadAdError.a() == 3) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().f0(ViewIds.navHostFragment);
                            D_2 navController = navHostFragment.U1();
                            navController.C(ViewIds.adFallbackDestination);

                        }
                    });
                }
            }

            @Override
            public void k() {
                super.k();
            }
        });


        d1.g_2 adRequest = new d1.g_2.a_2()
                .k();

        adView.b(adRequest);

    }

    final void clearSubscription() {
        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        prefsEditor.putBoolean("isSubscribed", false);
        prefsEditor.apply();
        requestConsent();

    }

    final void markSubscribed() {
        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        prefsEditor.putBoolean("isSubscribed", true);
        prefsEditor.apply();
        hideAdContainer();
    }

    private void scheduleInterstitial() {

        int tries;
        if (dismissCount > 0) {
            tries = 300;
        } else {
            tries = 30;
        }

        handler = new Handler();

        interstitialRunnable = new Runnable() {
            @Override
            public void run() {
                if (interstitialAd != null) {
                    interstitialAd.e(MainActivityNew.this);
                } else {
                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                }
            }
        };

        if (!adShowing) {
            handler.removeCallbacks(interstitialRunnable);
            handler.postDelayed(interstitialRunnable, tries * 1000L);
            Log.d("Ads", "Ad is triggered in: " + tries + "s");
        }

    }

    public void cancelInterstitial() {
        handler.removeCallbacks(interstitialRunnable);
    }

    public void setMenuEnabled(boolean bool) {
        try {
            for (int i = 0; i < bottomNavigationView.getMenu().size(); i++) {
                bottomNavigationView.getMenu().getItem(i).setEnabled(bool);
            }
        } catch (Exception ignored) {

        }

    }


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

    public void hideAdContainer() {
        adContainer.setVisibility(View.GONE);
    }

    void initAds() {
        MobileAds.b(this, new j1.c_2() {
            @Override
            public void a(j1.b_2 initializationStatus) {
                MobileAds.c(
                        new s_2.a_2()
                                .b(testDeviceIds)
                                .a());

                adsSdkReady = true;

                if (!adClicked) {
                    loadInterstitial();
                    scheduleInterstitial();
                }
                showBanner();
            }
        });
    }

    public boolean isSubscribed() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getBoolean("isSubscribed", false);
    }

    public void showBanner() {
        loadBannerAd();


    }


    public void launchPurchaseFlow() {
        if (subscriptions != null) {

            D2.c_2 product = c_2.p(
                    com.android.billingclient.api.c_2.b_2.a()
                            .c((com.android.billingclient.api.f_2) subscriptions.get(0))
                            .b(((com.android.billingclient.api.f_2.e_2) ((com.android.billingclient.api.f_2) subscriptions.get(0)).e().get(0)).a())
                            .a());

            com.android.billingclient.api.c_2 purchaseParams = com.android.billingclient.api.c_2.a()
                    .b(product)
                    .a();
            billingClient.b(this, purchaseParams);

        }


    }

    public void requestConsent() {
        B2.a_2 params = new B2.a_2.a_3(this)
                .c(2)
                .a("37CD75B708572BB3D2A655F181F793CB")
                .b();


        B2.d_2 request = new B2.d_2.a_2()
                .b(params)
                .a();
        MainActivityNew activity = this;
        consentInformation = B2.f_2.a(this);


        consentInformation.a(
                this,
                request,
                () -> {
                    // The consent information state was updated.
                    B2.f_2.b(
                            activity,
                            loadAndShowError -> {
                                if (loadAndShowError != null) {
                                    // Consent gathering failed.
                                    Log.w("Ads", String.format("%s: %s",
                                            loadAndShowError.a(),
                                            loadAndShowError.b()));
                                }

                                // Consent has been gathered.
                                if (consentInformation.b()) {
                                    initAds();
                                    //init AdMob SDK
                                }
                            }
                    );
                },
                formError -> {
                    // Handle the error.
                    Log.w("Ads", String.format("%s: %s", formError.a(), formError.b()));

                });

        if (consentInformation.b()) {
            initAds();
            //init AdMob SDK
        }


    }

    void handlePurchase(Purchase purchase) {
        // Purchase retrieved from BillingClient#queryPurchasesAsync or your PurchasesUpdatedListener.
        H0.a_2 acknowledgePurchaseParams =
                H0.a_2.b()
                        .b(purchase.f())
                        .a();
        billingClient.a(acknowledgePurchaseParams, billingResult -> billingResult.c());

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityMain);


        bottomNavigationView = findViewById(ViewIds.bottomNavigation);
// Passing each menu ID as a set of Ids because each
// menu should be considered as top level destinations.
        b0.c_2 appBarConfiguration =
                new b0.c_2.a_2(
                        ViewIds.firstTab, ViewIds.secondTab, ViewIds.thirdTab, ViewIds.fourthTab)
                        .a();
        D_2 navController = p0_2.c(this, ViewIds.navHostFragment);

        b0.e_2.d(this, navController, appBarConfiguration);
        b0.e_2.e(bottomNavigationView, navController);

        adContainer = findViewById(ViewIds.adContainer);


        Log.d("Ads", "Google Mobile Ads SDK Version: " + MobileAds.a());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        boolean activity = prefs.getBoolean("isSubscribed", false);


        setupBilling();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();


    }


    @Override
    protected void onPause() {
        super.onPause();

        handler.removeCallbacks(interstitialRunnable);
        adShowing = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("ads", "onResume");
        MainActivityNew activity = this;
        billingClient.e(
                H0.h_2.a()
                        .b("subs")
                        .a(),
                (billingResult, list) -> {
                    if (billingResult.c() == 0) {

                        for (Purchase purchase : list) {

                            if (purchase.d() == Purchase.PurchaseState.PURCHASED && !purchase.h()) {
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
