package cymeren.platform;

import android.content.Context;

import app.discovery.rpc.AccessLevel;
import app.discovery.rpc.ConnectionFlags;
import app.discovery.rpc.SecurityLevel;

import java.util.ArrayList;
import java.util.List;

/**
 * The Builder class for an abstract service descriptor. Use this class to build a service in your
 * application.
 */
public class ServiceBuilder {

    /**
     * The lists start empty and non-null, so descriptors can read them without null checks.
     */
    public String serviceName;
    public List<AccessLevel> attributes = new ArrayList<AccessLevel>();
    public List<SecurityLevel> permissions = new ArrayList<SecurityLevel>();
    public List<ConnectionFlags> capabilities = new ArrayList<ConnectionFlags>();
    /**
     * Null means no version is sent in the description.
     */
    public Short version = null;
    /**
     * Truncated when a descriptor is constructed.
     */
    public String description = null;

    public String packageName;
    public String className;
    public Context context;

    public String name;
}
