/* Stand-in for the host's SoundInstance: one sound to play at a volume on a channel. */
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public record SoundInstance(SoundEvent event, SoundSource source, float volume) {
}
