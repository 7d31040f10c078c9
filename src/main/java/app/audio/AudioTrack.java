/*
 * Wraps one named asset from LoaderGDX, as looping Music when type is 1 or as a Sound otherwise.
 * play and setLooping check the modes held by AudioManager.instance, and pausing for resume is
 * tracked by the playing and resumeOnForeground flags.
 */
package app.audio;

import CalmeVo.GDX;
import CalmeVo.loader.LoaderGDX;

import app.screen.MenuScreen;
import app.screen.PopupBase;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

public class AudioTrack {
    public Sound soundPlayer;
    // 1 for music, anything else for a sound effect
    public int type = 0;
    public String name;
    public float volume = 0.7f;
    public long soundId = 0;
    public boolean looping = false, playing = false;
    public Music musicPlayer;
    public boolean resumeOnForeground = false;

    public AudioTrack(String name, int type) {
        this.type = type;
        this.name = name;
        // A loading failure is only logged, leaving both players null so later playback calls skip
        // them.
        try {
            if (type == 1) {
                musicPlayer = LoaderGDX.getMusic(name);
                musicPlayer.setLooping(true);
            } else
                soundPlayer = LoaderGDX.getSound(name);
        } catch (Exception e) {
            GDX.Show("loiAudio :" + e + "  " + this.name + " >> " + this.type);
        }
    }

    public void play() {
        // Already playing music is not restarted. A track plays only when its mode equals 1: with
        // a music volume of 0 the mode is 0 and play returns before the flag is set.
        if (musicPlayer != null && !musicPlayer.isPlaying()) {
            int mmode = AudioManager.instance.getMusicMode();
            int smode = AudioManager.instance.getSoundMode();
            if (this.type != 1)
                if (smode != 1)
                    return;
            if (this.type == 1)
                if (mmode != 1)
                    return;
            musicPlayer.play();
        }

        if (soundPlayer != null) {
            int mmode = AudioManager.instance.getMusicMode();
            int smode = AudioManager.instance.getSoundMode();
            if (this.type != 1)
                if (smode != 1)
                    return;
            if (this.type == 1)
                if (mmode != 1)
                    return;
            // Each call starts a new Sound instance; soundId keeps only the latest one.
            soundId = soundPlayer.play(volume);
        }
        // Reached whenever no mode check returned, even if the music was already playing.
        setPlayingFlag(true);
    }

    public void stop() {
        try {
            if (musicPlayer != null) {
                musicPlayer.stop();
            }
            if (soundPlayer != null) {
                soundPlayer.stop();
            }
        } catch (Exception e) {
            GDX.Show("loiMusicAudio :" + e);
        }
        setPlayingFlag(false);
    }

    public void dispose() {
        if (musicPlayer != null) {
            musicPlayer.dispose();
        }
        if (soundPlayer != null) {
            soundPlayer.dispose();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void pauseIfPlaying() {
        // Only looping music flagged as playing is stopped here and marked for resumption.
        if (musicPlayer != null && isPlaying() && musicPlayer.isLooping()) {
            stop();
            resumeOnForeground = true;
        }
    }

    public void resumeIfPaused() {
        if (musicPlayer != null && resumeOnForeground) {
            // play may still return early on the mode check, yet the mark is cleared either way.
            play();
            resumeOnForeground = false;
        }
    }

    public void setLooping(boolean loop) {
        int mmode = AudioManager.instance.getMusicMode();
        int smode = AudioManager.instance.getSoundMode();
        // When the mode blocks the track, neither the player nor the looping flag changes.
        if (this.type != 1)
            if (smode != 1)
                return;
        if (this.type == 1)
            if (mmode != 1)
                return;
        if (musicPlayer != null) {
            musicPlayer.setLooping(loop);
        }
        setLoopingFlag(loop);
    }

    public void setLoopingFlag(boolean looping) {
        this.looping = looping;
    }

    public void setPlayingFlag(boolean playing) {
        this.playing = playing;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (musicPlayer != null) {
            musicPlayer.setVolume(volume);
            // A volume of exactly 1 with the menu popup shown asks the manager to play "afx_menu",
            // which is skipped if that music is already playing.
            if (volume == 1) {
                PopupBase menu = MenuScreen.instance;
                if (menu != null)
                    if (menu.isShown()) {
                        if (name.equals("afx_menu")) {
                            AudioManager.instance.play("afx_menu");
                        }
                    }
            }
        }
    }

}
