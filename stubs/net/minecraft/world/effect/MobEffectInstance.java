// Stand-in for Minecraft's MobEffectInstance: an effect, its duration in ticks (-1: no end) and amplifier (0: level I).
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

/**
 * Duration stays fixed here, while the game counts it down every tick.
 */
public class MobEffectInstance {

    public static final int INFINITE_DURATION = -1;

    private final Holder<MobEffect> effect;
    private final int duration;
    private final int amplifier;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public Holder<MobEffect> getEffect() { return effect; }

    public int getAmplifier() { return amplifier; }

    public boolean isInfiniteDuration() { return duration == INFINITE_DURATION; }

    @Override
    public String toString() { return effect.value() + " " + (amplifier + 1) + (isInfiniteDuration() ? ", infinite" : ", " + duration + " ticks"); }
}
