package data;

/**
 * The player's saved progress as the game host hands it out (LevelController.getSaveData); no
 * member is read from it.
 */
public class SaveData {
}
