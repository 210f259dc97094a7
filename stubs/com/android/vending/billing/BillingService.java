/*
 * Static fields hold billing availability and owned SKUs for the whole process; purchase always
 * posts an unpaid answer to the main looper.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Google Play's in-app billing service, which can't be had on this machine: billing
 * is available, nothing is owned, and every purchase comes back unpaid. Only a test's own call
 * makes an item owned or billing unavailable.
 */
public final class BillingService {

    public interface PurchaseListener {
        void onPurchaseResult(String sku, boolean paid);
    }

    private static boolean available = true;
    private static final Set<String> owned = new HashSet<>();

    private BillingService() {
    }

    /** For tests only. */
    public static void setStateForTest(boolean billingAvailable, String... ownedSkus) {
        available = billingAvailable;
        owned.clear();
        for (String sku : ownedSkus)
            owned.add(sku);
    }

    public static boolean isAvailable() {
        return available;
    }

    public static boolean isPurchased(String sku) {
        return owned.contains(sku);
    }

    /** The buyer leaves the store's screen without paying: the answer, on the main thread, is unpaid. */
    public static void purchase(Activity activity, final String sku, String payload, final PurchaseListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onPurchaseResult(sku, false));
    }
}
