/*
 * Stand-in for Google Play Billing (see BillingClient): what a purchase flow buys.
 */
package com.android.billingclient.api;

public class BillingFlowParams {

    private String sku;

    public String getSku() {
        return sku;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSku(String sku) {
            params.sku = sku;
            return this;
        }

        /** Every product of the stand-in is an in-app product: the type changes nothing. */
        public Builder setType(String type) {
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
