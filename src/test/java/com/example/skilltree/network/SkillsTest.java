/*
 * Tests the skill packets from end to end through TestGame. Before each test a fresh server player
 * joins, and its server-side PlayerSkillData is fetched. A test sends LevelUpPacket, SocketPacket
 * or SwitchBuildPacket with TestGame.send, which returns the chat text the send produced. It then
 * checks the server data, the client's synced copy, the inventory, attribute values and effects.
 * Several tests change SkillTreeConfig fields directly (maxLevel, costAmount, maxSockets,
 * connections, trees) to set up a case.
 */
package com.example.skilltree.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.skilltree.TestGame;
import com.example.skilltree.capability.SkillCapability;
import com.example.skilltree.config.SkillNode;
import com.example.skilltree.config.SkillTree;
import com.example.skilltree.config.SkillTreeConfig;
import com.example.skilltree.skill.PlayerSkillData;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SkillsTest {

    /**
     * Reassigned by start before each test, so no test sees another test's player.
     */
    private ServerPlayer player;
    private PlayerSkillData data;

    @BeforeEach
    void start() throws Exception {
        player = TestGame.start();
        data = SkillCapability.get(player);
    }

    /**
     * Reads the client player's copy of the data, so assertions on it check what reached the
     * client, not the server object in data.
     */
    private PlayerSkillData client() { return SkillCapability.get(Minecraft.getInstance().player); }

    /**
     * Sums the counts over every inventory stack of emeralds, so a cost taken from several stacks
     * is still counted in full.
     */
    private int emeralds() {
        return player.getInventory().items.stream().filter(s -> s.getItem() == Items.EMERALD).mapToInt(ItemStack::getCount).sum();
    }

    @Test
    void levellingTakesTheCostAndTheClientSeesTheNewLevel() {
        player.getInventory().add(new ItemStack(Items.IRON_SWORD, 9));
        String chat = TestGame.send(new LevelUpPacket("combat", "atk_1"));
        assertTrue(chat.contains("Angriffskraft → Lvl 1 / 10"), chat);
        assertEquals(1, data.getLevel("combat", "atk_1"));
        assertEquals(1, client().getLevel("combat", "atk_1"));
        // Counts stacks holding iron swords, not items; exactly one such stack must be left once
        // the cost is taken.
        assertEquals(1, player.getInventory().items.stream().filter(s -> s.getItem() == Items.IRON_SWORD).count());
    }

    /** A chain a - mid - z: mid has the most links, a comes first by id, z waits for a neighbour at max level. */
    @Test
    void theUnlockRule() {
        SkillTree t = new SkillTree("t", "T");
        // Each node's cost item is "minecraft:emerald"; the ten emeralds below are enough for all
        // three nodes.
        for (String id : List.of("a", "mid", "z")) t.nodes.put(id, new SkillNode(id, id, "minecraft:generic.luck", 1, 1, "minecraft:emerald", 1, 0, 0));
        // The links go both ways, so a has 1 link, mid has 2 and z has 1.
        t.nodes.get("a").connections.add("mid");
        t.nodes.get("mid").connections.addAll(List.of("a", "z"));
        t.nodes.get("z").connections.add("mid");
        SkillTreeConfig.trees.add(t);
        player.getInventory().add(new ItemStack(Items.EMERALD, 10));
        player.getInventory().add(new ItemStack(Items.DIAMOND_SWORD, 4));

        // The refusal must leave z at level 0 and all 10 emeralds in the inventory.
        assertTrue(TestGame.send(new LevelUpPacket("t", "z")).contains("Erst den vorherigen Skill auf Max-Level bringen!"));
        assertEquals(0, data.getLevel("t", "z"));
        assertEquals(10, emeralds());
        TestGame.send(new LevelUpPacket("t", "a"));
        TestGame.send(new LevelUpPacket("t", "mid"));
        // The same z request that was refused first succeeds once a and mid are levelled.
        TestGame.send(new LevelUpPacket("t", "z"));
        assertEquals(List.of(1, 1, 1), List.of(data.getLevel("t", "a"), data.getLevel("t", "mid"), data.getLevel("t", "z")));
        // A tie in links makes no root: atk_2 waits for atk_1 at max level.
        TestGame.send(new LevelUpPacket("combat", "atk_2"));
        assertEquals(0, data.getLevel("combat", "atk_2"));
    }

    @Test
    void maxLevelAndShortItemsRefuseAndTakeNothing() {
        SkillTreeConfig.getNode("mining", "luck_1").maxLevel = 1;
        // Levels the server data directly, with no packet and no cost, so luck_1 starts at its new
        // max of 1.
        data.levelUp("mining", "luck_1", 1);
        player.getInventory().add(new ItemStack(Items.EMERALD, 15));
        assertTrue(TestGame.send(new LevelUpPacket("mining", "luck_1")).contains("Bereits auf Max-Level!"));
        SkillTreeConfig.getNode("mining", "luck_1").maxLevel = 10;
        // With max back at 10, the next level costs 16 emeralds against the 15 held, so it is
        // refused; the two checks below show that neither refusal took items or changed the level.
        assertTrue(TestGame.send(new LevelUpPacket("mining", "luck_1")).contains("Benötigt: 16x minecraft:emerald"));
        assertEquals(15, emeralds());
        assertEquals(1, data.getLevel("mining", "luck_1"));
    }

    @Test
    void stacksAreDrainedInInventoryOrder() {
        SkillTreeConfig.getNode("mining", "luck_1").costAmount = 8;
        SkillTreeConfig.getNode("mining", "luck_1").connections.clear();
        // Two emerald stacks are placed in slots 3 and 7. With a cost of 8, all 5 from slot 3 go
        // first, then 3 of the 6 in slot 7, leaving 3 there.
        player.getInventory().items.set(3, new ItemStack(Items.EMERALD, 5));
        player.getInventory().items.set(7, new ItemStack(Items.EMERALD, 6));
        TestGame.send(new LevelUpPacket("mining", "luck_1"));
        assertTrue(player.getInventory().items.get(3).isEmpty());
        assertEquals(3, player.getInventory().items.get(7).getCount());
    }

    @Test
    void aSocketedNodeGivesItsBonusUntilUnsocketedAndAFullListRefuses() {
        // Two levelUp calls give atk_1 level 2. Socketed, it lifts attack damage from the base 1.0
        // to 2.0, while level 1 gives 1.5 in the next test, which is 0.5 a level.
        data.levelUp("combat", "atk_1", 10);
        data.levelUp("combat", "atk_1", 10);
        data.levelUp("combat", "hearts_1", 10);
        // With one socket allowed, hearts_1 is refused and max_health stays at the player's base
        // of 20.
        SkillTreeConfig.maxSockets = 1;
        assertTrue(TestGame.send(new SocketPacket("combat", "atk_1", true)).contains("Angriffskraft eingesteckt (1/1 Sockel)"));
        assertEquals(2.0, TestGame.attribute(player, "generic.attack_damage"));
        assertTrue(client().isSocketed("combat", "atk_1"));

        assertTrue(TestGame.send(new SocketPacket("combat", "hearts_1", true)).contains("Einstecken nicht möglich!"));
        assertEquals(20.0, TestGame.attribute(player, "generic.max_health"));

        assertTrue(TestGame.send(new SocketPacket("combat", "atk_1", false)).contains("Angriffskraft entfernt"));
        // Unsocketing takes attack damage back to the base 1.0, and the client's copy shows the
        // node unsocketed.
        assertEquals(1.0, TestGame.attribute(player, "generic.attack_damage"));
        assertFalse(client().isSocketed("combat", "atk_1"));
    }

    @Test
    void onlyTheActiveBuildGivesBonusesAndBuildsCanBeRenamed() {
        data.levelUp("combat", "atk_1", 10);
        TestGame.send(new SocketPacket("combat", "atk_1", true));
        // Build 1 starts with 0 of 8 sockets used. Switching to it drops attack damage to base
        // even though atk_1 stays socketed in build 0.
        assertTrue(TestGame.send(new SwitchBuildPacket(1, "Tank")).contains("Build gewechselt: Tank (0/8 Sockel)"));
        assertEquals(1.0, TestGame.attribute(player, "generic.attack_damage"));
        assertEquals(1, client().getActiveBuild());
        assertEquals("Tank", client().getBuilds().get(1).name);

        // Switching back to build 0 brings back its socketed atk_1 and the 1.5 attack damage.
        TestGame.send(new SwitchBuildPacket(0, ""));
        assertEquals(1.5, TestGame.attribute(player, "generic.attack_damage"));
        assertEquals(0, client().getActiveBuild());
    }

    @Test
    void hasteGivesTheEffectAtTheBonusStrengthAndUnknownAttributesAreSkipped() {
        // Two levelUp calls put haste_1 at level 2. Since amplifiers count from 0, that shows up
        // below as amplifier 1.
        for (int i = 0; i < 2; i++) data.levelUp("mining", "haste_1", 3);
        data.levelUp("mining", "luck_1", 10);
        // Points luck_1 at an attribute that is not registered. It is socketed first, so haste
        // must still apply after the unknown attribute is skipped.
        SkillTreeConfig.getNode("mining", "luck_1").attribute = "minecraft:generic.unknown";
        TestGame.send(new SocketPacket("mining", "luck_1", true));
        TestGame.send(new SocketPacket("mining", "haste_1", true));
        MobEffectInstance haste = player.getEffect(MobEffects.DIG_SPEED);
        assertEquals(1, haste.getAmplifier());
        assertTrue(haste.isInfiniteDuration());

        TestGame.send(new SocketPacket("mining", "haste_1", false));
        // Unsocketing removes the effect entirely rather than lowering it.
        assertNull(player.getEffect(MobEffects.DIG_SPEED));
    }
}
