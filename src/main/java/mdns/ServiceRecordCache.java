/*
 * Stores AvahiServiceName records keyed by full service name, with a linear lookup by name and
 * uuid; every method is synchronized on the cache. Adding a full name that is already present
 * overwrites it. replace removes the old key before inserting the new one, which may be the same
 * key.
 */
package mdns;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import app.connection.StringUtils;

public class ServiceRecordCache {

    private Map records = new HashMap();

    public synchronized void add(AvahiServiceName record) {
        records.put(record.getFullName(), record);
    }

    public synchronized void clear() {
        records.clear();
    }

    public synchronized AvahiServiceName findMatching(AvahiServiceName record) {
        if (record == null) {
            return null;
        }

        return findByNameAndUuid(record.getName(), record.getUuid());
    }

    public synchronized AvahiServiceName getByName(String fullName) {
        return (AvahiServiceName) records.get(fullName);
    }

    public synchronized AvahiServiceName findByNameAndUuid(String name, String uuid) {
        if (!StringUtils.isEmpty(uuid) && !StringUtils.isEmpty(name)) {
            // Returns the first match in HashMap iteration order, which is unspecified when
            // several records share name and uuid.
            for (AvahiServiceName record : (Collection<AvahiServiceName>) records.values()) {
                if (uuid.equals(record.getUuid()) && name.equals(record.getName())) {
                    return record;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    public synchronized void replace(AvahiServiceName oldRecord, AvahiServiceName newRecord) {
        records.remove(oldRecord.getFullName());
        records.put(newRecord.getFullName(), newRecord);
    }

}
