package discovery;

import app.discovery.rpc.ServiceDescription2;

import java.util.HashSet;
import java.util.Set;

/**
 * Services added and service ids removed in one discovery change.
 */
public class ServiceDelta {
   public Set<ServiceDescription2> added = new HashSet();
   public Set<String> removed = new HashSet();

   @Override
   public String toString() {
      return "added=" + this.added + ", removed sid(s)=" + this.removed;
   }
}
