// Stand-in for Minecraft's NBT Tag: in-memory tags with the game's type ids.
package net.minecraft.nbt;

public interface Tag {

    byte TAG_STRING = 8;
    byte TAG_COMPOUND = 10;

    byte getId();
}
