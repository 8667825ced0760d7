// User data of a physics body or shape: the level text it was read from ("kind:image[:z]") and the
// node drawn for it.
package com.renrolia.GetTheCookies;

import unnamed.Node;
import unnamed.Point;
import unnamed.ResourceLoader;
import unnamed.Shape;

/**
 * Works as a factory: load and copy both return new specs and leave this one unchanged.
 */
public final class SpriteSpec implements ResourceLoader {
    /** The node drawn at the body's place; null until the screen builds it. */
    Node drawable;
    /** The whole level text, never null. */
    String text = "";
    /** The second ':' field, e.g. "star.png" in "static:star.png"; null when there is none. */
    String imageName;
    /** True for tiled polygons, whose text starts with "pattern". */
    boolean isPattern;
    /** Z order of the drawable. */
    int zOrder;

    /**
     * Makes the spec of one body (kind 1) or shape (kind 0) from its level text.
     */
    public final ResourceLoader load(String text, int kind) {
        SpriteSpec spec = new SpriteSpec();
        spec.text = text;
        int start = text.indexOf(':');
        if (start >= 0) {
            int end = text.indexOf(':', start + 1);
            // Without a second ':' the name runs to the end, so "static:star.png" and
            // "static:star.png:3" both give "star.png"; text with no ':' leaves imageName null.
            spec.imageName = end < 0 ? text.substring(start + 1) : text.substring(start + 1, end);
        }
        spec.isPattern = text.startsWith("pattern");
        return spec;
    }

    public final ResourceLoader copy() {
        SpriteSpec spec = new SpriteSpec();
        // The copy shares the same drawable node instead of getting its own.
        spec.drawable = this.drawable;
        spec.text = this.text;
        spec.imageName = this.imageName;
        spec.isPattern = this.isPattern;
        spec.zOrder = this.zOrder;
        return spec;
    }

    /**
     * Image-cache key part for a tiled polygon: a hash of its vertices, so equal shapes share one
     * tiled image.
     */
    public static String computeHash(Shape shape) {
        Point[] vertices = shape.getVertices();
        // Seeded with the vertex count, and int overflow just wraps. One vertex (1, 2) gives 1,
        // then 32, then 994, returned as "3e2".
        int hash = vertices.length;
        for (int i = 0; i < vertices.length; ++i) {
            hash = hash * 31 + vertices[i].x;
            hash = hash * 31 + vertices[i].y;
        }
        return Integer.toHexString(hash);
    }
}
