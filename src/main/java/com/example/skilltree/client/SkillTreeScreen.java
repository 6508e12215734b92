/*
 * Draws and drives a zoomable, pannable skill-tree screen on the client, reading trees from
 * SkillTreeConfig and the player's levels and sockets from PlayerSkillData. Each frame render
 * recomputes the hovered node, draws connection lines, node shapes and the open panels, and leaves
 * hoveredNode for mouseDragged to use. mouseClicked repeats the same pixel geometry as the render
 * methods to hit-test tabs, buttons, panels and nodes in a fixed priority order, then falls back
 * to panning the canvas. Player actions and admin edits change local state where needed and send a
 * packet to the server. Keyboard input feeds either a build rename or the active edit field.
 */
package com.example.skilltree.client;

import com.example.skilltree.capability.SkillCapability;
import com.example.skilltree.config.AttributeList;
import com.example.skilltree.config.SkillNode;
import com.example.skilltree.config.SkillTree;
import com.example.skilltree.config.SkillTreeConfig;
import com.example.skilltree.network.AdminEditPacket;
import com.example.skilltree.network.LevelUpPacket;
import com.example.skilltree.network.SocketPacket;
import com.example.skilltree.network.SwitchBuildPacket;
import com.example.skilltree.skill.PlayerSkillData;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

/**
 * Node coordinates live on a fixed 1000x700 canvas; the four conversion helpers map them to screen
 * pixels through zoom and the pan offset.
 */
public class SkillTreeScreen extends Screen {

    /**
     * Canvas centre (500,350) maps to the screen centre when the offset is zero, whatever the
     * zoom.
     */
    private static final int CANVAS_W = 1000;
    private static final int CANVAS_H = 700;
    private static final int NODE_SIZE = 48;
    /**
     * Half of the unzoomed node size; hit tests multiply it by zoom, so a node's clickable square
     * is 48*zoom pixels wide.
     */
    private static final int HALF = NODE_SIZE / 2;

    /**
     * offsetX and offsetY are screen-pixel pan amounts added after zooming; zoom stays within 0.4
     * to 2.5 through mouseScrolled.
     */
    private float offsetX = 0, offsetY = 0, zoom = 1.0f;
    private boolean draggingCanvas = false;
    /**
     * Drag anchor stored as mouse position minus offset, so offset = mouse - anchor keeps the
     * canvas under the cursor while panning.
     */
    private double dragStartX, dragStartY;
    /**
     * Index into SkillTreeConfig.trees; render resets it to 0 whenever it falls out of range.
     */
    private int selectedTab = 0;
    private String hoveredNode = null;
    private String selectedNode = null;
    private boolean isAdmin = false;
    private boolean editMode = false;
    private String draggingNode = null;
    /**
     * Id of the first node picked with Shift+click; the next Shift+click on a different node
     * toggles a connection to it.
     */
    private String connectFrom = null;

    /**
     * The declaration order matters: the labels and keys arrays in renderEditPanel, keyPressed and
     * charTyped are indexed by ordinal() in this same order.
     */
    private enum EditField { NAME, ATTRIBUTE, BONUS, MAX_LEVEL, COST_ITEM, COST_AMOUNT, TEXTURE }
    private EditField activeField = null;
    /**
     * Text buffers for the edit panel, keyed by the names displayName, attribute, bonusPerLevel,
     * maxLevel, costItem, costAmount and texture; saveNode parses them back into the node.
     */
    private final Map<String, String> editValues = new LinkedHashMap<>();

    private boolean showSocketPanel = false;
    /**
     * Index of the build tab whose name is being typed, or -1 when no rename is in progress.
     */
    private int renamingBuild = -1;
    private String renameBuffer = "";
    private boolean showAttributePicker = false;
    /**
     * First visible row of the attribute picker; renderEditPanel clamps it to the list length each
     * frame.
     */
    private int pickerScroll = 0;

    public SkillTreeScreen() { super(Component.literal("Skill Tree")); }

    /**
     * Reads admin status as permission level 2 and resets pan and zoom, so the view starts centred
     * each time the screen is initialised.
     */
    @Override
    protected void init() {
        isAdmin = Minecraft.getInstance().player != null
            && Minecraft.getInstance().player.hasPermissions(2);
        offsetX = 0;
        offsetY = 0;
        zoom = 1.0f;
    }

    /**
     * Example on an 800x600 screen with no offset: at zoom 1 canvas x 500 maps to 400, at zoom 2
     * canvas x 600 maps to 400 + 100*2 = 600.
     */
    private int canvasToScreenX(float cx) { return (int)(width / 2 + (cx - CANVAS_W / 2) * zoom + offsetX); }
    private int canvasToScreenY(float cy) { return (int)(height / 2 + (cy - CANVAS_H / 2) * zoom + offsetY); }
    /**
     * Inverse of canvasToScreenX, used when dragging a node so its stored canvas position follows
     * the mouse.
     */
    private float screenToCanvasX(double sx) { return (float)((sx - width / 2.0f - offsetX) / zoom + CANVAS_W / 2); }
    private float screenToCanvasY(double sy) { return (float)((sy - height / 2.0f - offsetY) / zoom + CANVAS_H / 2); }

    /**
     * Draws back to front: stone background, connection lines, nodes, then the panels, tabs and
     * top bar on top, so later layers cover earlier ones.
     */
    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        renderStoneBackground(gfx);

        // With no trees only the message, the tabs and the top bar are drawn, which keeps the edit
        // toggle and the add-tree button reachable for admins.
        if (SkillTreeConfig.trees.isEmpty()) {
            gfx.drawCenteredString(font, "§cKeine Skill Trees!", width/2, height/2, 0xFFFFFFFF);
            renderTabs(gfx, mouseX, mouseY);
            renderTopBar(gfx, mouseX, mouseY);
            return;
        }

        if (selectedTab >= SkillTreeConfig.trees.size()) selectedTab = 0;
        SkillTree tree = SkillTreeConfig.trees.get(selectedTab);
        // Without a player an empty PlayerSkillData stands in, so every level reads through it and
        // nothing below needs a null check.
        PlayerSkillData data = Minecraft.getInstance().player != null
            ? SkillCapability.get(Minecraft.getInstance().player) : new PlayerSkillData();

        // hoveredNode is rebuilt every frame from the mouse position; the first node in map order
        // whose square contains the mouse wins, and mouseDragged relies on this value.
        hoveredNode = null;
        for (SkillNode n : tree.nodes.values()) {
            int sx = canvasToScreenX(n.x), sy = canvasToScreenY(n.y);
            int half = (int)(HALF * zoom);
            if (mouseX >= sx-half && mouseX <= sx+half && mouseY >= sy-half && mouseY <= sy+half) {
                hoveredNode = n.id; break;
            }
        }

        for (SkillNode n : tree.nodes.values()) {
            for (String cid : n.connections) {
                SkillNode c = tree.nodes.get(cid);
                // Connections are stored on both ends, so each pair is drawn once, from the end
                // whose id sorts first; ids missing from the tree are skipped.
                if (c == null || cid.compareTo(n.id) < 0) continue;
                int x1=canvasToScreenX(n.x), y1=canvasToScreenY(n.y);
                int x2=canvasToScreenX(c.x), y2=canvasToScreenY(c.y);
                boolean aSocketed=data.isSocketed(tree.id,n.id), bSocketed=data.isSocketed(tree.id,c.id);
                // Bright green when both ends are socketed, dim green when both have at least one
                // level, otherwise near black.
                int col = aSocketed&&bSocketed ? 0xFF00BB44 : (data.getLevel(tree.id,n.id)>0&&data.getLevel(tree.id,c.id)>0 ? 0xFF335533 : 0xFF222222);
                drawThickLine(gfx, x1, y1, x2, y2, col);
            }
        }

        for (SkillNode n : tree.nodes.values()) {
            int sx = canvasToScreenX(n.x), sy = canvasToScreenY(n.y);
            int level = data.getLevel(tree.id, n.id);
            boolean socketed = data.isSocketed(tree.id, n.id);
            boolean hov = n.id.equals(hoveredNode);
            boolean sel = n.id.equals(selectedNode);
            boolean connFrom = n.id.equals(connectFrom);
            // Fraction of max level reached; a maxLevel of 0 gives 0 and so the locked-looking
            // circle shape.
            float pct = n.maxLevel > 0 ? (float)level/n.maxLevel : 0;
            boolean unlocked = isUnlocked(tree, n, data);
            drawNode(gfx, sx, sy, n, level, pct, socketed, hov, sel, connFrom, unlocked);
        }

        // The detail panel is for play mode and the edit panel for admin edit mode, so at most one
        // of them shows for the selected node.
        if (selectedNode != null && !editMode) {
            SkillNode n = tree.nodes.get(selectedNode);
            if (n != null) renderDetailPanel(gfx, tree, n, data, mouseX, mouseY);
        }
        if (editMode && selectedNode != null && isAdmin) {
            SkillNode n = tree.nodes.get(selectedNode);
            if (n != null) renderEditPanel(gfx, n, mouseX, mouseY);
        }
        if (showSocketPanel) renderSocketPanel(gfx, data, mouseX, mouseY);

        renderTabs(gfx, mouseX, mouseY);
        renderTopBar(gfx, mouseX, mouseY);

        if (editMode && isAdmin) {
            gfx.drawCenteredString(font,
                "§e§lEDIT §7| Klick=Waehlen | §bShift+Klick§7=Verbinden | §aDrag§7=Verschieben",
                width/2, height-14, 0xFFFFEE00);
        }
    }

    /**
     * A node counts as unlocked if it has a level, or has no connections, or every other node has
     * fewer connections than it (so a tie makes no root), or its id sorts first, or
     * any neighbour is at its own maxLevel.
     */
    private boolean isUnlocked(SkillTree tree, SkillNode node, PlayerSkillData data) {
        // Any level already bought keeps the node unlocked regardless of the rest of the tree.
        if (data.getLevel(tree.id, node.id) > 0) return true;
        if (node.connections.isEmpty()) return true;
        // Example: a node with 3 connections is a root only if every other node has 2 or fewer; if
        // another node also has 3, neither counts as a root here.
        int myConns = node.connections.size();
        boolean isRoot = true;
        for (SkillNode other : tree.nodes.values()) {
            if (other.id.equals(node.id)) continue;
            if (other.connections.size() >= myConns) { isRoot = false; break; }
        }
        if (isRoot) return true;
        // Erster nach ID
        String firstId = tree.nodes.keySet().stream()
            .min(String::compareTo).orElse("");
        if (firstId.equals(node.id)) return true;
        for (String connId : node.connections) {
            SkillNode conn = tree.nodes.get(connId);
            // A neighbour whose level has reached its maxLevel unlocks this node; a neighbour with
            // maxLevel 0 satisfies this at level 0.
            if (conn != null && data.getLevel(tree.id, connId) >= conn.maxLevel) return true;
        }
        return false;
    }

    /**
     * Picks colours by priority (locked, connect source, maxed, socketed, selected, hovered) and a
     * shape that grows with progress, then draws an icon or a lock mark and the name with its
     * level below.
     */
    private void drawNode(GuiGraphics gfx, int sx, int sy, SkillNode node,
                          int level, float pct, boolean socketed,
                          boolean hov, boolean sel, boolean connFrom, boolean unlocked) {
        int ns = (int)(NODE_SIZE * zoom);
        int nh = ns / 2;

        // Three translucent frames, each one pixel tighter and more opaque, give a soft glow
        // around socketed nodes.
        if (socketed) {
            gfx.fill(sx-nh-4, sy-nh-4, sx+nh+4, sy+nh+4, 0x2200FF88);
            gfx.fill(sx-nh-3, sy-nh-3, sx+nh+3, sy+nh+3, 0x3300FF88);
            gfx.fill(sx-nh-2, sy-nh-2, sx+nh+2, sy+nh+2, 0x4400FF88);
        }

        int bg = !unlocked ? 0xFF0A0A0A
               : connFrom  ? 0xFF3A1A3A
               : pct >= 1.0f ? (socketed ? 0xFF0D3D1A : 0xFF162B16)
               : socketed  ? 0xFF0A2015
               : sel       ? 0xFF0D1A30
               : hov       ? 0xFF1E1E1E
               : 0xFF111111;

        int border = !unlocked ? 0xFF333333
                   : connFrom  ? 0xFFFF44FF
                   : pct >= 1.0f ? (socketed ? 0xFF44FF88 : 0xFF33CC55)
                   : socketed  ? 0xFF00FF88
                   : sel       ? 0xFF3377EE
                   : hov       ? 0xFF888888
                   : pct > 0   ? 0xFF2A5A2A
                   : 0xFF333333;

        // Shape steps at multiples of about 1/7. Example: maxLevel 10, level 1 gives 0.1, a
        // pentagon; level 3 gives 0.3, a heptagon since 0.286 <= 0.3 < 0.429; level 10 gives a
        // star.
        if (pct <= 0)           drawCircle(gfx, sx, sy, nh, bg, border);
        else if (pct < 0.143f)  drawPolygon(gfx, sx, sy, nh, 5, bg, border);
        else if (pct < 0.286f)  drawPolygon(gfx, sx, sy, nh, 6, bg, border);
        else if (pct < 0.429f)  drawPolygon(gfx, sx, sy, nh, 7, bg, border);
        else if (pct < 0.571f)  drawPolygon(gfx, sx, sy, nh, 8, bg, border);
        else if (pct < 0.714f)  drawPolygon(gfx, sx, sy, nh, 9, bg, border);
        else if (pct < 1.0f)    drawPolygon(gfx, sx, sy, nh, 10, bg, border);
        else                    drawStar(gfx, sx, sy, nh, bg, border, socketed);

        // Locked nodes get a semi-transparent black disc drawn row by row over the shape, and the
        // icon is not drawn.
        if (!unlocked) {
            // Graue Sperre
            for (int dy = -nh; dy <= nh; dy++) {
                int hw = (int)Math.sqrt(Math.max(0, nh*nh - dy*dy));
                if (hw > 0) gfx.fill(sx-hw, sy+dy, sx+hw, sy+dy+1, 0xBB000000);
            }
            gfx.drawCenteredString(font, "§8[X]", sx, sy-4, 0xFF555555);
        } else {
            // Item/Texture als Icon
            renderNodeIcon(gfx, sx, sy, node);
        }

        int nameY = sy + nh + 5;
        String lvlStr = level > 0 ? " §8[" + level + "]" : "";
        // Name colour: green when socketed, yellow when maxed, white when partly levelled, grey at
        // level 0.
        String nc = socketed ? "§a" : pct >= 1.0f ? "§e" : pct > 0 ? "§f" : "§7";
        gfx.drawCenteredString(font, nc + node.displayName + lvlStr, sx, nameY, 0xFFFFFFFF);
    }

    /**
     * Draws a 16x16 icon centred on the node: the texture when it parses as a resource location,
     * otherwise the cost item's icon.
     */
    private void renderNodeIcon(GuiGraphics gfx, int sx, int sy, SkillNode node) {
        if (node.texture != null && !node.texture.isEmpty()) {
            try {
                // tryParse returns null for an unparseable string, which falls through to the item
                // icon; any exception from blit is swallowed with the same result.
                ResourceLocation tl = ResourceLocation.tryParse(node.texture);
                if (tl != null) {
                    gfx.blit(tl, sx-8, sy-8, 0f, 0f, 16, 16, 16, 16);
                    return;
                }
            } catch (Exception ignored) {}
        }
        // With an empty texture the node shows the item it costs, looked up in the item registry.
        ResourceLocation ik = ResourceLocation.tryParse(node.costItem);
        if (ik != null) {
            Item item = BuiltInRegistries.ITEM.get(ik);
            if (item != null)
                gfx.renderFakeItem(new ItemStack(item), sx-8, sy-8);
        }
    }

    /**
     * Fills a disc row by row, then draws a two-pixel ring as the gap between radius r and r-2 on
     * each row.
     */
    private void drawCircle(GuiGraphics gfx, int sx, int sy, int r, int bg, int border) {
        for (int dy=-r;dy<=r;dy++){int hw=(int)Math.sqrt(Math.max(0,r*r-dy*dy));if(hw>0)gfx.fill(sx-hw,sy+dy,sx+hw,sy+dy+1,bg);}
        // Example with r=24: at dy=0 the ring rows span 24 down to 22 on each side; at dy=23 the
        // inner width is 0, so the whole row of width 6 each side becomes border.
        for (int dy=-r;dy<=r;dy++){int hw=(int)Math.sqrt(Math.max(0,r*r-dy*dy));int hwI=(int)Math.sqrt(Math.max(0,(r-2)*(r-2)-dy*dy));if(hw>hwI){gfx.fill(sx-hw,sy+dy,sx-hwI,sy+dy+1,border);gfx.fill(sx+hwI,sy+dy,sx+hw,sy+dy+1,border);}}
    }

    /**
     * Builds a regular polygon with its first vertex straight up, fills it by scanlines and
     * outlines each edge.
     */
    private void drawPolygon(GuiGraphics gfx, int sx, int sy, int r, int sides, int bg, int border) {
        double[] vx=new double[sides], vy=new double[sides];
        double sa=-Math.PI/2;
        // Vertices berechnen
        for (int i=0;i<sides;i++){double a=sa+2*Math.PI*i/sides;vx[i]=sx+r*Math.cos(a);vy[i]=sy+r*Math.sin(a);}
        // Füllen zeilenweise (scanline)
        int minY=(int)Math.floor(vy[0]),maxY=(int)Math.ceil(vy[0]);
        // Vertex y values are truncated to int for the row range, and each row is tested against
        // the real double coordinates.
        for(int i=1;i<sides;i++){minY=Math.min(minY,(int)vy[i]);maxY=Math.max(maxY,(int)vy[i]);}
        for(int y=minY;y<=maxY;y++){
            List<Integer> xs=new ArrayList<>();
            for(int i=0;i<sides;i++){
                int j=(i+1)%sides;
                double y0=vy[i],y1=vy[j];
                // The half-open test counts a vertex shared by two edges only once and skips
                // horizontal edges, whose y0 equals y1, avoiding a division by zero.
                if((y0<=y&&y<y1)||(y1<=y&&y<y0)){
                    double t=(y-y0)/(y1-y0);
                    xs.add((int)(vx[i]+t*(vx[j]-vx[i])));
                }
            }
            // A regular polygon is convex, so filling from the smallest to the largest crossing
            // covers the row.
            if(xs.size()>=2){Collections.sort(xs);gfx.fill(xs.get(0),y,xs.get(xs.size()-1),y+1,bg);}
        }
        // Outline
        for(int i=0;i<sides;i++){int j=(i+1)%sides;drawLinePixels(gfx,(int)vx[i],(int)vy[i],(int)vx[j],(int)vy[j],border);}
    }

    /**
     * Draws an eight-pointed star from 16 vertices alternating between the outer radius and 40
     * percent of it, filled with even-odd scanlines.
     */
    private void drawStar(GuiGraphics gfx, int sx, int sy, int nh, int bg, int border, boolean socketed) {
        int outer = nh;
        // Example with nh=24: points reach 24 pixels, the notches 9 pixels, since 9.6 is
        // truncated.
        int inner = (int)(nh * 0.4f);
        int points = 8;
        // 16 Spitzen-Vertices
        double[] vx = new double[points * 2];
        double[] vy = new double[points * 2];
        for (int i = 0; i < points * 2; i++) {
            // Vertices are pi/8 apart starting straight up, so even indices are outer points and
            // odd indices inner notches.
            double a = -Math.PI/2 + Math.PI * i / points;
            int r = (i % 2 == 0) ? outer : inner;
            vx[i] = sx + r * Math.cos(a);
            vy[i] = sy + r * Math.sin(a);
        }
        // Scanline fill
        int sides = points * 2;
        for (int y = sy - outer; y <= sy + outer; y++) {
            List<Integer> xs = new ArrayList<>();
            for (int i = 0; i < sides; i++) {
                int j = (i + 1) % sides;
                double y0 = vy[i], y1 = vy[j];
                if ((y0 <= y && y < y1) || (y1 <= y && y < y0)) {
                    double t = (y - y0) / (y1 - y0);
                    xs.add((int)(vx[i] + t * (vx[j] - vx[i])));
                }
            }
            // The star is not convex, so a row can cross it several times; sorted crossings are
            // filled in pairs, first to second, third to fourth.
            Collections.sort(xs);
            for (int k = 0; k + 1 < xs.size(); k += 2)
                gfx.fill(xs.get(k), y, xs.get(k+1), y+1, bg);
        }
        // Border
        for (int i = 0; i < sides; i++) {
            int j = (i + 1) % sides;
            drawLinePixels(gfx, (int)vx[i], (int)vy[i], (int)vx[j], (int)vy[j], border);
        }
        // A 3x3 gold dot on each even (outer) vertex marks a socketed, maxed node.
        if (socketed) {
            // Goldene Punkte an den aeusseren Spitzen
            for (int i = 0; i < sides; i += 2)
                gfx.fill((int)vx[i]-1, (int)vy[i]-1, (int)vx[i]+2, (int)vy[i]+2, 0xFFFFDD00);
        }
    }

    /**
     * Steps along the longer axis with integer interpolation and stamps a 2x2 square per step; a
     * zero-length line still draws one pixel.
     */
    private void drawLinePixels(GuiGraphics gfx, int x1, int y1, int x2, int y2, int color) {
        int steps = Math.max(Math.abs(x2-x1), Math.abs(y2-y1));
        if (steps == 0) { gfx.fill(x1, y1, x1+1, y1+1, color); return; }
        for (int s = 0; s <= steps; s++) {
            // Multiplying before dividing keeps integer rounding from drifting: from (0,0) to
            // (10,3) step 5 gives x=5 and y=15/10=1.
            int x = x1 + (x2-x1)*s/steps;
            int y = y1 + (y2-y1)*s/steps;
            gfx.fill(x, y, x+2, y+2, color);
        }
    }

    /**
     * Same stepping as drawLinePixels with 3x3 squares centred on the point; unlike it, a
     * zero-length line draws nothing.
     */
    private void drawThickLine(GuiGraphics gfx, int x1, int y1, int x2, int y2, int col) {
        int steps = Math.max(Math.abs(x2-x1),Math.abs(y2-y1));
        if(steps==0)return;
        for(int s=0;s<=steps;s++){int x=x1+(x2-x1)*s/steps;int y=y1+(y2-y1)*s/steps;gfx.fill(x-1,y-1,x+2,y+2,col);}
    }

    // ─── Steinboden ───────────────────────────────────────────────
    private void renderStoneBackground(GuiGraphics gfx) {
        gfx.fill(0, 0, width, height, 0xFF0D0D0D);
        // Risse
        Random rng = new Random(42);
        // The fixed seed 42 gives the same cracks and specks every frame for a given screen size;
        // nextInt(width) throws if width or height is 0.
        for (int i=0;i<15;i++){
            int x1=rng.nextInt(width),y1=rng.nextInt(height);
            int x2=x1+rng.nextInt(400)-200,y2=y1+rng.nextInt(400)-200;
            drawThickLine(gfx,x1,y1,x2,y2,0xFF070707);
        }
        // Steindetails
        for (int i=0;i<1000;i++){
            // Each speck is a 2x2 square in one of three dark shades chosen at random.
            int px=rng.nextInt(width),py=rng.nextInt(height);
            int b=rng.nextInt(3);
            gfx.fill(px,py,px+2,py+2,b==0?0xFF0A0A0A:b==1?0xFF111111:0xFF151515);
        }
    }

    // ─── Sockel Panel ────────────────────────────────────────────
    private void renderSocketPanel(GuiGraphics gfx, PlayerSkillData data, int mx, int my) {
        // ensureBuilds runs before the loop reads getBuilds().get(b) for each b below maxBuilds.
        data.ensureBuilds(SkillTreeConfig.maxBuilds);
        int builds = SkillTreeConfig.maxBuilds;
        int activeBuild = data.getActiveBuild();
        int pw = 300, buildTabH = 22;
        int sockH = SkillTreeConfig.maxSockets * 20 + 4;
        // Panel height is the title, tab row, gap, socket rows and footer: with maxSockets 3,
        // sockH is 64 and ph is 16+22+6+64+20 = 128.
        int ph = 16 + buildTabH + 6 + sockH + 20;
        // The panel sits at the left edge, vertically centred; mouseClicked repeats this layout to
        // hit-test it.
        int px = 5, py = height/2 - ph/2;

        gfx.fill(px, py, px+pw, py+ph, 0xF2050505);
        gfx.fill(px, py, px+pw, py+2, 0xFFFFAA00);
        gfx.fill(px, py+ph-2, px+pw, py+ph, 0xFFFFAA00);
        gfx.fill(px, py, px+2, py+ph, 0xFFFFAA00);
        gfx.fill(px+pw-2, py, px+pw, py+ph, 0xFFFFAA00);
        gfx.drawCenteredString(font, "§e§l⬡ BUILDS & SOCKEL", px+pw/2, py+5, 0xFFFFDD00);

        // Build-Tabs
        int tabY = py + 16;
        // Tabs share the inner width: with 3 builds each gets 290/3 = 96 pixels; this screen's
        // minus button never lowers maxBuilds below 1.
        int tabW = (pw - 10) / builds;
        for (int b = 0; b < builds; b++) {
            PlayerSkillData.BuildSlot slot = data.getBuilds().get(b);
            int tbx = px + 5 + b * tabW;
            boolean selB = b == activeBuild;
            // The hover box is 2 pixels narrower than the slot so neighbouring tabs keep a gap.
            boolean hovB = mx >= tbx && mx <= tbx+tabW-2 && my >= tabY && my <= tabY+buildTabH;
            gfx.fill(tbx, tabY, tbx+tabW-2, tabY+buildTabH, selB?0xFF1A3A1A:hovB?0xFF1A1A1A:0xFF0A0A0A);
            gfx.fill(tbx, tabY, tbx+tabW-2, tabY+2, selB?0xFF44FF88:0xFF333333);
            gfx.fill(tbx, tabY+buildTabH-2, tbx+tabW-2, tabY+buildTabH, selB?0xFF44FF88:0xFF222222);
            // The tab being renamed shows the typed buffer with a cursor bar instead of its name
            // and socket count.
            if (renamingBuild == b) {
                gfx.fill(tbx+2, tabY+3, tbx+tabW-4, tabY+buildTabH-3, 0xFF001A00);
                gfx.drawString(font, renameBuffer+"§f|", tbx+4, tabY+7, 0xFF44FF88);
            } else {
                // Names longer than 8 characters are cut to 7 plus "..": a 9-letter name shows its
                // first 7 letters and "..".
                String name = slot.name.length()>8 ? slot.name.substring(0,7)+".." : slot.name;
                gfx.drawCenteredString(font, (selB?"§a":"§7")+name, tbx+tabW/2-1, tabY+7, 0xFFFFFFFF);
                // Socket count of this build against the global socket limit.
                int sc = slot.sockets.size();
                gfx.drawString(font, "§8"+sc+"/"+SkillTreeConfig.maxSockets, tbx+2, tabY+buildTabH-9, 0xFF666666);
            }
        }

        // Sockel
        int sockStartY = tabY + buildTabH + 6;
        gfx.fill(px+5, sockStartY-2, px+pw-5, sockStartY-1, 0xFF333333);
        // Slots up to maxSockets are drawn; sockets beyond the first socks.size() show as empty.
        List<String> socks = data.getSockets();
        for (int i=0;i<SkillTreeConfig.maxSockets;i++){
            int sy2=sockStartY+i*20;
            boolean filled=i<socks.size();
            gfx.fill(px+8,sy2,px+pw-8,sy2+17,filled?0xFF0A1A0A:0xFF080808);
            gfx.fill(px+8,sy2,px+pw-8,sy2+1,filled?0xFF44FF88:0xFF1A1A1A);
            gfx.drawString(font,"§8"+(i+1),px+10,sy2+5,0xFF444444);
            if(filled){
                // Socket keys are "treeId:nodeId"; the split limit of 2 keeps any further colons
                // in the node id.
                String key=socks.get(i); String[] parts=key.split(":",2);
                String label=key;
                // When the tree and node are found the label shows the node name and its level;
                // otherwise the raw key is shown.
                if(parts.length==2){SkillTree t=SkillTreeConfig.getTree(parts[0]);if(t!=null&&t.nodes.containsKey(parts[1])){SkillNode n=t.nodes.get(parts[1]);label="§a"+n.displayName+" §7["+data.getLevel(parts[0],parts[1])+"/"+n.maxLevel+"]";}}
                gfx.drawString(font,label,px+22,sy2+5,0xFFFFFFFF);
                // The X box removes the socket; mouseClicked checks the same rectangle.
                boolean hovX=mx>=px+pw-22&&mx<=px+pw-9&&my>=sy2+2&&my<=sy2+14;
                gfx.fill(px+pw-22,sy2+2,px+pw-9,sy2+14,hovX?0xFF4A0A0A:0xFF1A0505);
                gfx.drawCenteredString(font,"§cX",px+pw-15,sy2+4,0xFFFF4444);
            } else gfx.drawCenteredString(font,"§8— leer —",px+pw/2,sy2+5,0xFF333333);
        }
        // A click on the active tab starts renaming it, which is what the hint calls a double
        // click.
        gfx.drawCenteredString(font,"§7Klick Tab=Wechseln | DoppelKlick=Umbenennen",px+pw/2,py+ph-12,0xFF444444);
    }

    // ─── Detail Panel ─────────────────────────────────────────────
    private void renderDetailPanel(GuiGraphics gfx, SkillTree tree, SkillNode n, PlayerSkillData data, int mx, int my) {
        // Maxed means level >= maxLevel, so the level button and the cost line hide once the cap
        // is reached.
        int level = data.getLevel(tree.id, n.id);
        boolean maxed = level >= n.maxLevel;
        boolean socketed = data.isSocketed(tree.id, n.id);
        float pct = n.maxLevel > 0 ? (float)level/n.maxLevel : 0;

        // The label names the same shape drawNode picks for this fraction.
        String shapeLabel = pct<=0?"§8Gesperrt":pct<0.143f?"§75-Eck":pct<0.286f?"§76-Eck":
            pct<0.429f?"§b7-Eck":pct<0.571f?"§e8-Eck":pct<0.714f?"§69-Eck":pct<1.0f?"§610-Eck":"§aStern";

        // Panel is 240x185, centred at the bottom; mouseClicked uses the same numbers for its
        // buttons.
        int pw=240, ph=185;
        int px=width/2-pw/2, py=height-ph-5;
        gfx.fill(px,py,px+pw,py+ph,0xF0050505);
        int bc=socketed?0xFF00FF88:0xFFFFAA00;
        gfx.fill(px,py,px+pw,py+2,bc); gfx.fill(px,py+ph-2,px+pw,py+ph,bc);
        gfx.fill(px,py,px+2,py+ph,bc); gfx.fill(px+pw-2,py,px+pw,py+ph,bc);
        gfx.drawCenteredString(font,"§e§l"+n.displayName,px+pw/2,py+7,0xFFFFDD00);
        gfx.drawCenteredString(font,shapeLabel,px+pw/2,py+19,0xFFFFFFFF);
        int bw=pw-20;
        gfx.fill(px+10,py+30,px+10+bw,py+40,0xFF1A1A1A);
        // Bar fill is pct times 220 pixels: level 3 of 10 fills 66 pixels in the below-half
        // colour.
        if(level>0){int f=(int)(pct*bw);int bc2=pct>=1.0f?0xFF44FF44:pct>=0.75f?0xFFFFAA00:pct>=0.5f?0xFF0088FF:0xFF336633;gfx.fill(px+10,py+30,px+10+f,py+40,bc2);}
        gfx.drawCenteredString(font,"Lvl "+level+" / "+n.maxLevel,px+pw/2,py+32,0xFFFFFFFF);
        // Total bonus is bonusPerLevel times level, one decimal: 0.5 per level at level 3 shows
        // +1.5.
        gfx.drawCenteredString(font,"§aBonus: §f+"+String.format("%.1f",n.bonusPerLevel*level)+" "+shortAttr(n.attribute),px+pw/2,py+50,0xFFFFFFFF);
        // Only the "minecraft:" prefix is stripped from the cost item; other namespaces show in
        // full.
        if(!maxed)gfx.drawCenteredString(font,"§cKosten: §f"+n.costAmount+"x "+n.costItem.replace("minecraft:",""),px+pw/2,py+64,0xFFFFFFFF);

        // Buttons
        int bbw=115, bbh=20;
        // Socket button on the left half, level button on the right half, both 50 pixels above the
        // panel bottom.
        int bx2=px+5, by2=py+ph-50;
        boolean hovSock=mx>=bx2&&mx<=bx2+bbw&&my>=by2&&my<=by2+bbh;
        if(socketed){
            gfx.fill(bx2,by2,bx2+bbw,by2+bbh,hovSock?0xFF4A1A1A:0xFF2A0808);
            gfx.fill(bx2,by2,bx2+bbw,by2+2,0xFFFF4444);
            gfx.drawCenteredString(font,"§cX Entfernen",bx2+bbw/2,by2+6,0xFFFF4444);
        } else {
            // Socketing is shown as possible only with a free socket and at least one level;
            // whenever not, the button reads "Voll".
            boolean cs=data.getSockets().size()<SkillTreeConfig.maxSockets&&level>0;
            gfx.fill(bx2,by2,bx2+bbw,by2+bbh,hovSock&&cs?0xFF1A4A2A:0xFF0A2A15);
            gfx.fill(bx2,by2,bx2+bbw,by2+2,cs?0xFF44FF88:0xFF444444);
            gfx.drawCenteredString(font,cs?"§a+ Einstecken":"§8Voll",bx2+bbw/2,by2+6,cs?0xFF44FF88:0xFF666666);
        }
        // The level button is shown only below max level; mouseClicked checks the same condition
        // before sending LevelUpPacket.
        if(!maxed){
            int bx3=px+pw/2-5, by3=py+ph-50, bbw2=pw/2-10;
            boolean hovLvl=mx>=bx3&&mx<=bx3+bbw2&&my>=by3&&my<=by3+bbh;
            gfx.fill(bx3,by3,bx3+bbw2,by3+bbh,hovLvl?0xFF1A4A1A:0xFF0A2A0A);
            gfx.fill(bx3,by3,bx3+bbw2,by3+2,0xFF44FF44);
            gfx.drawCenteredString(font,"§a^ LEVELN",bx3+bbw2/2,by3+6,0xFF44FF44);
        }
        if(socketed) gfx.drawCenteredString(font,"§a§l✦ AKTIV ✦",px+pw/2,py+ph-25,0xFF44FF88);
        else if(level>0) gfx.drawCenteredString(font,"§7(Nicht aktiv)",px+pw/2,py+ph-25,0xFF666666);
        // The hint row is also the click area mouseClicked uses to enter edit mode.
        if(isAdmin) gfx.drawCenteredString(font,"§8[E] Bearbeiten",px+pw/2,py+ph-12,0xFF444444);
    }

    // ─── Edit Panel ───────────────────────────────────────────────
    private void renderEditPanel(GuiGraphics gfx, SkillNode n, int mx, int my) {
        // Panel is 280x280 at the right edge; each field row is 28 pixels below the previous,
        // starting 22 below the top.
        int pw=280, ph=280;
        int px=width-pw-5, py=height/2-ph/2;
        gfx.fill(px,py,px+pw,py+ph,0xF0050505);
        gfx.fill(px,py,px+pw,py+2,0xFFFFAA00); gfx.fill(px,py+ph-2,px+pw,py+ph,0xFFFFAA00);
        gfx.fill(px,py,px+2,py+ph,0xFFFFAA00); gfx.fill(px+pw-2,py,px+pw,py+ph,0xFFFFAA00);
        gfx.drawCenteredString(font,"§e§lNode bearbeiten",px+pw/2,py+6,0xFFFFDD00);

        // labels and keys are parallel to EditField.values(), so index i describes the same field
        // in all three arrays.
        String[] labels={"Name:","Attribut:","Bonus/Lvl:","Max Level:","Item:","Menge:","Texture:"};
        EditField[] fields=EditField.values();
        String[] keys={"displayName","attribute","bonusPerLevel","maxLevel","costItem","costAmount","texture"};
        for(int i=0;i<fields.length;i++){
            int fy=py+22+i*28; boolean active=activeField==fields[i];
            gfx.drawString(font,labels[i],px+8,fy,0xFFAAAAAA);
            String val=editValues.getOrDefault(keys[i],"");
            // The attribute row shows the attribute's display name, not the raw key, and leaves
            // room for a picker button on the right.
            if(fields[i]==EditField.ATTRIBUTE){
                // Attribut-Feld mit Anzeigename + Button
                String dispName=AttributeList.getDisplayName(val);
                gfx.fill(px+70,fy-2,px+pw-30,fy+12,active?0xFF1A1A3A:0xFF0A0A0A);
                gfx.fill(px+70,fy-2,px+pw-30,fy-1,active?0xFF4488FF:0xFF333333);
                gfx.drawString(font,dispName.length()>18?dispName.substring(0,18)+"..":dispName,px+73,fy,0xFFFFFF44);
                boolean hovP=mx>=px+pw-28&&mx<=px+pw-8&&my>=fy-2&&my<=fy+12;
                gfx.fill(px+pw-28,fy-2,px+pw-8,fy+12,hovP||showAttributePicker?0xFF1A3A5A:0xFF0A1A2A);
                gfx.fill(px+pw-28,fy-2,px+pw-8,fy-1,0xFF4488FF);
                gfx.drawCenteredString(font,"§b...",px+pw-18,fy,0xFF88CCFF);
            } else {
                gfx.fill(px+70,fy-2,px+pw-8,fy+12,active?0xFF1A1A3A:0xFF0A0A0A);
                gfx.fill(px+70,fy-2,px+pw-8,fy-1,active?0xFF4488FF:0xFF333333);
                gfx.drawString(font,val+(active?"§f|":""),px+73,fy,0xFFFFFFFF);
            }
        }

        // Attribut-Picker Dropdown
        if(showAttributePicker){
            // Keys and names come from the same map in the same iteration order, so index idx
            // pairs a key with its display name.
            Map<String,String> allAttrs=AttributeList.all();
            String[] attrKeys=allAttrs.keySet().toArray(new String[0]);
            String[] attrNames=allAttrs.values().toArray(new String[0]);
            int visCount=8;
            int dpw=pw+20, dph=visCount*16+4;
            // The dropdown opens to the left of the panel, its top aligned with the attribute row.
            int dpx=px-dpw-2, dpy=py+22+EditField.ATTRIBUTE.ordinal()*28-2;
            gfx.fill(dpx,dpy,dpx+dpw,dpy+dph,0xF0050505);
            gfx.fill(dpx,dpy,dpx+dpw,dpy+2,0xFF4488FF);
            gfx.fill(dpx,dpy,dpx+2,dpy+dph,0xFF4488FF);
            gfx.fill(dpx+dpw-2,dpy,dpx+dpw,dpy+dph,0xFF4488FF);
            gfx.fill(dpx,dpy+dph-2,dpx+dpw,dpy+dph,0xFF4488FF);
            // Eight rows show at once: with 20 attributes maxScroll is 12.
            int maxScroll=Math.max(0,attrKeys.length-visCount);
            // Clamping here also bounds the scroll value that mouseScrolled only limits from
            // below, and the click handler reads the clamped value.
            pickerScroll=Math.max(0,Math.min(pickerScroll,maxScroll));
            for(int i=0;i<visCount&&i+pickerScroll<attrKeys.length;i++){
                int idx=i+pickerScroll; int iy=dpy+2+i*16;
                boolean hovI=mx>=dpx&&mx<=dpx+dpw&&my>=iy&&my<=iy+15;
                boolean selI=attrKeys[idx].equals(editValues.getOrDefault("attribute",""));
                gfx.fill(dpx+2,iy,dpx+dpw-2,iy+15,selI?0xFF1A2A4A:hovI?0xFF1A1A1A:0xFF050505);
                gfx.drawString(font,(selI?"§a":"§7")+attrNames[idx],dpx+5,iy+4,0xFFFFFFFF);
            }
            // The counter shows the current first row against the last possible first row.
            if(maxScroll>0) gfx.drawCenteredString(font,"§8"+pickerScroll+"/"+(attrKeys.length-visCount),dpx+dpw/2,dpy+dph-11,0xFF444444);
        }

        // Sockel-Größe
        int sockY=py+22+fields.length*28;
        // Sockets and builds show the global config values, not node fields, and their +/- buttons
        // change SkillTreeConfig directly.
        gfx.drawString(font,"Sockel:",px+8,sockY,0xFFAAAAAA);
        gfx.drawString(font,String.valueOf(SkillTreeConfig.maxSockets),px+73,sockY,0xFFFFFF44);
        int bM=px+pw-50,bP=px+pw-25;
        boolean hovM=mx>=bM&&mx<=bM+18&&my>=sockY-2&&my<=sockY+12;
        boolean hovP=mx>=bP&&mx<=bP+18&&my>=sockY-2&&my<=sockY+12;
        gfx.fill(bM,sockY-2,bM+18,sockY+12,hovM?0xFF4A0A0A:0xFF220505);
        gfx.drawCenteredString(font,"§c-",bM+9,sockY,0xFFFF4444);
        gfx.fill(bP,sockY-2,bP+18,sockY+12,hovP?0xFF0A4A0A:0xFF052205);
        gfx.drawCenteredString(font,"§a+",bP+9,sockY,0xFF44FF44);

        // Builds
        int buildY=sockY+20;
        gfx.drawString(font,"Builds:",px+8,buildY,0xFFAAAAAA);
        gfx.drawString(font,String.valueOf(SkillTreeConfig.maxBuilds),px+73,buildY,0xFFFFFF44);
        int bBM=px+pw-50,bBP=px+pw-25;
        boolean hovBM=mx>=bBM&&mx<=bBM+18&&my>=buildY-2&&my<=buildY+12;
        boolean hovBP=mx>=bBP&&mx<=bBP+18&&my>=buildY-2&&my<=buildY+12;
        gfx.fill(bBM,buildY-2,bBM+18,buildY+12,hovBM?0xFF4A0A0A:0xFF220505);
        gfx.drawCenteredString(font,"§c-",bBM+9,buildY,0xFFFF4444);
        gfx.fill(bBP,buildY-2,bBP+18,buildY+12,hovBP?0xFF0A4A0A:0xFF052205);
        gfx.drawCenteredString(font,"§a+",bBP+9,buildY,0xFF44FF44);

        // Speichern / Loeschen
        int by=py+ph-28;
        // Save and delete split the bottom row; mouseClicked checks the same rectangles.
        boolean hovSave=mx>=px+8&&mx<=px+pw/2-4&&my>=by&&my<=by+20;
        gfx.fill(px+8,by,px+pw/2-4,by+20,hovSave?0xFF1A4A1A:0xFF0A2A0A);
        gfx.drawCenteredString(font,"§aSpeichern",px+pw/4+4,by+6,0xFF44FF44);
        boolean hovDel=mx>=px+pw/2+4&&mx<=px+pw-8&&my>=by&&my<=by+20;
        gfx.fill(px+pw/2+4,by,px+pw-8,by+20,hovDel?0xFF4A1A1A:0xFF2A0A0A);
        gfx.drawCenteredString(font,"§cLoeschen",px+3*pw/4,by+6,0xFFFF4444);
    }

    // ─── Tabs ─────────────────────────────────────────────────────
    private void renderTabs(GuiGraphics gfx, int mx, int my) {
        // Tabs run left to right from (5,5); each is the name width plus 16 pixels, plus 14 for
        // the close box in edit mode, with 3 pixels between tabs.
        int tx=5, ty=5;
        for(int i=0;i<SkillTreeConfig.trees.size();i++){
            SkillTree t=SkillTreeConfig.trees.get(i);
            int tw=font.width(t.displayName)+16+(editMode&&isAdmin?14:0);
            boolean sel=i==selectedTab, hov=mx>=tx&&mx<=tx+tw&&my>=ty&&my<=ty+18;
            gfx.fill(tx,ty,tx+tw,ty+18,sel?0xFF1A2A4A:hov?0xFF222222:0xFF111111);
            gfx.fill(tx,ty,tx+tw,ty+2,sel?0xFF4488FF:0xFF333333);
            gfx.drawString(font,t.displayName,tx+8,ty+5,sel?0xFF88CCFF:0xFFAAAAAA);
            // In admin edit mode each tab gets an x box in its right corner that deletes the tree.
            if(editMode&&isAdmin){
                int xbx=tx+tw-13,xby=ty+3;
                boolean hovX=mx>=xbx&&mx<=xbx+10&&my>=xby&&my<=xby+10;
                gfx.fill(xbx,xby,xbx+10,xby+10,hovX?0xFF4A0A0A:0xFF220505);
                gfx.drawCenteredString(font,"§cx",xbx+5,xby+1,0xFFFF4444);
            }
            tx+=tw+3;
        }
        // The add-tree button sits right after the last tab, where tx stops after the loop.
        if(isAdmin&&editMode){
            boolean hov=mx>=tx&&mx<=tx+18&&my>=5&&my<=23;
            gfx.fill(tx,5,tx+18,23,hov?0xFF224422:0xFF112211);
            gfx.fill(tx,5,tx+18,7,0xFF44FF44);
            gfx.drawCenteredString(font,"+",tx+9,10,0xFF44FF44);
        }
    }

    private void renderTopBar(GuiGraphics gfx, int mx, int my) {
        gfx.drawCenteredString(font,"§6§l✦ SKILL TREE ✦",width/2,6,0xFFFFDD00);
        // The sockets toggle sits 80 pixels right of centre; the fill spans bx-2 to bx+72, which
        // mouseClicked tests as width/2+78 to width/2+152.
        int bx=width/2+80, by=2;
        boolean hovS=mx>=bx&&mx<=bx+70&&my>=by&&my<=by+14;
        gfx.fill(bx-2,by-1,bx+72,by+15,hovS?0xFF1A2A1A:0xFF111111);
        gfx.fill(bx-2,by-1,bx+72,by+1,showSocketPanel?0xFF44FF88:0xFF333333);
        gfx.drawString(font,showSocketPanel?"§a Sockel":"§7 Sockel",bx,by+3,0xFFFFFFFF);
        // The edit toggle shows only to admins; the add-node button below it shows only in edit
        // mode.
        if(isAdmin){
            int ax=width-80, ay=4;
            boolean hovA=mx>=ax&&mx<=ax+75&&my>=ay&&my<=ay+12;
            gfx.fill(ax-2,ay-2,ax+77,ay+14,hovA?0xFF222222:0xFF111111);
            gfx.drawString(font,editMode?"§a[EDIT AN]":"§7[EDIT AUS]",ax,ay+2,0xFFFFFFFF);
            if(editMode){
                int ax2=width-80,ay2=22;
                boolean hovA2=mx>=ax2&&mx<=ax2+75&&my>=ay2&&my<=ay2+12;
                gfx.fill(ax2-2,ay2-2,ax2+77,ay2+14,hovA2?0xFF223322:0xFF112211);
                gfx.drawString(font,"§a[+ Node]",ax2,ay2+2,0xFFFFFFFF);
            }
        }
    }

    // ─── Mouse ───────────────────────────────────────────────────
    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Clicks are tested in order: tabs and top-bar buttons, socket panel, edit panel, nodes,
        // detail-panel buttons, then canvas drag; the first hit returns true and stops the rest.
        int tx=5, ty=5;
        for(int i=0;i<SkillTreeConfig.trees.size();i++){
            SkillTree t=SkillTreeConfig.trees.get(i);
            int tw=font.width(t.displayName)+16+(editMode&&isAdmin?14:0);
            // Deleting a tree sends DELETE_TREE and removes it from the local list at once, then
            // returns before index i is used again.
            if(editMode&&isAdmin){int xbx=tx+tw-13,xby=ty+3;if(mx>=xbx&&mx<=xbx+10&&my>=xby&&my<=xby+10){
                PacketDistributor.sendToServer(new AdminEditPacket("DELETE_TREE",t.id,"{}"));
                SkillTreeConfig.trees.remove(i);
                // Keeps selectedTab valid after the removal: deleting the last of 3 trees while on
                // tab 2 moves to tab 1.
                if(selectedTab>=SkillTreeConfig.trees.size())selectedTab=Math.max(0,SkillTreeConfig.trees.size()-1);
                selectedNode=null;return true;}}
            // Switching tabs clears the selected node and any pending connection, since both are
            // ids within the old tree.
            if(mx>=tx&&mx<=tx+tw&&my>=ty&&my<=ty+18){selectedTab=i;selectedNode=null;connectFrom=null;return true;}
            tx+=tw+3;
        }
        if(isAdmin&&editMode&&mx>=tx&&mx<=tx+18&&my>=5&&my<=23){addNewTree();return true;}
        // Everything up to here works with no trees; the tree-dependent checks below need
        // SkillTreeConfig.trees to be non-empty.
        if(mx>=width/2+78&&mx<=width/2+152&&my>=1&&my<=15){showSocketPanel=!showSocketPanel;return true;}
        // Toggling edit mode clears selection so neither panel opens for a stale node.
        if(isAdmin&&mx>=width-80&&mx<=width-5&&my>=4&&my<=16){editMode=!editMode;selectedNode=null;connectFrom=null;return true;}
        if(isAdmin&&editMode&&mx>=width-80&&mx<=width-5&&my>=22&&my<=34){addNewNode();return true;}

        if(SkillTreeConfig.trees.isEmpty()) return super.mouseClicked(mx,my,button);
        SkillTree tree=SkillTreeConfig.trees.get(selectedTab);

        // Sockel-Panel
        if(showSocketPanel){
            // The socket panel geometry below must stay equal to renderSocketPanel's.
            PlayerSkillData data=Minecraft.getInstance().player!=null?SkillCapability.get(Minecraft.getInstance().player):new PlayerSkillData();
            data.ensureBuilds(SkillTreeConfig.maxBuilds);
            int builds=SkillTreeConfig.maxBuilds;
            int pw=300,buildTabH=22;
            int sockH=SkillTreeConfig.maxSockets*20+4, ph=16+buildTabH+6+sockH+20;
            int px=5,py=height/2-ph/2,tabY=py+16,tabW=(pw-10)/builds;
            for(int b=0;b<builds;b++){
                int tbx=px+5+b*tabW;
                if(mx>=tbx&&mx<=tbx+tabW-2&&my>=tabY&&my<=tabY+buildTabH){
                    // Clicking the tab being renamed commits a non-empty name to the server and
                    // locally; clicking the active tab starts a rename; clicking another tab
                    // switches build, sending an empty name.
                    if(renamingBuild==b){if(!renameBuffer.isEmpty()){PacketDistributor.sendToServer(new SwitchBuildPacket(b,renameBuffer));data.renameBuild(b,renameBuffer);}renamingBuild=-1;renameBuffer="";}
                    else if(b==data.getActiveBuild()){renamingBuild=b;renameBuffer=data.getBuilds().get(b).name;}
                    else{renamingBuild=-1;renameBuffer="";data.setActiveBuild(b);PacketDistributor.sendToServer(new SwitchBuildPacket(b,""));}
                    return true;
                }
            }
            int sockStartY=tabY+buildTabH+6;
            // Copies the socket list before iterating over it.
            List<String> socks=new ArrayList<>(data.getSockets());
            for(int i=0;i<socks.size();i++){
                int sy2=sockStartY+i*20;
                if(mx>=px+pw-22&&mx<=px+pw-9&&my>=sy2+2&&my<=sy2+14){
                    String[] parts=socks.get(i).split(":",2);
                    // Only the packet is sent; the local socket list is left as is here.
                    if(parts.length==2)PacketDistributor.sendToServer(new SocketPacket(parts[0],parts[1],false));
                    return true;
                }
            }
        }

        // Edit-Panel
        if(editMode&&selectedNode!=null&&isAdmin){
            // The edit panel geometry below must stay equal to renderEditPanel's.
            SkillNode n=tree.nodes.get(selectedNode);
            if(n!=null){
                int pw=280,ph=280,px=width-pw-5,py=height/2-ph/2;
                EditField[] fields=EditField.values();
                for(int i=0;i<fields.length;i++){
                    int fy=py+22+i*28;
                    // For the attribute row, the picker toggle, then the open picker's rows, then
                    // the text box are tested in that order.
                    if(fields[i]==EditField.ATTRIBUTE){
                        // Picker toggle
                        if(mx>=px+pw-28&&mx<=px+pw-8&&my>=fy-2&&my<=fy+12){showAttributePicker=!showAttributePicker;return true;}
                        // Picker-Klick
                        if(showAttributePicker){
                            Map<String,String> allAttrs=AttributeList.all();
                            String[] attrKeys=allAttrs.keySet().toArray(new String[0]);
                            int visCount=8;
                            int dpw=pw+20,dpx=px-dpw-2,dpy=fy-2;
                            // Row ai maps to attribute ai+pickerScroll, using the scroll value
                            // clamped in the last render.
                            for(int ai=0;ai<visCount&&ai+pickerScroll<attrKeys.length;ai++){
                                int iy=dpy+2+ai*16;
                                if(mx>=dpx&&mx<=dpx+dpw&&my>=iy&&my<=iy+15){
                                    // Choosing an attribute only changes the edit buffer; saveNode
                                    // stores it on the node.
                                    editValues.put("attribute",attrKeys[ai+pickerScroll]);
                                    showAttributePicker=false; return true;
                                }
                            }
                        }
                        // Any other field row makes that field the target of typed characters and
                        // Backspace.
                        if(mx>=px+70&&mx<=px+pw-30&&my>=fy-2&&my<=fy+12){activeField=fields[i];return true;}
                    } else {
                        if(mx>=px+70&&mx<=px+pw-8&&my>=fy-2&&my<=fy+12){activeField=fields[i];return true;}
                    }
                }
                int sockY=py+22+fields.length*28;
                int bM=px+pw-50,bP=px+pw-25;
                // The minus button never lowers maxSockets below 1; each change is applied locally
                // and sent as SET_SOCKETS with JSON such as {"maxSockets":3} and an empty tree id.
                if(mx>=bM&&mx<=bM+18&&my>=sockY-2&&my<=sockY+12){if(SkillTreeConfig.maxSockets>1){SkillTreeConfig.maxSockets--;JsonObject o=new JsonObject();o.addProperty("maxSockets",SkillTreeConfig.maxSockets);PacketDistributor.sendToServer(new AdminEditPacket("SET_SOCKETS","",o.toString()));}return true;}
                if(mx>=bP&&mx<=bP+18&&my>=sockY-2&&my<=sockY+12){SkillTreeConfig.maxSockets++;JsonObject o=new JsonObject();o.addProperty("maxSockets",SkillTreeConfig.maxSockets);PacketDistributor.sendToServer(new AdminEditPacket("SET_SOCKETS","",o.toString()));return true;}
                // The Builds pair below works the same way and is sent as SET_BUILDS.
                int buildY=sockY+20;
                if(mx>=bM&&mx<=bM+18&&my>=buildY-2&&my<=buildY+12){if(SkillTreeConfig.maxBuilds>1){SkillTreeConfig.maxBuilds--;JsonObject o=new JsonObject();o.addProperty("maxBuilds",SkillTreeConfig.maxBuilds);PacketDistributor.sendToServer(new AdminEditPacket("SET_BUILDS","",o.toString()));}return true;}
                if(mx>=bP&&mx<=bP+18&&my>=buildY-2&&my<=buildY+12){SkillTreeConfig.maxBuilds++;JsonObject o=new JsonObject();o.addProperty("maxBuilds",SkillTreeConfig.maxBuilds);PacketDistributor.sendToServer(new AdminEditPacket("SET_BUILDS","",o.toString()));return true;}
                // Save parses and sends the edit buffers; delete sends a delete request and leaves
                // edit mode.
                int by=py+ph-28;
                if(mx>=px+8&&mx<=px+pw/2-4&&my>=by&&my<=by+20){saveNode(tree,n);return true;}
                if(mx>=px+pw/2+4&&mx<=px+pw-8&&my>=by&&my<=by+20){deleteNode(tree,n);return true;}
            }
        }

        // Node-Klick
        for(SkillNode n:tree.nodes.values()){
            // Same hit square as the hover test in render; the first match in map order takes the
            // click.
            int sx=canvasToScreenX(n.x),sy=canvasToScreenY(n.y),half=(int)(HALF*zoom);
            if(mx>=sx-half&&mx<=sx+half&&my>=sy-half&&my<=sy+half){
                // In edit mode a Shift+click builds a connection in two clicks and a plain click
                // selects the node and reloads the edit buffers.
                if(editMode&&isAdmin){
                    if(hasShiftDown()){
                        // A second Shift+click on the same node keeps it as the source and sends
                        // nothing.
                        if(connectFrom==null)connectFrom=n.id;
                        else if(!connectFrom.equals(n.id)){toggleConnection(tree,connectFrom,n.id);connectFrom=null;}
                    }else{selectedNode=n.id;connectFrom=null;loadEditValues(n);activeField=null;}
                }else{selectedNode=(selectedNode!=null&&selectedNode.equals(n.id))?null:n.id;}
                // Node hits return before the detail-panel buttons are tested, so a node drawn
                // under a button takes the click.
                return true;
            }
        }

        // Detail-Panel Buttons
        if(selectedNode!=null&&!editMode){
            SkillNode n=tree.nodes.get(selectedNode);
            if(n!=null){
                // Level and socket state are read again because this handler runs apart from
                // render.
                PlayerSkillData data=Minecraft.getInstance().player!=null?SkillCapability.get(Minecraft.getInstance().player):new PlayerSkillData();
                int level=data.getLevel(tree.id,n.id);
                int pw=240,ph=185,px=width/2-pw/2,py=height-ph-5,bbh=20;
                int by2=py+ph-50;
                // Sends a request for the opposite of the current socketed state; no local change
                // is made here.
                if(mx>=px+5&&mx<=px+120&&my>=by2&&my<=by2+bbh){PacketDistributor.sendToServer(new SocketPacket(tree.id,n.id,!data.isSocketed(tree.id,n.id)));return true;}
                // The level button is only hit-tested below max level, matching when
                // renderDetailPanel draws it.
                if(level<n.maxLevel){int bx3=px+pw/2-5;if(mx>=bx3&&mx<=bx3+pw/2-10&&my>=by2&&my<=by2+bbh){PacketDistributor.sendToServer(new LevelUpPacket(tree.id,n.id));return true;}}
                // The bottom 18 pixels of the panel enter edit mode for this node with its values
                // loaded.
                if(isAdmin&&mx>=px&&mx<=px+pw&&my>=py+ph-18&&my<=py+ph){editMode=true;loadEditValues(n);return true;}
            }
        }

        // Canvas-Drag starten
        draggingCanvas = true;
        // Storing the mouse minus the offset lets mouseDragged set offset = mouse - anchor, so
        // panning starts without a jump.
        dragStartX = mx - offsetX;
        dragStartY = my - offsetY;
        // A click on empty canvas also deselects the node and closes the detail panel.
        selectedNode = null;
        return true;
    }

    /**
     * In admin edit mode, dragging while the last render saw a hovered node moves that node
     * instead of the canvas; the node then stays attached until release.
     */
    @Override
    public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
        if (draggingNode == null && editMode && isAdmin && hoveredNode != null) {
            draggingNode = hoveredNode;
            draggingCanvas = false;
        }
        if (draggingNode != null && editMode && isAdmin) {
            SkillTree tree = SkillTreeConfig.trees.get(selectedTab);
            SkillNode n = tree.nodes.get(draggingNode);
            // The node follows the mouse in canvas coordinates, so its position is right at any
            // zoom or pan.
            if (n != null) { n.x = screenToCanvasX(mx); n.y = screenToCanvasY(my); return true; }
        }
        if (draggingCanvas) { offsetX = (float)(mx - dragStartX); offsetY = (float)(my - dragStartY); return true; }
        return super.mouseDragged(mx, my, button, dx, dy);
    }

    /**
     * A node move is sent to the server once, on release, as MOVE_NODE with the final x and y,
     * rather than on every drag event.
     */
    @Override
    public boolean mouseReleased(double mx, double my, int button) {
        // Verschobene Node an den Server melden
        if (draggingNode != null && editMode && isAdmin) {
            SkillTree tree = SkillTreeConfig.trees.get(selectedTab);
            SkillNode n = tree.nodes.get(draggingNode);
            if (n != null) {
                JsonObject o = new JsonObject();
                o.addProperty("id", n.id);
                o.addProperty("x", n.x);
                o.addProperty("y", n.y);
                PacketDistributor.sendToServer(new AdminEditPacket("MOVE_NODE", tree.id, o.toString()));
            }
            draggingNode = null;
            return true;
        }
        // Ends canvas panning; it is harmless when no pan was active.
        draggingCanvas = false;
        return super.mouseReleased(mx, my, button);
    }

    /**
     * While the attribute picker is open the wheel scrolls it; otherwise it zooms around the mouse
     * pointer.
     */
    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        if (showAttributePicker) { pickerScroll = Math.max(0, pickerScroll - (int)sy); return true; }
        float old = zoom;
        // Each wheel notch changes zoom by 0.1, clamped to 0.4 to 2.5.
        zoom = Math.max(0.4f, Math.min(2.5f, zoom + (float)sy * 0.1f));
        // Keeps the canvas point under the mouse fixed: on an 800-wide screen with mouse x 500,
        // offset 0 and zoom 1 to 1.1, offsetX becomes 100 - 110 = -10, so that point stays at x
        // 500.
        offsetX = (float)(mx - width / 2.0 - (mx - width / 2.0 - offsetX) * zoom / old);
        offsetY = (float)(my - height / 2.0 - (my - height / 2.0 - offsetY) * zoom / old);
        return true;
    }

    @Override
    public boolean keyPressed(int key, int sc, int mod) {
        // ESC: alles abbrechen / Screen schließen
        if (key == GLFW.GLFW_KEY_ESCAPE) {
            // Escape closes one layer per press: rename, picker, active field, selection, edit
            // mode, socket panel; with none open it reaches super.keyPressed, which closes the
            // screen as shouldCloseOnEsc allows.
            if (renamingBuild >= 0) { renamingBuild = -1; renameBuffer = ""; return true; }
            if (showAttributePicker) { showAttributePicker = false; return true; }
            if (activeField != null) { activeField = null; return true; }
            if (selectedNode != null) { selectedNode = null; connectFrom = null; return true; }
            if (editMode) { editMode = false; return true; }
            if (showSocketPanel) { showSocketPanel = false; return true; }
        }
        // Enter bestaetigt Build-Rename
        if (renamingBuild >= 0) {
            // During a rename only Backspace and Enter act; every other key is consumed so it
            // cannot trigger anything else, and characters arrive through charTyped.
            if (key == GLFW.GLFW_KEY_BACKSPACE && !renameBuffer.isEmpty()) { renameBuffer = renameBuffer.substring(0, renameBuffer.length()-1); return true; }
            // Enter sends a non-empty name and applies it locally; an empty buffer just cancels
            // the rename.
            if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
                if (!renameBuffer.isEmpty()) {
                    PacketDistributor.sendToServer(new SwitchBuildPacket(renamingBuild, renameBuffer));
                    PlayerSkillData d = Minecraft.getInstance().player != null ? SkillCapability.get(Minecraft.getInstance().player) : new PlayerSkillData();
                    d.renameBuild(renamingBuild, renameBuffer);
                }
                renamingBuild = -1; renameBuffer = ""; return true;
            }
            return true;
        }
        if (activeField != null) {
            // Must list the same keys, in EditField order, as renderEditPanel and charTyped.
            String[] keys = {"displayName","attribute","bonusPerLevel","maxLevel","costItem","costAmount","texture"};
            int idx = activeField.ordinal(); String cur = editValues.getOrDefault(keys[idx],"");
            if (key == GLFW.GLFW_KEY_BACKSPACE && !cur.isEmpty()) { editValues.put(keys[idx], cur.substring(0,cur.length()-1)); return true; }
            // All keys are consumed while a field is active; only Backspace edits here and text
            // arrives through charTyped.
            return true;
        }
        return super.keyPressed(key, sc, mod);
    }

    @Override
    public boolean charTyped(char c, int mod) {
        // Rename text is capped at 20 characters; further characters are dropped.
        if (renamingBuild >= 0) { if (renameBuffer.length() < 20) renameBuffer += c; return true; }
        if (activeField != null) {
            String[] keys = {"displayName","attribute","bonusPerLevel","maxLevel","costItem","costAmount","texture"};
            String cur = editValues.getOrDefault(keys[activeField.ordinal()],"");
            // Edit fields have no length limit and accept any character; number fields are only
            // checked when saveNode parses them.
            editValues.put(keys[activeField.ordinal()], cur + c); return true;
        }
        return super.charTyped(c, mod);
    }

    /**
     * Copies the node into the edit buffers as strings, a null texture becoming an empty string,
     * so the fields and saveNode always find every key.
     */
    private void loadEditValues(SkillNode n) {
        editValues.put("displayName",n.displayName); editValues.put("attribute",n.attribute);
        editValues.put("bonusPerLevel",String.valueOf(n.bonusPerLevel)); editValues.put("maxLevel",String.valueOf(n.maxLevel));
        editValues.put("costItem",n.costItem); editValues.put("costAmount",String.valueOf(n.costAmount));
        editValues.put("texture",n.texture!=null?n.texture:"");
    }

    private void saveNode(SkillTree tree, SkillNode n) {
        try {
            // The three numbers are parsed first: unless all parse, the node stays unchanged and no
            // packet is sent. The defaults 0.5, 10 and 1 apply only when a key is absent from editValues.
            double bonusPerLevel = Double.parseDouble(editValues.getOrDefault("bonusPerLevel","0.5"));
            int maxLevel = Integer.parseInt(editValues.getOrDefault("maxLevel","10"));
            int costAmount = Integer.parseInt(editValues.getOrDefault("costAmount","1"));
            n.displayName = editValues.getOrDefault("displayName",n.displayName);
            n.attribute = editValues.getOrDefault("attribute",n.attribute);
            n.bonusPerLevel = bonusPerLevel;
            n.maxLevel = maxLevel;
            n.costItem = editValues.getOrDefault("costItem",n.costItem);
            n.costAmount = costAmount;
            // An empty texture makes renderNodeIcon fall back to the cost item's icon.
            n.texture = editValues.getOrDefault("texture","");
            // The local node is changed before the packet is sent, so the screen shows the new
            // values right away.
            PacketDistributor.sendToServer(new AdminEditPacket("UPDATE_NODE",tree.id,n.toJson().toString()));
            activeField=null;
        } catch(NumberFormatException ignored){}
    }

    /**
     * Only the request is sent; tree.nodes is not changed here, while selection and edit mode are
     * cleared.
     */
    private void deleteNode(SkillTree tree, SkillNode n) {
        JsonObject o=new JsonObject(); o.addProperty("id",n.id);
        PacketDistributor.sendToServer(new AdminEditPacket("DELETE_NODE",tree.id,o.toString()));
        selectedNode=null; editMode=false;
    }

    /**
     * Creates a node with default values at the canvas centre (500,350), adds it locally, sends
     * ADD_NODE and selects it for editing.
     */
    private void addNewNode() {
        if(SkillTreeConfig.trees.isEmpty())return;
        SkillTree tree=SkillTreeConfig.trees.get(selectedTab);
        // Ids come from the current time in milliseconds.
        String id="node_"+System.currentTimeMillis();
        SkillNode n=new SkillNode(id,"Neuer Skill","minecraft:generic.attack_damage",0.5,10,"minecraft:diamond",1,CANVAS_W/2,CANVAS_H/2);
        tree.nodes.put(n.id,n);
        PacketDistributor.sendToServer(new AdminEditPacket("ADD_NODE",tree.id,n.toJson().toString()));
        selectedNode=n.id; loadEditValues(n);
    }

    /**
     * Sends ADD_TREE with the new id and name, adds an empty tree locally and switches to its tab.
     */
    private void addNewTree() {
        String id="tree_"+System.currentTimeMillis();
        JsonObject o=new JsonObject(); o.addProperty("id",id); o.addProperty("displayName","Neuer Tree");
        PacketDistributor.sendToServer(new AdminEditPacket("ADD_TREE",id,o.toString()));
        SkillTreeConfig.trees.add(new SkillTree(id,"Neuer Tree"));
        selectedTab=SkillTreeConfig.trees.size()-1;
    }

    private void toggleConnection(SkillTree tree, String a, String b) {
        SkillNode na=tree.nodes.get(a); if(na==null)return;
        // The action depends only on whether a lists b; both ids go to the server.
        String action=na.connections.contains(b)?"DISCONNECT":"CONNECT";
        JsonObject o=new JsonObject(); o.addProperty("a",a); o.addProperty("b",b);
        PacketDistributor.sendToServer(new AdminEditPacket(action,tree.id,o.toString()));
        SkillNode nb=tree.nodes.get(b);
        // Local lists are kept symmetric and free of duplicates, matching the one-draw-per-pair
        // rule in render; a missing b is skipped.
        if(action.equals("CONNECT")){if(!na.connections.contains(b))na.connections.add(b);if(nb!=null&&!nb.connections.contains(a))nb.connections.add(a);}
        else{na.connections.remove(b);if(nb!=null)nb.connections.remove(a);}
    }

    /**
     * Shortens an attribute key for display: the display name when one is known, otherwise the
     * last dotted segment with underscores as spaces.
     */
    private String shortAttr(String a) {
        String dn = AttributeList.getDisplayName(a);
        // getDisplayName returning the key unchanged is treated as having no display name.
        if (!dn.equals(a)) return dn;
        // Example: with no display name, "minecraft:generic.attack_damage" becomes "attack
        // damage".
        if (a.contains(".")) return a.substring(a.lastIndexOf('.') + 1).replace("_", " ");
        return a;
    }
    /**
     * Returning false keeps the game running while the screen is open.
     */
    @Override public boolean isPauseScreen() { return false; }
    @Override public boolean shouldCloseOnEsc() { return true; }
}
