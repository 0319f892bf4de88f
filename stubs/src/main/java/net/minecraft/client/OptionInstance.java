/*
 * Stand-in for the host's OptionInstance: one numeric game option with its range, shown as a
 * slider (or, for an on/off option, a button that flips it).
 */
package net.minecraft.client;

import java.util.function.DoubleFunction;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class OptionInstance {
    private final String caption;
    private final double min;
    private final double max;
    private final DoubleFunction<String> format;
    private double value;

    public OptionInstance(String caption, double min, double max, double value, DoubleFunction<String> format) {
        this.caption = caption;
        this.min = min;
        this.max = max;
        this.value = value;
        this.format = format;
    }

    public static OptionInstance toggle(String caption, boolean value) {
        return new OptionInstance(caption, 0, 1, value ? 1 : 0, v -> v >= 0.5 ? "ON" : "OFF");
    }

    public double get() {
        return value;
    }

    public void set(double value) {
        // Out-of-range values are clamped into min..max, so set(150) on the 30..110 FOV option
        // stores 110; the host's option rejects an invalid value instead.
        this.value = Math.max(min, Math.min(max, value));
    }

    private Component message() {
        return Component.literal(caption + ": " + format.apply(value));
    }

    public AbstractWidget createButton(Options options) {
        // An option counts as on/off when its range is 0..1 and 0 formats as "OFF". It then gets a
        // plain button that flips between 0 and 1, where the host would use a cycling button.
        if (min == 0 && max == 1 && format.apply(0).equals("OFF")) {
            return Button.builder(message(), b -> {
                set(1 - value);
                b.setMessage(message());
            }).build();
        }
        return new AbstractSliderButton(0, 0, 150, 20, message(), (value - min) / (max - min)) {
            @Override
            protected void updateMessage() {
                setMessage(message());
            }

            @Override
            protected void applyValue() {
                set(min + this.value * (max - min));
            }
        };
    }
}
