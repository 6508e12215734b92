package com.example.skilltree.config;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named tree of nodes, shown as one tab. The nodes keep the order they were added in, which the screen draws and
 * hovers in.
 */
public class SkillTree {

    public String id;
    public String displayName;
    public final Map<String, SkillNode> nodes = new LinkedHashMap<>();

    public SkillTree(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("displayName", displayName);
        JsonArray arr = new JsonArray();
        for (SkillNode n : nodes.values()) arr.add(n.toJson());
        o.add("nodes", arr);
        return o;
    }

    /**
     * Throws on a missing id, name or node list, or a broken node.
     */
    public static SkillTree fromJson(JsonObject o) {
        SkillTree t = new SkillTree(o.get("id").getAsString(), o.get("displayName").getAsString());
        for (JsonElement e : o.getAsJsonArray("nodes")) {
            SkillNode n = SkillNode.fromJson(e.getAsJsonObject());
            t.nodes.put(n.id, n);
        }
        return t;
    }
}
