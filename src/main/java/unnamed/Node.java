/*
 * Forms a scene graph of nodes, each holding children sorted by zOrder, timed actions, and layout
 * values such as position, anchor and scale. Each frame, visit runs the node's unpaused actions,
 * draws the node if it and its ancestors are shown, visits the children in order, and only then
 * drops children queued by removeChild. addChild and removeChild call onEnter and onExit, which
 * recurse over a copy of the child list. getWorldPosition sums positions up to, but not including,
 * the running scene.
 */
package unnamed;

import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Node {

    public Vector children;
    public int color;
    public int tag;
    public int width;
    public int height;
    /**
     * When set, getWorldPosition also subtracts each ancestor's anchor offset.
     */
    public boolean ignoreAnchor;
    // Drawing applies the node's own anchor offset while set; active is what shows and hides it.
    public boolean useAnchor;
    /**
     * Sort key among siblings: lower values come first in children, so they are visited and drawn
     * first, and equal values keep their insertion order.
     */
    public int zOrder;
    public Point scale;
    /**
     * A percentage of width and height; the default 50,50 takes half of each.
     */
    public Point anchor;
    public Point position;
    public boolean active;
    public boolean interactive;
    public Node parent;

    // rotation in degrees, set by setRotation
    int rotation;

    // temporary data
    final Point scratch;
    boolean paused;
    private Vector actions;
    /**
     * Children removed since the last visit; they stay in children until visit pops them from
     * here.
     */
    private Stack removedChildren;
    /**
     * Set while this node waits in its parent's removedChildren; visit treats such a node as
     * hidden.
     */
    private boolean removed;

    public Node() {
        children = new Vector(1, 5);
        actions = new Vector(2, 1);
        removedChildren = new Stack();
        paused = removed = ignoreAnchor = false;
        zOrder = tag = -1;
        rotation = 0;
        scale = Point.create(1, 1);
        anchor = Point.create(50, 50);
        position = new Point();
        scratch = new Point();
        parent = null;
        width = height = 0;
        // Opacity lives in the top byte; the default 0xff000000 is fully opaque, and a color of
        // exactly 0 hides the node in visit.
        color = 0xff000000;
        active = useAnchor = true;
        interactive = true;
    }

    /**
     * Pauses this node's actions, and with recurse the whole subtree; addAction also pauses
     * actions added while the node is paused.
     */
    public final void pause(boolean recurse) {
        paused = true;
        for (int i = actions.size(); i-- != 0; )
            ((TimedAction) actions.elementAt(i)).pause();
        if (recurse) {
            for (int i = children.size(); i-- != 0; )
                ((Node) children.elementAt(i)).pause(recurse);
        }
    }

    public final void resume(boolean recurse) {
        paused = false;
        for (int i = actions.size(); i-- != 0; )
            ((TimedAction) actions.elementAt(i)).resume();
        if (recurse) {
            for (int i = children.size(); i-- != 0; )
                ((Node) children.elementAt(i)).resume(recurse);
        }
    }

    public final boolean isPaused() { return paused; }

    public final void addChild(Node node) {

        // ignore null nodes
        if (node == null) {
            Game.log("addChild: the CCNode is null");
            return;
        }

        // a node cannot be added to itself
        if (node == this) {
            Game.log("addChild: cannot add a node to itself");
            return;
        }

        // safety check
        if (node.parent != null) {
            Game.log("addChild: the CCNode already has a parent");
            return;
        }

        // re-enable child if removed before
        node.removed = false;
        // Cancels a pending deferred removal so the parent's next visit does not drop the node,
        // and the contains check below keeps a still-listed child from being added twice.
        removedChildren.removeElement(node);

        // add child
        if (!children.contains(node))
            children.addElement(node);
        node.parent = this;

        // call onEnter if the node is now part of the running scene
        for (Node ancestor = node.parent; ancestor != null; ancestor = ancestor.parent) {
            if (Director.getInstance().scene.equals(ancestor)) {
                node.onEnter();
                break;
            }
        }

        // sort z-order
        sortChildren();
    }

    public final void addChildWithZOrder(Node node, int zOrder) {
        if (node == null) {
            Game.log("addChild: the CCNode is null");
            return;
        }
        // zOrder is set before addChild so that the sort inside addChild already uses it.
        node.zOrder = zOrder;
        addChild(node);
    }

    public final void addChildWithTag(Node node, int zOrder, int tag) {
        if (node == null) {
            Game.log("addChild: the CCNode is null");
            return;
        }
        node.tag = tag;
        addChildWithZOrder(node, zOrder);
    }

    public final void reorderChild(Node node, int zOrder) {
        if (!children.contains(node)) {
            Game.log("The parameter CCNode is not a child of this CCNode.");
            return;
        }
        node.zOrder = zOrder;
        sortChildren();
    }

    public final void removeFromParent(boolean cleanup) {
        if (parent != null	)
            parent.removeChild(this, cleanup);
        else if (cleanup) {
            removeAllActions();
        }
    }

    /**
     * Only a live child of this node is handled. onExit runs at once, but the child is only
     * queued: it stays in children, hidden by removed, until this node's next visit takes it out,
     * so a removal made during a loop over children does not shift indices.
     */
    public final void removeChild(Node child, boolean cleanup) {
        if (child != null &&
                child.parent == this &&
                !child.removed) {
            child.onExit();
            if (cleanup)
                child.removeAllActions();

            removedChildren.push(child);
            child.parent = null;
            child.removed = true;
        }
    }

    public final void removeChildByTag(int tag, boolean cleanup) {
        Node child = getChildByTag(tag);
        removeChild(child, cleanup);
    }

    /**
     * Searches from last to first, so with duplicate tags the later child wins; on a miss it logs
     * and returns null, and removeChildByTag passes that null to removeChild, which ignores it.
     */
    public final Node getChildByTag(int tag) {

        for (int i = children.size(); i-- != 0; ) {
            Node child = (Node)children.elementAt(i);
            if (child.tag == tag)
                return child;
        }
        Game.log("getChildByTag cannot find a child with tag " + tag);
        return null;
    }

    /**
     * Children already pending removal are skipped by removeChild's guard and keep their parent,
     * while live ones exit and lose it; both lists are then emptied at once.
     */
    public final void removeAllChildren(boolean cleanup) {
        for (int i = children.size(); i-- != 0; ) {
            // Flags are reset because the lists are cleared now, not at visit.
            removeChild((Node)children.elementAt(i), cleanup);
            ((Node)children.elementAt(i)).removed = false;
        }
        children.removeAllElements();
        removedChildren.removeAllElements();
    }

    public final void setAnchorPoint(Point p) { setAnchorPoint(p.x, p.y); }
    public final void setAnchorPoint(int x, int y) {
        anchor.x = x;
        anchor.y = y;
    }

    public final void setScale(Point p) { setScale(p.x, p.y); }
    public void setScale(int x, int y) {
        scale.x = x;
        scale.y = y;
    }

    /**
     * Replaces the whole color, clearing the RGB bits: setOpacity(128) gives 0x80000000, and
     * getOpacity returns 128 because of the unsigned shift. setOpacity(0) leaves color at 0, which
     * visit treats as hidden.
     */
    public final void setOpacity(int a) { color = a << 24; }
    public final int getOpacity() { return color >>> 24; }
    public final void setPosition(Point p) { setPosition(p.x, p.y); }
    public final void setPosition(int x, int y) {
        position.x = x;
        position.y = y;
    }
    public void setRotation(int value) {
        rotation = value;
    }

    public final void addAction(TimedAction action) {
        // Clearing done lets an action that already finished run again.
        action.done = false;
        if (paused) action.pause();
        actions.addElement(action);
    }

    public final void removeAllActions() { actions.removeAllElements(); }

    public void draw(Graphics g) { }
    public void visit(Graphics g, long frameTime, boolean parentActive, boolean parentVisible) {

        // update actions
        if (!paused) {
            // size is re-read on each pass, and after the current action is removed i steps back
            // so the next action is not skipped. An action that throws is logged and dropped, and
            // an Error also triggers a garbage collection.
            for (int i = 0; i < actions.size(); i++) {
                TimedAction action = null;
                try {
                    action = (TimedAction)actions.elementAt(i);
                    if (!action.paused) {
                        action.update(this, frameTime);
                        if (action.done && actions.removeElement(action))
                            i--;
                    }

                } catch (Exception e) {
                    if (action != null)
                        Game.log("CCNode: Action update failed " + action.toString() + "(" + e.toString() + ")");
                    if (actions.removeElement(action))
                        i--;
                } catch (Error e) {
                    if (action != null) {
                        Game.log("CCNode: Action update failed " + action.toString() + "(" + e.toString() + ")");
                        if (actions.removeElement(action))
                            i--;
                    }
                    System.gc();
                }
            }
        }

        // visibility test
        final boolean visible =
            (active && color != 0 && parentActive && !removed);

        // draw self
        if (visible && parentVisible)
            try {
                // Runs only when the node is active, has a nonzero color, is not pending removal
                // and its parent was visible; children always receive parentVisible true, so
                // hiding reaches them through parentActive, which carries this node's visible.
                draw(g);
            } catch (Exception e) {
                Game.log("CCNode: Draw self (" + toString() + ") failed: " + e.toString());
            }

        // draw children
        final int len = children.size();
        if (len > 0) {

            // visit all children
            for (int i = 0; i < len; i++) {
                Node child = null;
                try {
                    // len is fixed before the loop, and removed children stay listed until the
                    // pass below, so indices stay valid. An exception from a child is logged and
                    // ends the loop, skipping the later children for this frame.
                    child = (Node)children.elementAt(i);
                    child.visit(g, frameTime, visible, true);
                } catch (Exception e) {
                    if (child != null)
                        Game.log("CCNode: Drawing child(" + child.toString() + ") failed: " + e.toString());
                    break;
                }
            }

            // perform deferred removals
            while (!removedChildren.empty()) {
                // Clearing removed lets a popped node be added again later; this pass runs only
                // when the node had children at the start of the visit.
                Node node = (Node)removedChildren.pop();
                children.removeElement(node);
                node.removed = false;
            }

        }
    }

    /**
     * Adds each ancestor's position, stopping below the running scene, whose own position is left
     * out. With ignoreAnchor set, each ancestor with a nonzero anchor and positive size also loses
     * its unscaled anchor offset. Example: position 10,0 under a parent at 100,50 with width 40,
     * height 0 and anchor 50,50 that sits directly under the scene gives x = 10+100-40*50/100 = 90
     * and y = 0+50 = 50.
     */
    public final void getWorldPosition(Point p) {
        if (ignoreAnchor) {
            p.x = position.x;
            p.y = position.y;
            Layer root = Director.getInstance().scene;
            for (Node n = this; n.parent != null && n.parent != root; n = n.parent) {
                p.x += n.parent.position.x;
                p.y += n.parent.position.y;
                if (n.parent.anchor.x != 0 || n.parent.anchor.y != 0) {
                    if (n.parent.width > 0)
                        p.x -= n.parent.width * n.parent.anchor.x / 100;
                    if (n.parent.height > 0)
                        p.y -= n.parent.height * n.parent.anchor.y / 100;
                }
            }
        } else {
            p.x = position.x;
            p.y = position.y;
            Layer root = Director.getInstance().scene;
            for (Node n = this; n.parent != null && n.parent != root; n = n.parent) {
                p.x += n.parent.position.x;
                p.y += n.parent.position.y;
            }
        }
    }

    /**
     * Moves p down by one when the 0x20 bit of Game.flags is set.
     */
    static final void applyFlagOffset(Point p) {
        // apply platform dependent flags
        if ((Game.flags&0x20L) != 0L)
            p.y += 1;
    }

    public boolean onTouchBegan(QueuedEvent e) { return false; }
    public void onTouchMoved(QueuedEvent e) { }
    public void onTouchEnded(QueuedEvent e) { }
    public boolean onKeyPressed(int key) { return false; }
    public boolean onKeyReleased(int key) { return false; }
    public void onEnter() {
        // Iterating over a copy keeps the loop intact when a child's hook adds or removes
        // children; onExit walks its copy last to first, the reverse of onEnter.
        Node[] c = new Node[children.size()];
        children.copyInto(c);
        for (int i = 0; i < c.length; i++)
            c[i].onEnter();
    }
    public void onExit() {
        Node[] c = new Node[children.size()];
        children.copyInto(c);
        for (int i = c.length; i-- != 0; )
            c[i].onExit();
    }
    public void onItemActivated(Node parent) { }

    /**
     * The sorted result lands in src, and src becomes the backing array of a new ChildArray that
     * replaces the children Vector.
     */
    private void sortChildren() {

        // invalid list
        if (children.size() < 2)
            return;

        Node[] src = new Node[children.size()];
        children.copyInto(src);
        Node[] dest = new Node[src.length];

        System.arraycopy(src, 0, dest, 0, dest.length);
        mergeSort(dest, src, 0, src.length, 0);
        children = new ChildArray(0, src);
    }

    /**
     * src and dest swap roles at each level of recursion, and off shifts the src indices, which is
     * 0 from sortChildren. Runs shorter than 10 are insertion-sorted in dest in place.
     */
    private static final void mergeSort(Node[] src, Node[] dest,
            int low, int high, int off) {
        int length = high - low;

        // Insertion sort on smallest arrays
        if (length < 10) {
            for (int i=low; i<high; i++)
                for (int j=i; j>low && dest[j-1].zOrder-dest[j].zOrder>0; j--) {
                    Node t = dest[j];
                    dest[j] = dest[j-1];
                    dest[j-1] = t;
                }
            return;
        }

        // Recursively sort halves of dest into src
        int destLow  = low;
        int destHigh = high;
        low  += off;
        high += off;
        int mid = (low + high) >>> 1;
        mergeSort(dest, src, low, mid, -off);
        mergeSort(dest, src, mid, high, -off);

        // If list is already sorted, just copy from src to dest.
        if (src[mid-1].zOrder-src[mid].zOrder <= 0) {
            System.arraycopy(src, low, dest, destLow, length);
            return;
        }

        // Merge sorted halves (now in src) into dest
        for(int i = destLow, p = low, q = mid; i<destHigh; i++) {
            // Takes from the high half once the low half is used up or when the low element's
            // zOrder is greater; ties take the low element, keeping equal zOrders stable. Halves
            // 1,4 and 2,3 merge as 1,2,3,4.
            if (q>=high || p<mid && src[p].zOrder-src[q].zOrder <= 0)
                dest[i] = src[p++];
            else
                dest[i] = src[q++];
        }
    }
}
