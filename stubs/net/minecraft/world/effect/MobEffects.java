// Stand-in for Minecraft's MobEffects: the one effect the mod gives.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class MobEffects {

    public static final Holder<MobEffect> DIG_SPEED =
        new Holder.Reference<>(ResourceLocation.withDefaultNamespace("haste"), new MobEffect("haste"));
}
