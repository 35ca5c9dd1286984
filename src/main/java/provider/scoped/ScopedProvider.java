/*
 * Marks a javax.inject Provider as scoped and adds no methods.
 */
package provider.scoped;

import javax.inject.Provider;

public interface ScopedProvider extends Provider {
    // marker interface.
}
