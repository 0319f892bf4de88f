/* Stand-in for the host's DynamicTexture: a texture made from a NativeImage that the code fills and uploads. */
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import java.awt.image.BufferedImage;
import java.util.function.Supplier;

public class DynamicTexture {
    private final String label;
    private final NativeImage pixels;
    // The "GPU" copy: what draws see; it changes only on upload().
    private final BufferedImage uploaded;

    /** Wraps an existing image and uploads it at once. */
    public DynamicTexture(Supplier<String> label, NativeImage image) {
        this.label = label.get();
        this.pixels = image;
        this.uploaded = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        upload();
    }

    /** A new blank (transparent) texture of the given size; nothing is uploaded until upload(). */
    public DynamicTexture(String label, int width, int height, boolean clearToTransparent) {
        this.label = label;
        this.pixels = new NativeImage(width, height);
        this.uploaded = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    public NativeImage getPixels() {
        return pixels;
    }

    /** Copies the current pixels into the drawable copy. */
    public void upload() {
        for (int y = 0; y < pixels.getHeight(); y++) {
            for (int x = 0; x < pixels.getWidth(); x++) {
                uploaded.setRGB(x, y, pixels.getPixel(x, y));
            }
        }
    }

    /** Host side: the last uploaded contents, as drawn by GuiGraphicsExtractor.blit. */
    public BufferedImage uploadedImage() {
        return uploaded;
    }

    @Override
    public String toString() {
        return "DynamicTexture[" + label + "]";
    }
}
