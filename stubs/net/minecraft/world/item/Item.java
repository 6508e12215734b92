// Stand-in for Minecraft's Item: only its stack size.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;

/**
 * The game's constructor takes Item.Properties instead.
 */
public class Item {

    private final int maxStackSize;

    public Item(int maxStackSize) { this.maxStackSize = maxStackSize; }

    public int getDefaultMaxStackSize() { return maxStackSize; }

    @Override
    public String toString() { return String.valueOf(BuiltInRegistries.ITEM.getKey(this)); }
}
