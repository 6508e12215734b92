// Stand-in for Minecraft's Font: every character 6 pixels wide; formatting codes (§ and one character) take none.
package net.minecraft.client.gui;

public class Font {

    public int width(String text) { return text.replaceAll("§.", "").length() * 6; }
}
