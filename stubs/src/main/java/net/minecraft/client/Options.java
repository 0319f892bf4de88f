/* Stand-in for the host's Options: the game options the mod reads and shows (FOV, render distance, sensitivity, volumes, chat). */
package net.minecraft.client;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.sounds.SoundSource;

public class Options {
    private final OptionInstance fov = new OptionInstance("FOV", 30, 110, 70, v -> String.valueOf(Math.round(v)));
    private final OptionInstance renderDistance = new OptionInstance("Render Distance", 2, 32, 12, v -> Math.round(v) + " chunks");
    private final OptionInstance sensitivity = new OptionInstance("Sensitivity", 0, 1, 0.5, v -> Math.round(v * 200) + "%");
    private final OptionInstance chatOpacity = new OptionInstance("Chat Text Opacity", 0, 1, 1, v -> Math.round(v * 100) + "%");
    private final OptionInstance chatColors = OptionInstance.toggle("Colors", true);
    private final OptionInstance showCape = OptionInstance.toggle("Cape", true);
    private final OptionInstance showHat = OptionInstance.toggle("Hat", true);
    private final Map<SoundSource, OptionInstance> volumes = new EnumMap<>(SoundSource.class);

    public Options() {
        for (SoundSource source : SoundSource.values()) {
            // The caption is built from the enum name, so MASTER gives "Master Volume"; the host
            // takes these captions from translated text instead.
            String name = source.name().charAt(0) + source.name().substring(1).toLowerCase();
            volumes.put(source, new OptionInstance(name + " Volume", 0, 1, 1, v -> Math.round(v * 100) + "%"));
        }
    }

    public OptionInstance fov() {
        return fov;
    }

    public OptionInstance renderDistance() {
        return renderDistance;
    }

    public OptionInstance sensitivity() {
        return sensitivity;
    }

    public OptionInstance chatOpacity() {
        return chatOpacity;
    }

    public OptionInstance chatColors() {
        return chatColors;
    }

    public OptionInstance showCape() {
        return showCape;
    }

    public OptionInstance showHat() {
        return showHat;
    }

    public OptionInstance getSoundSourceOptionInstance(SoundSource source) {
        return volumes.get(source);
    }

    public float getSoundSourceVolume(SoundSource source) {
        return (float) volumes.get(source).get();
    }
}
