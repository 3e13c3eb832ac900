/*
 * Builds an alert whose message is the consent text followed by one bullet line per provider, with
 * two buttons that both lead to answer. answer stores the chosen status through the consent SDK
 * before it tells the callback, so the callback runs with the new status already stored.
 * setCallback has to be called before the user taps, or the answer is stored but reaches no one.
 */
package com.cytelin.satfinder.hms;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.cytelin.satfinder.R;
import com.huawei.hms.ads.consent.bean.AdProvider;
import com.huawei.hms.ads.consent.constant.ConsentStatus;
import com.huawei.hms.ads.consent.inter.Consent;

import java.util.List;

/**
 * Lists the ad providers and asks for personalised or non-personalised ads. The answer is kept
 * as the consent status and handed to the callback; the dialog closes only through an answer.
 */
public class ConsentDialog extends AlertDialog {

    /**
     * Receives the answer: true for personalised ads.
     */
    public interface Callback {
        void loadBannerAd(Boolean isPersonalized);
    }

    /**
     * Null until setCallback runs; answer checks for null before using it.
     */
    public Callback callback;

    public ConsentDialog(final Context context, List<AdProvider> adProviders) {
        super(context);
        StringBuilder message = new StringBuilder(context.getString(R.string.consent_message));
        for (AdProvider adProvider : adProviders) {
            // Providers A and B give the consent text, then "\n• A", then "\n• B"; an empty list
            // leaves only the consent text.
            message.append("\n• ").append(adProvider.getName());
        }
        setTitle(R.string.consent_title);
        setMessage(message);
        setCancelable(false);
        setButton(BUTTON_POSITIVE, context.getString(R.string.consent_personalized), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                answer(context, true);
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.consent_non_personalized), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                answer(context, false);
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void answer(Context context, boolean isPersonalized) {
        Consent.getInstance(context).setConsentStatus(
                isPersonalized ? ConsentStatus.PERSONALIZED : ConsentStatus.NON_PERSONALIZED);
        // Without a callback the status is still stored, but no banner is loaded.
        if (callback != null) {
            callback.loadBannerAd(isPersonalized);
        }
    }
}
