/* Stand-in for the Nokia in-app payment API (a billing service, not rebuilt): it answers unpaid; nothing here ever completes a purchase. Only the members the game calls. */
package com.nokia.payment;

public class PurchaseData {
    private final int status;
    private final String productId;

    public PurchaseData(int status, String productId) {
        this.status = status;
        this.productId = productId;
    }

    public int getStatus() {
        return status;
    }

    public String getProductId() {
        return productId;
    }
}
