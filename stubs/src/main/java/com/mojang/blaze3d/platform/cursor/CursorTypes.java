/* Stand-in for the host's CursorTypes: the cursor shapes a GUI may request. */
package com.mojang.blaze3d.platform.cursor;

public final class CursorTypes {
    private CursorTypes() {}

    public static final CursorType RESIZE_NS = new CursorType("resize_ns");
    public static final CursorType POINTING_HAND = new CursorType("pointing_hand");
}
