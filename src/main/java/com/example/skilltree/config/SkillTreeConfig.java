/*
 * Holds the skill tree configuration as public static state shared with the packet handlers, read
 * from and written to skilltree.json in the game's config directory. load reads maxSockets,
 * maxBuilds and the trees array. If the file is absent, it builds defaults and writes them to
 * disk; if reading fails, it builds defaults in memory only. save writes the same three keys back
 * as pretty-printed JSON. getTree and getNode are the lookups the network handlers use to resolve
 * the ids sent by clients.
 */
package com.example.skilltree.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.loading.FMLPaths;

public class SkillTreeConfig {

    private static final Path CONFIG_PATH = FMLPaths.CONFIGDIR.get().resolve("skilltree.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * List order matters, because getTree returns the first tree whose id matches, so a later tree
     * with a duplicate id is never found.
     */
    public static List<SkillTree> trees = new ArrayList<>();
    public static int maxBuilds = 3;
    public static int maxSockets = 8;

    public static void load() {
        // A first launch writes the defaults out, so later launches read them from the file
        // instead of rebuilding them.
        if (!Files.exists(CONFIG_PATH)) {
            createDefaults();
            save();
            return;
        }
        try (Reader r = Files.newBufferedReader(CONFIG_PATH)) {
            JsonObject root = JsonParser.parseReader(r).getAsJsonObject();
            // A missing key falls back to the same values that createDefaults sets.
            maxSockets = root.has("maxSockets") ? root.get("maxSockets").getAsInt() : 8;
            maxBuilds  = root.has("maxBuilds")  ? root.get("maxBuilds").getAsInt()  : 3;
            // The old trees are cleared only after both numbers parse. A file without a trees key
            // makes the loop below throw, and the catch replaces everything with defaults.
            trees.clear();
            for (JsonElement e : root.getAsJsonArray("trees"))
                trees.add(SkillTree.fromJson(e.getAsJsonObject()));
        } catch (Exception ex) {
            // The unreadable file stays on disk untouched, because this path never calls save.
            ex.printStackTrace();
            createDefaults();
        }
    }

    public static void save() {
        try {
            // Creates the config directory first so that opening the writer cannot fail on a
            // missing parent.
            Files.createDirectories(CONFIG_PATH.getParent());
            JsonObject root = new JsonObject();
            root.addProperty("maxSockets", maxSockets);
            root.addProperty("maxBuilds",  maxBuilds);
            JsonArray arr = new JsonArray();
            for (SkillTree t : trees) arr.add(t.toJson());
            root.add("trees", arr);
            // newBufferedWriter truncates an existing file by default, so the whole file is
            // replaced, not appended to.
            try (Writer w = Files.newBufferedWriter(CONFIG_PATH)) {
                GSON.toJson(root, w);
            }
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * Linear scan over trees; returns null for an unknown id, and callers must check for that.
     */
    public static SkillTree getTree(String id) {
        for (SkillTree t : trees) if (t.id.equals(id)) return t;
        return null;
    }

    /**
     * Returns null when either the tree or the node is missing, so one null check covers both
     * cases.
     */
    public static SkillNode getNode(String treeId, String nodeId) {
        SkillTree t = getTree(treeId);
        return t != null ? t.nodes.get(nodeId) : null;
    }

    /**
     * Resets all three static fields, so a failed load never leaves part of a file's values in
     * place.
     */
    private static void createDefaults() {
        trees.clear();
        maxSockets = 8;
        maxBuilds  = 3;

        SkillTree combat = new SkillTree("combat", "⚔ Kampf");
        SkillNode atk  = new SkillNode("atk_1",   "Angriffskraft", "minecraft:generic.attack_damage", 0.5, 10, "minecraft:iron_sword",    8,  300, 300);
        SkillNode atk2 = new SkillNode("atk_2",   "Starke Klinge",  "minecraft:generic.attack_damage", 1.0, 5,  "minecraft:diamond_sword", 4,  500, 300);
        SkillNode hearts = new SkillNode("hearts_1", "Max. Herzen", "minecraft:generic.max_health",    2.0, 10, "minecraft:nether_star",   1,  300, 500);
        // Each link is added on both nodes, so the connection is mutual and either node can serve
        // as the other's prerequisite in LevelUpPacket.
        atk.connections.add("atk_2");
        atk2.connections.add("atk_1");
        combat.nodes.put(atk.id, atk);
        combat.nodes.put(atk2.id, atk2);
        combat.nodes.put(hearts.id, hearts);

        SkillTree mining = new SkillTree("mining", "⛏ Bergbau");
        SkillNode haste = new SkillNode("haste_1", "Abbaugeschwindigkeit", "haste",               1.0, 3,  "minecraft:iron_pickaxe", 6,  300, 300);
        SkillNode luck  = new SkillNode("luck_1",  "Glueck",               "minecraft:generic.luck", 1.0, 10, "minecraft:emerald",      16, 500, 300);
        haste.connections.add("luck_1");
        luck.connections.add("haste_1");
        mining.nodes.put(haste.id, haste);
        mining.nodes.put(luck.id, luck);

        trees.add(combat);
        trees.add(mining);
    }
}
