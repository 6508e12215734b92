/*
 * Keeps a player's skill levels per node, keyed by tree and node ids joined with a colon, plus a
 * list of named build slots that each hold socketed node keys, with one slot marked active.
 * Socketing, unsocketing and socket queries all go through getActiveBuildSlot, which uses
 * ensureBuilds to create a first slot when none exist. A node can be socketed only once its level
 * is above zero. State round-trips through NBT as a compound of int levels, a list of slot
 * compounds and the active index, and loading clears both collections before refilling them.
 */
package com.example.skilltree.skill;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.neoforged.neoforge.common.util.INBTSerializable;

public class PlayerSkillData implements INBTSerializable<CompoundTag> {
    /**
     * Keys come from key(), so tree "combat" and node "dash" give "combat:dash"; a missing key
     * reads as level 0.
     */
    private final Map<String, Integer> levels = new HashMap<>();
    private final List<BuildSlot> builds = new ArrayList<>();
    /**
     * Index into builds; ensureBuilds resets it to 0 once it reaches or passes the list size.
     */
    private int activeBuild = 0;

    public static class BuildSlot {
        public String name;
        public final List<String> sockets = new ArrayList<>();

        public BuildSlot(String name) {
            this.name = name;
        }

        public CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.putString("name", name);
            ListTag st = new ListTag();
            for (String s : sockets) st.add(StringTag.valueOf(s));
            tag.put("sockets", st);
            return tag;
        }

        public static BuildSlot load(CompoundTag tag) {
            BuildSlot b = new BuildSlot(tag.getString("name"));
            // Elements of any other type are not read, so a mismatched list loads as no sockets.
            ListTag st = tag.getList("sockets", Tag.TAG_STRING);
            for (int i = 0; i < st.size(); i++) b.sockets.add(st.getString(i));
            return b;
        }
    }

    /**
     * Only adds slots, never removes them, naming each after its position, so growing from one
     * slot to three adds "Build 2" and "Build 3".
     */
    public void ensureBuilds(int count) {
        while (builds.size() < count) builds.add(new BuildSlot("Build " + (builds.size() + 1)));
        if (activeBuild >= builds.size()) activeBuild = 0;
    }

    public String key(String treeId, String nodeId) {
        return treeId + ":" + nodeId;
    }

    public int getLevel(String treeId, String nodeId) {
        return levels.getOrDefault(key(treeId, nodeId), 0);
    }

    /**
     * Raises the level by one only while it is below maxLevel, so with maxLevel 3 and level 3 it
     * returns false and leaves the map unchanged.
     */
    public boolean levelUp(String treeId, String nodeId, int maxLevel) {
        String k = key(treeId, nodeId);
        int cur = levels.getOrDefault(k, 0);
        if (cur >= maxLevel) return false;
        levels.put(k, cur + 1);
        return true;
    }

    /**
     * Returns the live map, so a caller's changes alter this player's levels directly.
     */
    public Map<String, Integer> all() {
        return levels;
    }

    // === Builds ===
    public int getActiveBuild() {
        return activeBuild;
    }

    public void setActiveBuild(int idx) {
        if (idx >= 0 && idx < builds.size()) activeBuild = idx;
    }

    public List<BuildSlot> getBuilds() {
        return builds;
    }

    /**
     * Creating a slot first keeps builds.get from failing on an empty list.
     */
    public BuildSlot getActiveBuildSlot() {
        ensureBuilds(1);
        return builds.get(activeBuild);
    }

    public List<String> getSockets() {
        return getActiveBuildSlot().sockets;
    }

    public boolean isSocketed(String treeId, String nodeId) {
        return getActiveBuildSlot().sockets.contains(key(treeId, nodeId));
    }

    /**
     * Rejects a key already socketed, a full active slot, or a node never levelled, in that order;
     * with maxSockets 2 and two keys already socketed, a third call returns false.
     */
    public boolean socket(String treeId, String nodeId, int maxSockets) {
        String k = key(treeId, nodeId);
        List<String> socks = getActiveBuildSlot().sockets;
        if (socks.contains(k)) return false;
        if (socks.size() >= maxSockets) return false;
        if (levels.getOrDefault(k, 0) <= 0) return false;
        socks.add(k);
        return true;
    }

    public boolean unsocket(String treeId, String nodeId) {
        return getActiveBuildSlot().sockets.remove(key(treeId, nodeId));
    }

    public void renameBuild(int idx, String name) {
        if (idx >= 0 && idx < builds.size()) builds.get(idx).name = name;
    }

    /**
     * Each slot is rebuilt with its own socket list, so later socket changes on either object do
     * not reach the other.
     */
    public void copyFrom(PlayerSkillData other) {
        levels.clear();
        levels.putAll(other.levels);
        builds.clear();
        for (BuildSlot b : other.builds) {
            BuildSlot nb = new BuildSlot(b.name);
            nb.sockets.addAll(b.sockets);
            builds.add(nb);
        }
        this.activeBuild = other.activeBuild;
    }

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        CompoundTag lvlTag = new CompoundTag();
        for (var e : levels.entrySet()) lvlTag.putInt(e.getKey(), e.getValue());
        tag.put("levels", lvlTag);
        ListTag buildTag = new ListTag();
        for (BuildSlot b : builds) buildTag.add(b.save());
        tag.put("builds", buildTag);
        tag.putInt("activeBuild", activeBuild);
        return tag;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        levels.clear();
        builds.clear();
        // A missing section leaves the collection that was just cleared empty.
        if (tag.contains("levels")) {
            CompoundTag lt = tag.getCompound("levels");
            for (String k : lt.getAllKeys()) levels.put(k, lt.getInt(k));
        }
        if (tag.contains("builds")) {
            // Compound tags, matching what BuildSlot.save writes for each slot.
            ListTag bt = tag.getList("builds", Tag.TAG_COMPOUND);
            for (int i = 0; i < bt.size(); i++) builds.add(BuildSlot.load(bt.getCompound(i)));
        }
        this.activeBuild = tag.contains("activeBuild") ? tag.getInt("activeBuild") : 0;
        // Ensures one slot exists and resets an active index that is at or past the loaded slot
        // count.
        ensureBuilds(1);
    }
}
