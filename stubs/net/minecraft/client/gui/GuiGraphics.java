// Stand-in for Minecraft's GuiGraphics: paints into an image; textures and items are plain grey squares.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {

    /** The colours of the formatting codes §0 to §f. */
    private static final int[] COLOURS = {0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
        0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};
    private static final java.awt.Font AWT_FONT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10);

    private final Graphics2D g;

    public GuiGraphics(BufferedImage image) {
        g = image.createGraphics();
        g.setFont(AWT_FONT);
    }

    /** Fills the rectangle between the corners with an ARGB colour, blending a translucent one. */
    public void fill(int x1, int y1, int x2, int y2, int argb) {
        g.setColor(new Color(argb, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** Draws text with its top left at x, y; a colour code changes the colour of what follows, §r restores it. */
    public int drawString(Font font, String text, int x, int y, int color) {
        int current = color;
        for (String part : ("§r" + text).split("§")) {
            if (part.isEmpty()) continue;
            int code = "0123456789abcdef".indexOf(part.charAt(0));
            if (code >= 0) current = 0xFF000000 | COLOURS[code];
            else if (part.charAt(0) == 'r') current = color;
            String s = part.substring(1);
            g.setColor(new Color(current, true));
            g.drawString(s, x, y + 8);
            x += font.width(s);
        }
        return x;
    }

    public int drawCenteredString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        fill(x, y, x + width, y + height, 0xFF7F7F7F);
    }

    public void renderFakeItem(ItemStack stack, int x, int y) { fill(x, y, x + 16, y + 16, 0xFF9F9F9F); }
}
