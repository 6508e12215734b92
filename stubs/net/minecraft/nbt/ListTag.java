// Stand-in for Minecraft's ListTag (type id 9).
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {

    @Override
    public byte getId() { return 9; }

    public String getString(int i) { return get(i) instanceof StringTag s ? s.getAsString() : ""; }

    /**
     * An index out of range throws here, where Minecraft's ListTag answers with an empty compound.
     */
    public CompoundTag getCompound(int i) { return get(i) instanceof CompoundTag c ? c : new CompoundTag(); }
}
