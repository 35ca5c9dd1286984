package cymeren.platform;

import android.content.Context;

import app.connection.EnumFlags;
import app.connection.CymeRenUtil;
import app.discovery.rpc.AccessLevel;
import app.discovery.rpc.ConnectionFlags;
import app.discovery.rpc.SecurityLevel;
import app.discovery.rpc.ServiceDescription2;
import discovery.DescribedNode;

import java.util.List;

/**
 * Base class for service descriptors whose metadata is taken from a {@link ServiceBuilder}.
 */
public abstract class ServiceDescriptorBase implements DescribedNode {
    /**
     * Collections are held by reference, not copied, so later changes to the builder's lists show
     * up in getDescription().
     */
    protected final String name;
    private final String description;
    protected final String packageName;
    protected final String className;
    protected final Context context;
    private final String serviceName;
    private final List<AccessLevel> attributes;
    private final List<SecurityLevel> permissions;
    private final List<ConnectionFlags> capabilities;
    private final Short version;

    /**
     * Constructs a service descriptor object using the specified service metadata.
     * 
     * @param builder a ServiceBuilder describing the service
     */
    public ServiceDescriptorBase(ServiceBuilder builder) {
        this.serviceName = builder.serviceName;
        this.attributes = builder.attributes;
        this.permissions = builder.permissions;
        this.capabilities = builder.capabilities;
        this.version = builder.version;
        // The description is truncated once at construction, so every ServiceDescription2 built
        // later carries the same shortened text.
        this.description = CymeRenUtil.truncateAppData(builder.description,
                "ServiceDescription2");

        this.packageName = builder.packageName;
        this.className = builder.className;
        this.context = builder.context;
        this.name = builder.name;
    }

    @Override
    public String getLabel() {
        return this.name;
    }

    /**
     * An implementation of {@link discovery.DescribedNode#getDescription()} interface.
     * 
     * @return The service description built from the name, attributes, permissions,
     *         capabilities, version and description of the service.
     */
    @Override
    public ServiceDescription2 getDescription() {
        // A new description is built on every call. Callers such as getId() therefore pay for the
        // mask building each time.
        ServiceDescription2 serviceDescription = new ServiceDescription2();
        serviceDescription.setServiceId(serviceName);
        // Empty lists leave the field unset rather than setting a zero mask, so "no flags" and
        // "never set" look the same to readers of the description.
        if (attributes.size() != 0) {
            AccessLevel[] accessLevels = new AccessLevel[attributes.size()];
            accessLevels = attributes.toArray(accessLevels);
            serviceDescription.setAccessLevel(EnumFlags.toMask(accessLevels));
        }
        if (permissions.size() != 0) {
            SecurityLevel[] securityLevels = new SecurityLevel[permissions.size()];
            securityLevels = permissions.toArray(securityLevels);
            serviceDescription.setSecurity(EnumFlags.toMask(securityLevels));
        }
        if (capabilities.size() != 0) {
            ConnectionFlags[] conFlags = new ConnectionFlags[capabilities.size()];
            conFlags = capabilities.toArray(conFlags);
            serviceDescription.setFlags(EnumFlags.toMask(conFlags));
        }
        // A null version is skipped, so the description's own default version applies.
        if (version != null) {
            serviceDescription.setVersion(version);
        }
        serviceDescription.setFriendlyName(description);

        return serviceDescription;
    }

    /**
     * Returns a unique identifier associated with the service.
     * 
     * @return a unique identifier for the service
     */
    @Override
    public String getId() {
        // The id comes from a freshly built description, so it reflects the builder state at call
        // time.
        return getDescription().getServiceId();
    }
}
