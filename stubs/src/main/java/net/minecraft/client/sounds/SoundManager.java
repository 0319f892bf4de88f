/* Stand-in for the host's SoundManager: no audio device here, so playing prints "sound: <id> <volume>". */
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    public void play(SoundInstance sound) {
        System.out.println("sound: " + sound.event().id() + " " + sound.volume());
    }
}
