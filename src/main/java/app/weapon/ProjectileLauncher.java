package app.weapon;

import anim.AnimationData;

import app.level2.LevelManager;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;

import entity.Projectile;

import game.projectile.Bomb;
import game.projectile.Boomerang;
import game.projectile.Bowl;
import game.projectile.Knife;

import settings.GameSettings;

/**
 * Throws the weapon chosen in the shop (pref MyWeapon, shop category 4: item 3 Knife, 4 Bowl,
 * 5 Boomerang, 6 Bomb; any other value throws the Knife). Used by the pet (ProjectileActor), which
 * fires it from its front edge. The projectile's frames are the shop card's region (weapon_*).
 */
public class ProjectileLauncher {

    public LevelManager level;
    /** Group the thrown projectiles are drawn in. */
    public Group layer;
    /** Offset from the firing point; x is mirrored when facing left. */
    public Vector2 offset;
    /** Throw power handed over by the owner. */
    public float power;

    public ProjectileLauncher(LevelManager level, Group layer, Vector2 offset, float power) {
        this.level = level;
        this.layer = layer;
        this.offset = offset;
        this.power = power;
    }

    /**
     * carrierSpeedX is the horizontal speed of the thrower; the projectile's own throw speed is
     * added to it instead of the player's, which the projectile takes by default.
     */
    public Projectile fire(float carrierSpeedX, Vector2 from, boolean facingRight) {
        float x = from.x + (facingRight ? offset.x : -offset.x);
        float y = from.y + offset.y;
        Projectile projectile;
        switch (GameSettings.instance.getWeapon()) {
            case 4:
                projectile = new Bowl(1f, level, x, y, facingRight, level.getAnimation("weapon_bowl"));
                break;
            case 5:
                projectile = new Boomerang(1f, level, x, y, facingRight, level.getAnimation("weapon_boomerang"));
                break;
            case 6:
                projectile = new Bomb(1f, level, x, y, facingRight, level.getAnimation("weapon_bomb"));
                break;
            default:
                projectile = new Knife(1f, level, x, y, facingRight, level.getAnimation("weapon_knife"));
                break;
        }
        if (projectile.getBody() != null) {
            Vector2 v = projectile.getBody().getLinearVelocity();
            projectile.getBody().setLinearVelocity(v.x - projectile.spawnX + carrierSpeedX, v.y);
        }
        projectile.spawnX = carrierSpeedX;
        if (layer != null) {
            layer.addActor(projectile);
        }
        return projectile;
    }
}
