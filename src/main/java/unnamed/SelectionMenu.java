package unnamed;

import javax.microedition.lcdui.Graphics;

// A menu node that allows for selecting child menu items using key presses or touches
public final class SelectionMenu extends Node
{
	// The current selected item when in key-navigation mode
    private Node focusedItem = null;
    private int selectedIndex = 0;
    
    // Whether or not the menu is using key-navigation
    public boolean keyNavigable = (Game.flags & 4L) != 0L;
    
    // Static function for instantiating menus quickly with style
    public static final SelectionMenu create(MenuItem[] items)
    {
        return new SelectionMenu(items);
    }
    
    // Constructs a blank menu with no dimensions (best for creating object to arrange scene in)
    public SelectionMenu() {}
    
    // Creates a new SelectionMenu containing the following items
    private SelectionMenu(MenuItem[] items)
    {
    	// Add the menu item for the layout
    	for (int i = 0; i < items.length; i++)
        {
    		addChild(items[i]);
        }
    	
        // Sort out the selection indices
        if (!((MenuItem) children.elementAt(selectedIndex)).enabled)
        {
            int start = selectedIndex;
            do {
                selectedIndex++;
                if (selectedIndex >= children.size())
                    selectedIndex = 0;
                if (selectedIndex < 0)
                    selectedIndex = children.size() - 1;
            } while ((!((Node) children.elementAt(selectedIndex)).active || !((MenuItem) children.elementAt(selectedIndex)).enabled) && selectedIndex != start);
        }
    }
    
    // Passes the touch on to the first item that claims it
    public final boolean onTouchBegan(QueuedEvent event)
    {
        focusedItem = null;
        for (int i = 0; i < children.size(); i++)
        {
            try
            {
                // Clear the pressed status before testing the touch
                MenuItem child = (MenuItem) children.elementAt(i);
                child.pressed = false;
                
                // Every item is cleared, but only the first one that claims the touch gets focus.
                if (focusedItem == null && child.onTouchBegan(event))
                {
                    focusedItem = child;
                }
            }
            catch (ClassCastException e) {}
        }
        
        if (focusedItem != null) return true;
        return false;
    }
    
    public final void onTouchEnded(QueuedEvent event)
    {
        if (focusedItem != null) focusedItem.onTouchEnded(event);
        focusedItem = null;
    }
    
    public final void onTouchMoved(QueuedEvent event)
    {
        // A move repeats the hit test, so focus moves to the item now under the finger, or is
        // dropped if there is none.
        focusedItem = null;
        for (int i = 0; i < children.size(); i++)
        {
            try
            {                
                // Clear the pressed status before testing the touch
                MenuItem child = (MenuItem) children.elementAt(i);
                child.pressed = false;
                
                if (focusedItem == null && child.onTouchBegan(event))
                {
                    focusedItem = child;
                }
            }
            catch (ClassCastException e) {}
        }
    }
    
    public final void onEnter()
    {
        // Prepare the sound and input handlers
        TouchDispatcher.getInstance().addHandler(this);
        KeyInput.poll();
        KeyInput.register(this);
    }
    
    public final void onExit()
    {
        // Destroy the sound and input handlers
        TouchDispatcher.getInstance().removeHandler(this);
        KeyInput.poll();
        KeyInput.unregister(this);
    }
    
    public final boolean onKeyPressed(int keyCode)
    {
        // Presses are always passed on; the menu acts only on key release.
        return false;
    }
    
    // Intercepts key released events and execute the appropriate menu process if there are focused children
    public final boolean onKeyReleased(int keyCode)
    {
        if (paused) return false;
        
        // Menu selection and deselection behaviour
        if (keyNavigable)
        {
            int start = selectedIndex;
            if (keyCode == KeyInput.DOWN || keyCode == KeyInput.RIGHT || keyCode == KeyInput.DOWN_ALT || keyCode == KeyInput.RIGHT_ALT)
            {
                do {
                    selectedIndex++;
                    if (selectedIndex >= children.size())
                        selectedIndex = 0;
                    if (selectedIndex < 0)
                        selectedIndex = children.size() - 1;
                } while ((!((Node) children.elementAt(selectedIndex)).active || !((MenuItem) children.elementAt(selectedIndex)).enabled) && selectedIndex != start);
                return true;
            }
            if (keyCode == KeyInput.UP || keyCode == KeyInput.LEFT || keyCode == KeyInput.UP_ALT || keyCode == KeyInput.LEFT_ALT)
            {
                do {
                    selectedIndex--;
                    if (selectedIndex >= children.size())
                        selectedIndex = 0;
                    if (selectedIndex < 0)
                        selectedIndex = children.size() - 1;
                } while ((!((Node) children.elementAt(selectedIndex)).active || !((MenuItem) children.elementAt(selectedIndex)).enabled) && selectedIndex != start);
                return true;
            }
            if (keyCode == KeyInput.FIRE || keyCode == KeyInput.FIRE_ALT  || keyCode == KeyInput.SELECT)
            {
                ((MenuItem) children.elementAt(selectedIndex)).activate();
                return true;
            }
        }
        return false;
    }
    
    // Special render method that draws this object and also reassigns focus from touch to key navigation if necessary
    public final void visit(Graphics canvas, long currentTick, boolean dirty, boolean visible)
    {
        // Pass on interactivity status to all the MenuItems
        for (int i = children.size(); i-- != 0; ((Node) children.elementAt(i)).interactive = interactive);
        // Key highlighting is shown only while no touch has focus, so a touch takes over from key
        // navigation.
        if (focusedItem == null && visible && active && keyNavigable && children.size() > 0)
        {
            // The index is clamped because children may have been removed since the last
            // selection.
            if(selectedIndex >= children.size()) selectedIndex = 0;
            if(selectedIndex < 0) selectedIndex = children.size() - 1;
            if (!((MenuItem) children.elementAt(selectedIndex)).enabled)
            {
                // Moves forward one step only; if the next item is also disabled, nothing is
                // highlighted.
                selectedIndex++;
                if(selectedIndex >= children.size()) selectedIndex = 0;
            }
            for (int i = children.size(); i-- != 0; ((MenuItem) children.elementAt(i)).pressed = false);
            if (((MenuItem) children.elementAt(selectedIndex)).enabled) ((MenuItem) children.elementAt(selectedIndex)).pressed = true;
        }
        
        // Draw the menu and its items
        super.visit(canvas, currentTick, dirty, visible);
    }
}
