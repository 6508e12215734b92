/*
 * Tests SkillTreeConfig against the real config file, deleting the file before each test so that
 * load starts from the defaults. It covers a round trip of edited trees and limits, a save that
 * fails because a directory sits at the file path, and broken files, which must leave the defaults
 * in memory and the file untouched.
 */
package com.example.skilltree.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.skilltree.TestGame;

import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SkillTreeConfigTest {

    @BeforeEach
    void noFile() throws Exception { Files.deleteIfExists(TestGame.CONFIG); }

    /**
     * Joins each tree's JSON text with newlines into one string, so a single equality check
     * compares trees, nodes, order and every node field.
     */
    private static String treesJson() {
        return SkillTreeConfig.trees.stream().map(t -> t.toJson().toString()).collect(Collectors.joining("\n"));
    }

    @Test
    void writesTheDefaultsAndLoadsASavedFileBackTheSame() {
        SkillTreeConfig.load();
        assertTrue(Files.exists(TestGame.CONFIG));
        // With no file present, load writes one, and the defaults hold two trees: combat, then
        // mining.
        assertEquals(List.of("combat", "mining"), SkillTreeConfig.trees.stream().map(t -> t.id).toList());

        SkillNode atk = SkillTreeConfig.getNode("combat", "atk_1");
        atk.x = 123.5f;
        atk.texture = "minecraft:textures/item/apple.png";
        atk.connections.add("hearts_1");
        // The new node uses the bare haste key and the default empty texture, so save and load
        // must keep both.
        SkillTreeConfig.trees.get(1).nodes.put("new", new SkillNode("new", "Neu", "haste", 0.25, 2, "minecraft:diamond", 3, 10, 20));
        SkillTreeConfig.maxSockets = 5;
        SkillTreeConfig.maxBuilds = 2;
        SkillTreeConfig.save();
        String saved = treesJson();

        // Clearing first shows that the trees after load come from the file and not from what was
        // left in memory.
        SkillTreeConfig.trees.clear();
        SkillTreeConfig.load();
        assertEquals(saved, treesJson());
        assertEquals(5, SkillTreeConfig.maxSockets);
        assertEquals(2, SkillTreeConfig.maxBuilds);
    }

    @Test
    void aFailedSaveKeepsTheConfigInMemory() throws Exception {
        SkillTreeConfig.load();
        Files.delete(TestGame.CONFIG);
        // A directory at the config path makes the file write fail. The values set in memory must
        // survive that failed save.
        Files.createDirectory(TestGame.CONFIG);
        SkillTreeConfig.maxSockets = 5;
        SkillTreeConfig.save();
        // Removes the directory again so that the next test can create the file.
        Files.delete(TestGame.CONFIG);
        assertEquals(5, SkillTreeConfig.maxSockets);
        assertEquals(2, SkillTreeConfig.trees.size());
    }

    @Test
    void aBrokenFileLeavesTheDefaultsInMemoryAndTheFileAsItWas() throws Exception {
        SkillTreeConfig.load();
        String defaults = treesJson();
        // Not JSON; no trees; a good tree followed by a broken one.
        for (String text : List.of("{ kaputt", "{\"maxSockets\": 2}",
                "{\"trees\": [{\"id\": \"x\", \"displayName\": \"X\", \"nodes\": []}, {\"id\": \"y\"}]}")) {
            Files.writeString(TestGame.CONFIG, text);
            SkillTreeConfig.trees.clear();
            SkillTreeConfig.load();
            assertEquals(defaults, treesJson(), text);
            // 8 is the default maxSockets. The second text sets maxSockets to 2 but has no trees,
            // and that value must not be applied on its own.
            assertEquals(8, SkillTreeConfig.maxSockets, text);
            // The file is compared with the exact text that was written, so load must not
            // overwrite a broken file with the defaults.
            assertEquals(text, Files.readString(TestGame.CONFIG));
        }
    }
}
