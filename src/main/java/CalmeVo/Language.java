/*
 * Loads a translation table from a CSV file when constructed, tracks the current language, and
 * runs registered callbacks whenever the language changes. loadLanguageCSV fills listLangCode,
 * mapFlagLanguge and mapInfo, where each text is stored under "key-code". GetLang reads mapInfo
 * through s_lang and falls back to the first language code. Both SetLang overloads need
 * listLangCode to be filled first, because an unknown code falls back to its element 0. The
 * constructor seeds GameSettings with the device locale only when both stored values are empty,
 * then applies the device locale.
 */
package CalmeVo;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import com.badlogic.gdx.files.FileHandle;

import settings.GameSettings;

public class Language {

    /**
     * Set by the constructor; loadLanguageCSV adds language codes through it, so it must be
     * assigned before loading.
     */
    public static Language                  instance;
    public String                           values[]    = {"en", "vi", "pt"};
    public String                           locale      = "locale";
    /**
     * Language codes in CSV column order; element 0 is the fallback language for GetLang and both
     * SetLang overloads.
     */
    private ArrayList<String>               listLangCode;
    /**
     * Text per key and language, keyed "key-code", for example "title-vi".
     */
    private HashMap<String, String>         mapInfo;
    /**
     * Callbacks run by SetLang; keys are built by AddLang.
     */
    private HashMap<String, Runnable>       cbChange; // event change language
    private ArrayList<FlagLanguge>          mapFlagLanguge;
    public String                           s_lang;
    public String                           s_country;

    /**
     * One selectable flag entry: a language code plus the two hyphen-separated parts read after it
     * in the CSV header.
     */
    public class FlagLanguge {
        private String langKey                          = "";
        private String langCountry                      = "";
        private String nameCountry                      = "";

        public FlagLanguge(String langKey, String langCountry, String nameCountry) {
            this.langKey = langKey;
            this.langCountry = langCountry;
            this.nameCountry = nameCountry;
        }

        public String getLangCountry() {
            return langCountry;
        }

        public String getLangKey() {
            return langKey;
        }

        public String getNameCountry() {
            return nameCountry;
        }

        public void setLangCountry(String langCountry) {
            this.langCountry = langCountry;
        }

        public void setLangKey(String langKey) {
            this.langKey = langKey;
        }

        public void setNameCountry(String nameCountry) {
            this.nameCountry = nameCountry;
        }
    }

    public Language() {
        // Must come before loadLanguageCSV, which writes through instance.
        instance = this;
        listLangCode = new ArrayList<>();
        mapInfo = new HashMap<>();
        cbChange = new HashMap<>();
        mapFlagLanguge = new ArrayList<>();

        // Loading comes first because SetLang calls listLangCode.get(0), which throws on an empty
        // list.
        loadLanguageCSV();
        s_lang = Locale.getDefault().getLanguage();
        s_country = Locale.getDefault().getCountry();

        String lang = GameSettings.instance.getLanguage();
        String country = GameSettings.instance.getCountry();
        if (lang.equals("") && country.equals("")) {
            GameSettings.instance.setLanguage(s_lang);
            GameSettings.instance.setCountry(s_country);
        }

        SetLang(s_lang, s_country);

    }

    private void loadLanguageCSV() {
        FileHandle files = Gdx.files.internal("data/LanguageCSV.csv");
        BufferedReader buffer = null;
        try {
            buffer = new BufferedReader(files.reader("UTF-8"));
            String f = buffer.readLine();

            String str[] = f.split(",");
            // str[0] is the version id, str[1] must be a number
            Integer.parseInt(str[1]);

            // read noi dung key
            f = buffer.readLine();
            // key name + nhieu ngon ngu
            str = f.split(",");
            // Each non-blank cell is "code:part-part:...". For example "vi:VN-Vietnam" adds "vi"
            // to listLangCode and a FlagLanguge("vi", "VN", "Vietnam"). Blank cells, such as those
            // from trailing commas, add nothing.
            for (int i = 0, len = str.length; i < len; i++) {
                String s = str[i];
                if (s.equals("") == true) {
                    continue;
                }

                String ss[] = s.split(":");
                String langKey = "en";
                for (int j = 0; j < ss.length; j++) {
                    if (j == 0) {
                        langKey = ss[j];
                        instance.listLangCode.add(langKey);
                        continue;
                    }

                    // A flag part without a hyphen makes sss[1] throw, which ends loading at the
                    // catch below.
                    String sss[] = ss[j].split("-");
                    FlagLanguge one = new FlagLanguge(langKey, sss[0], sss[1]);
                    mapFlagLanguge.add(one);
                }
            }

            // noi dung tung key
            while ((f = buffer.readLine()) != null) {
                // tu 1 key tro di
                str = f.split(",");
                // Rows are split on plain commas, so a text cannot contain a comma. Column 0 is
                // the key and column i+1 holds language i.
                String key = str[0];

                for (int i = 0; i < listLangCode.size(); i++) {
                    String k = key + "-" + listLangCode.get(i);
                    String content = "";
                    // Missing cells are stored as "". With codes en and vi, the row "hello,Hi"
                    // gives "hello-en"="Hi" and "hello-vi"="".
                    if (i + 1 < str.length) {
                        content = str[i + 1];
                    }

                    mapInfo.put(k, content);
                }
            }
        } catch (Exception e) {
            // Any failure stops reading, but entries already put into the maps are kept.
            e.printStackTrace();
        } finally {
            try {
                buffer.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Alternate loader from a JSON file. "list" holds codes joined by hyphens, and each element of
     * "data" has a "key" field plus one field per code.
     */
    private void loadLanguageTxt() {
        try {
            FileHandle files = Gdx.files.internal("language.txt");
            JsonValue json = new JsonReader().parse(files.reader("UTF-8"));
            String code = json.getString("list"); // <Key lang-lang-lang>
            String str[] = code.split("-");
            for (String lang : str) {
                instance.listLangCode.add(lang);
            }

            JsonValue data = json.get("data");
            for (int i = 0; i < data.size; i++) {
                JsonValue line = data.get(i);
                String key = line.getString("key");

                for (String lang : str) {
                    String value = line.getString(lang);
                    mapInfo.put(key + "-" + lang, value);
                    line.addChild(lang, new JsonValue(value));
                }
            }

        } catch (Exception e) {
            GDX.Show("EX :" + e);
        }
    }

    public void AddLang(String name, Runnable cb) {
        // Adding the current size to the key keeps repeated names apart: AddLang("menu", a) then
        // AddLang("menu", b) store "menu_0" and "menu_1". Callbacks run in HashMap order, not in
        // the order they were added.
        cbChange.put(name + "_" + cbChange.size(), cb);
    }

    public String GetLang(String key) {
        // Looks up "key-s_lang". A missing or empty text is retried under the first language code,
        // and the result is "" if that is also missing.
        String k = key + "-" + s_lang;
        String content = mapInfo.get(k);

        // fall back to the first language
        if (content == null || content.equals("") == true) {
            // Throws if no language was loaded.
            String lang = listLangCode.get(0);
            k = key + "-" + lang;
            content = mapInfo.get(k);
        }

        return content != null ? content : "";
    }

    public void SetLang(String lang, String country) {
        // An unknown code falls back to the first code, while the country is stored as given. All
        // callbacks then run at once, on the caller's thread.
        if (listLangCode.contains(lang) == false) {
            this.s_lang = listLangCode.get(0);
        }
        else {
            this.s_lang = lang;
        }

        s_country = country;

        // update lai noi dung
        for (Runnable r : cbChange.values()) {
            if (r == null) {
                continue;
            }
            r.run();
        }
    }

    /**
     * Removes every callback, so later language changes notify only callbacks added afterwards.
     */
    public void clearCbMap() {
        if (cbChange != null && cbChange.size() > 0) cbChange.clear();
    }

    /**
     * Returns the index of the first flag with this language code. It also returns 0 when nothing
     * matches, so callers cannot tell a miss from the first entry.
     */
    public int getIndexLangKey(String key) {
        for (int i = 0; i < getListFlagLang().size(); i++) {
            FlagLanguge fl = getListFlagLang().get(i);
            if (fl.getLangKey().equals(key)) return i;
        }

        return 0;
    }

    /**
     * Matches on the flag's name part and returns null when no flag matches.
     */
    public FlagLanguge getLangFrom_NameLang(String nameLang) {
        for (int i = 0; i < getListFlagLang().size(); i++) {
            FlagLanguge fl = getListFlagLang().get(i);
            if (fl.getNameCountry().equals(nameLang)) {
                return getListFlagLang().get(i);
            }
        }

        return null;
    }

    /**
     * Returns the live list, so changes made by callers affect lookups here.
     */
    public ArrayList<FlagLanguge> getListFlagLang() {
        return mapFlagLanguge;
    }

    public ArrayList<String> getListLangCode() {
        return listLangCode;
    }

    public void setLangFrom_FlagLang(FlagLanguge flag) {
        if (flag == null) return;
        setLangFrom_KeyLang(flag.getLangKey());
    }

    public void setLangFrom_KeyLang(String key) {
        // The given key is saved even if it is unknown; in that case s_lang still falls back to
        // the first code.
        GameSettings.instance.setLanguage(key);
        SetLang(key);
    }

    /**
     * Khi chọn ngôn ngữ khác
     * 
     * @param lang
     */
    public void SetLang(String lang) {
        // Uses the same fallback as SetLang(lang, country) but leaves s_country unchanged.
        if (listLangCode.contains(lang) == false) {
            this.s_lang = listLangCode.get(0);
        }
        else {
            this.s_lang = lang;
        }

        // update lai noi dung
        for (Runnable r : cbChange.values()) {
            if (r == null) {
                continue;
            }
            r.run();
        }
    }
}
