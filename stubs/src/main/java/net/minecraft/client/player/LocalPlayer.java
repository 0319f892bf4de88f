/* Stand-in for the host's LocalPlayer: the player's position, vitals, experience and inventory, set by the host's commands. */
package net.minecraft.client.player;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;

/**
 * Health, armour and air are plain fields here, not Minecraft's attribute-backed values.
 */
public class LocalPlayer {
    private final String name;
    private final Inventory inventory = new Inventory();
    private final FoodData foodData = new FoodData();
    public int experienceLevel;
    public float experienceProgress;
    public float health = 20f;
    public int air = 300;
    public int armor;
    public double x;
    public double y = 70;
    public double z;
    public float yaw;
    public boolean sprinting;
    public boolean creative;

    public LocalPlayer(String name) {
        this.name = name;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Component getName() {
        return Component.literal(name);
    }

    /**
     * Always null in this stub, whereas Minecraft always gives the player a skin.
     */
    public PlayerSkin getSkin() {
        return null;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getYRot() {
        return yaw;
    }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public boolean isCreative() {
        return creative;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    /**
     * Derived from air below 300 in this stub, unlike Minecraft, which checks for water at the
     * eyes.
     */
    public boolean isUnderWater() {
        return air < getMaxAirSupply();
    }

    public boolean isShiftKeyDown() {
        return false;
    }

    public ItemStack getOffhandItem() {
        return inventory.offhand;
    }

    public int getXpNeededForNextLevel() {
        return experienceLevel >= 30 ? 112 + (experienceLevel - 30) * 9 : experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    public float getMaxHealth() {
        return 20f;
    }

    public float getHealth() {
        return health;
    }

    public int getArmorValue() {
        return armor;
    }

    public int getMaxAirSupply() {
        return 300;
    }

    public int getAirSupply() {
        return air;
    }

    public FoodData getFoodData() {
        return foodData;
    }
}
