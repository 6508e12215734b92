/*
 * Registers one attachment type, skills, on a deferred register that SkillTreeMod hooks to the mod
 * bus, and gives a getter for a player's PlayerSkillData. The supplier can be read only after that
 * registration has run.
 */
package com.example.skilltree.capability;

import com.example.skilltree.skill.PlayerSkillData;

import java.util.function.Supplier;

import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * A player's skill data, held as a data attachment: saved with the player and kept on death.
 */
public class SkillCapability {

    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "skilltree");

    /**
     * serializable makes the data save with the player through PlayerSkillData's own
     * serialization, and copyOnDeath carries it over to the entity made on respawn.
     */
    public static final Supplier<AttachmentType<PlayerSkillData>> SKILLS = ATTACHMENT_TYPES.register("skills",
            () -> AttachmentType.serializable(PlayerSkillData::new).copyOnDeath().build());

    public static PlayerSkillData get(Player player) {
        // getData builds the data with PlayerSkillData::new the first time a player is asked, so
        // this never returns null.
        return player.getData(SKILLS);
    }
}
