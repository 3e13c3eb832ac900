/*
 * Shows the remove-ads subscription: the current price from the hosting activity's product
 * details, and the last purchase's order id and time. A click either starts the purchase flow and
 * returns to home, or, for a subscriber, opens the store's subscription page; a long press always
 * opens that page. All purchase and product state comes from MainActivityNew, and the purchase is
 * read again on every resume.
 */
package com.cytelin.satfinder.fragments;

import satellites.LayoutIds;
import satellites.StringIds;
import satellites.ViewIds;

import androidx.navigation.Navigation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.cytelin.satfinder.MainActivityNew;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class fragment_removeAdsIap extends Fragment  {

    Button manageButton;
    TextView statusText;
    Purchase purchase;

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(LayoutIds.fragment_remove_ads_iap, parent, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, so the text follows the activity's current purchase; when it is
        // null, statusText keeps its layout text.
        purchase = ((MainActivityNew) getActivity()).getLastPurchase();
        if (purchase != null) {
            final String orderId = purchase.getOrderId();
            // getPurchaseTime is in milliseconds since the epoch, the unit Date expects.
            Date purchaseDate = new Date(purchase.getPurchaseTime());
            purchase.isAcknowledged();
            purchase.isAutoRenewing();
            // A non-empty order id is shown with the purchase date on a second line; an empty one
            // shows the no_order_id string.
            if (! (orderId.isEmpty())) {
                statusText.setText(String.format(Locale.getDefault(), "%s\n%s", orderId, purchaseDate.toString()));
            } else {
                statusText.setText(String.format(Locale.getDefault(), "%s", getString(StringIds.no_order_id)));
            }
        }
    }



    @Override
    public void onViewCreated(@NonNull final View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        manageButton = rootView.findViewById(ViewIds.manageButton);
        // statusText must be found here, because onResume runs after onViewCreated and writes to
        // it.
        statusText = rootView.findViewById(ViewIds.statusText);
        manageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Non-subscribers get cancelInterstitial, then the purchase flow, and this screen
                // is popped back to nav_home; subscribers are sent to the store's subscription
                // page.
                if (!((MainActivityNew) getActivity()).isSubscribed()) {
                    ((MainActivityNew) getActivity()).cancelInterstitial();
                    ((MainActivityNew) getActivity()).launchPurchaseFlow();
                    Navigation.findNavController(rootView).popBackStack(ViewIds.nav_home, false);
                } else {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse("https://play.google.com/store/account/subscriptions?sku=com.cytelin.satfinder.removeads&package=com.cytelin.satfinder"));
                    startActivity(browserIntent);
                }
            }
        });
        // A long press opens the subscription page whatever the subscription state; returning true
        // consumes the press.
        manageButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse("https://play.google.com/store/account/subscriptions?sku=com.cytelin.satfinder.removeads&package=com.cytelin.satfinder"));
                startActivity(browserIntent);
                return true;
            }
        });
        // When the "subs" list is null or empty, the button keeps its layout text.
        List<ProductDetails> listOfSubsProducts = ((MainActivityNew) getActivity()).getProductDetails("subs");
        if (listOfSubsProducts != null) {
            if (listOfSubsProducts.size() > 0) {
                ProductDetails subsProduct = listOfSubsProducts.get(0);
                // The displayed price is the formatted price of the first pricing phase of the
                // first offer of the first product; a price P gives the text "label: P / period".
                String price = ((ProductDetails.PricingPhase) ((ProductDetails.SubscriptionOfferDetails) subsProduct.getSubscriptionOfferDetails().get(0)).getPricingPhases().getPricingPhaseList().get(0)).getFormattedPrice();
                manageButton.setText(getString(StringIds.price_label) + ": " + price + " / " + getString(StringIds.price_period));
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }
}
