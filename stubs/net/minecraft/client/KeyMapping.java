// Stand-in for Minecraft's KeyMapping: counts the presses of a key that mods registered.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class KeyMapping {

    /** The mappings registered through RegisterKeyMappingsEvent. */
    public static final List<KeyMapping> REGISTERED = new ArrayList<>();

    private final int keyCode;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) { this.keyCode = keyCode; }

    public static void click(int keyCode) {
        for (KeyMapping k : REGISTERED) if (k.keyCode == keyCode) k.clickCount++;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
