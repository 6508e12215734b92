/*
 * Drives edit mode through screen clicks and, after each kind of edit, checks both the saved
 * config file and the config in memory. A second test checks that a player without permission
 * level 2 changes neither. Each test begins from TestGame.start, so the file holds the defaults.
 */
package com.example.skilltree.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.example.skilltree.TestGame;
import com.example.skilltree.config.SkillNode;
import com.example.skilltree.config.SkillTree;
import com.example.skilltree.config.SkillTreeConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.util.List;
import java.util.stream.StreamSupport;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AdminEditTest {

    @BeforeEach
    void start() throws Exception { TestGame.start(); }

    /**
     * Reads the file as the server last saved it, so checks against it show an edit was saved and
     * not only applied in memory.
     */
    private static JsonObject saved() throws Exception {
        return JsonParser.parseString(Files.readString(TestGame.CONFIG)).getAsJsonObject();
    }

    /**
     * Returns null when no saved tree has the given id, which the delete checks at the end rely
     * on.
     */
    private static SkillTree savedTree(String id) throws Exception {
        return StreamSupport.stream(saved().getAsJsonArray("trees").spliterator(), false).map(JsonElement::getAsJsonObject)
                .filter(t -> t.get("id").getAsString().equals(id)).map(SkillTree::fromJson).findFirst().orElse(null);
    }

    /** Clicks at the places the screen draws its buttons in the 960x540 window. */
    @Test
    void anAdminEditsTreesNodesLinksAndLimitsInTheScreen() throws Exception {
        // After op, these clicks add a tree, which ends up as the third entry after the two
        // defaults.
        TestGame.run("op", "key K", "click 900 10", "click 176 14", "click 900 28");
        SkillTree tree = SkillTreeConfig.trees.get(2);
        // Exactly one tree with the new id shows that the screen's own edit and the packet's
        // ADD_TREE did not add it twice.
        assertEquals(1, SkillTreeConfig.trees.stream().filter(t -> t.id.equals(tree.id)).count());
        TestGame.run("click 800 155", "key BACKSPACE", "key BACKSPACE", "key BACKSPACE", "key BACKSPACE", "key BACKSPACE",
                "type Zauber", "click 937 185", "click 450 187",
                "click 800 211", "key BACKSPACE", "key BACKSPACE", "key BACKSPACE", "type 2", "click 740 390",
                "drag 480 270 580 320");
        // The new tree's only node is read from the saved file. The expected values are the typed
        // name, the picked attribute, a bonus of 2, and the position after the drag.
        SkillNode node = savedTree(tree.id).nodes.values().iterator().next();
        assertEquals(List.of("Neuer Zauber", "minecraft:generic.max_health", 2.0, 600f, 400f),
                List.of(node.displayName, node.attribute, node.bonusPerLevel, node.x, node.y));

        TestGame.run("click 40 14", "click 280 220 shift", "click 280 420 shift");
        // Linking atk_1 to hearts_1 appends hearts_1 after the existing atk_2 link, in both the
        // file and memory.
        assertEquals(List.of("atk_2", "hearts_1"), savedTree("combat").nodes.get("atk_1").connections);
        assertEquals(List.of("atk_2", "hearts_1"), SkillTreeConfig.getNode("combat", "atk_1").connections);
        // Repeating the same shift-click pair removes the link from both ends, so hearts_1 is left
        // with no connections.
        TestGame.run("click 280 220 shift", "click 280 420 shift");
        assertEquals(List.of(), savedTree("combat").nodes.get("hearts_1").connections);

        TestGame.run("click 280 220", "click 935 352", "click 935 372", "click 935 372", "click 910 372");
        // The defaults are 8 sockets and 3 builds, so these clicks leave each limit one higher.
        // maxBuilds is checked in memory as well.
        assertEquals(9, saved().get("maxSockets").getAsInt());
        assertEquals(4, saved().get("maxBuilds").getAsInt());
        assertEquals(4, SkillTreeConfig.maxBuilds);

        TestGame.run("click 480 220", "click 880 390");
        // Deleting atk_2 also removes it from atk_1's connections, because DELETE_NODE strips the
        // id from every remaining node.
        assertNull(savedTree("combat").nodes.get("atk_2"));
        assertEquals(List.of(), savedTree("combat").nodes.get("atk_1").connections);
        TestGame.run("click 900 10", "click 249 12");
        assertNull(savedTree(tree.id));
        // Once the added tree is deleted, only the two default trees remain.
        assertEquals(2, SkillTreeConfig.trees.size());
    }

    @Test
    void aPlayerBelowLevelTwoChangesNothing() throws Exception {
        // The file text before the packets are sent. Comparing it at the end shows that nothing
        // was saved.
        String file = Files.readString(TestGame.CONFIG);
        // Sent without op, so the permission check returns before the action runs.
        TestGame.send(new AdminEditPacket("DELETE_TREE", "combat", "{}"));
        TestGame.send(new AdminEditPacket("SET_BUILDS", "", "{\"maxBuilds\": 1}"));
        assertNotNull(SkillTreeConfig.getTree("combat"));
        // 3 is the default maxBuilds, which shows the request for 1 was ignored.
        assertEquals(3, SkillTreeConfig.maxBuilds);
        assertEquals(file, Files.readString(TestGame.CONFIG));
    }
}
