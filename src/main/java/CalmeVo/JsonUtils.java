/*
 * Wraps libGDX JSON handling around one shared Json and one shared JsonReader created at class
 * load. Parsing turns a file, an internal asset path or a raw string into a JsonValue tree, while
 * fromJsom and toJson map between objects and JSON text. The save methods overwrite files in local
 * storage and pass any errors to TryCatch.normal.
 */
package CalmeVo;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

import com.badlogic.gdx.files.FileHandle;

public class JsonUtils {
	private static JsonReader jsReader = new JsonReader();
	public static Json json;
	static {
		json = new Json();
		// With prototypes off, toJson writes every field even when it equals its default. Unknown
		// fields in input are skipped rather than raising an error.
		json.setUsePrototypes(false);
		json.setIgnoreUnknownFields(true);
	}

	public static <T> T fromJsom(Class<T> cls, String data) {
		return json.fromJson(cls, data);
	}

	private static JsonValue jsValue(JsonValue value) {
		return value;
	}

	public static JsonValue read_File(FileHandle f) {
		return jsValue(jsReader.parse(f));
	}

	public static JsonValue read_Path(String path) {
		return read_File(Gdx.files.internal(path));
	}

	public static JsonValue read_Value(String value) {
		return jsValue(jsReader.parse(value));
	}

	public static void saveFile(String path, JsonValue obj) {
		TryCatch.normal(() -> Gdx.files.local(path).writeString(obj.toJson(JsonWriter.OutputType.json), false), "Save Json");
	}

	public static void saveFile_Pretty(String path, JsonValue obj) {
		TryCatch.normal(() -> Gdx.files.local(path).writeString(obj.prettyPrint(JsonWriter.OutputType.json, 1), false), "Save Json");
	}

	public static String toJson(Object obj) {
		return json.toJson(obj);
	}
}
