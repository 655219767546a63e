/*
 * Gson adapter that writes a PlainAction as its text. Reading passes the text to
 * Actions.fromString and returns that result when it is a PlainAction; otherwise it wraps the text
 * in a new PlainAction.
 */
package json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import model.zonegraph.action.Actions;
import model.zonegraph.action.IAction;
import model.zonegraph.action.PlainAction;

/**
 * Like {@link ActionSerializer}, for places that name the type {@link PlainAction}.
 */
public class PlainActionSerializer implements JsonSerializer<PlainAction>, JsonDeserializer<PlainAction> {

    @Override
    public JsonElement serialize(PlainAction src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.toString());
    }

    @Override
    public PlainAction deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        final IAction action = Actions.fromString(json.getAsString());
        if (action instanceof PlainAction) {
            return (PlainAction) action;
        }
        // Reached when fromString returns another kind of action, or null. The field is typed
        // PlainAction, so a fresh object with the same text is returned instead.
        return new PlainAction(json.getAsString());
    }
}
