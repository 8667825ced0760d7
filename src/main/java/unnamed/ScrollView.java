package unnamed;

import javax.microedition.lcdui.Graphics;

// This class represents a region of that may be part of the scene tree
// It allows for parts of a rendered surface to be displayed in a scroll window
// Events outside the boudnaries of this object are not recognised
public final class ScrollView extends Node
{
    // The minimum drag distance required to start dragging the contents
    private int dragThreshold = 15;
    
    // The object that receives events for the currently selected object
    private PageListener listener;
    
    // Whether the contents snap to whole pages
    private boolean snapToPage = false;
    
    // Whether the contents can be scrolled with the keypad
    private boolean keypadScroll = true;
    
    // The axes the contents may be scrolled on
    public boolean allowVertical = false;
    public boolean allowHorizontal = true;
    
    private boolean dragging = false;
    private boolean tapEnabled = true;
    
    // The final page in the content on the X axis (default=1)
    // Used to create indicators that show how many pages there is
    public int pageCount = 1;
    
    // The page currently  visible or being dragged (used for snapping)
    private int currentPage = 0;
    
    // The position of the indicators
    public final Point indicatorPos = Point.create(Game.screenWidth / 2, Game.screenHeight - 20);
    
    // The size of the content we would like to display (as opposed to the reported size of this node in the scene tree)
    public final Point contentSize = new Point();
    
    // A cached version of the position of the top left corner of this object based on its anchor point
    private Point corner = new Point();
    
    // The current scroll position (taken out of child node positions so that actions don't effect scrolling)
    public final Point scrollOffset = new Point();
    final Point lastOffset = new Point();
    
    // The position of the last touch/movement event
    private Point lastTouch = Point.create(-1, -1);
    
    private long lastFrameTime = -1;
    
    // The position of the object on the screen for use in scissor setup
    private Point screenOrigin = null;
    
    // inputs emulated from buttons for blackberry users
    private boolean downHeld  = false;
    private boolean upHeld    = false;
    private boolean leftHeld  = false;
    private boolean rightHeld = false;
    
    // Creates a new ScrollView with the given display dimensions, paging setting and listener
    public ScrollView(int width, int height, boolean snapToPage, PageListener listener)
    {
        setAnchorPoint(0, 0);
        this.width   = width;
        this.height  = height;
        this.snapToPage = snapToPage;
        this.listener = listener;
        this.dragThreshold = Game.screenWidth / 20;
    }
    
    // Checks if a Point is within the boundaries of the object
    private boolean hitTest(Point point)
    {
        // A non-interactive view claims no touches, so drags and taps fall through to whatever is
        // behind it.
        if (!interactive) return false;
        
        // Get the absolute position of the object and store it in corner
        int scaledWidth  = width  * scale.x;
        int scaledHeight = height * scale.y;
        getWorldPosition(corner);
        // Anchor is a percentage of the size (50 gives scaledWidth / 2), and lastOffset is removed
        // so the test uses the unscrolled frame.
        corner.x = corner.x - scaledWidth * anchor.x / 100 - lastOffset.x;
        corner.y = corner.y - scaledHeight * anchor.y / 100 - lastOffset.y;
        
        // Check if the position is in that area
        if (corner.x > point.x || corner.y > point.y || corner.y + scaledHeight < point.y || corner.x + scaledWidth < point.x) return false;
        return true;
    }

    // Binds listener selection to fire keys
    public final boolean onKeyReleased(int keyCode)
    {
        if (listener != null && (keyCode == KeyInput.FIRE || keyCode == KeyInput.FIRE_ALT))
        {
            listener.onPageSelected(currentPage);
            return true;
        }
        
        // On BlackBerry a key release is turned into a one-frame "held" flag that draw() consumes
        // and clears, standing in for held-key polling.
        if (Director.getInstance().platform.equals("BlackBerry")) // Blackberry
        {
        	if (keyCode == KeyInput.UP || keyCode == KeyInput.UP_ALT)
	        {
	        	upHeld = true;
	        }
	        else if (keyCode == KeyInput.DOWN || keyCode == KeyInput.DOWN_ALT)
	        {
	        	downHeld = true;
	        }
	        else if (keyCode == KeyInput.LEFT || keyCode == KeyInput.LEFT_ALT)
	        {
	        	leftHeld = true;
	        }
	        else if (keyCode == KeyInput.RIGHT || keyCode == KeyInput.RIGHT_ALT)
	        {
	        	rightHeld = true;
	        }
        }
        
        //Check if scrolling is allowed along the clicked axis
        if (keypadScroll && (keyCode == KeyInput.UP || keyCode == KeyInput.DOWN)) return true;
        if (keyCode == KeyInput.LEFT || keyCode == KeyInput.LEFT_ALT)
        {
            if (snapToPage) scrollToPage(currentPage - 1);
            // Without paging or keypad scrolling, left and right keys reach the children instead
            // of being consumed.
            if (snapToPage || keypadScroll) return true;
        }
        else if (keyCode == KeyInput.RIGHT || keyCode == KeyInput.RIGHT_ALT)
        {
            if (snapToPage) scrollToPage(currentPage + 1);
            if (snapToPage || keypadScroll) return true;
        }
        
        //If it fell through, pass to subobjects
        return super.onKeyReleased(keyCode);
    }
    
    public final boolean onTouchBegan(QueuedEvent event)
    {
        //Check if it was in our bounds previously
        if (hitTest(event.position))
        {
            // Each new touch re-arms tapping; a touch that starts outside the bounds is not
            // claimed and leaves the previous state alone.
            tapEnabled = true;
            lastTouch.copyFrom(event.position);
            return true;
        }
                
        //Not started, not claimed
        return false;
    }
    
    // If being dragged on an allowed axis, scroll the contents to this ScrollView object
    public final void onTouchMoved(QueuedEvent event)
    {
        //Get the distance dragged on each axis
        int dx = (event.position.x - lastTouch.x) + ((event.position.x - lastTouch.x) >> 1);
        int dy = (event.position.y - lastTouch.y) + ((event.position.y - lastTouch.y) >> 1);
        
        //If it's in our bounds and drag threshold of that axis had been exceeded, then start dragging
        if (hitTest(event.position) && ( dragging || Math.abs(dx) > dragThreshold || Math.abs(dy) > dragThreshold))
        {
            //Signal dragtick has started (prevents opening page in onTouchEnded(..)
            dragging = true;
            //Scroll along each axis only if axis is allowed and drag is above threshold
            if (allowHorizontal){ scrollOffset.x += dx; }
            if (allowVertical)  { scrollOffset.y += dy; }
            
            //Refresh anchor
            lastTouch.copyFrom(event.position);
        }
    }
    
    // If we're dragging and it was our touch that started dragging, then claim it
    public final void onTouchEnded(QueuedEvent event)
    {
        //If dragging has started
        if (dragging && hitTest(event.position))
        {
            // Figure out the drag distance
            int dx = (event.position.x - lastTouch.x) + ((event.position.x - lastTouch.x) >> 1);
            int dy = (event.position.y - lastTouch.y) + ((event.position.y - lastTouch.y) >> 1);
            
            //And scroll to it if it's on an allowed axis
            if (allowHorizontal) scrollOffset.x += dx;
            if (allowVertical) scrollOffset.y   += dy;
        }
        else if (!dragging && tapEnabled)
        {
            // Check for page selection first
            if (listener != null)
            {
                listener.onPageSelected(currentPage);
            }
        }
        
        // Snap to nearest page if the setting is set
        if (snapToPage) scrollToPage(((-lastOffset.x + ((width) / 2)) / Math.max(contentSize.x / (pageCount << 1), 1)) / 2 + 1);
        
        //Reset dragging
        dragging = false;
    }
    
    public final void onEnter()
    {
        // Prepare the sound and input handlers
        TouchDispatcher.getInstance().addHandler(this);
        // Polling before register/unregister refreshes the held-key snapshot.
        KeyInput.poll();
        KeyInput.register(this);
        
        super.onEnter();
    }
    
    public final void onExit()
    {
        // Destroy the sound and input handlers
        TouchDispatcher.getInstance().removeHandler(this);
        KeyInput.poll();
        KeyInput.unregister(this);
        
        super.onExit();
    }
    

    // Moves the area to view around to display a specific page number
    public final void scrollToPage(int page)
    {
        //If page is in range
        if (page > 0 && page <= pageCount)
        {
            //Track to current page (for indicator display)
            currentPage = page;
            // Each page is one view width: page 3 of a 240 wide view sits at x = 480, so the
            // offset becomes -480.
            int newX = (width * (page - 1));
            if (scrollOffset.x != -newX)
            {
                //Animate the movement from the current x position to the page's position
                removeAllActions();
                ScrollResetCallback resetCallback = new ScrollResetCallback(this);
                TimedAction[] subActions = new TimedAction[]
                {
                    MoveToAction.create(Point.create(-newX, 0), 200),
                    ArgCallAction.create(resetCallback, Point.create(-newX, 0)),
                };
                addAction(SequenceAction.create(subActions));
            }
        }
    }
    
    public final void visit(Graphics canvas, long currentTick, boolean parentActive, boolean parentVisible)
    {    
        // Cache the screen position of the object (prevents few calculations every draw)
        if (screenOrigin == null) screenOrigin = new Point(position.x, -(position.y + height));
        
        Game.setClip(canvas, screenOrigin.x, screenOrigin.y, width, height);
        Game.pushClip();
        
        super.visit(canvas, currentTick, parentActive, parentVisible);
        
        // Draw the indicator dots if paging is enabled
        if (snapToPage && allowHorizontal)
        {
            int dotY = -indicatorPos.y;
            // The clip is widened to the whole screen, cut to the view's pushed clip.
            Game.setClip(canvas, 0, -Game.screenHeight, Game.screenWidth, Game.screenHeight);
            canvas.setColor(0xFFFFFFFF);
            // Dots are spaced 16 pixels apart, starting 16 pixels left of indicatorPos.x. The
            // filled dot follows indicatorPos, but the outlines always use the screen centre.
            canvas.fillRoundRect(indicatorPos.x - 16 + (16 * (currentPage - 1)) - 4, dotY, 8, 8, 8, 8);
            canvas.setColor(0xFF000000);
            for (int i = 0; i < pageCount; i++)
            {
                canvas.drawRoundRect((Game.screenWidth / 2) - 16 + (16 * i) - 4, dotY, 8, 8, 8, 8);
            }
            
            // Draws a single space at the origin; this has no visible result.
            canvas.drawString(" ", 0, 0, 0);
        }

        Game.popClip();
    }
    
    // Scrolls the contents with the keypad and keeps the scroll position within the content
    public final void draw(Graphics canvas)
    {
    	// scroll using keypad controls (not mutually exclusive!)
    	if (keypadScroll)
    	{
    		int speedMod = 1;
    		// records the elapsed time
	    	if (lastFrameTime != -1)
	    	{
	    		// speedMod is the elapsed time since the last frame, so keypad scrolling moves
	    		// about one pixel per 10 ms whatever the frame rate.
	    		speedMod = (int)(Director.now - lastFrameTime);
	    	} 
	    	lastFrameTime = Director.now;
	    	
	    	// keeps the elapsed time at 10 or more, so a held key moves at least a pixel a frame
	    	if (speedMod < 10) speedMod = 10;
	                
	    	
	        //cycle through and check all of the available input types
	        KeyInput.poll();
	        // UP takes priority over DOWN, and LEFT over RIGHT, so holding both keys of an axis
	        // scrolls one way only.
	        if (KeyInput.isHeld(KeyInput.UP) || upHeld)
	        {
	        	scrollOffset.y -= speedMod / 10;
	        }
	        else
	        {
	        	KeyInput.poll();
	        	if (KeyInput.isHeld(KeyInput.DOWN) || downHeld)
	        	{
	        		scrollOffset.y += speedMod / 10;
	        	}
	        }
	        KeyInput.poll();
	        if (KeyInput.isHeld(KeyInput.LEFT) || leftHeld)
	        {
	        	scrollOffset.x += speedMod / 10;
	        }
	        else
	        {
	        	KeyInput.poll();
	        	if (KeyInput.isHeld(KeyInput.RIGHT) || rightHeld)
	        	{
	        		scrollOffset.x -= speedMod / 10;
	        	}
	        }
	        
	        // The emulated BlackBerry presses last exactly one frame.
	        rightHeld = leftHeld = upHeld = downHeld = false;
    	}
        
    	// limits scrolloffset x and y
        if (scrollOffset.x > 0 || contentSize.x <= width)
        	scrollOffset.x = 0;
        else if (scrollOffset.x < -(contentSize.x - width))
        	scrollOffset.x = -(contentSize.x - width);
        if (scrollOffset.y < 0 || contentSize.y <= height)
        	scrollOffset.y = 0;
        else if (scrollOffset.y > (contentSize.y - height))
        	scrollOffset.y = (contentSize.y - height);
        
        // IMPORTANT: moves every sub node relative distance
        position.set(position.x - lastOffset.x + scrollOffset.x, position.y - lastOffset.y + scrollOffset.y);
        lastOffset.copyFrom(scrollOffset);
        // set current page number
        currentPage = ((-lastOffset.x + ((width) / 2)) / Math.max(contentSize.x / (pageCount << 1), 1)) / 2 + 1;
        // Clamped to 1..pageCount so the indicator always lights an existing dot.
        if (currentPage > pageCount) currentPage = pageCount;
        if (currentPage <= 0) currentPage = 1;
    }
}
