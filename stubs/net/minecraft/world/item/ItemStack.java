// Stand-in for Minecraft's ItemStack: an item and a count; an empty stack reads as air.
package net.minecraft.world.item;

/**
 * No data components here, so the stack size comes only from the item.
 */
public final class ItemStack {

    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() { return item == Items.AIR || count <= 0; }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public int getCount() { return isEmpty() ? 0 : count; }

    public int getMaxStackSize() { return item.getDefaultMaxStackSize(); }

    public void grow(int amount) { count += amount; }

    public void shrink(int amount) { count -= amount; }

    @Override
    public String toString() { return getCount() + " " + getItem(); }
}
