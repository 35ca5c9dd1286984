/*
 * Each call returns a new random UUID in the standard 36-character text form.
 */
package identity;

import android.content.Context;

import java.util.UUID;

/**
 * Makes the identity of this device on the platform.
 */
public final class UuidUtil {
    private UuidUtil() {
    }

    /** A new random UUID; the platform stores it so that it stays the same across launches. */
    public static String generateUuid(Context context) {
        return UUID.randomUUID().toString();
    }
}
