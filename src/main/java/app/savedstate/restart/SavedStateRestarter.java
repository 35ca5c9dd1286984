package app.savedstate.restart;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.savedstate.Recreator;
import androidx.savedstate.SavedStateRegistry;

import nullsafety.ConstructorMarker;
import nullsafety.NullChecks;

/**
 * Ties one new SavedStateRegistry to one owner. performRestore attaches on its own only if
 * attachToLifecycle has not run yet.
 */
public final class SavedStateRestarter {
    private final SavedStateRegistry registry;
    private final SavedStateOwner owner;
    /**
     * Set once attached, so performRestore does not attach a second time.
     */
    private boolean restored;

    public static final Factory FACTORY = new Factory(null);

    /**
     * Delegates to the private constructor; the marker is ignored and may be null.
     */
    public SavedStateRestarter(SavedStateOwner owner, ConstructorMarker marker) {
        this(owner);
    }

    public static final SavedStateRestarter create(SavedStateOwner owner) {
        return FACTORY.create(owner);
    }

    public static final class Factory {

        public Factory(ConstructorMarker marker) {
            this();
        }

        /**
         * Creates a [SavedStateRestarter] for the [owner].
         */
        public final SavedStateRestarter create(SavedStateOwner owner) {
            NullChecks.checkParameterNotNull(owner, "owner");
            // The factory always passes a null marker.
            return new SavedStateRestarter(owner, null);
        }

        private Factory() {}
    }

    /**
     * Returns the registry managed by this object.
     */
    public final SavedStateRegistry getRegistry() {
        return registry;
    }

    /**
     * Attaches the registry to the owner's lifecycle.
     *
     * @throws IllegalStateException if the owner is no longer at [Lifecycle.State.INITIALIZED]
     */
    public final void attachToLifecycle() {
        final Lifecycle lifecycle = owner.getLifecycle();
        // Attaching is allowed only while the owner is still INITIALIZED; any later state throws.
        if(lifecycle.getCurrentState() != Lifecycle.State.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
        }
        lifecycle.addObserver(new Recreator(owner));
        registry.e(lifecycle);
        restored = true;
    }

    /**
     * Restores the registry's state. Attaches first if that has not happened yet; must be called
     * before the owner reaches [Lifecycle.State.STARTED].
     */
    public final void performRestore(Bundle savedState) {
        // A lazy attach here throws too once the owner has left INITIALIZED, so restoring without
        // an earlier attach only works during initialization.
        if(!restored) attachToLifecycle();

        Lifecycle lifecycle = owner.getLifecycle();
        // CREATED is still allowed; STARTED or RESUMED throws.
        if(lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            throw new IllegalStateException("performRestore cannot be called when owner is "+lifecycle.getCurrentState());
        }

        registry.f(savedState);
    }

    /**
     * Saves the registry's state into [outBundle].
     */
    public final void performSave(Bundle outBundle) {
        NullChecks.checkParameterNotNull(outBundle, "outBundle");
        registry.g(outBundle);
    }

    private SavedStateRestarter(SavedStateOwner owner) {
        this.owner = owner;
        this.registry = new SavedStateRegistry();
    }
}
