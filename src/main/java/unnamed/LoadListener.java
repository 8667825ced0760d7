package unnamed;

/**
 * Callback that receives a node once it has loaded.
 */
public interface LoadListener {
   void onLoaded(Node node);
}
