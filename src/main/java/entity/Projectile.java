package entity;

import CalmeVo.Particle;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import anim.AnimationData;

import app.game.BaseEnemy;
import app.level2.LevelManager;
import app.physics.ContactLimit;
import app.physics.ContactTracker;
import app.physics.PhysicsActor;
import app.physics.PhysicsBinding;
import app.piece.BasePiece;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Base of the weapons the player throws (Knife, Bowl, Boomerang, Bomb). It builds the image, the
 * contact components and the body, then leaves flight and impact to the subclass: update moves
 * it, impact ends the flight, onActorHit is told about pieces it touches, and a touched enemy
 * (category 16) takes the weapon's damage through onPlayerContact.
 */
public abstract class Projectile extends PhysicsActor {

    /** Damage dealt to an enemy the weapon touches. */
    public static final int DAMAGE = 50;

    public LevelManager levelManager;
    public World physics;
    public boolean flipped;
    /** Horizontal speed of the thrower at launch; subclasses add their throw speed to it. */
    public float spawnX;
    public float timer = 0;
    public boolean finished = false;
    public boolean landed = false;
    public boolean expired = false;
    public boolean triggered = false;
    public Clip animation;
    public Image image;
    public Actor trailActor;
    public PhysicsActor lastContact;

    public Projectile(float unit, LevelManager lm, float x, float y, boolean flipped, AnimationData anim) {
        this.levelManager = lm;
        this.physics = lm.getWorld();
        this.flipped = flipped;
        if (lm.getPlayer() != null && lm.getPlayer().getBody() != null) {
            spawnX = lm.getPlayer().getBody().getLinearVelocity().x;
        }
        lm.getGame().addToLayer(21, this);
        animation = new Clip(anim);
        TextureRegion frame = animation.getFrame(0);
        image = UI.NewImage(frame, this);
        // Sizes follow the enemies' /100 scale: a 50 px region with unit 1 is 0.5 units wide.
        image.setSize(frame.getRegionWidth() * unit / 100.0f, frame.getRegionHeight() * unit / 100.0f);
        setSize(image.getWidth(), image.getHeight());
        image.setPosition(0, 0);
        setPosition(x, y);
        initComponents();
        createBody();
    }

    /**
     * Same components as an enemy: a contact tracker pointing back at this actor, a contact limit
     * and the body binding, all on one entity that the body's user data names.
     */
    public void initComponents() {
        PooledEngine engine = levelManager.getStateMachine();
        setOwner(new Entity());
        contactState = engine.createComponent(ContactTracker.class);
        contactState.setActor(this);
        // Contacts are handed to onContact as they begin.
        contactState.configure(true, 1);
        contactLimit = engine.createComponent(ContactLimit.class);
        contactLimit.maxContacts = 2;
        bodyBinding = engine.createComponent(PhysicsBinding.class);
        addComponent(contactState);
        addComponent(contactLimit);
        addComponent(bodyBinding);
        engine.addEntity(getOwner());
    }

    public abstract void createBody();

    /** Ends the flight: subclasses play their impact effects here. */
    public abstract void impact();

    /** Called for every piece of the level the weapon touches. */
    public abstract void onActorHit(BasePiece piece);

    /**
     * Starts or stops a particle trail that follows the weapon.
     */
    public void setTrail(boolean on, float scale, String particleName) {
        if (trailActor != null) {
            trailActor.remove();
            trailActor = null;
        }
        if (on) {
            GGroup holder = new GGroup();
            addActor(holder);
            holder.setPosition(getWidth() / 2.0f, getHeight() / 2.0f);
            Particle trail = levelManager.spawnParticleIn(particleName, new Vector3(0, 0, 0), true, false, scale, true, holder);
            trailActor = holder;
            if (trail == null) {
                holder.remove();
                trailActor = null;
            }
        }
    }

    /** The life of the weapon is over; a bomb explodes on its next update. */
    public void finishLife() {
        triggered = true;
    }

    public boolean isTriggered() {
        return triggered;
    }

    /** True once the explosion has run (it marks the weapon interactive as it goes). */
    public boolean isDetonated() {
        return isInteractive();
    }

    /**
     * The weapon touched an enemy: it takes the damage and the flight ends. Contacts are reported
     * from inside World.step, where no body may change, so both happen once the step is over
     * (the weapon may have ended its flight by then, bouncing off the enemy: the hit still counts).
     */
    public void onPlayerContact() {
        PhysicsActor enemy = lastContact;
        boolean flying = !finished;
        com.badlogic.gdx.Gdx.app.postRunnable(() -> {
            if (getBody() == null) return;
            if (enemy instanceof BaseEnemy && flying) {
                ((BaseEnemy) enemy).attack(DAMAGE);
            }
            impact();
        });
    }

    @Override
    public void onContact(Contact contact, Fixture me, short meKey, Fixture target, short targetKey, ContactTracker trackerTarget) {
        super.onContact(contact, me, meKey, target, targetKey, trackerTarget);
        lastContact = trackerTarget == null ? null : trackerTarget.getActor();
        if (lastContact instanceof BasePiece) {
            // After the step, as onPlayerContact.
            BasePiece piece = (BasePiece) lastContact;
            com.badlogic.gdx.Gdx.app.postRunnable(() -> {
                if (getBody() != null) onActorHit(piece);
            });
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        image.setDrawable(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(animation.getFrame(delta)));
    }

    /**
     * The frames of the weapon, starting with the region the animation data names. A looping clip
     * starts over after its last frame, otherwise it stays on the last one.
     */
    public static class Clip {
        public static final float FRAME_TIME = 0.1f;

        public AnimationData data;
        public boolean looping;
        public float stateTime;
        public com.badlogic.gdx.utils.Array<TextureRegion> frames = new com.badlogic.gdx.utils.Array<TextureRegion>();

        public Clip(AnimationData data) {
            this.data = data;
            String source = data == null ? "" : data.getSource();
            frames.add(LoaderGDX.GetTexture(source));
        }

        public void setLooping(boolean looping) {
            this.looping = looping;
        }

        /** Advances by delta and returns the frame to show. */
        public TextureRegion getFrame(float delta) {
            stateTime += delta;
            int index = (int) (stateTime / FRAME_TIME);
            index = looping ? index % frames.size : Math.min(index, frames.size - 1);
            return frames.get(index);
        }
    }
}
