/*
 * For a Class key, collects the value from each map in the list that contains that key, in list
 * order. Maps without the key contribute nothing, so the result may be empty but is never null.
 */
package cymeren.platform;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ComponentLookup
{
  private List<Map> maps = new LinkedList();
  
  public List lookup(Class service)
  {
    List found = new LinkedList();
    Iterator localIterator = this.maps.iterator();
    while (localIterator.hasNext())
    {
      Map m = (Map)localIterator.next();
      if (m.containsKey(service)) {
        found.add(m.get(service));
      }
    }
    return found;
  }
}
