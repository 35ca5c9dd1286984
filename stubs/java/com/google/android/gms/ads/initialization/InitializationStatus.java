// Stand-in for Google Mobile Ads' InitializationStatus: no ad adapter is ever started.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
