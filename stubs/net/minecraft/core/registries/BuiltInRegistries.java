// Stand-in for Minecraft's BuiltInRegistries: the items of Items and the player attributes of 1.21.1.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public class BuiltInRegistries {

    public static final Registry<Item> ITEM = new Registry<>(ResourceLocation.withDefaultNamespace("air"));
    public static final Registry<Attribute> ATTRIBUTE = new Registry<>(null);

    static {
        // id = a player's base value
        String[] attributes = {
            "generic.armor=0", "generic.armor_toughness=0", "generic.attack_damage=1", "generic.attack_knockback=0",
            "generic.attack_speed=4", "generic.burning_time=1", "generic.explosion_knockback_resistance=0",
            "generic.fall_damage_multiplier=1", "generic.gravity=0.08", "generic.jump_strength=0.42",
            "generic.knockback_resistance=0", "generic.luck=0", "generic.max_absorption=0", "generic.max_health=20",
            "generic.movement_efficiency=0", "generic.movement_speed=0.1", "generic.oxygen_bonus=0",
            "generic.safe_fall_distance=3", "generic.scale=1", "generic.step_height=0.6",
            "generic.water_movement_efficiency=0", "player.block_break_speed=1", "player.block_interaction_range=4.5",
            "player.entity_interaction_range=3", "player.mining_efficiency=0", "player.sneaking_speed=0.3",
            "player.submerged_mining_speed=0.2", "player.sweeping_damage_ratio=0"};
        for (String a : attributes) {
            String[] idAndBase = a.split("=");
            // Each attribute is built from a player's base value alone. In Minecraft an
            // attribute's own default can differ from it: generic.attack_damage defaults to 2,
            // while a player starts with 1.
            ATTRIBUTE.register(ResourceLocation.withDefaultNamespace(idAndBase[0]), new Attribute(Double.parseDouble(idAndBase[1])));
        }
        Object registersTheItems = Items.AIR;
    }
}
