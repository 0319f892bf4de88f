/*
 * Exposes the private alpha field of AbstractWidget so the themed button and slider mixins can
 * fade their custom drawing along with the widget.
 */
package com.evravan.rplock.mixin;

import net.minecraft.client.gui.components.AbstractWidget;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin({AbstractWidget.class})
public interface AbstractWidgetAccessor {
    @Accessor("alpha")
    float realityrp$getAlpha();
}
