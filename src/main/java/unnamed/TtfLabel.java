package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// A text label
public final class TtfLabel extends Node
{
    private String text = "";                                       // The raw text to display
    private final Vector lines = new Vector(10, 5);         // The wrapped version of the raw text in lines
    private Font font = Font.getDefaultFont();                      // The font data structure to render the text

    private int maxWidth      = Integer.MAX_VALUE;                  // The maximum width in pixels the displayed line can be before wrapping begins

    private int lineGap     = 4;                                    // The additional gap between the lines in pixels
    private int lineHeight  = 0;                                    // The line height of the individual characters
    
    private boolean outlined  = false;                              // Does the label have an outline
    
    public int alignment = -1;                                      // The alignment used to determine where in wrapped lines the line should be rendered

    public int fillColor  = 0;                                         // Colour value combined with the node colour for the text
    public int extraColor = 0;                                      // Additional colour value
    
    // Static constructor with option for each label to use a custom font, otherwise, it will be assigned the default font
    public static TtfLabel create(String text, Font font)
    {
        TtfLabel label = new TtfLabel();
        label.font = font;
        label.maxWidth = Game.screenWidth;
        label.setText(text);
        return label;
    }
    
    // Creates a new TtfLabel with the default Font
    public static TtfLabel create(String text)
    {
        TtfLabel label = new TtfLabel();
        label.maxWidth = Game.screenWidth;
        label.setText(text);
        return label;
    }

    // Clears the line gap between each line
    public final void clearLineGap(int size)
    {
        // The size argument is ignored; the gap can only be cleared to 0.
        if (lineGap != 0)
        {
            lineGap = 0;
            wrapText();
        }
    }

    // Changes whether or not the font has an outline
    public final void setOutlined(boolean outlined)
    {
        if (this.outlined != outlined)
        {
            this.outlined = outlined;
            this.wrapText();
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
            wrapText();
        }
    }
    
    // Wraps the text into lines and works out the dimensions of the label
    private void wrapText()
    {
        lineHeight = font.getHeight();
        
        // Break the text into lines that fit in the maximum width (less room for the outline)
        int wrapWidth = maxWidth - (outlined ? 2 : 0);
        lines.removeAllElements();
        if (text != null && font != null)
        {
            if (text.indexOf('\n') == -1 && font.stringWidth(text) < wrapWidth)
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
                    if (lineWidth == 0 && lineStart < i)
                        lineWidth = font.stringWidth(new String(chars, lineStart, i - lineStart));
                    
                    // End the line when it gets too wide, at a line break or at the end of the text
                    if ((lineWidth += font.charWidth(chars[i])) > wrapWidth - 4 || chars[i] == '\n' || i == length - 1)
                    {
                        boolean breakAtSpace = chars[i] != '\n';
                        if (i == length - 1 && chars[i] != '\n')
                        {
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
                                lineStart = i;
                            }
                            else
                            {
                                lines.addElement(new String(chars, lineStart, lastSpace));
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
        
        // Arabic lines are either shaped or marked as right-to-left
        if (Game.isArabic(text))
        {
            // Without native bidi support, lines are shaped in code.
            if (!Game.hasNativeBidi())
            {
                for (int i = lines.size(); i-- != 0; )
                {
                    lines.setElementAt(ArabicShaper.shape((String) lines.elementAt(i)), i);
                }
            }
            else
            {
                for (int i = lines.size(); i-- != 0; )
                {
                    String line = (String) lines.elementAt(i);
                    // Lines that begin below the Arabic letter range get a right-to-left mark in
                    // front, so the direction follows the Arabic text.
                    if (line.length() > 0 && line.charAt(0) < '\u0621')
                    {
                        line = "\u200f" + line;
                    }
                    lines.setElementAt(line, i);
                }
            }
        }
        
        // Calculate the dimensions of the node
        width = Integer.MIN_VALUE;
        for (int i = lines.size(); i-- != 0; )
        {
            int newWidth = font.stringWidth((String) lines.elementAt(i));
            if (width < newWidth) width = newWidth;
        }
        height = (lineHeight + lineGap) * lines.size() - lineGap;
    }
    
    // Sets the text of the TtfLabel and wraps it ready to display
    public final void setText(String text)
    {
        // If the text is different, then update it, resize it and refresh arabic
        if (!this.text.equals(text))
        {
            this.text = text;
            
            // Arabic text with no alignment chosen defaults to right alignment (2); an explicit
            // alignment is kept.
            if (Game.isArabic(this.text) && this.alignment == -1)
            {
                this.alignment = 2;
            }
            wrapText();
        }
    }
    
    // Returns the string of text being drawn on the screen
    public final String getText() { return text; }
    
    // Font characters are all drawn separately so there's no need for scale update
    public final void setScale(int x, int y)
    {
        Game.log("WARINING: CCLabelTTF does not support scale modification");
    }
    
    // Rotation is not supported by the label
    public final void setRotation(int value)
    {
        Game.log("WARINING: CCLabelTTF does not support rotation");
    }
    
    // Renders the lines of text with the MIDP font
    public final void draw(Graphics canvas)
    {
        // Set the label font and secondary render colour
        canvas.setFont(font);
        canvas.setColor(fillColor | color);
        
        // Work out where to draw the text based on the height and anchor point
        int xPos = 0, yPos = 0;
        getWorldPosition(scratch);
        int left = scratch.x;
        int top  = -scratch.y - height;
        if (useAnchor)
        {
            left -= width * anchor.x / 100;
            // Unlike BitmapLabel, a 0 anchor on y does not move the top by a full height.
            top  += height * anchor.y / 100;
        }
        
        // Find each wrapped line in the vector and render it
        int lineCount = lines.size();
        
        // Clip the text so it doesn't try and render off-screen
        Game.setClip(canvas, 0, -Game.screenHeight, Game.screenWidth, Game.screenHeight);
        
        // Draw the label using MIDP glyphs
        for (int i = 0; i < lineCount; i++)
        {
            // Get the raw master string
            String      line = (String) lines.elementAt(i);
            
            // Set the position of the text
            int lineY = top + yPos;
            
            // Figure out of the line needs horizontal alignment
            int fontWidth;
            if (alignment == -1 || alignment == 0)
            {
                xPos = left;
            }
            else if (alignment == 1)
            {
                fontWidth = font.stringWidth(line);
                xPos = left + ((width - fontWidth) >> 1);
            }
            else
            {
                fontWidth = font.stringWidth(line);
                xPos = left + (width - fontWidth);
            }
            
            // Draws the outline
            if (outlined)
            {
                // The outline is drawn in the plain node colour; the fill uses fillColor | color.
                canvas.setColor(color);
                
                // Offset by a pixel on each axis then render to the canvas
                canvas.drawString(line, xPos + 1, lineY, Graphics.TOP | Graphics.LEFT);
                canvas.drawString(line, xPos - 1, lineY, Graphics.TOP | Graphics.LEFT);
                canvas.drawString(line, xPos, lineY + 1, Graphics.TOP | Graphics.LEFT);
                canvas.drawString(line, xPos, lineY - 1, Graphics.TOP | Graphics.LEFT);
                
                // Reset the colour
                canvas.setColor(fillColor | color);
            }

            // Render the primary colour
            canvas.drawString(line, xPos, lineY, Graphics.TOP | Graphics.LEFT);
            
            // Increment the line offset ready for the rendering of the next label
            yPos += i != lineCount - 1 ? (lineHeight + lineGap) : 0;
        }
    }
}
