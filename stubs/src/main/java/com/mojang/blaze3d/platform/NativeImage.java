/* Stand-in for the host's NativeImage: a CPU-side ARGB pixel buffer, read from PNG data or made blank. */
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class NativeImage {
    private final int width;
    private final int height;
    private final int[] pixels; // ARGB, row by row

    /** A blank image, every pixel transparent black. */
    public NativeImage(int width, int height) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("Invalid image size " + width + "x" + height);
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** Decodes an image (PNG or anything else ImageIO reads); IOException when the data is not an image. */
    public static NativeImage read(InputStream in) throws IOException {
        if (in == null) throw new IOException("No image stream");
        BufferedImage decoded = ImageIO.read(in);
        if (decoded == null) throw new IOException("Unreadable image data");
        NativeImage image = new NativeImage(decoded.getWidth(), decoded.getHeight());
        decoded.getRGB(0, 0, image.width, image.height, image.pixels, 0, image.width);
        return image;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The pixel as 0xAARRGGBB. */
    public int getPixel(int x, int y) {
        return pixels[index(x, y)];
    }

    /** Sets the pixel to 0xAARRGGBB. */
    public void setPixel(int x, int y, int argb) {
        pixels[index(x, y)] = argb;
    }

    private int index(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image bounds (" + width + ", " + height + ")");
        }
        return y * width + x;
    }
}
