/*
 * Holds a fixed map from attribute id to display name, filled once in a static block in the order
 * the entries are added. add puts the minecraft: namespace in front of each player attribute,
 * while the haste entry is stored as it is. Callers either read the whole map or look up a single
 * name.
 */
package com.example.skilltree.config;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The attributes a node can raise, with German names, in the order of the edit panel's picker: the player
 * attributes of Minecraft 1.21.1, and "haste", which gives the Haste effect instead.
 */
public class AttributeList {

    /**
     * A LinkedHashMap keeps the order the entries were added in. A plain HashMap would scramble
     * the order of the picker.
     */
    private static final Map<String, String> ATTRIBUTES = new LinkedHashMap<>();

    static {
        add("generic.max_health", "Max. Gesundheit");
        add("generic.attack_damage", "Angriffsschaden");
        add("generic.attack_speed", "Angriffsgeschwindigkeit");
        add("generic.attack_knockback", "Angriffsrückstoß");
        add("generic.armor", "Rüstung");
        add("generic.armor_toughness", "Rüstungshärte");
        add("generic.knockback_resistance", "Rückstoßresistenz");
        add("generic.explosion_knockback_resistance", "Explosionsrückstoß-Resistenz");
        add("generic.movement_speed", "Bewegungsgeschwindigkeit");
        add("generic.movement_efficiency", "Bewegungseffizienz");
        add("generic.water_movement_efficiency", "Bewegung im Wasser");
        add("generic.jump_strength", "Sprungkraft");
        add("generic.step_height", "Schritthöhe");
        add("generic.safe_fall_distance", "Sichere Fallhöhe");
        add("generic.fall_damage_multiplier", "Fallschaden-Faktor");
        add("generic.gravity", "Schwerkraft");
        add("generic.scale", "Größe");
        add("generic.max_absorption", "Max. Absorption");
        add("generic.oxygen_bonus", "Sauerstoffbonus");
        add("generic.burning_time", "Brenndauer");
        add("generic.luck", "Glück");
        add("player.block_interaction_range", "Blockreichweite");
        add("player.entity_interaction_range", "Angriffsreichweite");
        add("player.block_break_speed", "Abbautempo");
        add("player.mining_efficiency", "Abbaueffizienz");
        add("player.submerged_mining_speed", "Abbautempo unter Wasser");
        add("player.sneaking_speed", "Schleichtempo");
        add("player.sweeping_damage_ratio", "Schwungschaden");
        // This is put directly, without add, so the key stays the bare string haste.
        // AttributeHandler checks for that string instead of treating it as an attribute id.
        ATTRIBUTES.put("haste", "Eile (Abbaugeschwindigkeit)");
    }

    /**
     * For example, add("generic.armor", ...) stores the key minecraft:generic.armor, which is the
     * form ResourceLocation.tryParse reads in AttributeHandler.
     */
    private static void add(String path, String name) { ATTRIBUTES.put("minecraft:" + path, name); }

    /**
     * Callers get a read-only view of the same map. They can iterate over it, but any put throws
     * UnsupportedOperationException.
     */
    public static Map<String, String> all() { return Collections.unmodifiableMap(ATTRIBUTES); }

    /**
     * The German name, or the id itself when it is unknown.
     */
    public static String getDisplayName(String id) { return ATTRIBUTES.getOrDefault(id, id); }
}
