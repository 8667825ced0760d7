package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// This class represents a piece of text that is created from a spritesheet
// The text can be wrapped over multiple lines with a maximum width and aligned
public final class BitmapLabel extends Node
{
    private String text = "";                                       // The raw text to display
    private final Vector lines = new Vector(10, 5);         // The wrapped version of the raw text in lines
    private BitmapFont font = null;                                 // The font data structure to render the text
    
    private int lineGap     = 4;                                    // The number of pixels between each line
    private int lineHeight  = 0;                                    // The number of pixels of height each character has
    
    /**
     * A single key is reused so that looking up each glyph does not allocate a new key.
     */
    private final CharKey charKey = new CharKey(0);                 // Reused key for looking up glyphs
    
    public int alignment = -1;                                      // The alignment used to determine where in wrapped lines the line should be rendered
    
    private int maxWidth = Integer.MAX_VALUE;                       // The maximum width the text can extend to before the text is wrapped
    
    // Fallback TtfLabel drawn instead of the bitmap font
    private TtfLabel fallbackLabel;
    private boolean usingFallback = false;
    
    // Static constructor with option for each label to use a custom font, otherwise it draws with the fallback label
    public static final BitmapLabel create(String text, String fontResourceName)
    {
        return new BitmapLabel(text, fontResourceName);
    }
    
    // Creates a label with the maximum width of the screen and the given text
    public BitmapLabel(String text, String fontResourceName)
    {        
        // Create the font and calculate the goriginal height of the characters
    	if (fontResourceName != null)
    	{
	        try
	        {
	            font = BitmapFont.load(fontResourceName);
	            // The line height is measured on a fixed sample of tall and low-reaching
	            // characters.
	            lineHeight = font.measureHeight("AOIZX|1aoijx");
	        }
	        catch (Exception e)
	        {
	        	// Fall back to fallback Label
	        	switchToFallback();
	        	
	            Game.log("BMFont creation exception: " + e.toString());
	        }
    	}
    	else
    		switchToFallback();

        // Set the maximum width to the screen width
        maxWidth = Game.screenWidth;
        
        // Assign the text
        setText(text);
    }
    
    // Figures out the arrangement of the text on lines no wider than the maximum width
    private void wrapLines()
    {
    	// In fallback mode, width and height come from the fallback label instead.
    	if (!usingFallback)
    	{
	        // Generates the wrapped lines with the information given and arranges them into the Vector
	        lines.removeAllElements();
	        if (text != null && font != null)
	        {
	            // Fast path: text with no newline that fits on one line is used as it is.
	            if (text.indexOf('\n') == -1 && font.measureWidth(text) < maxWidth)
	            {
	                lines.addElement(text);
	            }
	            else
	            {
	                char[] chars = text.toCharArray();
	                int length = chars.length;
	                int lineWidth = 0;
	                int lineStart = 0;
	                for (int i = 0; i < length; i++)
	                {
	                    // After a line break the width restarts from the carried-over part of the
	                    // word, so the first character of a new line is counted.
	                    if (lineWidth == 0 && lineStart < i)
	                        lineWidth = font.measureWidth(new String(chars, lineStart, i - lineStart));
	                    
	                    // End the line when it gets too wide, at a line break or at the end of the text
	                    if ((lineWidth += font.charAdvance(chars[i])) > maxWidth - 4 || chars[i] == '\n' || i == length - 1)
	                    {
	                        boolean breakAtSpace = chars[i] != '\n';
	                        if (i == length - 1 && chars[i] != '\n')
	                        {
	                            // At the last character, i is stepped past the end so that
	                            // character is kept in the final line.
	                            i++;
	                            breakAtSpace = false;
	                        }
	                        String line = new String(chars, lineStart, i - lineStart);
	                        if (breakAtSpace)
	                        {
	                            int lastSpace = line.lastIndexOf(' ');
	                            if (lastSpace == -1)
	                            {
	                                lines.addElement(line);
	                                // A word with no space and longer than the limit is cut off
	                                // wherever it stands.
	                                lineStart = i;
	                            }
	                            else
	                            {
	                                lines.addElement(new String(chars, lineStart, lastSpace));
	                                // The wrap goes back to the last space; the space itself is
	                                // dropped and the rest of the word starts the next line.
	                                lineStart = lineStart + lastSpace + 1;
	                            }
	                        }
	                        else
	                        {
	                            lines.addElement(line);
	                            if (i < length && chars[i] == '\n')
	                                lineStart = i + 1;
	                            else
	                                lineStart = i;
	                        }
	                        lineWidth = 0;
	                    }
	                }
	            }
	        }
	        
	        // Calculate the bounding box dimensions of the label based on the information provided
	        width = Integer.MIN_VALUE;
	        for (int i = 0; i < lines.size(); i++)
	        {
	            int newWidth = font.measureWidth((String) lines.elementAt(i));
	            if (width < newWidth) width = newWidth;
	        }
	        height = lines.size() * (lineHeight + lineGap) - lineGap;
    	}
    }
    
    // Sets the text of the BitmapLabel and wraps it ready to display
    public final void setText(String text)
    {
        // If the text is different to the displayed text
        if (this.text == null? text != null : !this.text.equals(text))
        {
            this.text = text;
            
            // Arrange the text
            wrapLines();
        }
    }
    
    // Resets the wrapping of the text so lines don't exceed the desired maximum width
    public final void setMaxWidth(int max)
    {
        // If the maximum width changes, update it and rewrap
        if (this.maxWidth != max)
        {
            this.maxWidth = max;
            
            // Wrap the lines again for the new maximum width
            wrapLines();
        }
    }
    
    // Returns the text that is being displayed by the node
    public final String getText() { return text; }
    
    // Font characters are scaled bitmaps, not calculated primitive scales
    public final void setScale(int x, int y)
    {
        Game.log("WARINING: CCLabelBMFont does not support scale modification");
    }
    

    // Rotation is not supported by the label
    public final void setRotation(int value)
    {
        Game.log("WARINING: CCLabelBMFont does not support rotation");
    }
    
    // Switches to drawing the text with an outlined TtfLabel
    public final void switchToFallback()
    {
        if (!usingFallback)
        {
            usingFallback = true;
            // Created only once; switching to the fallback cannot be undone.
            fallbackLabel = TtfLabel.create(text);
            fallbackLabel.setOutlined(true);
            width = fallbackLabel.width;
            height = fallbackLabel.height;
        }
    }

    // Draws the glyphs of the label, or the fallback label if using
    public final void draw(Graphics canvas)
    {
    	if (!usingFallback)
    	{
	        // Set the colour of the text
	        canvas.setColor(color);
	        int xPos = 0, yPos = 0;
	        
	        // Cache the map of glyphs for rendering code optimisation
	        Hashtable glyphs = font.glyphs;
	        
	        // Work out where the label should be displayed on the screen
	        getWorldPosition(scratch);
	        if (useAnchor)
	        {
		        scratch.x -= width * anchor.x / 100;
		        // The y axis is flipped for the canvas, and the top of the label is one height
		        // above its position.
		        scratch.y  = -(scratch.y + height - height * anchor.y / 100);
	        }
	        else
	        	scratch.y = -scratch.y;
	
	        // Find each wrapped line in the vector and cast it
	        int lineCount = lines.size();
	        for (int i = 0; i < lineCount; i++)
	        {
	            // Figure out of the line needs horizontal alignment
	            String line = (String) lines.elementAt(i);
	            // Alignment values: 1 is centre and 2 is right; any other value is left aligned.
	            if (alignment == 1)
	                xPos = (width - font.measureWidth(line)) >> 1;
	            else if (alignment == 2)
	                xPos = width - font.measureWidth(line);
	            
	            // Using the CharKey trick, render each character individually from the pre-calculated characters in the Hashtable
	            for (int j = 0, size = line.length(); j < size; j++)
	            {
	                // Get the character key, the get the appropriate glypth
	                charKey.value = line.charAt(j);
	                Glyph glyph = (Glyph) glyphs.get(charKey);
	                // Characters with no glyph are skipped and take up no space.
	                if (glyph != null)
	                {
	                	// Set the clipping area for the glyph
	                	Game.setClip(canvas, scratch.x + xPos + glyph.xOffset, scratch.y + yPos + glyph.yOffset, glyph.width, glyph.height);
	                	
	                	// Draw that character section onto the canvas
	                    canvas.drawImage(font.pageImage, scratch.x + xPos + glyph.xOffset - glyph.srcX, scratch.y + yPos + glyph.yOffset - glyph.srcY, Graphics.TOP | Graphics.LEFT);
	                    
	                    // Increment the line offset ready for the rendering of the next glyph
	                    xPos += glyph.xAdvance;
	                }
	            }
	            
	            // Reset the x offset and move down
	            xPos = 0;
	            yPos += lineHeight + lineGap;
	        }
    	}
    	else
    	{
    		// draw the fallback label if using
    		fallbackLabel.setText(text);
    		// Placement fields are copied every frame so the fallback always follows this node;
    		// position and anchor are shared objects, not copies.
    		fallbackLabel.parent = parent;
    		fallbackLabel.position = position;
    		fallbackLabel.anchor = anchor;
    		fallbackLabel.ignoreAnchor = ignoreAnchor;
    		fallbackLabel.useAnchor = useAnchor;
    		fallbackLabel.alignment = alignment;
    		fallbackLabel.setMaxWidth(maxWidth);
    		// A fillColor of -1 OR-ed with the colour gives all bits set, so the fill is always
    		// opaque white while the outline uses color.
    		fallbackLabel.fillColor = -1;
    		// Width and height follow the fallback label again, since it may have wrapped
    		// differently.
    		width = fallbackLabel.width;
    		height = fallbackLabel.height;
    		fallbackLabel.draw(canvas);
    	}
    }
}
