// Stand-in for Google Mobile Ads' InitializationStatus: what MobileAds.initialize reports.
package com.google.android.gms.ads.initialization;

/**
 * Empty here; the library's reports adapter statuses.
 */
public interface InitializationStatus {
}
