package unnamed;

// Sets the scroll position to the page position once the page move has finished
final class ScrollResetCallback implements NodeCallback
{
    /**
     * The ScrollView argument is not kept; onResult() uses the node it is handed.
     */
    ScrollResetCallback(ScrollView base)
    {
    
    }

    public final void onResult(Node node, Object value)
    {
        // The node must be a ScrollView. After the move, its position x is reduced by the page
        // offset and lastOffset.x becomes 0, so the next draw() does not apply the scroll a second
        // time.
        node.position.x -= ((Point) value).x;
        ((ScrollView) node).scrollOffset.x = ((Point) value).x;
        ((ScrollView) node).lastOffset.x  = 0;
    }
}
