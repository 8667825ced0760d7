// World listener; stored by ContactPool.add and given no events.
package unnamed;

public class Sentinel {
}
