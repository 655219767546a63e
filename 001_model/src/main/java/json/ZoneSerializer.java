/*
 * Gson adapter for zones and, through the static helpers, for DBMs on their own;
 * TransitionSerializer uses the helpers for guards. A zone is written as its state, id, optional
 * clock-to-index map and its DBM as rows of text, and read back by the reverse steps. dbmToJson
 * and dbmFromJson form a pair whose text format must stay in step.
 */
package json;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Map;

import model.zonegraph.DBM;
import model.zonegraph.DBMEntry;
import model.zonegraph.Zone;

/**
 * A zone is written with its state, id, clocks and DBM. A DBM is a list of rows; a row holds its
 * entries separated by blanks, each "≤n", "&lt;n" or "∞".
 */
public class ZoneSerializer implements JsonSerializer<Zone>, JsonDeserializer<Zone> {

    @Override
    public JsonElement serialize(Zone src, Type typeOfSrc, JsonSerializationContext context) {
        final JsonObject json = new JsonObject();
        json.addProperty("state", src.getState());
        json.addProperty("id", src.getId());
        // Clocks are left out when null, and deserialize then passes null clocks to the Zone
        // constructor.
        if (src.getClocks() != null) {
            final JsonObject clocks = new JsonObject();
            // The BiMap's (String, Integer) pairs fit addProperty(String, Number) directly.
            src.getClocks().forEach(clocks::addProperty);
            json.add("clocks", clocks);
        }
        json.add("dbm", dbmToJson(src.getDBM()));
        return json;
    }

    @Override
    public Zone deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        final JsonObject obj = json.getAsJsonObject();
        BiMap<String, Integer> clocks = null;
        if (obj.has("clocks")) {
            clocks = HashBiMap.create();
            for (Map.Entry<String, JsonElement> clock : obj.getAsJsonObject("clocks").entrySet()) {
                clocks.put(clock.getKey(), clock.getValue().getAsInt());
            }
        }
        final Zone zone = new Zone(obj.get("state").getAsString(), dbmFromJson(obj.get("dbm")), clocks);
        zone.setId(obj.get("id").getAsInt());
        return zone;
    }

    public static JsonElement dbmToJson(DBM dbm) {
        final JsonArray rows = new JsonArray();
        // Example: a row with entries ≤0, <5 and infinity becomes "≤0 <5 ∞".
        for (DBMEntry[] row : dbm.getElements()) {
            final StringBuilder str = new StringBuilder();
            for (DBMEntry entry : row) {
                if (str.length() > 0) {
                    str.append(' ');
                }
                if (entry.isInfinite()) {
                    str.append('∞');
                } else {
                    // Negative bounds keep their sign after the symbol, e.g. "≤-3", which parseInt
                    // reads back.
                    str.append(entry.isStrict() ? '<' : '≤').append(entry.getBound());
                }
            }
            rows.add(str.toString());
        }
        return rows;
    }

    public static DBM dbmFromJson(JsonElement json) {
        final JsonArray rows = json.getAsJsonArray();
        // n rows give new DBM(n - 1); for example, 3 rows give DBM(2), whose matrix must be 3 by 3
        // for the writes below.
        final DBM dbm = new DBM(rows.size() - 1);
        final DBMEntry[][] elements = dbm.getElements();
        for (int i = 0; i < rows.size(); i++) {
            final String[] entries = rows.get(i).getAsString().split(" ");
            for (int j = 0; j < entries.length; j++) {
                final String entry = entries[j];
                if (entry.equals("∞")) {
                    elements[i][j] = DBMEntry.INFINITY;
                } else {
                    // '≤' is a single Java char, so substring(1) holds just the number. "<-4"
                    // gives bound -4, strict; any first character other than '<' is read as
                    // non-strict.
                    elements[i][j] = new DBMEntry(Integer.parseInt(entry.substring(1)), entry.charAt(0) == '<');
                }
            }
        }
        return dbm;
    }
}
