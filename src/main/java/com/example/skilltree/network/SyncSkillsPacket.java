/*
 * Sends a server-to-client snapshot of one player's skill levels and builds. fromPlayer copies the
 * server-side data into plain collections. The hand-written codec writes the level map, then each
 * build's name and socket list, then the active build index, and decode reads them back in exactly
 * that order. On the client, the handler rebuilds a fresh PlayerSkillData from the snapshot and
 * swaps it into the local player's data in one copyFrom call.
 */
package com.example.skilltree.network;

import com.example.skilltree.capability.SkillCapability;
import com.example.skilltree.skill.PlayerSkillData;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SyncSkillsPacket(Map<String, Integer> levels,
                                List<String> buildNames,
                                List<List<String>> buildSockets,
                                int activeBuild) implements CustomPacketPayload {

    public static final ResourceLocation ID_LOC = ResourceLocation.fromNamespaceAndPath("skilltree", "sync_skills");
    public static final Type<SyncSkillsPacket> TYPE = new Type<>(ID_LOC);

    /**
     * Written by hand to handle the map and the nested lists. Any change to the field order in
     * encode must be mirrored in decode, or every field after the change is misread.
     */
    public static final StreamCodec<ByteBuf, SyncSkillsPacket> STREAM_CODEC = new StreamCodec<>() {

        @Override
        public SyncSkillsPacket decode(ByteBuf buf) {
            // Level-Map
            int sz = ByteBufCodecs.VAR_INT.decode(buf);
            // A HashMap is rebuilt here, so the order in which encode iterated the entries does
            // not matter.
            Map<String, Integer> lvls = new HashMap<>();
            for (int i = 0; i < sz; i++) {
                String k = ByteBufCodecs.STRING_UTF8.decode(buf);
                lvls.put(k, ByteBufCodecs.VAR_INT.decode(buf));
            }
            // Builds
            int bCount = ByteBufCodecs.VAR_INT.decode(buf);
            List<String> names = new ArrayList<>();
            List<List<String>> sockets = new ArrayList<>();
            // Each build is written as its name, then a socket count, then that many socket
            // strings.
            for (int b = 0; b < bCount; b++) {
                names.add(ByteBufCodecs.STRING_UTF8.decode(buf));
                int sc = ByteBufCodecs.VAR_INT.decode(buf);
                List<String> sl = new ArrayList<>();
                for (int s = 0; s < sc; s++) sl.add(ByteBufCodecs.STRING_UTF8.decode(buf));
                sockets.add(sl);
            }
            // The active index comes last because encode writes it last.
            int active = ByteBufCodecs.VAR_INT.decode(buf);
            return new SyncSkillsPacket(lvls, names, sockets, active);
        }

        @Override
        public void encode(ByteBuf buf, SyncSkillsPacket p) {
            // Level-Map
            ByteBufCodecs.VAR_INT.encode(buf, p.levels().size());
            for (Map.Entry<String, Integer> e : p.levels().entrySet()) {
                ByteBufCodecs.STRING_UTF8.encode(buf, e.getKey());
                ByteBufCodecs.VAR_INT.encode(buf, e.getValue());
            }
            // Builds
            ByteBufCodecs.VAR_INT.encode(buf, p.buildNames().size());
            // Assumes buildSockets has an entry for every build name; fromPlayer fills both lists
            // in the same loop, so their lengths match.
            for (int b = 0; b < p.buildNames().size(); b++) {
                ByteBufCodecs.STRING_UTF8.encode(buf, p.buildNames().get(b));
                List<String> sl = p.buildSockets().get(b);
                ByteBufCodecs.VAR_INT.encode(buf, sl.size());
                for (String s : sl) ByteBufCodecs.STRING_UTF8.encode(buf, s);
            }
            ByteBufCodecs.VAR_INT.encode(buf, p.activeBuild());
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    /**
     * Copies the map and each socket list, so later changes to the live data do not alter a packet
     * that is already built.
     */
    public static SyncSkillsPacket fromPlayer(ServerPlayer player) {
        PlayerSkillData data = SkillCapability.get(player);
        List<String> names = new ArrayList<>();
        List<List<String>> sockets = new ArrayList<>();
        for (PlayerSkillData.BuildSlot b : data.getBuilds()) {
            names.add(b.name);
            sockets.add(new ArrayList<>(b.sockets));
        }
        return new SyncSkillsPacket(new HashMap<>(data.all()), names, sockets, data.getActiveBuild());
    }

    public void handle(IPayloadContext ctx) {
        ctx.enqueueWork(() -> ClientHandler.handle(this));
    }

    @OnlyIn(Dist.CLIENT)
    private static class ClientHandler {
        static void handle(SyncSkillsPacket pkt) {
            Minecraft mc = Minecraft.getInstance();
            // With no local player yet, the snapshot is dropped and nothing is stored.
            if (mc.player == null) return;
            PlayerSkillData data = SkillCapability.get(mc.player);
            // Volldaten setzen via levelUp für jedes Level (nutzt bestehende API)
            PlayerSkillData incoming = new PlayerSkillData();
            for (Map.Entry<String, Integer> e : pkt.levels().entrySet()) {
                String[] parts = e.getKey().split(":", 2);
                if (parts.length == 2) {
                    for (int i = 0; i < e.getValue(); i++)
                        incoming.levelUp(parts[0], parts[1], Integer.MAX_VALUE);
                }
            }
            // Builds setzen
            for (int b = 0; b < pkt.buildNames().size(); b++) {
                // Growing the list to b + 1 makes sure index b exists before it is written.
                incoming.ensureBuilds(b + 1);
                incoming.getBuilds().get(b).name = pkt.buildNames().get(b);
                // Existing sockets are cleared before adding, so the build ends up with exactly
                // the synced sockets and nothing left over.
                incoming.getBuilds().get(b).sockets.clear();
                incoming.getBuilds().get(b).sockets.addAll(pkt.buildSockets().get(b));
            }
            // The active index is set only after all builds exist.
            incoming.setActiveBuild(pkt.activeBuild());
            // Jetzt ersetzen
            data.copyFrom(incoming);
        }
    }
}
