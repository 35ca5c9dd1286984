/*
 * Checks that a record name built by MdnsResolver from a sid, uuid, hash and sequence parses back
 * into the same four parts. It also checks the failure cases: a wrong part count, an empty part, a
 * non-numeric sequence or an empty hash gives null, while an empty string throws.
 */
package mdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import resolver.MdnsResolver;

/**
 * The mDNS record name "sid:uuid:hash:sequence" that devices advertise and parse.
 */
public class AvahiServiceNameTest {
    @Test
    public void recordNameRoundTripsAndMalformedNamesAreRejected() {
        String name = MdnsResolver.buildServiceName("amzn.dmgr", "u-1", "ab12", 7);
        assertEquals("amzn.dmgr:u-1:ab12:7", name);
        AvahiServiceName parsed = AvahiServiceName.parse(name);
        assertEquals("amzn.dmgr", parsed.getName());
        assertEquals("u-1", parsed.getUuid());
        assertEquals("ab12", parsed.getHash());
        assertEquals(7, parsed.getSequence());

        assertNull(AvahiServiceName.parse("amzn.dmgr:u-1:ab12"));
        // A colon inside the uuid splits the name into five parts, and the parser refuses that
        // just as it refuses three.
        assertNull(AvahiServiceName.parse("amzn.dmgr:u:1:ab12:7"));
        assertNull(AvahiServiceName.parse("amzn.dmgr::ab12:7"));
        assertNull(AvahiServiceName.parse("amzn.dmgr:u-1:ab12:x"));
        assertNull(MdnsResolver.buildServiceName("amzn.dmgr", "u-1", "", 7));
    }

    @Test(expected = IllegalArgumentException.class)
    public void emptyRecordNameThrows() {
        // Unlike the malformed names above, which give null, an empty string is treated as an
        // argument error.
        AvahiServiceName.parse("");
    }
}
