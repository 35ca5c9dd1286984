/*
 * A Node that also gives access to its service description.
 */
package discovery;

import app.discovery.rpc.ServiceDescription2;

public interface DescribedNode extends Node {
   ServiceDescription2 getDescription();
}
