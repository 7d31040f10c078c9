/*
 * PlayerRefs holds the player's animator, three particles, an effect and a weapon character, each
 * set and read through plain accessors. getAnimationFrame is the only method with logic: it guards
 * against a missing animator.
 */
package player;

import CalmeVo.Particle;

import anim.AnimationData;
import anim.Animator;
import game.actor.PlayerCharacter;
import game.effect.Effect;

public class PlayerRefs {
    public Effect inventory;
    public Particle primaryParticle;
    public Particle secondaryParticle;
    public Particle tertiaryParticle;
    public Animator animator;
    /**
     * Player2.isOnGround reads this while mounted, so it must be set before the player mounts.
     */
    public PlayerCharacter weapon;

    public PlayerCharacter getWeapon() {
        return weapon;
    }

    public void setWeapon(PlayerCharacter weapon) {
        this.weapon = weapon;
    }


    public AnimationData getAnimationFrame() {
        // Returns null when no animator has been set, so callers must handle a missing frame.
        if (this.animator == null) {
            return null;
        } else {
            return this.animator.getCurrentFrame();
        }
    }

    public Animator getAnimator() {
        return this.animator;
    }

    public Particle getSecondaryParticle() {
        return this.secondaryParticle;
    }

    public Particle getTertiaryParticle() {
        return this.tertiaryParticle;
    }

    public Particle getPrimaryParticle() {
        return this.primaryParticle;
    }

    public Effect getInventory() {
        return this.inventory;
    }

    public void setAnimator(Animator animator) {
        this.animator = animator;
    }

    public void setSecondaryParticle(Particle particle) {
        this.secondaryParticle = particle;
    }

    public void setTertiaryParticle(Particle tertiaryParticle) {
        this.tertiaryParticle = tertiaryParticle;
    }

    public void setPrimaryParticle(Particle particle) {
        this.primaryParticle = particle;
    }

    public void setInventory(Effect effect) {
        this.inventory = effect;
    }
}
