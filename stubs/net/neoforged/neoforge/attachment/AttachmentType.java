// Stand-in for NeoForge's AttachmentType: data a player carries, made on first use, saved with the player.
package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;

import net.minecraft.nbt.Tag;
import net.neoforged.neoforge.common.util.INBTSerializable;

public final class AttachmentType<T> {

    private final Supplier<T> factory;
    private final boolean copyOnDeath;

    private AttachmentType(Supplier<T> factory, boolean copyOnDeath) {
        this.factory = factory;
        this.copyOnDeath = copyOnDeath;
    }

    public static <S extends Tag, T extends INBTSerializable<S>> Builder<T> serializable(Supplier<T> factory) {
        return new Builder<>(factory);
    }

    public T create() { return factory.get(); }

    /** Whether the player keeps it when dying and respawning. */
    public boolean copyOnDeath() { return copyOnDeath; }

    public static class Builder<T> {

        private final Supplier<T> factory;
        private boolean copyOnDeath;

        private Builder(Supplier<T> factory) { this.factory = factory; }

        public Builder<T> copyOnDeath() {
            copyOnDeath = true;
            return this;
        }

        public AttachmentType<T> build() { return new AttachmentType<>(factory, copyOnDeath); }
    }
}
