// World listener; stored by World.add and given no events.
package unnamed;

/**
 * Declares no fields or methods of its own.
 */
public class Sentinel {
}
