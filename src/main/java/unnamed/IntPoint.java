/*
 * Pairs two integer offsets, copied from the constructor's x and y arguments.
 */
package unnamed;

final class IntPoint
{
    int offsetX = 0;
    int offsetY = 0;
    
    public IntPoint(int x, int y)
    {
        offsetX = x;
        offsetY = y;
    }
}
