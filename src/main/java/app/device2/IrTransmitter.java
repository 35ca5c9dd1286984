/*
 * Sends infrared codes through a ConsumerIrManagerCompat kept in static state, which initialize
 * sets up. sendCode takes either a comma list, frequency first and then timings, or a
 * space-separated hex code that encodeCodes turns into such a list. transmit splits the list,
 * scales the timings by device type and passes both to the manager. Concurrent sendCode calls run
 * one at a time on the singleton's lock.
 */
package app.device2;

import android.content.Context;
import android.os.Build;

import com.cynenia.view.R;

import com.htc.manager.ConsumerIrManagerCompat;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public final class IrTransmitter {
    public static final IrTransmitter INSTANCE = new IrTransmitter();
    private static ConsumerIrManagerCompat irManager;
    /**
     * True only if initEmitter returned normally; a null manager from createInstance still counts
     * as success, and transmit then skips sending.
     */
    private static boolean initialized;
    private static final HashMap codeStrings = MapsKt.hashMapOf(TuplesKt.to("SAMSUNG", CollectionsKt.listOf("SAMSUNG config 1", "SAMSUNG config 2", "SAMSUNG config 3")), TuplesKt.to("PANASONIC", CollectionsKt.listOf("PANASONIC config 1")), TuplesKt.to("TELEFUNKEN", CollectionsKt.listOf("TELEFUNKEN config 1")), TuplesKt.to("PHILIPS", CollectionsKt.listOf("PHILIPS config 1")), TuplesKt.to("SONY", CollectionsKt.listOf("SONY config 1", "SONY config 2")), TuplesKt.to("LG", CollectionsKt.listOf("LG config 1", "LG config 2")), TuplesKt.to("TOSHIBA", CollectionsKt.listOf("TOSHIBA config 1")), TuplesKt.to("GRUNDIG", CollectionsKt.listOf("GRUNDIG config 1")));
    private static final HashMap manufacturerCodes = MapsKt.hashMapOf(TuplesKt.to("SAMSUNG", CollectionsKt.listOf(Integer.valueOf(R.raw.samsung), Integer.valueOf(R.raw.samsung), Integer.valueOf(R.raw.samsung))), TuplesKt.to("PANASONIC", CollectionsKt.listOf(Integer.valueOf(R.raw.panasonic))), TuplesKt.to("TELEFUNKEN", CollectionsKt.listOf(Integer.valueOf(R.raw.telefunken))), TuplesKt.to("PHILIPS", CollectionsKt.listOf(Integer.valueOf(R.raw.philips))), TuplesKt.to("SONY", CollectionsKt.listOf(Integer.valueOf(R.raw.sony), Integer.valueOf(R.raw.sony))), TuplesKt.to("LG", CollectionsKt.listOf(Integer.valueOf(R.raw.lg), Integer.valueOf(R.raw.lg))), TuplesKt.to("TOSHIBA", CollectionsKt.listOf(Integer.valueOf(R.raw.toshiba))), TuplesKt.to("GRUNDIG", CollectionsKt.listOf(Integer.valueOf(R.raw.grundig))));

    private IrTransmitter() {
    }

    public final boolean isInitialized() {
        return initialized;
    }

    public final void initialize(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        initialized = tryInitialize(context);
    }

    private final boolean tryInitialize(Context context) {
        try {
            initEmitter(context);
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    private final void initEmitter(Context context) throws Exception {
        // Kept even when it has no emitter, so irManager can be non-null while initialized is
        // false; a null instance passes the check below.
        ConsumerIrManagerCompat compat = ConsumerIrManagerCompat.createInstance(context);
        irManager = compat;
        if (compat != null && !compat.hasIrEmitter()) {
            throw new Exception("irInit4KitKat");
        }
    }

    /**
     * Null, blank or comma-containing text goes to transmit unchanged, and transmit ignores null
     * and blank. Other text is taken as the hex form; errors from encodeCodes reach the caller
     * because they occur outside transmit's try.
     */
    public final synchronized void sendCode(String code) {
        String encodedCode;
        if (!(code == null || StringsKt.isBlank(code)) && !StringsKt.contains(code, ",", false)) {
            encodedCode = encodeCodes(code);
        } else {
            encodedCode = code;
        }
        transmit(encodedCode);
    }

    // HTC emitters take the timings unchanged; others get them converted using the frequency
    private final int[] scaleTimings(int[] timings, int frequency) {
        int manufacturerType = getManufacturerType();
        if (manufacturerType != 0) {
            // Rewrites the given array in place and returns it. A zero frequency in the type-1
            // branch throws ArithmeticException, which transmit's try catches.
            for (int i = 0; i < timings.length; i++) {
                if (manufacturerType != 1) {
                    if (manufacturerType == 2) {
                        timings[i] = (int) Math.ceil(timings[i] * 26.27272727272727d);
                    }
                } else {
                    // Integer arithmetic: for example, 20 at 40000 Hz gives 20*1000000/40000 =
                    // 500. The product is computed as a long so it does not overflow int.
                    timings[i] = (int) (timings[i] * 1000000L / frequency);
                }
            }
        }
        return timings;
    }

    private final int getManufacturerType() {
        // Ignoring case, a match on the one name checked gives 0, which leaves timings unchanged;
        // any other manufacturer gives 1.
        return StringsKt.equals(Build.MANUFACTURER, "HTC", true) ? 0 : 1;
    }

    /**
     * Example: "38000,500,600," splits into 38000, 500, 600 and a trailing empty entry; the trim
     * drops that entry, leaving frequency 38000 and timings {500, 600}. Null or blank text sends
     * nothing.
     */
    private final void transmit(String code) {
        if (code != null && !StringsKt.isBlank(code)) {
            // Kotlin's Regex.split keeps trailing empty strings, and encodeCodes output always
            // ends in a comma, hence the trim below.
            List split = new Regex(",").split(code, 0);
            Collection collection;
            // drop trailing empty entries
            trimmed: {
                if (!split.isEmpty()) {
                    ListIterator iterator = split.listIterator(split.size());
                    while (iterator.hasPrevious()) {
                        if (((String) iterator.previous()).length() != 0) {
                            collection = CollectionsKt.take(split, iterator.nextIndex() + 1);
                            break trimmed;
                        }
                    }
                }
                // Reached when every entry is empty, as for ",,"; the array size below is then -1
                // and NegativeArraySizeException is thrown.
                collection = CollectionsKt.emptyList();
            }
            String[] parts = (String[]) collection.toArray(new String[0]);
            // Entries after the first are timings; a non-numeric one makes parseInt throw
            // NumberFormatException outside the try.
            int[] timings = new int[parts.length - 1];
            int length = timings.length - 1;
            for (int i = 0; i <= length; i++) {
                timings[i] = Integer.parseInt(parts[i + 1]);
            }
            ConsumerIrManagerCompat consumerIrManagerCompat = irManager;
            if (consumerIrManagerCompat != null) {
                // start runs outside the try, so its exceptions reach the caller. Inside the try,
                // errors from parsing the frequency, scaling or sending are only printed.
                consumerIrManagerCompat.start();
            }
            try {
                ConsumerIrManagerCompat manager = irManager;
                if (manager != null) {
                    manager.transmit(Integer.parseInt(parts[0]), scaleTimings(timings, Integer.parseInt(parts[0])));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // turns a space-separated hex code into a comma-separated list: frequency first, then the timings
    private final String encodeCodes(String code) {
        // Splitting on single spaces turns a double space into an empty word, which fails in
        // parseInt if it becomes the carrier or a timing.
        List split = new Regex(" ").split(code, 0);
        Collection collection;
        // drop trailing empty entries
        trimmed: {
            if (!split.isEmpty()) {
                ListIterator iterator = split.listIterator(split.size());
                while (iterator.hasPrevious()) {
                    if (((String) iterator.previous()).length() != 0) {
                        collection = CollectionsKt.take(split, iterator.nextIndex() + 1);
                        break trimmed;
                    }
                }
            }
            collection = CollectionsKt.emptyList();
        }
        String[] parts = (String[]) collection.toArray(new String[0]);
        ArrayList values = new ArrayList(Arrays.asList(parts));
        // Drops the first word, reads the second as the hex carrier value and drops the third and
        // fourth; fewer than four words make remove throw IndexOutOfBoundsException.
        values.remove(0);
        int carrier = Integer.parseInt((String) values.remove(0), 16);
        values.remove(0);
        values.remove(0);
        int size = values.size();
        for (int i = 0; i < size; i++) {
            // Each hex word v becomes (int)(ceil(v * 26.2727...) * frequency) / 1000000, using the
            // frequency computed below. Example: carrier 0x6D = 109 gives (int)(1000000 /
            // 26.2958...) = 38028. Word 0x10 = 16 gives ceil(420.36) = 421, then 421 * 38028 =
            // 16009788, and integer division by 1000000 gives 16.
            values.set(i, Integer.toString(((int) (Math.ceil(Integer.parseInt((String) values.get(i), 16) * 26.27272727272727d) * (int) (1000000 / (carrier * 0.241246d)))) / 1000000));
        }
        // Inserted after the loop so the loop indices cover only timing words.
        values.add(0, Integer.toString((int) (1000000 / (carrier * 0.241246d))));
        Iterator it = values.iterator();
        Intrinsics.checkNotNullExpressionValue(it, "iterator(...)");
        // Every value, the last included, is followed by a comma, e.g. "38028,16,".
        String result = "";
        while (it.hasNext()) {
            StringBuilder sb = new StringBuilder();
            result = sb.append(result).append((String) it.next()).append(",").toString();
        }
        return result;
    }
}
