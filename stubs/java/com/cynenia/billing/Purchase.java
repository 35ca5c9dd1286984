// Stand-in for the in-app billing helper's Purchase (Google's IAB v3 helper, not on any registry).
package com.cynenia.billing;

public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        // Keeps only the SKU; the real Purchase is built from the store's purchase JSON and
        // signature.
        this.sku = sku;
    }

    @Override
    public String toString() {
        return "Purchase: " + sku;
    }
}
