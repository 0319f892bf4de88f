/* Stand-in for the host's CursorType: a named mouse-cursor shape. */
package com.mojang.blaze3d.platform.cursor;

public record CursorType(String name) {
}
