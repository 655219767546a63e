/*
 * Gson adapter for a whole zone graph. serialize writes the initial zone's id, then every zone and
 * every edge through the context, so ZoneSerializer and TransitionSerializer do the per-item work.
 * deserialize first reads all zones into a map keyed by id, builds the graph around the initial
 * zone, and then replaces each edge's placeholder ends with the mapped zones before linking the
 * edge into both zones and the graph. Zones must therefore be read before edges.
 */
package json;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import model.zonegraph.Edge;
import model.zonegraph.Zone;
import model.zonegraph.ZoneGraph;

/**
 * A zone graph is written as the id of its initial zone, its zones and its edges. Reading it back
 * links every edge to its zones again, in the order of the edges.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ZoneGraphSerializer implements JsonSerializer<ZoneGraph>, JsonDeserializer<ZoneGraph> {

    @Override
    public JsonElement serialize(ZoneGraph src, Type typeOfSrc, JsonSerializationContext context) {
        final JsonObject json = new JsonObject();
        json.addProperty("initialZone", src.getInitialZone().getId());
        final JsonArray zones = new JsonArray();
        // getZones and getEdges are used through raw types, so each element is serialized with its
        // type named explicitly.
        for (Object zone : src.getZones()) {
            zones.add(context.serialize(zone, Zone.class));
        }
        json.add("zones", zones);
        final JsonArray edges = new JsonArray();
        for (Object edge : src.getEdges()) {
            edges.add(context.serialize(edge, Edge.class));
        }
        json.add("edges", edges);
        return json;
    }

    @Override
    public ZoneGraph deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        final JsonObject obj = json.getAsJsonObject();
        // LinkedHashMap keeps the JSON order for addZone. A repeated id keeps its first position
        // but the later zone replaces the earlier one.
        final Map<Integer, Zone> zones = new LinkedHashMap<>();
        for (JsonElement zoneJson : obj.getAsJsonArray("zones")) {
            final Zone zone = context.deserialize(zoneJson, Zone.class);
            zones.put(zone.getId(), zone);
        }
        // The initial zone is looked up by id; an id with no zone in the array passes null to the
        // constructor.
        final ZoneGraph graph = new ZoneGraph(zones.get(obj.get("initialZone").getAsInt()));
        zones.values().forEach(graph::addZone);
        for (JsonElement edgeJson : obj.getAsJsonArray("edges")) {
            final Edge edge = context.deserialize(edgeJson, Edge.class);
            // An id with no matching zone leaves null here, and the call below then throws
            // NullPointerException.
            edge.setSource(zones.get(edge.getSource().getId()));
            edge.setTarget(zones.get(edge.getTarget().getId()));
            // Edges are linked in the order of the edges array, so each zone's incoming and
            // outgoing lists follow that order.
            edge.getSource().addOutgoingTransition(edge);
            edge.getTarget().addIncomingTransition(edge);
            graph.addTransition(edge);
        }
        return graph;
    }
}
