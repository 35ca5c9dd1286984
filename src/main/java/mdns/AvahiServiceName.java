/*
 * Holds one mDNS service name of the form name:uuid:hash:sequence: compose builds such a string
 * from its parts, and parse splits one back into a record. Besides the four parsed fields, each
 * record carries a completed flag and a RecordState that JmdnsServiceManager sets as discovery
 * moves forward. The state picks how services are fetched for the peer, and the flag marks a
 * successful fetch.
 */
package mdns;

import app.connection.Log2;
import app.connection.StringUtils;
import resolver.MdnsResolver;

public class AvahiServiceName {

    private String name;
    private String uuid;
    private String hash;
    private int sequence;
    private String fullName;

    /**
     * Set to true only after services were obtained for this record; the listener then treats the
     * name as resolved and skips further resolved events for it.
     */
    private boolean completed;
    /**
     * Stays COMPLETED until a caller marks the record as needing a resolve or a connect.
     */
    private RecordState state = RecordState.COMPLETED;

    private AvahiServiceName(String name, String uuid, String hash, int sequence, String fullName) {
        this.name = name;
        this.uuid = uuid;
        this.hash = hash;
        this.sequence = sequence;
        this.fullName = fullName;
    }

    /**
     * Returns null when any part is empty or the sequence fails MdnsResolver.isValidSequence.
     * Otherwise the parts are joined with colons: (svc, u1, h1, 7) gives svc:u1:h1:7, which parse
     * splits back into the same four fields as long as no part contains a colon.
     */
    public static String compose(String name, String uuid, String hash, int seq) {
        if (StringUtils.isEmpty(name) || StringUtils.isEmpty(hash) || StringUtils.isEmpty(uuid) || !MdnsResolver.isValidSequence(seq)) {
            Log2.debug("AndroidMdnsRecord", "Fail to compile avahi service name using:" + name + "," + uuid + "," + hash + "," + seq);
            return null;
        }
        return new StringBuffer().append(name).append(":").append(uuid).append(":").append(hash).append(":").append(seq).toString();
    }

    /**
     * Parses a service name of the form name:uuid:hash:sequence.
     *
     * @param fullName the full service name
     * @return the parsed record, or null if the name is not well formed
     */
    public static AvahiServiceName parse(String fullName) {
        // A null or empty name throws IllegalArgumentException rather than returning null.
        if (StringUtils.isEmpty(fullName)) {
            throw new IllegalArgumentException("Invalid avahi service name=" + fullName);
        }
        // String.split splits on every colon and drops trailing empty strings. So svc:u1:h1:
        // yields three fields and a part holding a colon yields five; both return null.
        String[] fields = fullName.split(":");
        if (fields == null || fields.length != 4) {
            return null;
        }
        int seq;
        String seqstr = fields[3];
        try {
            seq = Integer.parseInt(seqstr);
        } catch (NumberFormatException e) {
            Log2.warn("AndroidMdnsRecord", "Fail to parse version str=" + seqstr);
            // An unparsable sequence becomes -1, and MdnsResolver.isValidSequence below decides
            // whether that is accepted.
            seq = -1;
        }
        String serviceName = fields[0];
        String uuid = fields[1];
        String hash = fields[2];
        if (StringUtils.isEmpty(serviceName) || StringUtils.isEmpty(uuid) || StringUtils.isEmpty(hash ) || !MdnsResolver.isValidSequence(seq)) {
            return null;
        }
        return new AvahiServiceName(serviceName, uuid, hash, seq, fullName);
    }

    public synchronized String getFullName() {
        return fullName;
    }

    public synchronized String getHash() {
        return hash;
    }

    public RecordState getState() {
        return state;
    }

    public synchronized int getSequence() {
        return sequence;
    }

    public synchronized String getName() {
        return name;
    }

    public synchronized String getUuid() {
        return uuid;
    }

    public synchronized boolean isCompleted() {
        return completed;
    }

    public synchronized void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setState(RecordState state) {
        this.state = state;
    }

    @Override
    public synchronized String toString() {
        return "avahi service name=" + fullName + " sid=" + name + " uuid=" + uuid + " hash=" + hash + " sequence=" + sequence + " completed=" + completed;
    }

    public enum RecordState {
        /**
         * Discovery for this record has finished.
         */
        COMPLETED,

        /**
         * Services are looked up by the record's hash first.
         */
        NEED_RESOLVE,

        /**
         * Services have to be exchanged with the device.
         */
        NEED_CONNECT
    }
}
