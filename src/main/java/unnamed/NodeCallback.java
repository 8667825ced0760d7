/*
 * Single-method callback that receives a node and an untyped data object.
 */
package unnamed;

public interface NodeCallback {
   void onResult(Node node, Object data);
}
