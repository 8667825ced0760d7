package unnamed;

/**
 * Work done on a node, run by CallAction.
 */
public interface NodeTask {
   /**
    * The node is passed in, so one task can serve many nodes.
    */
   void run(Node node);
}
