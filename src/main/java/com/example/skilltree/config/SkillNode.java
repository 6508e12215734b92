/*
 * Holds one node's mutable fields and converts the node to and from a Gson JsonObject using the
 * same property names. Reading toJson's output back with fromJson gives the same values. Trees
 * nest nodes in this form, and AdminEditPacket reads a node sent in it for ADD_NODE and
 * UPDATE_NODE.
 */
package com.example.skilltree.config;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of a skill tree: what a level costs and gives, where it stands on the 1000x700 canvas, and the ids of
 * the nodes it is linked to.
 */
public class SkillNode {

    public String id;
    public String displayName;
    public String attribute;
    public double bonusPerLevel;
    public int maxLevel;
    public String costItem;
    public int costAmount;
    public float x, y;
    /**
     * The default is an empty string rather than null, so toJson always writes a texture property.
     * fromJson keeps this default when the property is absent.
     */
    public String texture = "";
    /**
     * Holds the ids of linked nodes, not the nodes themselves. The list is final and is changed in
     * place, and AdminEditPacket edits both ends of a link so that links stay two-way.
     */
    public final List<String> connections = new ArrayList<>();

    public SkillNode(String id, String displayName, String attribute, double bonusPerLevel, int maxLevel,
                     String costItem, int costAmount, float x, float y) {
        this.id = id;
        this.displayName = displayName;
        this.attribute = attribute;
        this.bonusPerLevel = bonusPerLevel;
        this.maxLevel = maxLevel;
        this.costItem = costItem;
        this.costAmount = costAmount;
        this.x = x;
        this.y = y;
    }

    /**
     * Writes the nine constructor fields plus texture, and writes connections as a string array in
     * list order. The result can be passed straight back into fromJson.
     */
    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("displayName", displayName);
        o.addProperty("attribute", attribute);
        o.addProperty("bonusPerLevel", bonusPerLevel);
        o.addProperty("maxLevel", maxLevel);
        o.addProperty("costItem", costItem);
        o.addProperty("costAmount", costAmount);
        o.addProperty("x", x);
        o.addProperty("y", y);
        o.addProperty("texture", texture);
        JsonArray conns = new JsonArray();
        for (String c : connections) conns.add(c);
        o.add("connections", conns);
        return o;
    }

    /**
     * A missing field throws, except texture and connections, which may be left out.
     */
    public static SkillNode fromJson(JsonObject o) {
        // JsonObject.get returns null for a missing property, so the getAsString or getAsInt call
        // on it throws a NullPointerException. That is the throw the method comment refers to.
        SkillNode n = new SkillNode(o.get("id").getAsString(), o.get("displayName").getAsString(),
                o.get("attribute").getAsString(), o.get("bonusPerLevel").getAsDouble(), o.get("maxLevel").getAsInt(),
                o.get("costItem").getAsString(), o.get("costAmount").getAsInt(),
                o.get("x").getAsFloat(), o.get("y").getAsFloat());
        if (o.has("texture")) n.texture = o.get("texture").getAsString();
        // Connections read from JSON are appended, in their stored order, to the empty list
        // created by the field initializer.
        if (o.has("connections"))
            for (JsonElement c : o.getAsJsonArray("connections")) n.connections.add(c.getAsString());
        return n;
    }
}
