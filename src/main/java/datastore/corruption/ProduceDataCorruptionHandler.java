/*
 * Turns a data-store corruption into a replacement value. It passes the CorruptionException to a
 * function supplied by the caller and returns that function's result at once, without using the
 * continuation.
 */
package datastore.corruption;

import androidx.datastore.core.CorruptionException;
import androidx.datastore.core.CorruptionHandler;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class ProduceDataCorruptionHandler implements CorruptionHandler {
    /**
     * Receives the exception and returns whatever the store should use instead of the corrupt
     * data.
     */
    private final Function1 resultMapper;

    public ProduceDataCorruptionHandler(Function1 resultMapper) {
        this.resultMapper = resultMapper;
    }

    @Override
    public Object handleCorruption(CorruptionException corruptionException, Continuation continuation) {
        return this.resultMapper.invoke(corruptionException);
    }
}
