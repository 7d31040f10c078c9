/*
 * Loads three integer money settings from config.txt into the static MONEY fields. ProtectFile
 * drives it: on a desktop run outside a jar it first rewrites the file from the built-in defaults.
 * It then reads the file, decrypts it if EncryptUtil marks it encrypted, parses it as JSON, and
 * converts each key. The file holds an array of [name, value] pairs looked up by ConfigKey
 * ordinal, so the pair order, the enum order and the Value defaults must match.
 */
package CalmeVo;

import CalmeVo.encrypt.EncryptUtil;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

import app.ads2.AdsController;

import com.badlogic.gdx.files.FileHandle;

public class Config {
    public static String folder = "data/config/";
    private static JsonReader jsonReader = new JsonReader();
    private static JsonValue json;
    /**
     * Defaults indexed by ConfigKey ordinal; these are also the values written on desktop.
     */
    private static String[] Value = new String[]{
            "5",
            "10",
            "20"
    };

    private static void ConvertParameter() {
        MONEY_5 = getValue(ConfigKey.MONEY_5);
        MONEY_10 = getValue(ConfigKey.MONEY_10);
        MONEY_20 = getValue(ConfigKey.MONEY_20);
    }

    public static void ProtectFile() {
        FileHandle file = getFile(GDX.isDesktop(), folder + "config.txt");
        if (GDX.isDesktop() && !Device.jar()) {
            JsonValue json_save = new JsonValue(JsonValue.ValueType.array);
            int index = 0;
            // Writes [["MONEY_5","5"],["MONEY_10","10"],["MONEY_20","20"]]; index walks Value
            // alongside the enum.
            for (ConfigKey key : ConfigKey.values()) {
                JsonValue key_value = new JsonValue(JsonValue.ValueType.array);
                key_value.addChild(new JsonValue(key.name()));
                key_value.addChild(new JsonValue(Value[index]));
                json_save.addChild(key_value);
                index++;
            }
            file.writeString(json_save.toJson(JsonWriter.OutputType.json), false);
        }
        byte[] b1 = file.readBytes();
        // Decryption is skipped for plain files, so both forms load.
        if(EncryptUtil.isEncyptedFile(b1)) b1 = EncryptUtil.getDecryptBytes(b1);
        String string = new String(b1);
        // A parse failure leaves json null; getValueFromJson then returns null and each getValue
        // falls back to its default.
        json = readJson_Value(string);
        ConvertParameter();
    }

    private static FileHandle getFile(boolean isDesktop, String path) {
        return isDesktop ? Gdx.files.local(path) : Gdx.files.internal(path);
    }

    /**
     * Example: MONEY_10 reads pair 1, element 1; if that fails, Value[1] gives 10.
     */
    private static int getValue(ConfigKey key) {
        try {
            return getValueFromJson(key).asInt();
        } catch (Exception e) {
            return parseInt(key);
        }
    }

    private static int getValue(ConfigKey key, String provider) {
        try {
            // The file value is passed as adProvider's fallback; any failure returns the built-in
            // default instead.
            return AdsController.adProvider.getInt(provider, getValueFromJson(key).asInt());
        } catch (Exception e) {
            return parseInt(key);
        }
    }

    private static JsonValue getValueFromJson(ConfigKey key) {
        try {
            return json.get(key.ordinal()).get(1);
        } catch (Exception e) {
            return null;
        }
    }

    private static int[] getValues(ConfigKey key) {
        try {
            return parseInts(getValueFromJson(key).asString());
        } catch (Exception e) {
            return parseInts(key);
        }
    }

    private static int[] getValues(ConfigKey key, String provider) {
        try {
            return parseInts(AdsController.adProvider.getString(provider, getValueFromJson(key).asString()));
        } catch (Exception e) {
            return parseInts(key);
        }
    }

    private static int getInt(int value, int defaultValue) {
        return value;
    }

    private static int parseInt(ConfigKey key) {
        return (getInt(Integer.parseInt(Value[key.ordinal()]), 0));
    }

    private static int parseInt(String value) {
        return (getInt(Integer.parseInt(value), 0));
    }

    private static int[] parseInts(ConfigKey key) {
        return parseInts(Value[key.ordinal()]);
    }

    /**
     * Splits on commas, e.g. "1,2,3" gives {1, 2, 3}; a non-number throws NumberFormatException.
     */
    private static int[] parseInts(String value) {
        String[] vals = value.split(",");
        int[] ints = new int[vals.length];
        for (int i = 0; i < ints.length; i++) {
            ints[i] = parseInt(vals[i]);
        }
        return ints;
    }

    public enum ConfigKey {
        MONEY_5, MONEY_10,
        MONEY_20,
    }

    /**
     * Parse failures return null instead of throwing, so callers must check.
     */
    public static JsonValue readJson_File(FileHandle file) {
        try {
            return jsonReader.parse(file);
        } catch (Exception e) {
            return null;
        }
    }

    public static JsonValue readJson_Path(String path) {
        return readJson_File(Gdx.files.internal(path));
    }

    public static JsonValue readJson_Value(String value) {
        try {
            return jsonReader.parse(value);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Write errors are silently dropped.
     */
    public static void saveFileJson(String path, JsonValue json_save) {
        try {
            Gdx.files.local(path).writeString(json_save.toJson(JsonWriter.OutputType.json), false);
        } catch (Exception ex) {
        }
    }

    public static int MONEY_5;
    public static int MONEY_10;
    public static int MONEY_20;
}
