package discovery;

import java.util.HashSet;
import java.util.Set;

/**
 * Nodes added and service ids removed in one discovery change.
 */
public class ServiceDelta {
   public Set<Node> added = new HashSet();
   public Set<String> removed = new HashSet();

   @Override
   public String toString() {
      return "added=" + this.added + ", removed sid(s)=" + this.removed;
   }
}
