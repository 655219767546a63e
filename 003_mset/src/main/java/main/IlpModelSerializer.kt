/*
 * Gson serializer that writes an ILP Model as a JSON object with only two counts: the number of
 * decision variables and the number of constraints.
 */
package main

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import org.renvovik.ilp.api.model.Model
import java.lang.reflect.Type

internal class IlpModelSerializer : JsonSerializer<Model> {
    override fun serialize(src: Model, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val obj = JsonObject()
        obj.addProperty("noDecVars", src.vars.size)
        obj.addProperty("noConstraints", src.constraints.size)
        return obj
    }
}
