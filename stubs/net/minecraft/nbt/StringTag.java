// Stand-in for Minecraft's StringTag (type id 8).
package net.minecraft.nbt;

public final class StringTag implements Tag {

    private final String value;

    /**
     * A null value is kept here, while Minecraft's StringTag rejects null.
     */
    private StringTag(String value) { this.value = value; }

    public static StringTag valueOf(String value) { return new StringTag(value); }

    public String getAsString() { return value; }

    @Override
    public byte getId() { return TAG_STRING; }
}
