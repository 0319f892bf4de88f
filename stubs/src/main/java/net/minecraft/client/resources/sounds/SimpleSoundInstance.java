/* Stand-in for the host's SimpleSoundInstance: builds the interface sounds. */
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public final class SimpleSoundInstance {
    private SimpleSoundInstance() {
    }

    public static SoundInstance forUI(SoundEvent event, float volume) {
        return new SoundInstance(event, SoundSource.UI, volume);
    }
}
