/*
 * Carries a client's request to raise one node of one tree by one level. The handler runs on the
 * server thread and resolves both ids through SkillTreeConfig. It then checks three things in
 * order: the unlock prerequisite (only for a node still at level 0 that has connections), the max
 * level, and the item cost. Any failed check returns early, some with a chat message. On success
 * it removes the cost items, stores the new level, reapplies attributes and sends the updated
 * skill data back to the client.
 */
package com.example.skilltree.network;

import com.example.skilltree.capability.SkillCapability;
import com.example.skilltree.config.SkillNode;
import com.example.skilltree.config.SkillTree;
import com.example.skilltree.config.SkillTreeConfig;
import com.example.skilltree.event.AttributeHandler;
import com.example.skilltree.skill.PlayerSkillData;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record LevelUpPacket(String treeId, String nodeId) implements CustomPacketPayload {

    public static final ResourceLocation ID_LOC = ResourceLocation.fromNamespaceAndPath("skilltree", "level_up");
    public static final Type<LevelUpPacket> TYPE = new Type<>(ID_LOC);
    /**
     * Encodes as two UTF-8 strings, treeId then nodeId; the decoder reads them in the same order.
     */
    public static final StreamCodec<ByteBuf, LevelUpPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, LevelUpPacket::treeId,
            ByteBufCodecs.STRING_UTF8, LevelUpPacket::nodeId,
            LevelUpPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public void handle(IPayloadContext ctx) {
        // Defers the work to the main server thread, so inventory and skill data are not touched
        // from the network thread.
        ctx.enqueueWork(() -> {
            // Only a server-side player can level up; any other context drops the request.
            if (!(ctx.player() instanceof ServerPlayer player)) return;

            SkillTree tree = SkillTreeConfig.getTree(treeId);
            // Ids come from the client, so an unknown tree or node is ignored without a message.
            if (tree == null) return;
            SkillNode node = tree.nodes.get(nodeId);
            if (node == null) return;

            PlayerSkillData data = SkillCapability.get(player);
            int level = data.getLevel(treeId, nodeId);

            // 1. Verbindungsprüfung
            if (!node.connections.isEmpty() && level == 0) {
                // Wurzel: kein anderer Knoten hat gleich viele oder mehr Verbindungen als dieser
                int myConns = node.connections.size();
                // A tie is no root. In the default combat tree, atk_1 and atk_2 each have one
                // connection, so only atk_1, first by id, opens. hearts_1 has none and skips this
                // whole check.
                boolean isRoot = tree.nodes.values().stream()
                    .noneMatch(n -> !n.id.equals(node.id) && n.connections.size() >= myConns);
                // Der nach ID erste Knoten ist immer freischaltbar
                boolean isFirst = tree.nodes.keySet().stream().min(String::compareTo)
                        .orElse("").equals(node.id);
                // A node that is neither root nor first needs at least one connected node at that
                // node's own maxLevel. For example, atk_2 at level 0 opens only once atk_1 is
                // maxed. A connection id that is not in the tree is skipped.
                if (!isRoot && !isFirst) {
                    boolean hasMaxPrereq = false;
                    for (String connId : node.connections) {
                        SkillNode conn = tree.nodes.get(connId);
                        if (conn != null && data.getLevel(treeId, connId) >= conn.maxLevel) {
                            hasMaxPrereq = true; break;
                        }
                    }
                    if (!hasMaxPrereq) {
                        player.sendSystemMessage(Component.literal("§cErst den vorherigen Skill auf §eMax-Level §cbringen!"));
                        return;
                    }
                }
            }
            // 2. Bereits auf Max?
            if (level >= node.maxLevel) {
                player.sendSystemMessage(Component.literal("§cBereits auf Max-Level!"));
                return;
            }
            // 3. Kosten prüfen und Item verbrauchen
            ResourceLocation costItemKey = ResourceLocation.tryParse(node.costItem);
            // An unparseable cost item id drops the request without telling the player.
            if (costItemKey == null) return;
            Item costItem = BuiltInRegistries.ITEM.get(costItemKey);
            // BuiltInRegistries.ITEM falls back to air for an unknown key, so the AIR comparison
            // is what rejects a misspelled cost item.
            if (costItem == null || costItem == Items.AIR) return;

            int needed = node.costAmount;
            int found = 0;
            // Counts only the main inventory list, so matching items in armor or offhand slots do
            // not count toward the cost.
            for (ItemStack s : player.getInventory().items)
                if (s.getItem() == costItem) found += s.getCount();

            // The total is checked before anything is removed, so a shortfall leaves the inventory
            // unchanged.
            if (found < needed) {
                player.sendSystemMessage(Component.literal(
                        "§cBenötigt: §e" + needed + "x " + node.costItem));
                return;
            }
            // Verbrauchen
            int left = needed;
            // Takes from stacks in inventory order until the cost is covered. For example, a cost
            // of 8 with stacks of 5 and 6 empties the first stack and takes 3 from the second,
            // leaving 3.
            for (ItemStack s : player.getInventory().items) {
                if (s.getItem() == costItem && left > 0) {
                    int take = Math.min(left, s.getCount());
                    s.shrink(take); left -= take;
                }
            }
            // 4. Level up (cap bei maxLevel)
            data.levelUp(treeId, nodeId, node.maxLevel);
            // Attributes are recomputed from the whole data set before the sync, so the client
            // gets both the new level and its effect.
            AttributeHandler.applyAll(player, data);
            ModNetwork.syncToPlayer(player);
            player.sendSystemMessage(Component.literal(
                    "§a" + node.displayName + " §7→ §eLvl " + data.getLevel(treeId, nodeId) +
                    " / " + node.maxLevel));
        });
    }
}
