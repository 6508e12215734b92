/*
 * Carries a client's request to put a node into the active build or take it out. The server looks
 * up the node only to get its display name, and PlayerSkillData decides whether the change is
 * allowed. On success, the server reapplies the attribute bonuses, syncs the data back to the
 * client, and tells the player the new socket count.
 */
package com.example.skilltree.network;

import com.example.skilltree.capability.SkillCapability;
import com.example.skilltree.config.SkillNode;
import com.example.skilltree.config.SkillTreeConfig;
import com.example.skilltree.event.AttributeHandler;
import com.example.skilltree.skill.PlayerSkillData;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * treeId and nodeId together name a single node. When socket is true the node is put in; when it
 * is false the node is taken out.
 */
public record SocketPacket(String treeId, String nodeId, boolean socket) implements CustomPacketPayload {

    public static final ResourceLocation ID_LOC = ResourceLocation.fromNamespaceAndPath("skilltree", "socket");
    public static final Type<SocketPacket> TYPE = new Type<>(ID_LOC);
    /**
     * The field order in the codec is the order on the wire, so both sides must encode and decode
     * with this same codec.
     */
    public static final StreamCodec<ByteBuf, SocketPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, SocketPacket::treeId,
            ByteBufCodecs.STRING_UTF8, SocketPacket::nodeId,
            ByteBufCodecs.BOOL,        SocketPacket::socket,
            SocketPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    /**
     * Sockets the node into the active build or takes it out, as PlayerSkillData.socket / unsocket allow. A node
     * that is no longer in the config can still be taken out.
     */
    public void handle(IPayloadContext ctx) {
        // enqueueWork runs the body on the main server thread, where player data and attributes
        // may be changed.
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            PlayerSkillData data = SkillCapability.get(player);
            SkillNode node = SkillTreeConfig.getNode(treeId, nodeId);
            // Falls back to the raw node id, so a node that has been removed from the config still
            // has a name in the messages.
            String name = node != null ? node.displayName : nodeId;
            // maxSockets is passed in from the current config at request time rather than being
            // stored in the player data.
            boolean done = socket ? data.socket(treeId, nodeId, SkillTreeConfig.maxSockets) : data.unsocket(treeId, nodeId);
            if (!done) {
                // With 8 of 8 sockets used and the node at level 3, the refusal ends in (Sockel
                // 8/8, Level 3).
                player.sendSystemMessage(Component.literal(socket
                        ? "§cEinstecken nicht möglich! §7(Sockel " + data.getSockets().size() + "/" + SkillTreeConfig.maxSockets +
                          ", Level " + data.getLevel(treeId, nodeId) + ")"
                        : "§c" + name + " ist nicht eingesteckt!"));
                // Returning here skips applyAll and the sync, so neither the bonuses nor the
                // client's data change when a request is refused.
                return;
            }
            // applyAll rebuilds every bonus from the current sockets, so it must run after the
            // socket change it reflects. The sync that follows sends the client the changed data.
            AttributeHandler.applyAll(player, data);
            ModNetwork.syncToPlayer(player);
            player.sendSystemMessage(Component.literal(
                    (socket ? "§a" + name + " §7eingesteckt" : "§e" + name + " §7entfernt") +
                    " (" + data.getSockets().size() + "/" + SkillTreeConfig.maxSockets + " Sockel)"));
        });
    }
}
