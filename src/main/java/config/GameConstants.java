/*
 * Holds shared, mutable static values: skin and spine names for enemies and the player, animation
 * and state names, path and tween names, and world, screen and spacing numbers. MapSpawner and
 * PatrolEnemy read worldScale and worldScaleDiv (both 80) divided by 100, so one map tile becomes
 * 0.8 world units and a 50-tile map becomes 40 units wide. Only the two arrays are final, so any
 * class can reassign the other values at runtime.
 */
package config;

public class GameConstants {
   public static String slimeName = "slime";
   public static String nhimName = "nhim";
   public static String ocsenName = "ocsen";
   public static String maName = "ma";
   public static String canhoName = "canho";
   public static String fairyAdsName = "fairyads";
   public static String climbState = "Climb";
   public static String dataPrefix = "D_";
   public static String hoaAnthitName = "hoaanthit";
   public static String hoaPhunLuaName = "hoaphunlua";
   public static String chimName = "Chim";
   public static String nguoiDaName = "nguoida";
   public static String nhenName = "nhen";
   public static String caoName = "cao";
   public static String swimState = "Swim";
   public static String xuongMiniName = "Xuong_mini";
   public static String xuongRongName = "xuongrong";
   public static String caloneName = "calon";
   public static String doiName = "doi";
   public static String candocName = "candoc";
   public static String cuaName = "cua";
   public static String mucName = "muc";
   public static String nguoiTuyetName = "nguoituyet";
   public static String ruongName = "ruong";
   public static String teteName = "tete";
   public static String kyNhongName = "kynhong";
   public static String khiName = "khi";
   public static String khiDuDayName = "khi_duday";
   public static String damaName = "dama";
   public static String chuotchuiName = "chuotchui";
   public static String bossMucName = "boss_muc";
   public static String danMucName = "dan_muc";
   public static String boss3XuctuName = "boss3_xuctu";
   public static String circleRockName = "circle_rock";
   public static String alienDiboName = "Alien_dibo";
   public static String playerName = "Barry";
   public static String tanukiName = "tanuki";
   public static String alienBayName = "Alien_bay";
   public static String bossAlienName = "boss_alien";
   /**
    * Static fields are initialized in textual order, so this copies the value bossAlienName has
    * when the class initializes. Reassigning bossAlienName later does not change BOSS_ALIEN. The
    * same holds for the aliases below and for unitWidth.
    */
   public static String BOSS_ALIEN = bossAlienName;
   public static String muGiapName = "mugiap";
   public static String giapSatName = "giapsat";
   public static String jumpState = "Jump";
   public static String fallState = "Fall";
   public static String throwState = "Throw";
   public static String dieState = "Die";
   public static String dotPathName = "path_dot";
   public static String linePathName = "path_line";
   public static String minToMaxTween = "MinToMax";
   public static String maxToMinTween = "MaxToMin";
   public static String idleAnim = "Idle";
   public static String runAnim = "Run";
   /**
    * This is the same string as runAnim, but the two are separate fields, so reassigning one
    * leaves the other as "Run".
    */
   public static String runStateName = "Run";
   public static String cannonShootAnim = "Cannonshoot";
   public static String uiFairyAdsName = "ui_fairyads";
   /**
    * Final only stops the array reference from being reassigned; its elements can still be
    * replaced.
    */
   public static final String[] sawNames = new String[]{"saw_big", "saw_small"};
   public static final String[] flameNames = new String[]{"flame_junmp", "flame_rotate"};
   /**
    * Read as 80 / 100 = 0.8 world units per tile when MapSpawner sizes the world, and used by
    * PatrolEnemy for its sensor width, so changing it rescales both.
    */
   public static int worldScale = 80;
   public static float defaultScale = 1.0F;
   public static float largeScale = 1.2F;
   public static int screenWidth = 1680;
   public static int screenHeight = 880;
   public static int spawnMargin = 18;
   public static int cameraOffset = 85;
   public static int pixelOffset = 18;
   public static int bottomMargin = 120;
   public static int minCount = 9;
   public static float scaleFactor = 1.1F;
   public static int worldScaleDiv = 80;
   // Names some enemies read these by.
   public static String ocSenName = ocsenName;
   public static String chargerName = teteName;
   public static String transformEnemyName = tanukiName;
   public static String chuotChuiName = chuotchuiName;
   public static String calonName = caloneName;
   public static int unitWidth = worldScale;
   // The fox enemies' (FoxFire, FoxHammer, FoxIce) spine name.
   public static String defaultTrackId = caoName;
}
