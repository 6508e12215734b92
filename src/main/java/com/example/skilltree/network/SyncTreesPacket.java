/*
 * Carries the whole tree config from the server to a client. fromConfig turns each tree into JSON
 * text and adds the two limits. The codec writes the text list and two VarInts, and handle parses
 * the text back and swaps it into SkillTreeConfig.
 */
package com.example.skilltree.network;

import com.example.skilltree.config.SkillTree;
import com.example.skilltree.config.SkillTreeConfig;
import com.google.gson.JsonParser;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * The server's trees, each as its JSON text, and its limits.
 */
public record SyncTreesPacket(List<String> trees, int maxSockets, int maxBuilds) implements CustomPacketPayload {

    public static final ResourceLocation ID_LOC = ResourceLocation.fromNamespaceAndPath("skilltree", "sync_trees");
    public static final Type<SyncTreesPacket> TYPE = new Type<>(ID_LOC);
    /**
     * The trees go as a length-prefixed list of UTF-8 strings and the limits as VarInts, in the
     * order the record lists them.
     */
    public static final StreamCodec<ByteBuf, SyncTreesPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), SyncTreesPacket::trees,
            ByteBufCodecs.VAR_INT, SyncTreesPacket::maxSockets,
            ByteBufCodecs.VAR_INT, SyncTreesPacket::maxBuilds,
            SyncTreesPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static SyncTreesPacket fromConfig() {
        List<String> trees = new ArrayList<>();
        // Sending trees as JSON text means the codec only has to handle strings. The order of
        // SkillTreeConfig.trees is kept, and so is the order of the nodes within each tree.
        for (SkillTree t : SkillTreeConfig.trees) trees.add(t.toJson().toString());
        return new SyncTreesPacket(trees, SkillTreeConfig.maxSockets, SkillTreeConfig.maxBuilds);
    }

    /**
     * Replaces the client's trees and limits with the server's.
     */
    public void handle(IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Every tree is parsed into a separate list first. If one fails to parse, the
            // exception comes before the client's trees are cleared, so the old trees stay in
            // place.
            List<SkillTree> received = new ArrayList<>();
            for (String t : trees) received.add(SkillTree.fromJson(JsonParser.parseString(t).getAsJsonObject()));
            // clear followed by addAll refills the same list object rather than replacing it.
            SkillTreeConfig.trees.clear();
            SkillTreeConfig.trees.addAll(received);
            SkillTreeConfig.maxSockets = maxSockets;
            SkillTreeConfig.maxBuilds = maxBuilds;
        });
    }
}
