/*
 * Stand-in for Google Play Billing, a billing service that is not rebuilt here. It connects, and every purchase
 * flow answers USER_CANCELED with no purchase (unpaid), unless a test's own call to payNextFlow() has made the
 * next flow paid: that one answers OK with a Purchase of its sku, whose token consumeAsync accepts once.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class BillingClient {

    public interface BillingResponse {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    private static boolean nextFlowPaid;

    private final PurchasesUpdatedListener listener;
    private final Set<String> unconsumed = new HashSet<>();
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests only: the next purchase flow is paid. */
    public static void payNextFlow() {
        nextFlowPaid = true;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        connected = true;
        stateListener.onBillingSetupFinished(BillingResponse.OK);
    }

    public void endConnection() {
        connected = false;
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        if (!nextFlowPaid) {
            // The listener is called before this returns, unlike the library, which calls it later
            // from the purchase screen.
            listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
            return BillingResponse.OK;
        }
        nextFlowPaid = false;
        Purchase purchase = new Purchase(params.getSku(), UUID.randomUUID().toString());
        unconsumed.add(purchase.getPurchaseToken());
        listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase));
        return BillingResponse.OK;
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener consumeListener) {
        int response = unconsumed.remove(purchaseToken) ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED;
        consumeListener.onConsumeResponse(response, purchaseToken);
    }

    public static class Builder {

        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
