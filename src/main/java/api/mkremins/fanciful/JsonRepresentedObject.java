/*
 * Lets an object write itself into a Gson JsonWriter stream.
 */
package api.mkremins.fanciful;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

interface JsonRepresentedObject {
	public void writeJson(JsonWriter writer) throws IOException;
}
