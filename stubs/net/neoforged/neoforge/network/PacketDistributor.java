// Stand-in for NeoForge's PacketDistributor, for single player: the client's player and its player on the integrated server.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {

    public static void sendToServer(CustomPacketPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        PayloadRegistrar.send(true, payload, mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID()));
    }

    /** Reaches a client only for the player that this client plays; other players have no client here. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        LocalPlayer local = Minecraft.getInstance().player;
        if (local != null && local.getUUID().equals(player.getUUID())) PayloadRegistrar.send(false, payload, local);
    }
}
