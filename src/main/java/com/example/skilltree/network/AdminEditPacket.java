package com.example.skilltree.network;

import com.example.skilltree.config.SkillNode;
import com.example.skilltree.config.SkillTree;
import com.example.skilltree.config.SkillTreeConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * An edit from the screen's edit mode. json holds the action's values: a node's JSON for ADD_NODE and UPDATE_NODE,
 * id (with x and y) for MOVE_NODE and DELETE_NODE, a and b for CONNECT and DISCONNECT, id and displayName for
 * ADD_TREE, maxSockets for SET_SOCKETS and maxBuilds for SET_BUILDS.
 */
public record AdminEditPacket(String action, String treeId, String json) implements CustomPacketPayload {

    public static final ResourceLocation ID_LOC = ResourceLocation.fromNamespaceAndPath("skilltree", "admin_edit");
    public static final Type<AdminEditPacket> TYPE = new Type<>(ID_LOC);
    public static final StreamCodec<ByteBuf, AdminEditPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, AdminEditPacket::action,
            ByteBufCodecs.STRING_UTF8, AdminEditPacket::treeId,
            ByteBufCodecs.STRING_UTF8, AdminEditPacket::json,
            AdminEditPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    /**
     * Only players with permission level 2 may edit, as only they get the edit mode. In single player the screen
     * has already made some edits to the shared config, so adding a tree, node or link never doubles it. A carried
     * out edit is saved and sent to every player online.
     */
    public void handle(IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player) || !player.hasPermissions(2)) return;
            JsonObject o = JsonParser.parseString(json).getAsJsonObject();
            switch (action) {
                case "ADD_TREE" -> {
                    if (SkillTreeConfig.getTree(treeId) == null)
                        SkillTreeConfig.trees.add(new SkillTree(treeId, o.get("displayName").getAsString()));
                }
                case "DELETE_TREE" -> SkillTreeConfig.trees.removeIf(t -> t.id.equals(treeId));
                case "SET_SOCKETS" -> SkillTreeConfig.maxSockets = o.get("maxSockets").getAsInt();
                case "SET_BUILDS" -> SkillTreeConfig.maxBuilds = o.get("maxBuilds").getAsInt();
                default -> {
                    SkillTree tree = SkillTreeConfig.getTree(treeId);
                    if (tree == null || !editNodes(tree, o)) return;
                }
            }
            SkillTreeConfig.save();
            for (ServerPlayer p : player.getServer().getPlayerList().getPlayers()) ModNetwork.syncTreesToPlayer(p);
        });
    }

    private boolean editNodes(SkillTree tree, JsonObject o) {
        switch (action) {
            case "ADD_NODE", "UPDATE_NODE" -> {
                SkillNode n = SkillNode.fromJson(o);
                tree.nodes.put(n.id, n);
            }
            case "MOVE_NODE" -> {
                SkillNode n = tree.nodes.get(o.get("id").getAsString());
                if (n == null) return false;
                n.x = o.get("x").getAsFloat();
                n.y = o.get("y").getAsFloat();
            }
            case "DELETE_NODE" -> {
                String id = o.get("id").getAsString();
                if (tree.nodes.remove(id) == null) return false;
                for (SkillNode n : tree.nodes.values()) n.connections.remove(id);
            }
            case "CONNECT", "DISCONNECT" -> {
                SkillNode a = tree.nodes.get(o.get("a").getAsString()), b = tree.nodes.get(o.get("b").getAsString());
                if (a == null || b == null) return false;
                // Removing first leaves each end listed once after CONNECT and not at all after DISCONNECT.
                a.connections.remove(b.id);
                b.connections.remove(a.id);
                if (action.equals("CONNECT")) {
                    a.connections.add(b.id);
                    b.connections.add(a.id);
                }
            }
            default -> { return false; }
        }
        return true;
    }
}
