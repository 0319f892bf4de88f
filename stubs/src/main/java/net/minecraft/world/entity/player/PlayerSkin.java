/* Stand-in for the host's PlayerSkin: where the player's skin texture is (none is loaded here). */
package net.minecraft.world.entity.player;

import net.minecraft.resources.Identifier;

public record PlayerSkin(Texture body) {
    public record Texture(Identifier texturePath) {
    }
}
