/*
 * Stand-in for the ads consent library (com.google.ads.consent), which no registry serves. The
 * form is a plain dialog listing the options the builder enabled; the pick goes to the listener.
 */
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ConsentForm {
    private final Builder builder;

    private ConsentForm(Builder builder) {
        this.builder = builder;
    }

    /** Loads asynchronously, like the real web form: the listener hears of it on a later loop. */
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (builder.privacyUrl == null) {
                builder.listener.onConsentFormError("No privacy policy URL.");
            } else {
                builder.listener.onConsentFormLoaded();
            }
        });
    }

    public void show() {
        final List<ConsentStatus> options = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        if (builder.personalized) {
            options.add(ConsentStatus.PERSONALIZED);
            labels.add("Personalized ads");
        }
        if (builder.nonPersonalized) {
            options.add(ConsentStatus.NON_PERSONALIZED);
            labels.add("Non-personalized ads");
        }
        // Cancelling reports UNKNOWN, and the ad-free flag passed on close is always false,
        // because this builder, unlike the real one, offers no ad-free option.
        new AlertDialog.Builder(builder.context)
                .setTitle("Ad personalization (" + builder.privacyUrl + ")")
                .setItems(labels.toArray(new String[0]),
                        (dialog, which) -> builder.listener.onConsentFormClosed(options.get(which), false))
                .setOnCancelListener(dialog -> builder.listener.onConsentFormClosed(ConsentStatus.UNKNOWN, false))
                .show();
        builder.listener.onConsentFormOpened();
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener = new ConsentFormListener() {
        };
        private boolean personalized, nonPersonalized;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalized = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalized = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
