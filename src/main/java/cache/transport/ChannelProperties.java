/*
 * Describes a channel as a map from Property keys to boxed values, and uses it to order channels
 * by priority and to test them against Requirements. A priority that is missing or not an Integer
 * counts as 10. Ordering subtracts one priority from the other, so a lower number sorts first. A
 * channel meets a Requirements set only if that set is non-empty and each required property is
 * present and agrees with it.
 */
package cache.transport;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ChannelProperties implements Comparable {
    public static enum Property {
        PRIORITY("priority"), DATA_CHANNEL("dataChannel"), DATA_CHANNEL_RELIABILITY("dataChannelReliability");
        private final String label;

        private Property(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Built only through its Builder, which records required boolean values for the data-channel
     * properties.
     */
    public static class Requirements {
        private Map requirements;

        private Requirements(Map requirements) {
            this.requirements = requirements;
        }

        public static class Builder {
            private Map values = new HashMap();

            public Requirements.Builder dataChannel(boolean value) {
                values.put(Property.DATA_CHANNEL, value);
                return this;
            }

            public Requirements.Builder dataChannelReliability(boolean value) {
                values.put(Property.DATA_CHANNEL_RELIABILITY, value);
                return this;
            }

            public Requirements build() {
                return new Requirements(values);
            }
        }
    }

    /**
     * Used by getPriority when no Integer is stored under PRIORITY, for example when setPriority
     * was never called.
     */
    private static int DEFAULT_PRIORITY = 10;

    private Map properties = new HashMap();

    public ChannelProperties setDataChannelReliability(boolean dataChannelReliability) {
        properties.put(Property.DATA_CHANNEL_RELIABILITY, dataChannelReliability);
        return this;
    }

    public ChannelProperties setDataChannel(boolean dataChannel) {
        properties.put(Property.DATA_CHANNEL, dataChannel);
        return this;
    }

    public void setPriority(int prio) {
        properties.put(Property.PRIORITY, new Integer(prio));
    }

    /**
     * Gives a negative result when this priority is lower: priorities 1 and 10 give 1 - 10 = -9.
     */
    public int comparePriority(ChannelProperties cp) {
        return (getPriority() - cp.getPriority());
    }

    @Override
    public int compareTo(Object obj) {
        return comparePriority((ChannelProperties) obj);
    }

    public int getPriority() {
        if (properties.containsKey(Property.PRIORITY)) {
            Object objPriority = properties.get(Property.PRIORITY);
            if (objPriority instanceof Integer) {
                return ((Integer) objPriority).intValue();
            }
        }
        return DEFAULT_PRIORITY;
    }

    /**
     * An empty or null requirement set returns false rather than true, so a requirement must be
     * given for any channel to match.
     */
    public boolean matches(Requirements cp) {
        if (cp.requirements == null || cp.requirements.size() == 0) {
            return false;
        }

        for (Iterator iterator = cp.requirements.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry requirement = (Map.Entry) iterator.next();
            // A property set to false is still a non-null Boolean, so it fails only on a value
            // mismatch, while a property that was never set fails at once.
            Object property = properties.get(requirement.getKey());
            if (property == null) {
                return false;
            }
            switch (((Property) requirement.getKey())) {
            case DATA_CHANNEL:
            case DATA_CHANNEL_RELIABILITY:
                if (!(property instanceof Boolean)) {
                    return false;
                }
                if (((Boolean) property).booleanValue() != ((Boolean) requirement.getValue()).booleanValue()) {
                    return false;
                }
                break;
            case PRIORITY:
                if (!(property instanceof Integer)) {
                    return false;
                }
                // A priority requirement acts as a minimum: a stored 5 fails against a required 7
                // but meets a required 3.
                if (((Integer) property).intValue() < ((Integer) requirement.getValue()).intValue()) {
                    return false;
                }
            }
            continue;
        }

        return true;
    }

}
