/*
 * Registers the K key mapping on the mod bus and, after each client tick, opens a new skill tree
 * screen for every press the key has queued.
 */
package com.example.skilltree.client;

import com.example.skilltree.SkillTreeMod;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.glfw.GLFW;

/**
 * The client side: K opens the skill tree.
 */
@Mod(value = SkillTreeMod.MODID, dist = Dist.CLIENT)
public class SkillTreeClient {

    /**
     * The two strings are translation keys for the key's name and its category in the controls
     * menu.
     */
    private static final KeyMapping OPEN_KEY = new KeyMapping("key.skilltree.open", GLFW.GLFW_KEY_K, "key.categories.skilltree");

    public SkillTreeClient(IEventBus modBus) {
        modBus.addListener(RegisterKeyMappingsEvent.class, event -> event.register(OPEN_KEY));
        // consumeClick returns true once per queued press, so the loop uses up all of them. Two
        // presses in one tick set the screen twice, each time to a fresh screen.
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, event -> {
            while (OPEN_KEY.consumeClick()) Minecraft.getInstance().setScreen(new SkillTreeScreen());
        });
    }
}
