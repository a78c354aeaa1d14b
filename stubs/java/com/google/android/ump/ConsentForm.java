// Stand-in for the User Messaging Platform's ConsentForm: a shown form is dismissed at once, and
// consent is then OBTAINED.
package com.google.android.ump;

import android.app.Activity;

public class ConsentForm {
    private final ConsentInformation information;

    ConsentForm(ConsentInformation information) {
        this.information = information;
    }

    public void show(Activity activity, OnConsentFormDismissedListener onDismissed) {
        // Nothing shown; consent becomes OBTAINED without a user choice.
        information.consentStatus = ConsentInformation.ConsentStatus.OBTAINED;
        onDismissed.onConsentFormDismissed(null);
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
