/*
 * Keeps the game's skin shop items in three lists, normal, boss and selected, and mirrors each
 * into a scene2d Table laid out four per row. The constructor registers the static instance and
 * loads skin entries from two internal text files, assigning unlock levels and equipping the entry
 * that matches the saved character index. updateSkinSelection moves skins between lists as their
 * unlock state changes, then rebuilds or appends the affected tables. Most selection and picking
 * queries act only when their type is 2, and they read the boss or normal list chosen by isBoss.
 */
package app.level2;

import CalmeVo.GDX;

import app.screen.MenuScreen;

import app.shop.ShopItem;
import app.shop.SkinShopItem;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.files.FileHandle;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import settings.GameSettings;

public class SkinManager {
    /**
     * Set by the constructor, so the most recently built manager is the one reachable statically.
     */
    public static SkinManager instance = null;

    public ArrayList<SkinShopItem> normalSkins;
    public ArrayList<SkinShopItem> bossSkins;
    public ArrayList<SkinShopItem> selectedSkins;

    /**
     * Position in the matching list from which its table is filled; refreshNormalSkins and
     * refreshBossSkins reset their index but never advance it.
     */
    public int normalIndex;
    public int bossIndex;
    public int selectedIndex;

    public Table normalTable;
    public Table bossTable;
    public Table selectedTable;

    public SkinManager(Table normalTable, Table bossTable, Table selectedTable) {
        // Assigned before loadSkinData, so code reached during loading can find this manager
        // through instance.
        instance = this;
        normalSkins = new ArrayList<>();
        bossSkins = new ArrayList<>();
        selectedSkins = new ArrayList<>();
        this.normalTable = normalTable;
        this.bossTable = bossTable;
        this.selectedTable = selectedTable;
        loadSkinData();
    }

    /**
     * With isFirst true, the table is emptied and refilled from index 0; with false, it adds from
     * bossIndex, which this method leaves unchanged.
     */
    public final void refreshBossSkins(boolean isFirst) {
        if (isFirst) {
            bossIndex = 0;
            bossTable.clearChildren();
        }

        if (bossSkins.size() <= 0) return;
        for (int i = bossIndex; i < bossSkins.size(); i++) {
            bossTable.add(bossSkins.get(i)).pad(15f).space(30f);
            // four skins per row
            if (i > 0 && (i+1) % 4 == 0) bossTable.row();
        }
    }

    /**
     * Appends incrementally: selectedIndex ends one past the last added skin, so a later call with
     * isFirst false adds only newly appended skins. The row break uses the absolute index, so with
     * five skins followed by two more, rows break after indices 3 and 7 no matter how many calls
     * added them.
     */
    public final void refreshSelectedSkins(boolean isFirst) {
        if (isFirst) {
            selectedIndex = 0;
            selectedTable.clearChildren();
        }

        if (selectedSkins.size() <= 0) return;
        for (int i = selectedIndex; i < selectedSkins.size(); i++) {
            selectedTable.add(selectedSkins.get(i)).pad(5f).space(30f);
            if (i > 0 && (i+1) % 4 == 0) selectedTable.row();
            selectedIndex = i + 1;
        }
    }

    public final void refreshNormalSkins(boolean isFirst) {
        if (isFirst) {
            normalIndex = 0;
            normalTable.clearChildren();
        }

        if (normalSkins.size() <= 0) return;
        for (int i = normalIndex; i < normalSkins.size(); i++) {
            normalTable.add(normalSkins.get(i)).pad(15f).space(30f);
            if (i > 0 && (i+1) % 4 == 0) normalTable.row();
        }
    }

    /**
     * For type 2, checks that every skin among the first skinNumber of the chosen list is unlocked
     * or, when hasInventoryRef is set, owned. skinNumber is clamped to the list size: with 5
     * skins, a skinNumber of 8 becomes 5, and only 3 qualifying skins gives false. A clamped count
     * of 0 returns true, and any other type returns false.
     */
    public boolean isSelectionSatisfied(int type, int skinNumber, boolean hasInventoryRef, boolean isBoss) {
        ArrayList<SkinShopItem> v = isBoss ? bossSkins : normalSkins;
        if (type == 2) {
            int count = 0;
            skinNumber = MathUtils.clamp(skinNumber, 0, v.size());
            for (int i = 0; i < skinNumber; i++) {
                final boolean isUnlock = v.get(i).isUnlocked();
                final boolean isHas = hasInventoryRef ? v.get(i).isOwned() : false;
                if (isUnlock || isHas) count += 1;
            }
            return (count >= skinNumber || skinNumber == 0);
        }
        return false;
    }

    public boolean isSelectionSatisfiedForList(int type, boolean hasInventoryRef, boolean isBoss) {
        ArrayList<SkinShopItem> v = isBoss ? bossSkins : normalSkins;
        return isSelectionSatisfied(type, v.size(), hasInventoryRef, isBoss);
    }

    /**
     * Routes a skin by its unlock state and current membership. An unlocked skin in no list is
     * appended to selected. An unlocked skin already selected, or a locked one still in normal or
     * boss, is left alone. An unlocked skin in normal or boss moves to selected, rebuilding its
     * old table and appending to the selected one. A locked skin in neither normal nor boss joins
     * normal or boss by its own category flags, with normal checked first.
     */
    public void updateSkinSelection(SkinShopItem skin) {
        final boolean isFromNormal = skin.isNormal();
        final boolean isFromBoss = skin.isBoss();
        final boolean allContainNormal = normalSkins.contains(skin);
        final boolean allContainBoss = bossSkins.contains(skin);
        boolean allContainSelected = selectedSkins.contains(skin);
        final boolean isUnlock = skin.isUnlocked();

        if (isUnlock && !allContainSelected && !allContainNormal && !allContainBoss) {
            selectedSkins.add(skin);
            refreshSelectedSkins(false);
            // Marks the skin as selected, so the check that follows returns instead of moving it
            // again.
            allContainSelected = true;
        }

        if (allContainSelected && isUnlock) return;
        if (!isUnlock && (allContainNormal || allContainBoss)) return;

        if (allContainNormal && isUnlock) {
            normalSkins.remove(skin);
            selectedSkins.add(skin);
            refreshNormalSkins(true);
            refreshSelectedSkins(false);
        }

        if (allContainBoss && isUnlock) {
            bossSkins.remove(skin);
            selectedSkins.add(skin);
            refreshBossSkins(true);
            refreshSelectedSkins(false);
        }

        if (!allContainBoss && !allContainNormal) {
            if (isFromNormal) {
                normalSkins.add(skin);
                refreshNormalSkins(true);
            }
            else if (isFromBoss) {
                bossSkins.add(skin);
                refreshBossSkins(true);
            }
        }
    }

    /**
     * Refreshes every skin in all three lists before checking unlocks on the selected ones, so
     * checkUnlock sees refreshed state.
     */
    public void disposeSkins() {
        for (int i = 0; i < selectedSkins.size(); i++) selectedSkins.get(i).refresh();
        for (int i = 0; i < normalSkins.size(); i++) normalSkins.get(i).refresh();
        for (int i = 0; i < bossSkins.size(); i++) bossSkins.get(i).refresh();
        for (int i = 0; i < selectedSkins.size(); i++) selectedSkins.get(i).checkUnlock();
    }

    /**
     * Counts, over the whole chosen list, the skins that are unlocked or, with hasInventoryRef,
     * owned; any type other than 2 yields 0.
     */
    public int countSelected(int type, boolean hasInventoryRef, boolean isBoss) {
        ArrayList<SkinShopItem> v = isBoss ? bossSkins : normalSkins;
        int c = 0;
        if (type == 2) {
            for (int i = 0; i < v.size(); i++) {
                final boolean isUnlock = v.get(i).isUnlocked();
                final boolean isHas = hasInventoryRef ? v.get(i).isOwned() : false;
                if (isUnlock || isHas) c += 1;
            }
        }
        return c;
    }

    /**
     * Returns null for an index outside the chosen list or for a type other than 2.
     */
    public ShopItem getSkinAt(int type, int index, boolean isBoss) {
        ArrayList<SkinShopItem> v = isBoss ? bossSkins : normalSkins;
        if (index >= 0 && index < v.size()) {
            if (type == 2) return v.get(index);
        }
        return null;
    }

    /**
     * The draw's lower bound is 0. It redraws recursively until it lands on a skin that is neither
     * unlocked nor, when hasInventoryRef, owned. Any type other than 2 returns 0.
     */
    public int pickRandomSkin(int typeInfluence, int skinNumber, boolean hasInventoryRef, boolean isBoss) {
        ArrayList<SkinShopItem> v = isBoss ? bossSkins : normalSkins;
        int result = 0;
        if (typeInfluence == 2) {
            // The upper bound passed is the clamped skinNumber minus one: with 6 skins and a
            // skinNumber of 4, the call receives 0 and 3.
            result = GDX.RandomInt(0, MathUtils.clamp(skinNumber, 0, (v.size()) ) - 1 );
            final boolean isUnlock = v.get(result).isUnlocked();
            final boolean isHas = hasInventoryRef ? v.get(result).isOwned() : false;
            if (isUnlock || isHas) return pickRandomSkin(typeInfluence, skinNumber, hasInventoryRef, isBoss);
        }
        return result;
    }

    /**
     * Returns null once the first skinNumber skins all qualify; otherwise it draws a
     * non-qualifying skin among them, querying with type 2 whatever type was passed.
     */
    public ShopItem pickSkin(int type, int skinNumber, boolean hasInventoryRef, boolean isBoss) {
        if (!isSelectionSatisfied(type, skinNumber, hasInventoryRef, isBoss)) {
            countSelected(2, hasInventoryRef, isBoss);
            final int index = pickRandomSkin(2, skinNumber, hasInventoryRef, isBoss);
            return  getSkinAt(2, index, isBoss);
        }
        return null;
    }

    public ShopItem pickSkinForList(int type, boolean hasInventoryRef, boolean isBoss) {
        ArrayList<SkinShopItem> v = isBoss ? bossSkins : normalSkins;
        return pickSkin(type, v.size(), hasInventoryRef, isBoss);
    }

    /**
     * Returns the first locked skin in the chosen list whose unlock level equals level, or null;
     * no type is involved.
     */
    public ShopItem findUnusedSkin(int level, boolean isBoss) {
        ArrayList<SkinShopItem> v = isBoss ? bossSkins : normalSkins;
        for (int i = 0; i < v.size(); i++) {
            if (!v.get(i).isUnlocked() && v.get(i).getUnlockLevel() == level)
                return v.get(i);
        }
        return null;
    }

    /**
     * Each file starts with an entry count, then one line per entry. A line that is exactly
     * "Charact:" is followed by title, string data and icon lines, each value following its
     * marker. indexSkin runs across both files, so boss skins continue the numbering after normal
     * ones, and the saved character index can match either.
     */
    public final void loadSkinData() {
        String[] skinPaths = new  String[] {
                "data/game/data_skin/data_skin_normal.txt",
                "data/game/data_skin/data_skin_boss.txt"
        };
        int indexSkin = 0;
        int selectedSkinIndex = GameSettings.instance.getCharacter();

        for (int t = 0; t < skinPaths.length; t++) {
            FileHandle f = Gdx.files.internal(skinPaths[t]);
            BufferedReader reader = null;
            try {
                reader  = new BufferedReader(f.reader());
                final int amount = Integer.parseInt(reader.readLine());

                for (int i = 0; i < amount; i++) {
                    String line = reader.readLine();

                    // a truncated file stops loading of all remaining files
                    if (line == null) return;

                    if (line.equals("Charact:")) {
                        // Each of these three lines must hold its marker; split then yields the
                        // text after it as element 1.
                        String title = reader.readLine().split("-Title:")[1];
                        String name  = reader.readLine().split("-StringData:")[1];
                        String icon  = reader.readLine().split("-ImageIcon:")[1];
                        SkinShopItem skin = new SkinShopItem(5, title, name, "", icon, "", false,
                                0, true, 1, false, 0.0f,true, indexSkin);

                        // The first file marks skins as normal, the second as boss.
                        skin.applyState(t == 0,t == 1);
                        // The unlock level comes from the loop index i, which also counts lines
                        // that are not headers. Normal entries get 0, 4, 8 and so on; boss entries
                        // get 10, 20, 30 and so on.
                        skin.setUnlockLevel(t == 0 ? ((i) * 4) : ((i+1) * 10));

                        // Equips the skin whose running index equals the saved character.
                        if (indexSkin == selectedSkinIndex) skin.equip(true, false);
                        indexSkin += 1;
                    }
                }
            }
            catch (FileNotFoundException e) {
                GDX.Show("FILE" + "Not" + e);
                e.printStackTrace();
            }
            catch (IOException e) {
                GDX.Show("Not");
                e.printStackTrace();
            }
            finally {
                // reader is still null if opening failed; catching Throwable absorbs that case as
                // well as close errors.
                try {
                    reader.close();
                } catch (Throwable ignore) {}
            }
        }
    }

    /**
     * Finds the selected skin whose item id equals the saved character. Only if the menu popup
     * exists and is shown does it pass that skin's pref key to onLuckySpinEvent and stop;
     * otherwise nothing is sent.
     */
    public void selectCurrentSkin() {
        final int selectedSkinIndex = GameSettings.instance.getCharacter();
        for (int i = 0; i < selectedSkins.size(); i++) {
            if (selectedSkins.get(i).getItemId() == selectedSkinIndex) {
                if (MenuScreen.popup != null && MenuScreen.popup.isShown()) {
                    MenuScreen.popup.onLuckySpinEvent(selectedSkins.get(i).getPrefKey());
                    break;
                }
            }
        }
    }

    /**
     * Calls claimUnlock on every normal and boss skin, iterating over copies so the loops stay
     * valid even if claimUnlock changes the original lists.
     */
    public void clearSkinLists() {
        ArrayList<SkinShopItem> tempNormal = new ArrayList<>();
        ArrayList<SkinShopItem> tempBoss   = new ArrayList<>();
        tempNormal.addAll(normalSkins);
        tempBoss.addAll(bossSkins);
        for (SkinShopItem skin : tempNormal) {
            skin.claimUnlock();
        }
        for (SkinShopItem skin : tempBoss) {
            skin.claimUnlock();
        }
        tempNormal.clear();
        tempBoss.clear();
    }

    /**
     * index refers to selectedSkins; an index outside it throws IndexOutOfBoundsException.
     */
    public void activateSkin(int index) {
        selectedSkins.get(index).equip(true, true);
    }
}
