// Stand-in for the User Messaging Platform's ConsentInformation, without the consent service: every
// update succeeds; consent is REQUIRED, with a form available, until a form has been shown and
// dismissed, and OBTAINED after.
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation {
    int consentStatus = ConsentStatus.REQUIRED;

    ConsentInformation() {
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        // Succeeds at once, unlike the library, which asks the consent service.
        onSuccess.onConsentInfoUpdateSuccess();
    }

    public boolean isConsentFormAvailable() {
        return consentStatus == ConsentStatus.REQUIRED;
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    public interface ConsentStatus {
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
