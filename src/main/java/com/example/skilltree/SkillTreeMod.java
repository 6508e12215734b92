package com.example.skilltree;

import com.example.skilltree.capability.SkillCapability;
import com.example.skilltree.config.SkillTreeConfig;
import com.example.skilltree.event.AttributeHandler;
import com.example.skilltree.network.ModNetwork;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

@Mod(SkillTreeMod.MODID)
public class SkillTreeMod {

    public static final String MODID = "skilltree";

    public SkillTreeMod(IEventBus modBus) {
        SkillCapability.ATTACHMENT_TYPES.register(modBus);
        modBus.addListener(ModNetwork::onRegisterPayloads);
        SkillTreeConfig.load();
        NeoForge.EVENT_BUS.addListener(SkillTreeMod::onLogin);
        NeoForge.EVENT_BUS.addListener(SkillTreeMod::onRespawn);
    }

    /**
     * Puts the player's bonuses back on and sends them the trees and their skills.
     */
    private static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        AttributeHandler.applyAll(player, SkillCapability.get(player));
        ModNetwork.syncTreesToPlayer(player);
        ModNetwork.syncToPlayer(player);
    }

    /**
     * The respawned player is a new entity: its skills were copied on death, its bonuses were not.
     */
    private static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        AttributeHandler.applyAll(player, SkillCapability.get(player));
        ModNetwork.syncToPlayer(player);
    }
}
