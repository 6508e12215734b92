/*
 * Registers the six custom payloads under protocol version "1". Four payloads go from client to
 * server and two go from server to client, and each registration forwards to that payload's own
 * handle method. syncToPlayer and syncTreesToPlayer are the send helpers that server-side handlers
 * call after they change state.
 */
package com.example.skilltree.network;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class ModNetwork {

    public static void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        // Client and server must register the same version string for these payloads to be
        // accepted.
        PayloadRegistrar reg = event.registrar("1");
        reg.playToServer(LevelUpPacket.TYPE,     LevelUpPacket.STREAM_CODEC,     (p, ctx) -> p.handle(ctx));
        reg.playToServer(AdminEditPacket.TYPE,   AdminEditPacket.STREAM_CODEC,   (p, ctx) -> p.handle(ctx));
        reg.playToServer(SocketPacket.TYPE,      SocketPacket.STREAM_CODEC,      (p, ctx) -> p.handle(ctx));
        reg.playToServer(SwitchBuildPacket.TYPE, SwitchBuildPacket.STREAM_CODEC, (p, ctx) -> p.handle(ctx));
        reg.playToClient(SyncSkillsPacket.TYPE,  SyncSkillsPacket.STREAM_CODEC,  (p, ctx) -> p.handle(ctx));
        reg.playToClient(SyncTreesPacket.TYPE,   SyncTreesPacket.STREAM_CODEC,   (p, ctx) -> p.handle(ctx));
    }

    public static void syncToPlayer(ServerPlayer player) {
        PacketDistributor.sendToPlayer(player, SyncSkillsPacket.fromPlayer(player));
    }

    public static void syncTreesToPlayer(ServerPlayer player) {
        PacketDistributor.sendToPlayer(player, SyncTreesPacket.fromConfig());
    }
}
