/* Stand-in for the host's TextureManager: the registry of textures by Identifier. */
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;

public class TextureManager {
    private final Map<Identifier, DynamicTexture> textures = new HashMap<>();

    /** Registers (or replaces) the texture under the id. */
    public void register(Identifier id, DynamicTexture texture) {
        textures.put(id, texture);
    }

    /** The texture registered under the id, or null. */
    public DynamicTexture get(Identifier id) {
        return textures.get(id);
    }
}
