// Stand-in for Minecraft's Player (with what it has from Entity, LivingEntity and NeoForge's attachment holder).
package net.minecraft.world.entity.player;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.util.INBTSerializable;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * hasPermissions reads the public field, while the game asks the server.
 */
public abstract class Player {

    /** The permission level the server gives this player: 0 for a plain player, 2 for an operator. */
    public int permissionLevel;

    private final UUID uuid;
    private final Inventory inventory = new Inventory();
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    protected Player(UUID uuid) { this.uuid = uuid; }

    public UUID getUUID() { return uuid; }

    public Inventory getInventory() { return inventory; }

    public boolean hasPermissions(int level) { return permissionLevel >= level; }

    /** The game shows it in the chat; the stand-in prints its text without formatting codes. */
    public void sendSystemMessage(Component message) {
        System.out.println("[Chat] " + message.getString().replaceAll("§.", ""));
    }

    /**
     * Makes an instance for any attribute on demand, unlike the game, which gives null for one the
     * entity lacks.
     */
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    /**
     * Replaces any current effect and always returns true, while the game merges with a current
     * instance and can return false.
     */
    public boolean addEffect(MobEffectInstance effect) {
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return effects.get(effect); }

    public boolean removeEffect(Holder<MobEffect> effect) { return effects.remove(effect) != null; }

    public Collection<MobEffectInstance> getActiveEffects() { return effects.values(); }

    @SuppressWarnings("unchecked")
    public <T> T getData(Supplier<AttachmentType<T>> type) {
        return (T) attachments.computeIfAbsent(type.get(), AttachmentType::create);
    }

    /** As the loader saves a player: each attachment under its registry id (on death only those copied then). */
    @SuppressWarnings("unchecked")
    public CompoundTag saveAttachments(boolean death) {
        CompoundTag tag = new CompoundTag();
        attachments.forEach((type, value) -> {
            if (!death || type.copyOnDeath())
                tag.put(NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type).toString(), ((INBTSerializable<Tag>) value).serializeNBT(null));
        });
        return tag;
    }

    @SuppressWarnings("unchecked")
    public void loadAttachments(CompoundTag tag) {
        for (String key : tag.getAllKeys()) {
            // An unknown key fails here, while NeoForge logs it and skips it.
            AttachmentType<?> type = NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.tryParse(key));
            Object value = type.create();
            ((INBTSerializable<Tag>) value).deserializeNBT(null, tag.get(key));
            attachments.put(type, value);
        }
    }
}
