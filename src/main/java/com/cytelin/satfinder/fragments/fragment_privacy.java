/*
 * Shows the privacy policy from a bundled HTML asset in a WebView, with a button that clears the
 * stored User Messaging Platform consent and asks the hosting MainActivityNew to request consent
 * again. The toolbar home item acts as back, which is why onCreate enables an options menu.
 */
package com.cytelin.satfinder.fragments;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import satellites.LayoutIds;
import satellites.ViewIds;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cytelin.satfinder.MainActivityNew;

import java.util.Locale;

public class fragment_privacy extends Fragment  {

    SharedPreferences preferences;
    WebView webView;
    Button resetConsentButton;
    /**
     * Loaded from the "personalizedAds" setting in onViewCreated, false when the key is absent.
     */
    Boolean personalizedAds = false;

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(LayoutIds.fragment_privacy, parent, false);
    }
    private ConsentInformation consentInformation;

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // android.R.id.home is the toolbar up arrow; it is handled as back, and the item is still
        // passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        preferences = getActivity().getSharedPreferences("MyPref", 0);
        webView = view.findViewById(ViewIds.webView);
        resetConsentButton = view.findViewById(ViewIds.resetConsentButton);
        if (Locale.getDefault().getLanguage() == "pl") {
            webView.loadUrl("file:///android_asset/privacy_pl.html");
        } else {
            webView.loadUrl("file:///android_asset/privacy.html");
        }
        personalizedAds = preferences.getBoolean("personalizedAds", false);
        resetConsentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("ump", "reset called");
                // Consent information is fetched on each press and reset, which clears the stored
                // consent, before requestConsent runs, so the consent request starts from an empty
                // state.
                consentInformation = UserMessagingPlatform.getConsentInformation(getActivity());
                consentInformation.reset();

                ((MainActivityNew) getActivity()).requestConsent();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment gets no options-item callbacks, and the home item would never
        // reach onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

}
