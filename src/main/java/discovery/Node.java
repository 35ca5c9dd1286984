/*
 * Basic identity contract: a label, an id and a reset operation.
 */
package discovery;

public interface Node {
   String getLabel();

   void reset();

   String getId();
}
