package app.actor;

import game.actor.PlayerCharacter;

/**
 * The level's record of the pet the player rides: state 2 while a player sits on it, 0 once it is
 * free again (ProjectileActor.onPlayerAttached / releasePlayer).
 */
public class MountTracker {

    public int state;
    public PlayerCharacter mount;

    public void setState(int state, PlayerCharacter mount) {
        this.state = state;
        this.mount = state == 0 ? null : mount;
    }

    public int getState() {
        return state;
    }

    public PlayerCharacter getMount() {
        return mount;
    }

    public boolean isRiding() {
        return state == 2 && mount != null;
    }
}
