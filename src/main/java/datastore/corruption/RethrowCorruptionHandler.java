/*
 * Handles data-store corruption by rethrowing the CorruptionException instead of producing a
 * replacement value, so the error reaches whoever read the data.
 */
package datastore.corruption;

import androidx.datastore.core.CorruptionException;
import androidx.datastore.core.CorruptionHandler;

import kotlin.coroutines.Continuation;

public final class RethrowCorruptionHandler implements CorruptionHandler {
    @Override
    public Object handleCorruption(CorruptionException corruptionException, Continuation continuation) {
        // sneakyThrow never returns; the outer throw only satisfies the compiler's need for a
        // return or throw.
        throw sneakyThrow(corruptionException);
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
