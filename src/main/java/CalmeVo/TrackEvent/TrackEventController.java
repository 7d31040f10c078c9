/*
 * Reports gameplay and ad events to AdsController.remoteConfig. Each helper packs its arguments
 * into a JSON object and sends it through the two-argument trackCustomEvent. The level start,
 * complete and fail helpers also call a matching level-specific logger. Every helper except the
 * two trackCustomEvent overloads then prints the same values through GDX.Show.
 */
package CalmeVo.TrackEvent;

import CalmeVo.GDX;

import com.badlogic.gdx.utils.JsonValue;

import app.ads2.AdsController;

public class TrackEventController {
    /**
     * This is the single path for events that carry data; every helper here that builds a JSON
     * object ends by calling it.
     */
    public static void trackCustomEvent(String event , JsonValue data){
        AdsController.remoteConfig.logEvent(event,data);
    }
    public static void trackLevelComplete(int levelIndex, int coinCollect, int deadCount,int score, int timeLeft, int starCollect, int bulletUseCount, boolean isUseRevive)  {
        JsonValue data = new JsonValue(JsonValue.ValueType.object);
        data.addChild("level",new JsonValue(levelIndex));
        data.addChild("coinCollect", new JsonValue(coinCollect));
        data.addChild("starCollect", new JsonValue(starCollect));
        data.addChild("score", new JsonValue(score));
        data.addChild("timeLeft", new JsonValue(timeLeft));
        data.addChild("bulletUseCount", new JsonValue(bulletUseCount));
        data.addChild("deadCount", new JsonValue(deadCount));
        // The boolean is sent as the integer 1 or 0, not as a JSON boolean.
        data.addChild("isUseRevive", new JsonValue( isUseRevive?1:0));
        trackCustomEvent("level_completed",data);
        // A completed level is therefore logged twice: once as the custom level_completed event
        // and once through logLevelComplete.
        AdsController.remoteConfig.logLevelComplete(levelIndex);
        GDX.Show("trackLevelComplete :", levelIndex+ "  " + coinCollect +"  "+ deadCount + "  " + score  + "  " + timeLeft + "  "+starCollect + "  " + bulletUseCount+"  "+ isUseRevive);
    }
    public static void trackLevelFail(int levelIndex, boolean isUseRevive){
        JsonValue data = new JsonValue(JsonValue.ValueType.object);
        data.addChild("level",new JsonValue(levelIndex));
        data.addChild("isUseRevive", new JsonValue( isUseRevive?1:0));
        trackCustomEvent("level_failed",data);
        AdsController.remoteConfig.logLevelFail(levelIndex);
        GDX.Show("TrackFail :", levelIndex + "  " + isUseRevive);
    }
    public static void trackLevelStart(int levelIndex, int skinID, int totalCoin)  {
        JsonValue data = new JsonValue(JsonValue.ValueType.object);
        data.addChild("level",new JsonValue(levelIndex));
        data.addChild("skinID", new JsonValue(skinID));
        data.addChild("totalCoin", new JsonValue(totalCoin));
        trackCustomEvent("level_start",data);
        AdsController.remoteConfig.logLevelStart(levelIndex);
        GDX.Show("trackLevelStart :", levelIndex + "  " + skinID + "  " + totalCoin);
    }
    /**
     * Player deaths go only through the custom event; no level-specific logger is called.
     */
    public static void trackPlayerDead(int levelIndex, String deadPos, String reasonDead){
        JsonValue data = new JsonValue(JsonValue.ValueType.object);
        data.addChild("level",new JsonValue(levelIndex));
        data.addChild("deadPos", new JsonValue(deadPos));
        data.addChild("reasonDead", new JsonValue(reasonDead));
        trackCustomEvent("player_dead",data);
        GDX.Show("trackPlayerDead :", levelIndex + "  " + deadPos + "  " + reasonDead);
    }
    /**
     * The reason string becomes the only field of the videoAds event.
     */
    public static  void trackVideo_Reward(String reason){
        JsonValue data = new JsonValue(JsonValue.ValueType.object);
        data.addChild("reason", new JsonValue(reason));
        trackCustomEvent("videoAds",data);
        GDX.Show("trackVideo_Reward :", reason);
    }
    /**
     * Name-only overload: it sends no JSON data and uses logSimpleEvent instead of logEvent.
     */
    public static void trackCustomEvent(String s){
        AdsController.remoteConfig.logSimpleEvent(s);
    }
}
