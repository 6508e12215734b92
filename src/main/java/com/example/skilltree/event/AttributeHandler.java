package com.example.skilltree.event;

import com.example.skilltree.config.SkillNode;
import com.example.skilltree.config.SkillTreeConfig;
import com.example.skilltree.skill.PlayerSkillData;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class AttributeHandler {

    private static final ResourceLocation BONUS_ID = ResourceLocation.fromNamespaceAndPath("skilltree", "skill_bonus");

    /**
     * Replaces the player's skill bonuses with those of the active build's sockets: one modifier per attribute,
     * summing bonusPerLevel times level of its nodes. "haste" gives Haste at that strength (1 is Haste I) with no
     * end. Unknown attribute ids are skipped.
     */
    public static void applyAll(ServerPlayer player, PlayerSkillData data) {
        Map<String, Double> bonus = new HashMap<>();
        for (String key : data.getSockets()) {
            String[] parts = key.split(":", 2);
            SkillNode node = SkillTreeConfig.getNode(parts[0], parts[1]);
            if (node != null) bonus.merge(node.attribute, node.bonusPerLevel * data.getLevel(parts[0], parts[1]), Double::sum);
        }
        // Not every registered attribute is one a player has: getAttribute gives null for those.
        BuiltInRegistries.ATTRIBUTE.holders().map(player::getAttribute).filter(Objects::nonNull)
                .forEach(inst -> inst.removeModifier(BONUS_ID));
        MobEffectInstance haste = player.getEffect(MobEffects.DIG_SPEED);
        if (haste != null && haste.isInfiniteDuration()) player.removeEffect(MobEffects.DIG_SPEED);

        bonus.forEach((attribute, amount) -> {
            if (attribute.equals("haste")) {
                if (amount >= 1) player.addEffect(new MobEffectInstance(MobEffects.DIG_SPEED, MobEffectInstance.INFINITE_DURATION, amount.intValue() - 1));
                return;
            }
            ResourceLocation id = ResourceLocation.tryParse(attribute);
            if (id == null) return;
            BuiltInRegistries.ATTRIBUTE.getHolder(id).map(player::getAttribute).ifPresent(inst ->
                    inst.addTransientModifier(new AttributeModifier(BONUS_ID, amount, AttributeModifier.Operation.ADD_VALUE)));
        });
    }
}
