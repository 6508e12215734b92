// Stand-in for Minecraft's Inventory: the 36 slots of the main inventory.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {

    public final List<ItemStack> items = Arrays.asList(new ItemStack[36]);

    public Inventory() { Collections.fill(items, ItemStack.EMPTY); }

    /** Fills the first slots that hold the same item or nothing, up to the stack size; true if all fit. */
    public boolean add(ItemStack stack) {
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            ItemStack slot = items.get(i);
            if (slot.isEmpty()) items.set(i, slot = new ItemStack(stack.getItem(), 0));
            else if (slot.getItem() != stack.getItem()) continue;
            int moved = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
            slot.grow(moved);
            stack.shrink(moved);
        }
        return stack.isEmpty();
    }
}
