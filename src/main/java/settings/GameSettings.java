/*
 * Keeps the player's saved state, such as currency, items, level progress, tutorial flags, audio
 * and language, in preferences through GDX's get/set helpers. Each value has its own string key.
 * Several keys are built from keyPrefix, and per-level or per-step values append an index to a
 * base key. The constructor publishes itself as the static instance and then runs upgradeSaveData,
 * which applies one-time migrations and, on a first launch, writes default progress.
 */
package settings;

import CalmeVo.GDX;
import CalmeVo.Time.DateGift;

import java.util.Locale;

public class GameSettings {
    /**
     * Field initializers run in declaration order, so the prefixed keys below take this value at
     * construction. Changing keyPrefix later leaves them as they were.
     */
    public String keyPrefix = "BarryWorld";


    public String keyScore = "MyScore";


    public String keyMoney = "MyMoney";


    public String keyPower = "MyPower";


    public String keyBomb = "MyBomb";

    public String keyShell = "MyShell";


    public String keyWeapon = "MyWeapon";


    public String keyCharacter = "MyCharact";

    public String keyPet = "MyPet";


    public String keyNoAds = "NoAds";


    public String keyOptionMove = "OPTION_MOVE";


    public String keyBgMusic = "BGMusic";


    public String keyMusicVolume = "ValueMusicBG";


    public String keySoundVolume = "ValueSoundEF";


    public String keyLanguage = "Language";


    public String keyCountry = "Country";


    public String keyRate = "Rate";

    public String keyDayGift = "Day_Gift";


    public String keyCompleteAllGame = "Complete_AllGame";


    /**
     * Used both bare, as the whole-tutorial done flag, and with a step index appended directly, as
     * per-step flags.
     */
    public String keyTutorialGamePlay = keyPrefix + "Tutorial_GamePlay";
    public String keyTutorialBossHead = keyPrefix + "Tutorial_BossHead";

    /**
     * Used as a single key despite the trailing underscore. No index is appended to it in this
     * class.
     */
    public String keyLevelUnlock = keyPrefix + "_Level_Unlock_";

    public String keyLevelChose = keyPrefix + "_Level_Chose_";


    public String keyFirstOpen = keyPrefix + "_FirstOpen";



    public String keyLevelPlayed = keyPrefix + "_LevelPlayed";


    public String keyCollectAllStar = keyPrefix + "_Collect_AllStar_";

    /**
     * The setter adds another "_" before the level, so level 3 uses
     * "BarryWorld_Level_Collect_AllStar__3".
     */
    public String keyLevelCollectAllStar = keyPrefix + "_Level_Collect_AllStar_";

    public String keyLevelBestScore = keyPrefix + "_Level_BestScore_";

    public String keyCountWinGift = keyPrefix + "_Count_WinGift";

    public String keySizeLevel = keyPrefix + "_SizeLevel";

    /**
     * Points at the most recently constructed instance, or at whichever one last called
     * setInstance.
     */
    public static GameSettings instance;

    public DateGift luckySpinGift = new DateGift("LuckySpin");
    public DateGift dailyGift = new DateGift("Daily");
    public DateGift videoGift = new DateGift("VideoGift");

    /**
     * The instance is published before upgradeSaveData, so code reached during the upgrade already
     * sees it.
     */
    public GameSettings() {
        instance = this;
        upgradeSaveData();
    }

    public void setInstance() {
        instance = this;
    }

    public int getCollectAllStar() {
        return GDX.GetPrefInteger(keyCollectAllStar, 0);
    }

    public void setCollectAllStar(int i) {
        GDX.SetPrefInteger(keyCollectAllStar, i);
    }


    /**
     * Maps 1 to the lucky-spin gift, 2 to the daily gift and 3 to the video gift. Any other number
     * returns null.
     */
    public DateGift getGift(int i) {
        switch (i) {
            case 1:
                return luckySpinGift;
            case 2:
                return dailyGift;
            case 3:
                return videoGift;
        }

        return null;
    }

    public int getMoney() {
        return GDX.GetPrefInteger(keyMoney, 0);
    }

    public void setMoney(int i) {
        GDX.SetPrefInteger(keyMoney, i);
    }

    public int getCompleteAllGame() {
        return GDX.GetPrefInteger(keyCompleteAllGame, 0);
    }

    public void setCompleteAllGame() {
        GDX.SetPrefInteger(keyCompleteAllGame, 1);
    }

    public int getPower() {
        return GDX.GetPrefInteger(keyPower, 0);
    }

    public void setPower(int i) {
        GDX.SetPrefInteger(keyPower, i);
    }

    public int getShell() {
        return GDX.GetPrefInteger(keyShell, 0);
    }

    public void setShell(int i) {
        GDX.SetPrefInteger(keyShell, i);
    }

    public int getWeapon() {
        return GDX.GetPrefInteger(keyWeapon, 0);
    }

    public void setWeapon(int i) {
        GDX.SetPrefInteger(keyWeapon, i);
    }

    public int getCharacter() {
        return GDX.GetPrefInteger(keyCharacter, 0);
    }

    public void setCharacter(int i) {
        GDX.SetPrefInteger(keyCharacter, i);
    }

    public int getScore() {
        return GDX.GetPrefInteger(keyScore, 0);
    }

    public int getBomb() {
        return GDX.GetPrefInteger(keyBomb, 0);
    }

    public void setBomb(int i) {
        GDX.SetPrefInteger(keyBomb, i);
    }

    public void setBombCount(int i) {
        setBomb(i);
    }

    public void addBomb(int i) {
        setBomb(getBomb() + i);
    }


    /**
     * Stores the score only if it beats the saved one: with 50 stored, 40 is ignored and 60
     * replaces it.
     */
    public void updateBestScore(int i) {
        if (i > getScore()) GDX.SetPrefInteger(keyScore, i);
    }


    public int getCountWinGift() {
        return GDX.GetPrefInteger(keyCountWinGift, 0);
    }

    public void setCountWinGift(int i) {
        GDX.SetPrefInteger(keyCountWinGift, i);
    }

    /**
     * Keys are base + "_" + level, so each level keeps its own value, read back with a default of
     * 0.
     */
    public void setLevelCollectAllStar(final int i, int i2) {
        GDX.SetPrefInteger(keyLevelCollectAllStar + "_" + i, i2);
    }

    public int getLevelCollectAllStar(final int i) {
        return GDX.GetPrefInteger(keyLevelCollectAllStar + "_" + i, 0);
    }

    public int getLevelBestScore(final int i) {
        return GDX.GetPrefInteger(keyLevelBestScore + "_" + i, 0);
    }

    public String readString(String key) {
        return GDX.GetPrefString(key, "");
    }

    public void writeString(String key, String value) {
        GDX.SetPrefString(key, value);
    }

    public String getLanguage() {
        return GDX.GetPrefString(keyLanguage, "");
    }

    public void setLanguage(String s) {
        GDX.SetPrefString(keyLanguage, s);
    }


    public String getCountry() {
        return GDX.GetPrefString(keyCountry, "");
    }

    public void setCountry(String s) {
        GDX.SetPrefString(keyCountry, s);
    }

    public int getLevelUnlocked() {
        return GDX.GetPrefInteger(keyLevelUnlock, 0);
    }

    /**
     * Unlocking a level also zeroes the shared collect-all-star counter.
     */
    public final void setLevel(int i) {
        setLevelUnlock(i);
        setCollectAllStar(0);
    }

    /**
     * Writes a full set of default values. FirstOpen becomes 1, so upgradeSaveData won't run this
     * again. Language comes from the device locale, both volumes start at 1 and the day gift
     * starts at 1.
     */
    public final void resetProgress() {
        setFirstOpen(1);
        GDX.SetPrefBoolean(keyTutorialGamePlay, false);
        GDX.SetPrefInteger(keyOptionMove, 0);
        GDX.SetPrefInteger(keyMoney, 0);
        GDX.SetPrefInteger(keyScore, 0);
        GDX.SetPrefInteger(keyPower, 0);
        GDX.SetPrefInteger(keyBomb, 0);
        GDX.SetPrefInteger(keyNoAds, 0);
        GDX.SetPrefInteger(keyCharacter, 0);
        GDX.SetPrefInteger("Main", 1);
        GDX.SetPrefInteger(keyWeapon, 0);
        GDX.SetPrefInteger(keyPet, 0);
        GDX.SetPrefInteger("Bomb", 1);
        setLanguage(Locale.getDefault().getLanguage());
        GDX.SetPrefInteger(keyRate, 0);
        GDX.SetPrefInteger(keyBgMusic, 0);
        GDX.SetPrefInteger(keyMusicVolume, 1);
        GDX.SetPrefInteger(keySoundVolume, 1);
        GDX.SetPrefInteger(keyDayGift, 1);
        GDX.SetPrefInteger(keyCompleteAllGame, 0);
    }

    public void setLevelUnlock(int level) {
        // Clamps to at least 1, so 0 or -3 store 1. incrementLevel doesn't clamp and adds 1 to
        // whatever is stored.
        if (level <= 0) level = 1;
        GDX.SetPrefInteger(keyLevelUnlock, level);
    }

    public void incrementLevel() {
        GDX.SetPrefInteger(keyLevelUnlock, getLevelUnlocked() + 1);
    }

    public int getIapCount() {
        // The key is derived from keyCharacter, giving "MyCharact_IAP".
        return GDX.GetPrefInteger(keyCharacter + "_IAP", 0);
    }

    public void setIapCount(int index) {
        GDX.SetPrefInteger(keyCharacter + "_IAP", index);
    }

    public int getFirstOpen() {
        return GDX.GetPrefInteger(keyFirstOpen, 0);
    }

    public void setFirstOpen(int i) {
        GDX.SetPrefInteger(keyFirstOpen, i);
    }

    public boolean isLevelPlayed(int index) {
        return GDX.GetPrefBoolean(keyLevelPlayed + "_" + index, false);
    }

    public void setLevelPlayed(final int index, boolean b) {
        GDX.SetPrefBoolean(keyLevelPlayed + "_" + index, b);
    }

    public int getMusicVolume() {
        return GDX.GetPrefInteger(keyMusicVolume, 0);
    }

    public void setMusicVolume(int i) {
        GDX.SetPrefInteger(keyMusicVolume, i);
    }

    public int getSoundVolume() {
        return GDX.GetPrefInteger(keySoundVolume, 0);
    }

    public void setSoundVolume(int i) {
        GDX.SetPrefInteger(keySoundVolume, i);
    }

    public void setSizeLevel(int i) {
        GDX.SetPrefInteger(keySizeLevel, i);
    }


    public int getDayGift() {
        return GDX.GetPrefInteger(keyDayGift, 0);
    }

    public void nextDayGift() {
        // Cycles through 1 to 7: 6 becomes 7, 7 wraps to 1, and an unset value (0) becomes 1.
        if (getDayGift()+1 <= 7)
            GDX.SetPrefInteger(keyDayGift, getDayGift()+1);
        else GDX.SetPrefInteger(keyDayGift, 1);
    }


    public boolean isTutorialGamePlayed(int index) {
        // The index is appended with no separator, e.g. step 2 reads
        // "BarryWorldTutorial_GamePlay2".
        return GDX.GetPrefBoolean(keyTutorialGamePlay + index, false);
    }

    public boolean isTutorialGamePlayDone() {
        return GDX.GetPrefBoolean(keyTutorialGamePlay, false);
    }

    public void markTutorialGamePlayed(int index) {
        GDX.SetPrefBoolean(keyTutorialGamePlay + index, true);
    }

    public int getTutorialBossHead() {
        return GDX.GetPrefInteger(keyTutorialBossHead, 0);
    }

    public void markBossHeadTutorialDone() {
        GDX.SetPrefInteger(keyTutorialBossHead, 1);
    }


    public void upgradeSaveData() {
        // Runs on every construction, so the stored level size is rewritten as 220 each launch.
        setSizeLevel(220);

        // one-time save migrations keyed by version flags
        if (GDX.GetPrefInteger(keyPrefix+"_ver160", 0) == 0) {
            // Saves sitting exactly at level 100 move to 101, which also zeroes the
            // collect-all-star counter.
            if (getLevelUnlocked() == 100) {
                setLevel(101);
            }

            GDX.SetPrefInteger(keyPrefix+"_ver160", 1);
        }

        // Runs only after the first migration's flag is set. On a save that has neither flag, both
        // blocks therefore run in the same call.
        if (GDX.GetPrefInteger(keyPrefix+"_ver160", 0) == 1 && GDX.GetPrefInteger(keyPrefix+"_ver161", 0) == 0) {

            if (getLevelUnlocked() == 160) {
                setLevel(161);
            }


            GDX.SetPrefInteger(keyPrefix+"_ver161", 1);
        }

        // Runs after the migrations. On a brand-new save the unlocked level reads 0, so neither
        // migration matches, and this block then writes the defaults and unlocks level 1.
        if (getFirstOpen() == 0) {
            resetProgress();
            setLevel(1);
        }
    }

    public void setTutorialGamePlayDone() {
        GDX.SetPrefBoolean(keyTutorialGamePlay, true);
    }

    public void setString(String key, String value) {
        writeString(key, value);
    }

    public void markCompleteAllGame() {
        setCompleteAllGame();
    }

    public void markTutorialGamePlayDone() {
        setTutorialGamePlayDone();
    }

    // The gameplay tutorial has been played through (its last step saved the index-less flag);
    // until then TutorialController.isLocked lets the level's steps start.
    public boolean isTutorialStarted() {
        return isTutorialGamePlayDone();
    }
}
