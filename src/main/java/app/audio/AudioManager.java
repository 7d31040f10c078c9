/*
 * Registers each music and sound name listed by LoaderGDX as an AudioTrack, indexes them by name,
 * and drives playback, volume and pausing across them. The constructor publishes the static
 * instance that AudioTrack reads modes from. loadAudio registers tracks first, then loadSettings
 * copies the saved volumes into the modes and applies them.
 */
package app.audio;

import CalmeVo.GDX;
import CalmeVo.data.GData;
import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.utils.Array;

import java.util.HashMap;

import settings.GameSettings;

public class AudioManager {
    public static AudioManager instance;
    public Array<AudioTrack> musicList, soundList, gpMusicList;
    /**
     * Maps each name to its type (1 music, 2 sound from loadAudio); it blocks duplicate
     * registration and picks the list findTrackIn searches.
     */
    public HashMap<String, Integer> audioIndex;
    /**
     * Hold the saved volumes; AudioTrack plays only when the matching mode equals 1.
     */
    public int musicMode = 0, soundMode = 0;

    /**
     * The name goes through GData.ins.getNameNode before lookup; unknown names are ignored.
     */
    public void play(String name) {
        AudioTrack track = findTrack(GData.ins.getNameNode(name));
        if (track != null) {
            track.play();
        }
    }

    /**
     * If RandomInt returns 2 for the name "hit", the track "hit2" is played.
     */
    public void playRandom(int pre, int range, String name) {
        int rand = GDX.RandomInt(pre, range);
        this.play(name + rand);
    }

    public void stop(String name) {
        AudioTrack track = findTrack(GData.ins.getNameNode(name));
        if (track != null) {
            track.stop();
        }
    }

    public AudioManager() {
        instance = this;
        audioIndex = new HashMap<>();
        musicList = new Array<>();
        soundList = new Array<>();
        gpMusicList = new Array<>();
    }

    public void loadAudio() {
        for (int i = 0; i < LoaderGDX.getListDataMusic().size(); i++) {
            String k = LoaderGDX.getListDataMusic().get(i);
            register(k, 1);
        }

        for (int i = 0; i < LoaderGDX.getListDataSound().size(); i++) {
            String k = LoaderGDX.getListDataSound().get(i);
            register(k, 2);
        }

        loadSettings();
    }

    // type 1 is music, any other type is a sound effect
    public final void register(String name, int type) {
        // A repeated name keeps its first type and track, and no second track is created.
        if (audioIndex.containsKey(name))
            return;
        audioIndex.put(name, type);
        AudioTrack audio = new AudioTrack(name, type);
        if (type == 1) {
            // Music whose name contains "gp" sits in both gpMusicList and musicList as the same
            // object.
            if (type == 1 && name.contains("gp")) {
                gpMusicList.add(audio);
            }
            musicList.add(audio);
        } else {
            soundList.add(audio);
        }
    }

    public void disposeAll() {
        // Tracks in gpMusicList are also in musicList, so each is disposed once here.
        for (int i = 0; i < musicList.size; i++) {
            musicList.get(i).dispose();
        }
        for (int i = 0; i < soundList.size; i++) {
            soundList.get(i).dispose();
        }
        musicList.clear();
        soundList.clear();
        gpMusicList.clear();
        audioIndex.clear();
    }

    public final AudioTrack findTrack(String name) {
        if (audioIndex.containsKey(name)) {
            int type = audioIndex.get(name);
            return findTrackIn(type, name);
        } else
            return null;
    }

    public AudioTrack getTrack(String name) {
        return findTrack(name);
    }

    public final AudioTrack findTrackIn(int type, String name) {
        // Any type other than 1 searches soundList; the search is linear by name.
        Array<AudioTrack> list = (type == 1) ? musicList : soundList;

        for (int i = 0; i < list.size; i++) {
            if (list.get(i).name.equals(name)) {
                return list.get(i);
            }
        }

        return null;
    }

    public int getMusicMode() {
        return musicMode;
    }

    public int getSoundMode() {
        return soundMode;
    }


    public void pauseMusic() {
        if (musicList.size > 0)
            for (int i = 0; i < musicList.size; i++) {
                musicList.get(i).pauseIfPlaying();
            }
    }

    public void resumeMusic() {
        if (musicList.size > 0)
            for (int i = 0; i < musicList.size; i++) {
                musicList.get(i).resumeIfPaused();
            }
    }

    public void setLooping(String name, boolean look) {
        // Unlike play and stop, the name is used as given, without getNameNode.
        AudioTrack track = findTrack(name);
        if (track != null) {
            track.setLooping(look);
        }
    }


    public void setMusicMode(int value) {
        musicMode = value;
    }

    public void setSoundMode(int value) {
        soundMode = value;
    }

    public void applyMusicVolume(int value) {
        GameSettings.instance.setMusicVolume(value);
        for (int i = 0; i < musicList.size; i++) {
            musicList.get(i).setVolume(value);
        }
    }

    public void applySoundVolume(int value) {
        GameSettings.instance.setSoundVolume(value);
        for (int i = 0; i < soundList.size; i++) {
            soundList.get(i).setVolume(value);
        }
    }

    public void loadSettings() {
        setMusicMode(GameSettings.instance.getMusicVolume());
        setSoundMode(GameSettings.instance.getSoundVolume());
        // Modes are set before volumes are applied, since setVolume may call play, which checks
        // the music mode.
        applyMusicVolume(getMusicMode());
        applySoundVolume(getSoundMode());
    }

    public void stopGpTracks() {
        for (int i = 0; i < gpMusicList.size; i++) {
            gpMusicList.get(i).stop();
        }
    }

    /**
     * Stops only the gp music tracks; other music and sounds keep playing.
     */
    public void stopAll() {
        stopGpTracks();
    }

    public void dispose() {
        disposeAll();
    }
}
