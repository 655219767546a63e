/*
 * Gson adapter for zone-graph edges. serialize writes the source and target only as zone ids, the
 * action through the context, the resets as UPPAAL text and the guard as ZoneSerializer's row
 * strings, leaving out resets and guard when they are null. deserialize rebuilds the edge around
 * placeholder zones that carry only the ids; ZoneGraphSerializer then swaps these for the real
 * zones.
 */
package json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import model.zonegraph.ClockResetSet;
import model.zonegraph.DBM;
import model.zonegraph.Edge;
import model.zonegraph.Zone;
import model.zonegraph.action.IAction;

/**
 * An edge is written with the ids of its zones, its action, resets and guard. Read alone, its
 * source and target are placeholders that carry only the id; {@link ZoneGraphSerializer} replaces
 * them with the zones of the graph.
 */
public class TransitionSerializer implements JsonSerializer<Edge>, JsonDeserializer<Edge> {

    @Override
    public JsonElement serialize(Edge src, Type typeOfSrc, JsonSerializationContext context) {
        final JsonObject json = new JsonObject();
        json.addProperty("source", src.getSource().getId());
        json.addProperty("target", src.getTarget().getId());
        // Naming IAction.class makes Gson use the adapter registered for the interface, whatever
        // the runtime class of the action.
        json.add("action", context.serialize(src.getAction(), IAction.class));
        if (src.getResets() != null) {
            json.addProperty("resets", src.getResets().toUppaal());
        }
        if (src.getGuard() != null) {
            json.add("guard", ZoneSerializer.dbmToJson(src.getGuard()));
        }
        return json;
    }

    @Override
    public Edge deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        final JsonObject obj = json.getAsJsonObject();
        final IAction action = context.deserialize(obj.get("action"), IAction.class);
        // A missing key reads back as null, matching what serialize leaves out.
        final ClockResetSet resets = obj.has("resets") ? new ClockResetSet(obj.get("resets").getAsString()) : null;
        final DBM guard = obj.has("guard") ? ZoneSerializer.dbmFromJson(obj.get("guard")) : null;
        return new Edge(placeholder(obj.get("source").getAsInt()), placeholder(obj.get("target").getAsInt()), action,
                resets, guard);
    }

    private static Zone placeholder(int id) {
        // The empty state name and DBM(0) only fill the constructor; the id is the one field that
        // is read later.
        final Zone zone = new Zone("", new DBM(0));
        zone.setId(id);
        return zone;
    }
}
