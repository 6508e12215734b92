// Stand-in for FML's FMLPaths: the config folder under the game folder (system property gamedir, by default run).
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    public Path get() { return Path.of(System.getProperty("gamedir", "run"), "config"); }
}
