/*
 * Translates caller-facing transport names into discovery protocol names, one string at a time or
 * across a list.
 */
package app.connection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ProtocolNameMapper
{
    /**
     * Matching is exact and case-sensitive: "inet" maps to "mdns", "cloud" to "tcomm", three names
     * map to themselves, and anything else, null or empty gives null.
     */
    public static String toProtocolName(String apiProtocolName)
    {
        String protocolName = null;
        if(!StringUtils.isEmpty(apiProtocolName))
        {
            // Map the transport names to the discovery protocol names
            if ("inet".equals(apiProtocolName)) {
                protocolName = "mdns";
            } else if ("cloud".equals(apiProtocolName)) {
                protocolName = "tcomm";
            } else if ("bt".equals(apiProtocolName)) {
                protocolName = "bt";
            } else if ("dial".equals(apiProtocolName)) {
                protocolName = "dial";
            } else if ("ssdp".equals(apiProtocolName)) {
                protocolName = "ssdp";
            }
        }
        return protocolName;
    }

    /**
     * The result keeps the input's order and size, with null in place of each unmapped name; a
     * null or empty list returns the unmodifiable Collections.emptyList.
     */
    public static List mapProtocolNames(List apiProtocolNames)
    {
        if((apiProtocolNames == null) || (apiProtocolNames.isEmpty()))
        {
            return Collections.emptyList();
        }
        List res = new ArrayList(apiProtocolNames.size());
        for(Object apiProtocolName : apiProtocolNames)
            res.add(toProtocolName((String)apiProtocolName));
        return res;
    }
}
