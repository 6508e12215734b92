// Stand-in for Minecraft's Items: air and the items that the mod's default trees and new nodes name.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Items {

    public static final Item AIR = register("air", 64);
    public static final Item IRON_SWORD = register("iron_sword", 1);
    public static final Item DIAMOND_SWORD = register("diamond_sword", 1);
    public static final Item NETHER_STAR = register("nether_star", 64);
    public static final Item IRON_PICKAXE = register("iron_pickaxe", 1);
    public static final Item EMERALD = register("emerald", 64);
    public static final Item DIAMOND = register("diamond", 64);

    private static Item register(String id, int maxStackSize) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(id), new Item(maxStackSize));
    }
}
