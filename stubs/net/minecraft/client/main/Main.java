// Stand-in for the game: loads the mod as the loader does, runs single player (client and integrated server in one
// process) with one player, and takes a person's input as typed commands. Not the game's code.
package net.minecraft.client.main;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.lwjgl.glfw.GLFW;

public class Main {

    private static final String HELP = "Commands: key K|ESC|ENTER|BACKSPACE|<code>, type TEXT, click X Y [shift], "
        + "drag X1 Y1 X2 Y2, scroll X Y AMOUNT, give ITEM COUNT, op, deop, shot FILE.png, attrs, relog, respawn, quit";
    private static final MinecraftServer SERVER = new MinecraftServer();
    private static IEventBus modBus;
    private static BufferedImage frame;
    private static int mouseX, mouseY;

    /**
     * Unlike Minecraft's own Main, which parses launch options and opens the game window, this
     * reads one command per line from standard input until "quit" or the end of input. A
     * RuntimeException from a command is printed after "! " and the loop goes on.
     */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println(HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            try {
                run(line.trim());
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
        }
    }

    /** Loads the mods once, then lets a new player join the integrated server (the old one leaves). */
    public static ServerPlayer start() throws Exception {
        if (modBus == null) {
            modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
            constructMods();
            modBus.post(new RegisterEvent());
            modBus.post(new RegisterPayloadHandlersEvent());
            modBus.post(new RegisterKeyMappingsEvent());
            Minecraft.getInstance().singleplayerServer = SERVER;
        }
        // Each call makes a player with a new random UUID, while relog and respawn in run keep the
        // old player's UUID and permission level.
        ServerPlayer player = new ServerPlayer(SERVER, UUID.randomUUID());
        join(player, new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** As the loader does: the mod ids of the mod file's metadata, and the classes marked @Mod for them. */
    private static void constructMods() throws Exception {
        URL toml = Main.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        if (toml == null) throw new IllegalStateException("no META-INF/neoforge.mods.toml: no mod to load");
        Path metadata = Path.of(toml.toURI()), root = metadata.getParent().getParent();
        Matcher ids = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(metadata));
        List<String> modIds = ids.results().map(m -> m.group(1)).toList();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path f : files.filter(p -> p.toString().endsWith(".class")).toList()) {
                String name = root.relativize(f).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                Mod mod = Class.forName(name, false, Main.class.getClassLoader()).getAnnotation(Mod.class);
                if (mod != null && modIds.contains(mod.value()) && Arrays.asList(mod.dist()).contains(Dist.CLIENT))
                    Class.forName(name).getConstructor(IEventBus.class).newInstance(modBus);
            }
        }
    }

    /** The player takes the place of the one online, with a new client player; then the event fires. */
    private static void join(ServerPlayer player, Event event) {
        Minecraft mc = Minecraft.getInstance();
        mc.setScreen(null);
        SERVER.getPlayerList().getPlayers().clear();
        SERVER.getPlayerList().getPlayers().add(player);
        mc.player = new LocalPlayer(player.getUUID());
        mc.player.permissionLevel = player.permissionLevel;
        NeoForge.EVENT_BUS.post(event);
        mc.tick();
    }

    private static ServerPlayer player() { return SERVER.getPlayerList().getPlayers().get(0); }

    private static Screen screen() {
        Screen s = Minecraft.getInstance().screen;
        if (s == null) throw new IllegalStateException("no screen is open");
        return s;
    }

    /** Draws a frame of the open screen at the mouse position, as the game does before each input. */
    private static void render() {
        Minecraft mc = Minecraft.getInstance();
        frame = new BufferedImage(mc.guiWidth, mc.guiHeight, BufferedImage.TYPE_INT_ARGB);
        if (mc.screen != null) mc.screen.render(new GuiGraphics(frame), mouseX, mouseY, 0);
    }

    private static void moveMouse(String x, String y) {
        mouseX = Integer.parseInt(x);
        mouseY = Integer.parseInt(y);
    }

    private static int keyCode(String key) {
        return switch (key.toUpperCase()) {
            case "ESC" -> GLFW.GLFW_KEY_ESCAPE;
            case "ENTER" -> GLFW.GLFW_KEY_ENTER;
            case "BACKSPACE" -> GLFW.GLFW_KEY_BACKSPACE;
            default -> key.length() == 1 && Character.isLetter(key.charAt(0)) ? Character.toUpperCase(key.charAt(0)) : Integer.parseInt(key);
        };
    }

    /** One command, then a game tick. */
    public static void run(String line) throws IOException {
        Minecraft mc = Minecraft.getInstance();
        String[] a = line.split("\\s+");
        render();
        // Input comes as text instead of from a window. "key" goes to the open screen, or, with
        // none open, counts a press on every KeyMapping bound to that code. "click" presses and
        // releases at the same point, holding shift only during the press.
        switch (a[0]) {
            case "key" -> {
                if (mc.screen != null) mc.screen.keyPressed(keyCode(a[1]), 0, 0);
                else KeyMapping.click(keyCode(a[1]));
            }
            case "type" -> line.substring(5).chars().forEach(c -> screen().charTyped((char) c, 0));
            case "click" -> {
                moveMouse(a[1], a[2]);
                Screen.shiftDown = a.length > 3 && a[3].equals("shift");
                screen().mouseClicked(mouseX, mouseY, 0);
                Screen.shiftDown = false;
                if (mc.screen != null) mc.screen.mouseReleased(mouseX, mouseY, 0);
            }
            case "drag" -> {
                moveMouse(a[1], a[2]);
                render();
                screen().mouseClicked(mouseX, mouseY, 0);
                int fromX = mouseX, fromY = mouseY;
                moveMouse(a[3], a[4]);
                screen().mouseDragged(mouseX, mouseY, 0, mouseX - fromX, mouseY - fromY);
                render();
                screen().mouseReleased(mouseX, mouseY, 0);
            }
            case "scroll" -> {
                moveMouse(a[1], a[2]);
                screen().mouseScrolled(mouseX, mouseY, 0, Double.parseDouble(a[3]));
            }
            case "give" -> player().getInventory().add(
                new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(a[1])), Integer.parseInt(a[2])));
            case "op", "deop" -> {
                player().permissionLevel = a[0].equals("op") ? 2 : 0;
                mc.player.permissionLevel = player().permissionLevel;
            }
            case "shot" -> {
                ImageIO.write(frame, "png", new File(a[1]));
                System.out.println("saved " + a[1]);
            }
            case "attrs" -> {
                System.out.println("attributes that differ from a player's base value:");
                BuiltInRegistries.ATTRIBUTE.holders().filter(h -> player().getAttribute(h).getValue() != h.value().getDefaultValue())
                    .forEach(h -> System.out.println(h.id() + " = " + player().getAttribute(h).getValue()));
                player().getActiveEffects().forEach(e -> System.out.println("effect " + e));
            }
            case "relog", "respawn" -> {
                boolean death = a[0].equals("respawn");
                // The new player is built from the old one's saved attachments, with death passed
                // for respawn, rather than from saved world data as in the game.
                ServerPlayer old = player(), player = new ServerPlayer(SERVER, old.getUUID());
                player.permissionLevel = old.permissionLevel;
                player.loadAttachments(old.saveAttachments(death));
                join(player, death ? new PlayerEvent.PlayerRespawnEvent(player) : new PlayerEvent.PlayerLoggedInEvent(player));
            }
            default -> System.out.println(HELP);
        }
        mc.tick();
    }
}
