// Stand-in for Minecraft's IntTag (type id 3).
package net.minecraft.nbt;

public record IntTag(int value) implements Tag {

    @Override
    public byte getId() { return 3; }
}
