/*
 * Set-backed ConfigUpdate whose identity is its key set alone.
 */
package app.config;

import java.util.Set;

final class ConfigUpdateImpl extends ConfigUpdate {
    private final Set updatedKeys;

    /**
     * A null set is rejected at once. A non-null set is kept as passed, without a copy, so later
     * changes by the caller show through getUpdatedKeys.
     */
    ConfigUpdateImpl(Set set) {
        if (set == null) {
            throw new NullPointerException("Null updatedKeys");
        }
        this.updatedKeys = set;
    }

    @Override
    public Set getUpdatedKeys() {
        return this.updatedKeys;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Equality holds against any ConfigUpdate, not just this class, as long as the key sets
        // are equal.
        if (obj instanceof ConfigUpdate) {
            return this.updatedKeys.equals(((ConfigUpdate) obj).getUpdatedKeys());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The constant is XORed in, so equal key sets always give equal hashes, which matches
        // equals.
        return this.updatedKeys.hashCode() ^ 1000003;
    }

    @Override
    public String toString() {
        return "ConfigUpdate{updatedKeys=" + this.updatedKeys + "}";
    }
}
