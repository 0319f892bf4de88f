/* Stand-in for the host's SoundEvents: the sound ids the mod plays. */
package net.minecraft.sounds;

public final class SoundEvents {
    public static final SoundEvent UI_BUTTON_CLICK = new SoundEvent("ui.button.click");

    private SoundEvents() {
    }
}
