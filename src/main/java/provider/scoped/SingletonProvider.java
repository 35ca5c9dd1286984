package provider.scoped;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SingletonProvider implements Provider {
    /**
     * Sentinel for "not yet created", so a delegate that returns null is still cached and called
     * only once.
     */
    private static final Object UNINITIALIZED = new Object();

    private volatile Provider delegate;
    private volatile Object instance = UNINITIALIZED;

    private SingletonProvider(Provider provider) {
        this.delegate = provider;
    }

    public static Provider wrap(Provider provider) {
        Preconditions.checkNotNull(provider);
        // Wrapping an existing singleton again would add a second lock and cache for no gain.
        return provider instanceof SingletonProvider ? provider : new SingletonProvider(provider);
    }

    /**
     * Fails if a recursive call has already stored a different instance.
     */
    private static Object checkResult(Object o1, Object o2) {
        if (o1 != UNINITIALIZED && o1 != o2) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning "
                + "different results: " + o1 + " & " + o2 + ". "
                + "This is likely due to a circular dependency.");
        }
        return o2;
    }

    @Override
    public Object get() {
        /**
         * Double-checked locking: the lock is only taken until the instance is initialized.
         */
        Object tmp = instance;
        if (tmp == UNINITIALIZED) {
            synchronized (this) {
                tmp = instance;
                if (tmp == UNINITIALIZED) {
                    Object tmp2 = delegate.get();
                    // Rereads the field because the delegate may have re-entered get() and stored
                    // a result during the call; checkResult throws if that result differs.
                    instance = checkResult(instance, tmp2);
                    tmp = tmp2;
                    /**
                     * Drop the reference to the delegate once the instance is initialized.
                     */
                    delegate = null;
                }
            }
        }
        return tmp;
    }
}
