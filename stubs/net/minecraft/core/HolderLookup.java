// Stand-in for Minecraft's HolderLookup: the mod only passes a Provider on, so it is empty.
package net.minecraft.core;

public interface HolderLookup {

    interface Provider {}
}
