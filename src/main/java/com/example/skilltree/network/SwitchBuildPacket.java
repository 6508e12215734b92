/*
 * Carries a client's request to rename and activate one of its builds. On the server thread, the
 * handler first lets ensureBuilds adjust the build list to the configured maxBuilds, then silently
 * rejects an out-of-range index. It renames the build only for a non-empty name, makes the build
 * active, reapplies attributes, syncs skill data to the client and confirms in chat.
 */
package com.example.skilltree.network;

import com.example.skilltree.capability.SkillCapability;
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

public record SwitchBuildPacket(int buildIndex, String newName) implements CustomPacketPayload {

    public static final ResourceLocation ID_LOC = ResourceLocation.fromNamespaceAndPath("skilltree", "switch_build");
    public static final Type<SwitchBuildPacket> TYPE = new Type<>(ID_LOC);
    public static final StreamCodec<ByteBuf, SwitchBuildPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT,      SwitchBuildPacket::buildIndex,
            ByteBufCodecs.STRING_UTF8,  SwitchBuildPacket::newName,
            SwitchBuildPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public void handle(IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            PlayerSkillData data = SkillCapability.get(player);
            // This runs before the bounds check, so the index is validated against the list as
            // ensureBuilds leaves it, not as it was stored.
            data.ensureBuilds(SkillTreeConfig.maxBuilds);
            // The index comes from the client. With three builds, only 0, 1 and 2 pass; anything
            // else drops the request without a message.
            if (buildIndex < 0 || buildIndex >= data.getBuilds().size()) return;
            // Name ändern (wenn nicht leer)
            if (!newName.isEmpty()) data.renameBuild(buildIndex, newName);
            // Build wechseln
            data.setActiveBuild(buildIndex);
            AttributeHandler.applyAll(player, data);
            ModNetwork.syncToPlayer(player);
            // The name is read after the rename, so the message shows the new name when one was
            // given.
            String buildName = data.getBuilds().get(buildIndex).name;
            // The socket count is read after setActiveBuild, so it reflects the build just
            // switched to.
            player.sendSystemMessage(Component.literal(
                    "§aBuild gewechselt: §e" + buildName +
                    " §7(" + data.getSockets().size() + "/" + SkillTreeConfig.maxSockets + " Sockel)"));
        });
    }
}
