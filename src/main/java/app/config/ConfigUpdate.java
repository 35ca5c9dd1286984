/*
 * A config update is the set of keys it changed, and create always returns a ConfigUpdateImpl.
 */
package app.config;

import java.util.Set;

public abstract class ConfigUpdate {
    public static ConfigUpdate create(Set set) {
        return new ConfigUpdateImpl(set);
    }

    public abstract Set getUpdatedKeys();
}
