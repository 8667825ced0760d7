/*
 * Package-private mutable pair of a Task and a long timestamp.
 */
package unnamed;

final class CacheSlot {
   Task value = null;
   long timestamp = 0L;
}
