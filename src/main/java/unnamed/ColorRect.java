package unnamed;

import javax.microedition.lcdui.Graphics;

// This class represents a rectangle containing a flat color
public class ColorRect extends Node
{
    // The color of the rectangle
    public int fillColor = 0x00000000;
    
    // Static function for creating a new ColorRect (always top-left align)
    public static ColorRect create(int width, int height, int color)
    {
        return new ColorRect(width, height, color);
    }
    
    // Constructs a new ColorRec with the given width, height and color
    public ColorRect(int width, int height, int color)
    {
        this.width = width;
        this.height = height;
        
        this.fillColor = color;
        
        // Anchor 0,0 places the rectangle by its top left corner.
        this.setAnchorPoint(0, 0);
    }
    
    // Draws the rectangle onto the canvas using a filled primitive
    public void draw(Graphics canvas)
    {
        // Game.noColor turns the rectangle off without removing it from the scene.
        if (fillColor != Game.noColor)
        {
            // Initiate some helper variables
            getWorldPosition(scratch);
            int scaledWidth  = width * scale.x;
            int scaledHeight = height * scale.y;
            if (this.useAnchor)
        	{
                // The anchor shift, a percentage of the size, applies only while useAnchor is set.
                scratch.x -= scaledWidth * anchor.x / 100;
	            scratch.y -= scaledHeight * anchor.y / 100;
        	}
            
            // Draw the quad
            canvas.setColor(fillColor | color);
            // The clip is replaced and not restored, so later drawing in the same frame is limited
            // to this rectangle.
            Game.setClip(canvas, scratch.x, -scratch.y - scaledHeight, scaledWidth, scaledHeight);
            fill(canvas, scratch.x, -scratch.y - scaledHeight, scaledWidth, scaledHeight);
        }
    }

    // Fills the quad's screen rectangle (Dot rounds its corners)
    void fill(Graphics canvas, int x, int y, int width, int height)
    {
        canvas.fillRect(x, y, width, height);
    }
}
