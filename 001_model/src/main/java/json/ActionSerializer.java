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

/**
 * An action is written as its text and read back through {@link Actions#fromString(String)}, so the
 * special actions stay the singletons that are compared with ==.
 */
public class ActionSerializer implements JsonSerializer<IAction>, JsonDeserializer<IAction> {

    @Override
    public JsonElement serialize(IAction src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.toString());
    }

    @Override
    public IAction deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return Actions.fromString(json.getAsString());
    }
}
