package app.device2;

import a9.d_2;

import b9.h_2;

import i8.n_2;

import j8.m_2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nullsafety.l_2;

/**
 * Maps a model name to an OS family label using one letter of the name.
 */
public final class ModelOsDetector {
    private static final List tyzenModels;
    private static final List transitionModels;
    private static final List samsungModels;
    private static final HashMap osModelMap;
    public static final ModelOsDetector INSTANCE = new ModelOsDetector();

    static {
        // Each letter must belong to only one list. The map's iteration order is not fixed, so a
        // letter listed twice could resolve either way.
        tyzenModels = m_2.h("K", "M", "N", "Q", "R", "T", "A", "B", "C", "D", "E");
        transitionModels = m_2.h("H", "J");
        samsungModels = m_2.b("F");
        osModelMap = j8.c0_2.e(n_2.a("TYZEN_OS", tyzenModels), n_2.a("TRANSITION_OS", transitionModels), n_2.a("SAMSUNG_OS", samsungModels));
    }

    private ModelOsDetector() {
    }

    // the first character of the model name's third letter/digit group selects the OS family
    public final String detectOs(String modelName) {
        char c;
        l_2.e(modelName, "modelName");
        // Splits the name into runs of letters or of digits and takes the third run, at index 2.
        // For example, "UE55KU" gives "UE", "55", "KU", so the letter is K.
        h_2 match = (h_2) d_2.d(b9.l_2.e(new b9.l_2("[a-zA-Z]+|\\d+"), modelName, 0, 2, null), 2);
        String value;
        if (match != null && (value = match.getValue()) != null) {
            c = b9.n_2.f0(value);
        } else {
            // A name with fewer than three runs gets a space, which matches nothing, so the result
            // is the default TYZEN_OS.
            c = ' ';
        }
        for (Map.Entry entry : (Set<Map.Entry>) osModelMap.entrySet()) {
            String str = (String) entry.getKey();
            Iterator it = ((Iterable) entry.getValue()).iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (b9.n_2.x((String) it.next(), c, true)) {
                    return str;
                }
            }
        }
        // Any letter not listed also falls back to TYZEN_OS.
        return "TYZEN_OS";
    }
}
