package unnamed;

import java.util.Vector;

// Vector backed directly by the given array
final class ChildArray extends Vector {
    private final Node[] nodes;

    ChildArray(int size, Node[] nodes) {
        super(0);
        this.nodes = nodes;
        this.elementData = this.nodes;
        // The size argument is unused; the count is always the full array length.
        this.elementCount = nodes.length;
        this.capacityIncrement = 5;
    }
}
