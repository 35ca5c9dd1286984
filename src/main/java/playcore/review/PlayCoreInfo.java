/*
 * Keeps one static version map; getVersions, synchronized on the class, stores the java entry and
 * returns that same map, so changes made by callers persist.
 */
package playcore.review;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import playcore.VersionTag;

public abstract class PlayCoreInfo {
    private static final Map versions = new HashMap();

    public PlayCoreInfo() {
    }

    static {
        new HashSet(Arrays.asList(new String[]{"native", "unity"}));
        new VersionTag("PlayCoreVersion");
    }

    public static synchronized Map getVersions() {
        Map vers = versions;
        vers.put("java", 20002);
        return vers;

    }
}
