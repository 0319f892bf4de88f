/* Stand-in for the host's Inventory: the hotbar (slots 0 to 8), the selected slot and the offhand. */
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

/**
 * The offhand is a plain field and armour slots are absent here, unlike Minecraft's inventory.
 */
public class Inventory {
    private final ItemStack[] items = new ItemStack[36];
    private int selected;
    public ItemStack offhand = ItemStack.EMPTY;

    public Inventory() {
        java.util.Arrays.fill(items, ItemStack.EMPTY);
    }

    public int getSelectedSlot() {
        return selected;
    }

    public void setSelectedSlot(int slot) {
        if (slot >= 0 && slot < 9) selected = slot;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    public ItemStack getSelectedItem() {
        return items[selected];
    }
}
