/*
 * Holds one enabled flag, which the constructor sets from its boolean argument.
 */
package unnamed;

final class Toggle
{
    boolean enabled = false;
    
    public Toggle(int offset, boolean enabled)
    {
        this.enabled = enabled;
    }
}
