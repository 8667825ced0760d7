package com.renrolia.GetTheCookies;

import javax.microedition.lcdui.Graphics;

import unnamed.Node;
import unnamed.Sprite;

/*
 * TiledBackground – a repeating background composed by tiling a single
 * sprite image in both dimensions.
 *
 * The caller provides the tile (its image) together with the desired
 * on-screen width/height to fill.  The tile is drawn repeatedly until the
 * requested area is covered.
 */
public final class TiledBackground extends Node {

    /* The single sprite used for every tile cell */
    private Sprite tile;
    /* When true the horizontal tiling direction is reversed (right → left) */
    private boolean reversed;

    /* ------------------------------------------------------------------ */
    /*  Constructors                                                        */
    /* ------------------------------------------------------------------ */

    /**
     * Create a tiled background.
     *
     * @param tile  Sprite whose image becomes the repeated tile.
     * @param areaWidth  Total width of the area to fill.
     * @param areaHeight Total height of the area to fill.
     * @param reversed   True to tile each row from right to left.
     */
    public TiledBackground(Sprite tile, int areaWidth, int areaHeight, boolean reversed) {
        this.tile = tile;

        // The tile is positioned by its bottom-left corner, so setPosition(x, y) in draw places
        // the cells exactly on the grid.
        this.tile.ignoreAnchor = true;
        this.tile.setAnchorPoint(0, 0);
        setAnchorPoint(0, 0);

        this.reversed = reversed;
        this.width  = areaWidth;
        this.height = areaHeight;

        // The tile is a child of this node, so the per-cell setPosition calls in draw move a node
        // this background owns.
        addChild(this.tile);
    }

    /* ------------------------------------------------------------------ */
    /*  Rendering                                                           */
    /* ------------------------------------------------------------------ */

    /**
     * Draw the background by tiling the single sprite across the entire area.
     * Columns advance by the tile width, rows by the tile height minus one
     * pixel, until the area is fully covered.
     */
    public final void draw(Graphics graphics) {
        if (!this.reversed) {
            // Rows advance by one pixel less than the tile height, so each row overlaps the one
            // above by a pixel. A tile height of 1 would make the step zero and the loop would
            // never end.
            for (int y = 0; y <= this.height; y += (this.tile.spriteData.frameRect.size.height - 1)) {
                // The loop runs while x <= width, so the last column may start at the right edge
                // itself. With a 30-pixel tile and a width of 100, tiles are drawn at x = 0, 30,
                // 60 and 90.
                for (int x = 0; x <= this.width; x += this.tile.spriteData.frameRect.size.width) {
                    this.tile.setPosition(x, y);
                    this.tile.draw(graphics);
                }
            }
        } else {
            /* Reversed horizontal direction – subtract instead of add */
            for (int y = 0; y <= this.height; y += (this.tile.spriteData.frameRect.size.height - 1)) {
                // Columns start one tile in from the right edge and stop once a tile would lie
                // wholly left of 0. With a 30-pixel tile and a width of 100, tiles are drawn at x
                // = 70, 40, 10 and -20.
                for (int x = this.width - this.tile.spriteData.frameRect.size.width; x > -this.tile.spriteData.frameRect.size.width; x -= this.tile.spriteData.frameRect.size.width) {
                    this.tile.setPosition(x, y);
                    this.tile.draw(graphics);
                }
            }
        }
    }
}
