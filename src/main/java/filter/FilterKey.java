/*
 * Wraps a copy of a string settings map and reads each setting on demand, except the channel list,
 * which is split once at construction. Two filters with equal maps are equal and hash alike, so a
 * FilterKey can serve as a map key. matches applies the account rule only when account is "same",
 * while matchesStrict always requires a non-empty hint equal to the local one.
 */
package filter;

import app.connection.StringUtils;
import app.discovery.rpc.Device;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An endpoint filter as a client hands it to "amzn.endpoint": a map of string settings, compared by
 * content. Keys: "sid" the service id to find; "account" "same" for devices of the local account
 * only; "search" "passive" (start no search) or "timed" (a search that ends with refreshComplete);
 * "transports" comma-separated explorers to search actively; "channels" comma-separated route keys
 * wanted, first preferred; "strict" "true" to require a known, equal account hint.
 */
public class FilterKey {
    private final Map<String, String> filterMap;
    private final List<String> requestedKeys;

    public FilterKey(Map<String, String> filterMap) {
        // Copied, so later changes to the caller's map affect neither equality nor the hash code.
        this.filterMap = new HashMap<String, String>(filterMap);
        this.requestedKeys = split(filterMap.get("channels"));
    }

    /**
     * Splits on commas, trims each item and drops empty ones; null or empty text gives an empty
     * list. For example, " a, ,b" gives [a, b].
     */
    private static List<String> split(String value) {
        List<String> items = new ArrayList<String>();
        if (!StringUtils.isEmpty(value)) {
            for (String item : value.split(",")) {
                if (item.trim().length() > 0) {
                    items.add(item.trim());
                }
            }
        }
        return items;
    }

    public Map<String, String> getFilterMap() {
        // A read-only view; writes through it throw UnsupportedOperationException.
        return Collections.unmodifiableMap(filterMap);
    }

    /**
     * The service id the filter looks for.
     */
    public String getAccountId() {
        return filterMap.get("sid");
    }

    public boolean isPassive() {
        return "passive".equals(filterMap.get("search"));
    }

    public boolean isTimedSearch() {
        return "timed".equals(filterMap.get("search"));
    }

    public boolean isSameAccount() {
        return "same".equals(filterMap.get("account"));
    }

    public boolean isStrict() {
        return "true".equals(filterMap.get("strict"));
    }

    /**
     * A filter is finished when it needs no search over devices of any account.
     */
    public boolean isFinished() {
        // For example, search "passive" gives true whatever the account, and search "timed" with
        // account "same" gives true as well.
        return isPassive() || isSameAccount();
    }

    public List<String> getActiveTransports() {
        return split(filterMap.get("transports"));
    }

    /**
     * The filter's own list of wanted route keys; callers may reorder it.
     */
    public List<String> getRequestedKeys() {
        // Returns the same list each time rather than a copy, so reordering it changes what later
        // callers see; it has no effect on equality.
        return requestedKeys;
    }

    public boolean matches(Device device, Device localDevice) {
        if (!isSameAccount()) {
            return true;
        }
        // With the same-account rule on, a missing local device never matches;
        // StringUtils.areEqual decides how two null hints compare.
        return localDevice != null && StringUtils.areEqual(device.getAccountHint(), localDevice.getAccountHint());
    }

    public boolean matchesStrict(Device device, Device localDevice) {
        return localDevice != null && !StringUtils.isEmpty(device.getAccountHint())
                && device.getAccountHint().equals(localDevice.getAccountHint());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FilterKey && filterMap.equals(((FilterKey) o).filterMap);
    }

    @Override
    public int hashCode() {
        return filterMap.hashCode();
    }

    @Override
    public String toString() {
        return "FilterKey" + filterMap;
    }
}
