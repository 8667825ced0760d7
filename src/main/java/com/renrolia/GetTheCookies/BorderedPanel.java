package com.renrolia.GetTheCookies;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.CCTexture2D;
import unnamed.CCTextureLoader;
import unnamed.Game;
import unnamed.Node;
import unnamed.Point;

/**
 * A panel rendered by scaling an image whose <b>corners</b> are preserved at
 * native resolution while the <b>middle edges</b> are scaled to fill the
 * requested width and height (9-patch / nine-slice scaling).
 *
 * The Cache system manages a per-size resized texture: when the panel's dimensions change
 * a new scaled texture is generated and cached under a unique key
 * (imageKey + width + height).
 *
 * Pixel layout of the source image:
 * <pre>
 *  +-------+----------+-------+
 *  |TL     | TOP EDGE |    TR |
 *  +-------+----------+-------+
 *  | LEFT  | CENTER FILL  RIGHT|
 *  +-------+----------+-------+
 *  | BL    | BOTTOM EDGE   BR  |
 *  +-------+----------+-------+
 * </pre>
 */
public final class BorderedPanel extends Node {
	/** The resized texture currently being rendered. */
	private CCTexture2D  image;
	/** Source image border width in pixels (corner patches are never scaled). */
	private int          border_x;
	/** Source image border height in pixels. */
	private int          border_y;
	/** Base key used to build per-size cache keys. */
	private String       imageKey;
	/** Stack of cache keys that must be cleared when this panel is destroyed. */
	private Vector       releaseKeys;
	/** Width applied to the scaled texture on the last update. */
	private int          appliedWidth;
	/** Height applied to the scaled texture on the last update. */
	private int          appliedHeight;
	/** Pre-allocated offset point to avoid allocation inside draw(). */
	private Point        offset;
	
	/**
	 * Create a BorderedPanel.
	 *
	 * @param imageKey      Key of the 9-patch source image.
	 * @param borderThickness Not used; the border width is always 11 pixels.
	 * @param borderHeight    Not used; the border height is always 10 pixels.
	 */
	public BorderedPanel(String imageKey, int borderThickness, int borderHeight) {
		this.releaseKeys = new Vector(2, 5);
		this.offset      = Point.create(0, 0);
		this.imageKey    = imageKey;
		// Fixed corner patch size
		this.border_x = 11;
		this.border_y = 10;
	}
	
	/**
	 * Fill a region of the destination buffer {@code dst} (at {@code dstOffset}) with a scaled
	 * crop of the source buffer {@code src} (at {@code srcOffset}).
	 * The scaling uses fixed point with 13 fractional bits to avoid per-pixel floats.
	 *
	 * @param dst       Destination pixel array.
	 * @param src       Source pixel array.
	 * @param srcW      Source region width.
	 * @param srcH      Source region height.
	 * @param dstW      Destination region width.
	 * @param dstH      Destination region height.
	 * @param dstOffset Start index in {@code dst}.
	 * @param srcOffset Start index in {@code src}.
	 */
	private void copyScaled(int[] dst, int[] src, int srcW, int srcH, int dstW, int dstH, int dstOffset, int srcOffset) {
		// Fixed-point scale factors (1 << 13 = 8192)
		int scaleX = (srcW << 13) / Math.max(dstW, 1);
		int scaleY = (srcH << 13) / Math.max(dstH, 1);
		for (int y = 0; y < dstH; ++y) {
			int srcRow = y * scaleY >> 13;
			// Source rows are strided by this.image.width and destination rows by this.width. The
			// buffers must be the source image and this panel's buffer for the indices to land
			// correctly.
			int srcIdx = srcRow * this.image.width + srcOffset;
			int dstIdx = y * this.width + dstOffset;
			for (int x = 0; x < dstW; ++x)
				dst[x + dstIdx] = src[(x * scaleX >> 13) + srcIdx];
		}
	}
	
	public final void onExit() {
		super.onExit();
		// Release all cached resized textures for this panel
		while (!this.releaseKeys.isEmpty()) {
			// Each cached texture this panel built is removed from the Cache when the panel exits,
			// newest first.
			String key = (String)this.releaseKeys.lastElement();
			CCTextureLoader.getInstance();
			CCTextureLoader.evict(key);
			this.releaseKeys.removeElement(key);
		}
	}
	
	/**
	 * Fill a pixel array with 0xFFFFFF by repeatedly doubling the already-filled region.
	 * The {@code color} argument is not used.
	 *
	 * @param pixels Array to fill.
	 * @param color  Fill color (ignored).
	 */
	private static void fillColor(int[] pixels, int color) {
		int length = pixels.length;
		if (length > 0) pixels[0] = 0xFFFFFF;
		// Each pass copies the already-filled prefix onto the rest, doubling it. A length of 10
		// fills 1, then 2, 4 and finally 8 elements, covering the array in four copies.
		for (int filled = 1; filled < length; filled += filled)
			System.arraycopy(pixels, 0, pixels, filled, length - filled < filled ? length - filled : filled);
	}
	
	/**
	 * Render the panel.
	 * When its dimensions change, regenerate the scaled texture on a pixel-by-pixel basis
	 * (corners copied verbatim, edges and center stretched).
	 * The regenerated texture is stored in the Cache and released when the
	 * panel exits.
	 */
	public final void draw(Graphics graphics) {
		graphics.setColor(this.color);
		Game.setClip(graphics, 0, -Game.screenHeight, Game.screenWidth, Game.screenHeight);
		int scaledW = this.width * this.scale.x;
		int scaledH = this.height * this.scale.y;
		// The change check uses the scaled size, while the cache key and pixel buffer use the
		// unscaled width and height.
		if (this.appliedWidth != scaledW || this.appliedHeight != scaledH) {
			// Look up a previously rendered texture for this exact size
			CCTextureLoader.getInstance();
			// The cache key is imageKey followed by width and height, with an x between them.
			this.image = CCTextureLoader.getCachedTexture(new StringBuffer().append(this.imageKey).append(this.width).append('x').append(this.height).toString());
			if (this.image == null) {
				// Rebuild the scaled texture from scratch
				CCTexture2D source = CCTextureLoader.getInstance().loadTexture(this.imageKey);
				
				// Destination pixel buffer filled with white of zero alpha
				int[] dst = new int[this.width * this.height];
				fillColor(dst, 0xFFFFFF);
				if (this.image == null) this.image = CCTextureLoader.getInstance().loadTexture(this.imageKey);
				
				// Read all source pixels into a flat ARGB array
				int srcW = this.image.width;
				int srcH = this.image.height;
				int[] srcPixels = new int[srcW * srcH];
				this.image.image.getRGB(srcPixels, 0, srcW, 0, 0, srcW, srcH);

				int srcCenterW = source.width - (this.border_x << 1); // source center width
				int srcCenterH = source.height - (this.border_y << 1); // source center height
				int dstCenterW = this.width - (this.border_x << 1); // destination center width
				int dstCenterH = this.height - (this.border_y << 1); // destination center height
				// If width or height is smaller than twice the border, nothing is built and the
				// unscaled image is drawn.
				if (dstCenterW >= 0 && dstCenterH >= 0) {
					// Fixed-point source step per destination pixel (a zero-size center has no pixels)
					int srcStepX = (srcCenterW << 13) / Math.max(dstCenterW, 1);
					int srcStepY = (srcCenterH << 13) / Math.max(dstCenterH, 1);
					
					// Scale the center region (skip the border area on every axis)
					int dstRowStart = this.border_y * this.width + this.border_x;
					int srcRowStart = this.border_y * source.width + this.border_x;
					for (int y = 0; y < dstCenterH; ++y) {
						int srcRowIdx = (y * srcStepY >> 13) * source.width + srcRowStart;
						for (int x = 0; x < dstCenterW; ++x)
							dst[dstRowStart + x + y * this.width] = srcPixels[(x * srcStepX >> 13) + srcRowIdx];
					}
					
					// Copy the four corners verbatim (no scaling)
					int srcRightX = source.width - this.border_x; // Source right-edge x-offset
					int dstRightX = this.width - this.border_x; // Destination right-edge x-offset
					int row = this.border_y;
					// Corners are copied row by row because source and destination rows have
					// different strides.
					while (row-- != 0) {
						int srcRow = row * source.width;
						int dstRow = row * this.width;
						System.arraycopy(srcPixels, srcRow, dst, dstRow, this.border_x); // Top-left corner
						System.arraycopy(srcPixels, srcRightX + srcRow, dst, dstRightX + dstRow, this.border_x); // Top-right corner
					}
					int srcBottom = (source.height - this.border_y) * source.width; // Source offset of the bottom band
					int dstBottom = (this.height - this.border_y) * this.width; // Destination offset of the bottom band
					int srcBottomRight = srcRightX + srcBottom; // Source bottom-band + right-column offset
					int dstBottomRight = dstRightX + dstBottom; // Destination bottom-band + right-column offset
					row = this.border_y;
					while (row-- != 0) {
						int srcRow = row * source.width;
						int dstRow = row * this.width;
						System.arraycopy(srcPixels, srcBottom + srcRow, dst, dstBottom + dstRow, this.border_x); // Bottom-left corner
						System.arraycopy(srcPixels, srcBottomRight + srcRow, dst, dstBottomRight + dstRow, this.border_x); // Bottom-right corner
					}
					
					// Scale the four edge strips
					this.copyScaled(dst, srcPixels, this.border_x, srcCenterH, this.border_x, dstCenterH, this.border_y * this.width, this.border_y * source.width); // Left edge
					// The right edge starts border_x pixels before the end of the first center
					// row, in both the source and the destination.
					this.copyScaled(dst, srcPixels, this.border_x, srcCenterH, this.border_x, dstCenterH, (this.border_y + 1) * this.width - this.border_x, (this.border_y + 1) * source.width - this.border_x); // Right edge
					this.copyScaled(dst, srcPixels, srcCenterW, this.border_y, dstCenterW, this.border_y, this.border_x, this.border_x); // Top edge
					this.copyScaled(dst, srcPixels, srcCenterW, this.border_y, dstCenterW, this.border_y, (this.height - this.border_y) * this.width + this.border_x, (source.height - this.border_y) * source.width + this.border_x); // Bottom edge
					
					// Build and cache the scaled image
					CCTexture2D result = new CCTexture2D(new StringBuffer().append(this.imageKey).append(this.width).append('x').append(this.height).toString(), Image.createRGBImage(dst, this.width, this.height, true));
					CCTextureLoader.getInstance();
					CCTextureLoader.put(result);
					this.image = result;
					this.releaseKeys.addElement(this.image.path);
				}
			}
			this.appliedWidth  = scaledW;
			this.appliedHeight = scaledH;
		}
		this.getWorldPosition(this.offset);
		if (this.useAnchor) {
			// Account for anchor to position the sprite correctly
			this.offset.x = this.offset.x - scaledW * this.anchor.x / 100;
			this.offset.y = this.offset.y - scaledH * this.anchor.y / 100;
		}
		// y is negated to match the engine's coordinate system
		graphics.drawImage(this.image.image, this.offset.x, -this.offset.y, Graphics.BOTTOM | Graphics.LEFT);
	}
}
