/*
 * Runs the loaded mod end to end through TestGame. One test checks the tree sync at login, the K
 * key, and levelling a node from the screen. The other checks that levels, sockets, build names
 * and the attack damage bonus survive a relog and a respawn, on both the server's and the client's
 * copy of the data.
 */
package com.example.skilltree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.skilltree.capability.SkillCapability;
import com.example.skilltree.client.SkillTreeScreen;
import com.example.skilltree.config.SkillTree;
import com.example.skilltree.config.SkillTreeConfig;
import com.example.skilltree.network.SocketPacket;
import com.example.skilltree.skill.PlayerSkillData;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class SkillTreeModTest {

    @Test
    void theLoadedModSendsTheTreesAtLoginAndKOpensTheScreen() throws Exception {
        TestGame.start();
        // Kept so its identity can be compared after the relog. A new object with equal JSON shows
        // that the login sync replaced the trees rather than leaving them untouched.
        SkillTree loaded = SkillTreeConfig.trees.get(0);
        TestGame.run("relog");
        assertNotSame(loaded, SkillTreeConfig.trees.get(0));
        assertEquals(loaded.toJson(), SkillTreeConfig.trees.get(0).toJson());

        TestGame.run("key K");
        assertInstanceOf(SkillTreeScreen.class, Minecraft.getInstance().screen);
        // Zooming keeps the node under the cursor: clicking it there opens its panel, whose button levels it.
        TestGame.run("give minecraft:iron_sword 8", "scroll 280 220 5", "click 280 220", "click 530 495");
        // The level is read from the client player's copy, so this passes only after the server's
        // change has been synced back.
        assertEquals(1, SkillCapability.get(Minecraft.getInstance().player).getLevel("combat", "atk_1"));
    }

    @Test
    void relogAndRespawnKeepSkillsBuildsAndBonuses() throws Exception {
        PlayerSkillData data = SkillCapability.get(TestGame.start());
        // Two level-ups leave atk_1 at level 2, which the checks below expect after each command.
        data.levelUp("combat", "atk_1", 10);
        data.levelUp("combat", "atk_1", 10);
        // Socketing goes through the packet so that the server also runs applyAll; only socketed
        // nodes add a bonus.
        TestGame.send(new SocketPacket("combat", "atk_1", true));
        data.renameBuild(0, "Angriff");

        for (String command : new String[] {"relog", "respawn"}) {
            TestGame.run(command);
            ServerPlayer player = Minecraft.getInstance().getSingleplayerServer().getPlayerList().getPlayers().get(0);
            // The server player and the client player each hold their own copy of the attachment,
            // so both copies are checked.
            for (PlayerSkillData side : new PlayerSkillData[] {SkillCapability.get(player), SkillCapability.get(Minecraft.getInstance().player)}) {
                assertEquals(2, side.getLevel("combat", "atk_1"), command);
                assertTrue(side.isSocketed("combat", "atk_1"), command);
                assertEquals("Angriff", side.getBuilds().get(0).name, command);
            }
            // Getting the same value after both the relog and the respawn shows that applyAll ran
            // on the new entity each time.
            assertEquals(2.0, TestGame.attribute(player, "generic.attack_damage"), command);
        }
    }
}
