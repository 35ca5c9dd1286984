/*
 * Classifies a model name into one of three OS family labels by one character of the name, using
 * fixed letter lists keyed by label in a static map. A name that matches no list gets the default
 * label TYZEN_OS.
 */
package app.device2;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequencesKt;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ModelOsDetector {
    private static final List tyzenModels;
    private static final List transitionModels;
    private static final List samsungModels;
    private static final HashMap osModelMap;
    public static final ModelOsDetector INSTANCE = new ModelOsDetector();

    static {
        tyzenModels = CollectionsKt.listOf("K", "M", "N", "Q", "R", "T", "A", "B", "C", "D", "E");
        transitionModels = CollectionsKt.listOf("H", "J");
        samsungModels = CollectionsKt.listOf("F");
        osModelMap = MapsKt.hashMapOf(TuplesKt.to("TYZEN_OS", tyzenModels), TuplesKt.to("TRANSITION_OS", transitionModels), TuplesKt.to("SAMSUNG_OS", samsungModels));
    }

    private ModelOsDetector() {
    }

    // the first character of the model name's third letter/digit group selects the OS family
    public final String detectOs(String modelName) {
        char c;
        Intrinsics.checkNotNullParameter(modelName, "modelName");
        // Runs of letters or of digits are taken in order, and index 2 is the third run. Example:
        // "AB40HX100" yields AB, 40, HX, 100, so the character is H, which is in the TRANSITION_OS
        // list.
        MatchResult match = SequencesKt.elementAtOrNull(new Regex("[a-zA-Z]+|\\d+").findAll(modelName, 0), 2);
        String value;
        if (match != null && (value = match.getValue()) != null) {
            c = StringsKt.first(value);
        } else {
            // Fewer than three runs leave a space, which is in no list, so the default label
            // results.
            c = ' ';
        }
        for (Map.Entry entry : (Set<Map.Entry>) osModelMap.entrySet()) {
            String osName = (String) entry.getKey();
            Iterator it = ((Iterable) entry.getValue()).iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (StringsKt.contains((String) it.next(), c, true)) {
                    return osName;
                }
            }
        }
        return "TYZEN_OS";
    }
}
