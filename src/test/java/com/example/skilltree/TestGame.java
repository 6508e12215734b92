package com.example.skilltree;

import com.example.skilltree.config.SkillTreeConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.network.PacketDistributor;

/** Drives the stand-in game as a player does; every test starts from the default config and a new player. */
public final class TestGame {

    public static final Path CONFIG = FMLPaths.CONFIGDIR.get().resolve("skilltree.json");

    public static ServerPlayer start() throws Exception {
        Files.deleteIfExists(CONFIG);
        SkillTreeConfig.load();
        return Main.start();
    }

    /** Runs stand-in game commands and returns what they printed (the chat among it). */
    public static String run(String... commands) {
        return chat(() -> {
            for (String c : commands) {
                try {
                    Main.run(c);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /** Sends a payload from the client as the screen does, then lets a tick handle it. */
    public static String send(CustomPacketPayload payload) {
        return chat(() -> {
            PacketDistributor.sendToServer(payload);
            Minecraft.getInstance().tick();
        });
    }

    public static double attribute(Player player, String id) {
        return player.getAttribute(BuiltInRegistries.ATTRIBUTE.getHolder(ResourceLocation.withDefaultNamespace(id)).get()).getValue();
    }

    private static String chat(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }
}
