/*
 * Keeps one process-wide set of purchase flags, loaded from the "billing" preferences when
 * getInstance first builds the instance and written back only by persist. setPurchased changes
 * memory alone, so a flag survives a restart only if persist runs after it. The IabHelper is built
 * apart from the flags: getIabHelper returns null until initIabHelper has run.
 */
package com.cynenia.billing;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the billing helper and the purchase state, which is kept in the "billing" preferences.
 * Only a finished purchase flow sets an item as purchased.
 */
public class BillingManager {
    public static final String sku = "premium";

    private static BillingManager instance;
    private final SharedPreferences preferences;
    private final Map<String, Boolean> purchased = new HashMap<>();
    private final Context context;
    private IabHelper iabHelper;

    private BillingManager(Context context) {
        // Holds the application context rather than the caller's, because the singleton outlives
        // any one screen that asks for it.
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences("billing", Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            // Entries that are not Boolean are skipped, so an unrelated value under the same file
            // never becomes a flag.
            if (entry.getValue() instanceof Boolean) purchased.put(entry.getKey(), (Boolean) entry.getValue());
        }
    }

    /**
     * Only the first caller's context is used; later contexts are ignored once the instance
     * exists.
     */
    public static synchronized BillingManager getInstance(Context context) {
        if (instance == null) {
            instance = new BillingManager(context);
        }
        return instance;
    }

    public IabHelper getIabHelper() {
        return iabHelper;
    }

    /**
     * Each call replaces any earlier helper with a new one.
     */
    public void initIabHelper() {
        iabHelper = new IabHelper(context);
    }

    /**
     * Both methods lock the instance, so persist never walks the map while it is being changed.
     */
    public synchronized void setPurchased(String item, boolean value) {
        purchased.put(item, value);
    }

    public synchronized void persist() {
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, Boolean> entry : purchased.entrySet()) {
            editor.putBoolean(entry.getKey(), entry.getValue());
        }
        // Entries are only added or overwritten, never removed, so a key once stored stays in the
        // preferences.
        editor.apply();
    }
}
