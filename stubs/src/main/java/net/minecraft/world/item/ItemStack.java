/* Stand-in for the host's ItemStack: a named stack of items (no item registry here). */
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack("Air", 0);

    private final String name;
    private final int count;

    public ItemStack(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public boolean isEmpty() {
        return count <= 0;
    }

    public Component getHoverName() {
        return Component.literal(name);
    }
}
