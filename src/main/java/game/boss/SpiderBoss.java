/*
 * Runs a spider boss that walks on a recovery timer and then launches one of two dash combos. It
 * uses one main physics body plus an upper and a lower auxiliary body, and updateMovement
 * teleports both auxiliary bodies under the actor every frame. When the cooldown runs out,
 * updateMovement alternates between a reset step and a combo start that sets either the spinning
 * or the pounding flag at random. The rockfall and cut updates ramp horizontal speed and end the
 * run once enough turnAround calls have raised attackCount. Once airborne, they either stun the
 * boss or reset it. takeDamage and onKnockback only cost health once the combo has reached the
 * leap or stun step, and updateDeath and respawn flip the same body fixture between sensor and
 * solid.
 */
package game.boss;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import actors.DocEntity;
import app.audio.AudioManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.maps.MapObject;
import config.GameConstants;
import app.physics.PhysicsActor;
import app.level2.LevelManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import hud.CoinSpawner;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import app.piece.BasePiece;
import player.Player;

public class SpiderBoss extends Enemy {

    /**
     * takeDamage and onKnockback compare these values with "< ATTACK_STEP_LEAP", so their numeric
     * order matters, not just their identity.
     */
    private static final int ATTACK_STEP_DASH  = 1; // Đang chạy / bắt đầu combo
    private static final int ATTACK_STEP_LEAP  = 2; // Kết thúc chạy, chọn phase tiếp theo
    private static final int ATTACK_STEP_STUN  = 3; // Stun

    /**
     * Applied at the end of create, after every fixture has been sized, so the fixtures keep the
     * full width while later placement in updateMovement uses the reduced one.
     */
    private static final float ATTACK_WIDTH_RATIO = 0.85f;
    private static final float CUT_WIDTH_RATIO    = 0.47f;

    /**
     * Multiplies getWidth() to give the lower body's box half-width; that box's half-height comes
     * from getHeight() * 0.18f, and UPPERBODY_HEIGHT_RATIO plays the same role for the upper body.
     */
    private static final float LOWERBODY_HEIGHT_RATIO = 0.25f;
    private static final float UPPERBODY_HEIGHT_RATIO = 0.4f;

    // ===== Vị trí tham chiếu =====
    public Vector2 targetPoint = new Vector2(0, 0);

    public String currentAnim = "";

    // =================== TRẠNG THÁI / ĐẾM ===================
    public int attackCount = 0;

    public float speedMultiplier = 2.0f;

    // =================== PHYSICS / PHYSICS PART ===================
    public Fixture attackFixture;
    public Body    upperBody;
    public Body    lowerBody;

    // =================== TỐC ĐỘ ===================
    public float currentSpeed = 0f;
    /**
     * loadStats, called from the constructor after field initialisation, overwrites this and
     * speedRampTime from the MaxSpeedAtk_2 and TimeSpeedAtk_2 properties.
     */
    public float maxSpeed     = 12f;
    public float startSpeed   = 0f;

    /**
     * Grows only while a dash is running and is zeroed at each combo start, so elapsedTime /
     * speedRampTime gives the ramp progress; with speedRampTime 4 and elapsedTime 2 that argument
     * is 0.5.
     */
    public float elapsedTime   = 0f;
    public float speedRampTime = 4f;

    /**
     * Taken from the sign of getVelocityVector().x; a velocity of exactly 0 gives -1.
     */
    public int direction = 1;

    public int currentSegmentIndex = ATTACK_STEP_DASH;

    /**
     * Incremented in takeDamage only when the hit lands while attacking and not stunned.
     */
    public int hitTurnCount = 0;

    public SpiderBoss(LevelManager levelManager, Vector2 pos, MapObject config) {
        super(levelManager, pos, config);
        setFacingLocked(true);
        // Stats come from the map properties here, before create builds any body, so maxSpeed and
        // speedRampTime are already set when any attack runs.
        loadStats();
        unloadAssets();
    }

    @Override
    public void turnAround() {
        // Each turn stops the body and advances attackCount, which is the counter the dash phases
        // test to finish a run.
        super.turnAround();
        getBody().setLinearVelocity(0f, 0f);
        attackCount++;
    }

    @Override
    public void updateAnimation(float delta) {
        super.updateAnimation(delta);
        // The footstep loop is requested on every animation update, not only while walking.
        playSoundLoop(true, "sf_spider_footstep", 1f, delta);
    }

    @Override
    public void create() {
        super.create();
        initGraphics(GameConstants.scaleFactor * 1.15f);

        // width chỉ có giá trị thực sau initGraphics nên các hitbox được tạo sau đó
        createHitboxes();

        createUpperBody();
        createLowerBody();

        // 1 = căn giữa (Align.center)
        setOrigin(1);
        // Puts the body's x at the actor's horizontal centre; with body x 10 and width 4, the
        // actor x becomes 8.
        setPosition(
                getBody().getPosition().x - getWidth() / 2f,
                getBody().getPosition().y
        );
        setPosition2(new Vector2(getBody().getPosition().x, getBody().getPosition().y));
        setStartPosition(new Vector2(getVelocityVector()));
        setBaseScale(getScaleX());

        targetPoint = new Vector2(getX() - 0, getY() + getHeight());
        setActive(true);
        setSolid(true);
        // respawn touches attackFixture, upperBody and lowerBody, so it has to follow
        // createUpperBody and createLowerBody or it would dereference null fields.
        respawn();
        setBusy(true);
        // With width 10 this leaves 8.5, and updateMovement positions the actor from that narrower
        // width.
        setWidth(getWidth() * ATTACK_WIDTH_RATIO);
    }

    @Override
    public void removeFromWorld(World world) {
        // The superclass is not given the two auxiliary bodies, so they are destroyed here and
        // nulled so a repeated call skips them.
        super.removeFromWorld(world);
        if (upperBody != null) {
            world.destroyBody(upperBody);
            upperBody = null;
        }
        if (lowerBody != null) {
            world.destroyBody(lowerBody);
            lowerBody = null;
        }
    }

    public final Body createUpperBody() {
        FixtureDef fixtureDef = new FixtureDef();
        BodyDef bodyDef = new BodyDef();
        Vector2 pos = new Vector2(0, 0);

        bodyDef.position.set(pos);
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        upperBody = world.createBody(bodyDef);

        PolygonShape upperShape = new PolygonShape();
        // The box is lifted by its own half-height so its bottom edge sits on the body origin;
        // with width 5 and height 4 it is 2 wide each side and spans y 0 to 1.44.
        upperShape.setAsBox(
                getWidth() * UPPERBODY_HEIGHT_RATIO,
                getHeight() * 0.18f,
                new Vector2(0, getHeight() * 0.18f),
                0f
        );

        Filter upperFilters = fixtureDef.filter;
        // Both auxiliary bodies get the same category and mask values, so which one collides at a
        // given moment depends only on which body is active.
        upperFilters.categoryBits = 16;
        upperFilters.maskBits     = 2434;

        fixtureDef.density = 1f;
        fixtureDef.shape   = upperShape;

        attackFixture = upperBody.createFixture(fixtureDef);
        upperBody.setUserData(getOwner());
        // The created fixture keeps its own copy of the shape in Box2D, so the native shape can be
        // disposed right after createFixture.
        upperShape.dispose();

        return upperBody;
    }

    public final Body createLowerBody() {
        FixtureDef fixtureDef = new FixtureDef();
        BodyDef bodyDef = new BodyDef();
        Vector2 pos = new Vector2(0, 0);

        bodyDef.position.set(pos);
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        lowerBody = world.createBody(bodyDef);

        PolygonShape lowerShape = new PolygonShape();
        // Same layout as the upper body but narrower: half-width 0.25 of the width instead of 0.4.
        lowerShape.setAsBox(
                getWidth() * LOWERBODY_HEIGHT_RATIO,
                getHeight() * 0.18f,
                new Vector2(0, getHeight() * 0.18f),
                0f
        );

        Filter lowerFilters = fixtureDef.filter;
        lowerFilters.categoryBits = 16;
        lowerFilters.maskBits     = 2434;

        fixtureDef.density = 1f;
        fixtureDef.shape   = lowerShape;

        // Unlike the upper fixture, this one is not stored; attack phases control it only by
        // switching lowerBody active or inactive.
        lowerBody.createFixture(fixtureDef);
        lowerBody.setUserData(getOwner());
        lowerShape.dispose();

        return lowerBody;
    }

    /**
     * Builds the main body with three fixtures from one reused FixtureDef. Each createFixture
     * takes the filter, shape and sensor flag current at that call, so the def can be rewritten in
     * between. Fixture order matters because updateDeath and respawn read getFixtureList().get(1),
     * which is the second fixture created here (the body sensor).
     */
    public void createHitboxes() {
        // BODY CHÍNH
        BodyDef def = new BodyDef();
        def.position.set(getX(), getY());
        def.type = BodyDef.BodyType.DynamicBody;
        setBody(world.createBody(def));

        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();

        // CHÂN
        shape.setAsBox(getWidth() * 0.35f, getHeight() * 0f);
        // This is the def's own Filter object, not a copy, so later assignments to
        // filters.categoryBits change what the next createFixture uses.
        Filter filters = fixtureDef.filter;

        filters.categoryBits = 32;
        filters.maskBits     = 1280;

        fixtureDef.shape = shape;
        setFixture(getBody().createFixture(fixtureDef));

        // BODY
        PolygonShape bodyShape = new PolygonShape();
        bodyShape.setAsBox(
                getWidth() * CUT_WIDTH_RATIO,
                0,
                new Vector2(0, getHeight() / 2f / 2f),
                0f
        );
        // The leg fixture already copied its filter, so overwriting the values now only affects
        // the body fixture and the ones after it.
        filters.categoryBits = 4096;
        filters.maskBits     = 1280;

        fixtureDef.shape     = bodyShape;
        // isSensor is never cleared afterwards, so the belly fixture created below is a sensor as
        // well.
        fixtureDef.isSensor  = true;
        setFixture(getBody().createFixture(fixtureDef));

        // BỤNG DƯỚI
        PolygonShape bellyShape = new PolygonShape();
        // Centred at 0.385 of the height with half-height 0.175, the belly spans 0.21h to 0.56h;
        // with height 4 that is y 0.84 to 2.24.
        bellyShape.setAsBox(
                getWidth() * 0.4f,
                getHeight() * 0.175f,
                new Vector2(0, getHeight() * 0.385f),
                0f
        );

        filters.categoryBits = 64;
        filters.maskBits     = 2;
        fixtureDef.shape     = bellyShape;
        fixtureDef.isSensor  = true;

        setFixture(getBody().createFixture(fixtureDef));
        getBody().setUserData(getOwner());
        shape.dispose();
        bodyShape.dispose();
        bellyShape.dispose();
    }

    @Override
    public void takeDamage(int amount) {
        // The superclass runs first, even for hits that the guards below then ignore.
        super.takeDamage(amount);

        // Nếu đang inactive / invin2 thì bỏ qua
        if (isInactive() || isInvincible2()) {
            return;
        }

        // Nếu đang bị hit mà currentSegmentIndex chưa tới ATTACK_STEP_LEAP thì return.
        if (isHit() && currentSegmentIndex < ATTACK_STEP_LEAP) {
            return;
        }

        AudioManager.instance.playRandom(1, 2, "Hit");
        getBody().setLinearVelocity(0, 0);
        getHealth().damage(-amount);
        updateHealth();
        setHurt(true);

        // Nếu đang tấn công nhưng chưa bị stun, thì tăng bộ đếm bị đánh (hitTurnCount)
        if (isAttacking() && !isStunned()) {
            hitTurnCount++;
        }

        // Same death cleanup as onKnockback: it clears movement flags and the current track so
        // updateDeath can start the die animation once the boss is grounded.
        if (getHealth().getValue() <= 0) {
            setOnLedge(false);
            setSpinning(false);
            setPounding(false);
            setCurrentTrack(null);
            setFlagSlot(true, 1);
            setAnimating(false);
        }
    }

    @Override
    public void updateAttack(float delta) {
        super.updateAttack(delta);
        if (isDying()) return;
        // Velocity is zeroed every frame of this attack, so the boss stands still while shooting.
        getBody().setLinearVelocity(0, 0);

        if (!isAirborne()) {

            if (getAttackCount() > 0) {

                // The delay counts down only on grounded frames and is refilled only in the
                // airborne branch after a shot; a delay of 0.5 therefore holds off each atk2 for
                // 0.5 s of ground time.
                if (getAttackDelay() > 0) {
                    setAttackDelay(getAttackDelay() - delta);
                }
                // Kết thúc delay => cho phép phát chiêu 2
                else {
                    getSpine().setAnim("atk2", false);
                    setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                    setAttackCount(getAttackCount() - 1);
                    setAnimating(true);
                    level.playSound("sf_spider_attack");
                }
            }
            // Kết thúc lượt attack 2
            else {
                setOnLedge(false);
                setTurning(true);
                setCurrentTrack(null);
            }
        }

        // Khi airborne và animation đã chạy được 60% -> spawn đạn (DocEntity)
        if (isAirborne() && getCurrentTrack() != null) {
            // This fires once getTrackTime() reaches 60% of getAnimationEnd(); for example, with getAnimationEnd() = 1.5 it fires from
            // 0.9 on. Only a scaleX of exactly 1 uses the 0.2 offset. With x = 10 and width 5, the
            // target x is 11 at scaleX 1 and 14 for any other scale.
            if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.6f) {
                // đặt targetPoint sang trái hoặc phải tuỳ hướng quay (scaleX)
                targetPoint.x = getScaleX() == 1
                        ? getX() + getWidth() * 0.2f
                        : getX() + getWidth() * 0.8f;

                // The shot is aimed 0.2 of the height above the body centre, horizontally on the
                // side chosen by scaleX.
                targetPoint.y = getCenterBody().y + getHeight() * 0.2f;
                spawnProjectile(targetPoint);

                // reset delay/anim
                setAttackDelay(getDefaultAttackDelay());
                getSpine().resetNameAnm();
                setAttackDelay(getDefaultAttackDelay());
                setAnimating(false);
            }
        }
    }

    @Override
    public void handleEvent(Player player) {
        super.handleEvent(player);
    }

    @Override
    public void updateRockfallAttack(float delta) {
        super.updateRockfallAttack(delta);

        if (!isAirborne()) {
            getBody().setLinearVelocity(0, 0);

            // LẦN ĐẦU VÀO COMBO => Đặt anim atk3_in
            if (getCurrentTrack() == null) {
                getSpine().setAnim("atk3_in", false);
                setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                // While dashing, the upper fixture is a sensor and only the lower body is active,
                // so the boss's collision during the dash comes only from the lower body.
                attackFixture.setSensor(true);
                upperBody.setActive(false);
                lowerBody.setActive(true);
                level.playSound("sf_rockfall");
            }
            // TIẾN HÀNH RUN (phase 2)
            if (getCurrentTrack() != null) {
                // The run only advances on frames where the current track's time has reached its
                // animation end.
                if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd()) {
                    getSpine().setAnim("atk3_loop", true);
                    setCurrentTrack(getSpine().mySpine.state.getCurrent(0));

                    currentSpeed = GDX.SmoothStep(startSpeed, maxSpeed, elapsedTime / speedRampTime);
                    direction = getVelocityVector().x > 0 ? 1 : -1;
                    float vx = direction * currentSpeed;
                    getBody().setLinearVelocity(vx, 0);

                    playSoundLoop(true, "sf_run_under", 1f, delta);
                    elapsedTime += delta;

                    // Nếu dash đủ (attackCount >= 1) thì kết thúc phase chạy
                    if (attackCount >= 1) {
                        setAnimating(true);
                        // Putting the segment back to DASH lets the airborne branch below
                        // recognise the end of the run and play atk3_out exactly once.
                        currentSegmentIndex = ATTACK_STEP_DASH;
                        getBody().setLinearVelocity(0, 0);
                    }
                }
            }
        }
        if (getCurrentTrack() != null) {
            if (isAirborne()) {
                // Pushes downward at a fixed 10 units every airborne frame of this attack.
                getBody().setLinearVelocity(0, -10);
                // Khi mới bay lên => set anim atk3_out
                if (currentSegmentIndex == ATTACK_STEP_DASH) {
                    getSpine().setAnim("atk3_out", true);
                    setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                    // Moving to LEAP stops this block from running again, so atk3_out is set only
                    // once.
                    currentSegmentIndex = ATTACK_STEP_LEAP;
                    upperBody.setActive(true);
                    lowerBody.setActive(false);
                    level.playSound("sf_rockfall");
                }

                // Chờ animation chạy xong => chọn 1 phase
                if (currentSegmentIndex == ATTACK_STEP_LEAP
                        && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd()) {
                    // Sau stage 25 thì random 50% 50%
                    if(level.getLevelNumber()>25) {
                        int randomStage = GDX.RandomInt(1, 2);
                        if (randomStage == 2) {
                            getSpine().setAnim("stun", true);
                            setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                            setAnimating(true);

                            currentSegmentIndex = ATTACK_STEP_STUN;
                            setHitPhase(2);
                        } else {
                            // RESET quay về trạng thái ban đầu
                            setPhase(2);
                            upperBody.setActive(true);
                            lowerBody.setActive(false);
                            attackFixture.setSensor(false);
                            setCurrentTrack(null);
                            setAnimating(false);
                            setSpinning(false);
                            setTurning(true);
                        }
                    }else {
                        //Nếu không thì sẽ stun
                        setHitPhase(2);
                        getSpine().setAnim("stun", true);
                        setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                        setAnimating(true);

                        currentSegmentIndex = ATTACK_STEP_STUN;
                    }
                }

                // With stunTime 1 and delta 0.25, four frames count down to 0 and the fifth frame
                // runs the reset branch.
                if (currentSegmentIndex == ATTACK_STEP_STUN) {
                    getBody().setLinearVelocity(getBody().getLinearVelocity().x, -5);
                    if (getStunTime() > 0) {
                        playSoundLoop(true, "sf_stuned", 2f, delta);
                        setStunTime(getStunTime() - delta);
                    } else {
                        // RESET sau stun
                        setPhase(2);
                        upperBody.setActive(true);
                        lowerBody.setActive(false);
                        attackFixture.setSensor(false);
                        setCurrentTrack(null);
                        setAnimating(false);
                        setSpinning(false);
                        setTurning(true);
                    }
                }
            }
        }
    }

    @Override
    public void onKnockback(PhysicsActor source,Runnable runnable) {
        // The superclass always runs; the guards below only decide whether this knockback costs
        // health.
        super.onKnockback(source,runnable);
        if (!isStunned() && !isHit()) return;
        // Only knockbacks that arrive in the leap or stun step reach the damage below; during the
        // dash step even a stunned boss is untouched. Each accepted knockback applies a fixed 50.
        if ((isStunned() || isHit()) && currentSegmentIndex < ATTACK_STEP_LEAP) return;
        getBody().setLinearVelocity(0, 0);
        // The caller's runnable runs only when the knockback is accepted.
        if (runnable!=null) runnable.run();
        setHurt(true);
        getHealth().damage(-50);
        updateHealth();

        if (isEffectEnabled()) {
            level.showEffect(this, false, true, getSpineName());
        }

        if (getHealth().getValue() <= 0) {
            setOnLedge(false);
            setSpinning(false);
            setPounding(false);
            setCurrentTrack(null);
            setFlagSlot(true, 1);
            setAnimating(false);
        }
    }

    @Override
    public void updateCutAttack(float delta) {
        super.updateCutAttack(delta);
        if (!isAirborne()) {
            // Unlike the rockfall dash, the vertical velocity is kept here, so gravity still acts
            // while walking.
            getBody().setLinearVelocity(0,
                    getBody().getLinearVelocity().y
            );

            if (getCurrentTrack() == null) {
                getSpine().setAnim("atk1_walk", true);
                setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                attackFixture.setSensor(true);
            }

            // Unlike the rockfall run, this ramp starts on the same frame the track is set and
            // does not wait for an animation end.
            if (getCurrentTrack() != null) {
                currentSpeed = GDX.SmoothStep(startSpeed, maxSpeed, elapsedTime / speedRampTime);
                direction = getVelocityVector().x > 0 ? 1 : -1;
                float targetVelocityX = direction * currentSpeed;

                getBody().setLinearVelocity( targetVelocityX,
                        getBody().getLinearVelocity().y);
                playSoundLoop(true, "sf_cut_bit", 1f, delta);
                elapsedTime += delta;

                // The cut run needs three turnAround calls, compared with one for the rockfall
                // run.
                if (attackCount >= 3) {
                    setAnimating(true);
                    currentSegmentIndex = ATTACK_STEP_DASH;
                    getBody().setLinearVelocity(0,  getBody().getLinearVelocity().y);
                }
            }
        }
        if ( getCurrentTrack()!=null) {
            if (isAirborne()) {
                getBody().setLinearVelocity(0, -2);
                // Unlike in the rockfall attack, the choice below happens on this same airborne
                // frame, without waiting for getTrackTime() to reach getAnimationEnd().
                if (currentSegmentIndex == ATTACK_STEP_DASH)
                    currentSegmentIndex = ATTACK_STEP_LEAP;

                if (currentSegmentIndex == ATTACK_STEP_LEAP) {
                    if(level.getLevelNumber()>25) {
                        int randomStage = GDX.RandomInt(1, 2);
                        if (randomStage == 2) {
                            getSpine().setAnim("stun", true);
                            setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                            setAnimating(true);
                            currentSegmentIndex = ATTACK_STEP_STUN;
                            setHitPhase(2);
                            // The boss faces the target's body centre as the stun begins.
                            turnTowardTarget(getTarget().getCenterBody());
                            if (isEffectEnabled()) {
                                level.showEffect(this, true, false, getSpineName());
                            }
                        } else {
                            setPhase(2);
                            attackFixture.setSensor(false);
                            setCurrentTrack(null);
                            setAnimating(false);
                            setPounding(false);
                            setTurning(true);
                        }
                    }else {
                        setHitPhase(2);
                        getSpine().setAnim("stun", true);
                        setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                        setAnimating(true);
                        currentSegmentIndex = ATTACK_STEP_STUN;
                        turnTowardTarget(getTarget().getCenterBody());
                        if (isEffectEnabled()) {
                            level.showEffect(this, true, false, getSpineName());
                        }
                    }
                }
                if (currentSegmentIndex == ATTACK_STEP_STUN) {

                    // Giữ vận tốc Y thấp trong lúc stun
                    getBody().setLinearVelocity(getBody().getLinearVelocity().x, -2);
                    if (getStunTime()> 0) {
                        playSoundLoop(true, "sf_stuned", 2f, delta);
                        setStunTime(getStunTime() - delta);
                    } else {
                        // Kết thúc stun → reset
                        level.stopSound("sf_stuned");
                        setPhase(2);
                        attackFixture.setSensor(false);
                        setCurrentTrack(null);
                        setAnimating(false);
                        setPounding(false);
                        setTurning(true);
                        if (isEffectEnabled()) {
                            level.showEffect(this, false, false, getSpineName());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void spawnProjectile(Vector2 targetPoint) {
        super.spawnProjectile(targetPoint);
        // The cast truncates scaleX, so 1 and -1 pass through unchanged while a fractional scale
        // such as 0.5 becomes 0.
        DocEntity doc = new DocEntity(
                level,
                getBulletProperty(),
                targetPoint,
                (int) getScaleX(),
                0,
                1,
                this
        );

        doc.aimAtTarget();
    }

    @Override
    public void loadStats() {
        super.loadStats();
        // Every value below is read from the map object's named properties.
        setHitBoxEnabled(true);
        setSkinName("boss_bocap");
        setBulletNode(findNode("Bullet"));
        int hp = getIntProperty("Health");
        getHealth().setMax(hp);
        // The spawn height is fixed at 4; only x comes from getSpawnX().
        setSpawnPoint(new Vector2(getSpawnX(), 4f));
        setFirstAttackCount(getIntProperty("CountAtk_1"));
        // This sets the superclass shot count that updateAttack spends on atk2, not the
        // attackCount field.
        setAttackCount(getAttackCooldown());
        setAttackSpeed(getFloatProperty("TimeAtk_1"));
        setSecondAttackCount(getIntProperty("CountAtk_2"));
        setRecoveryTime(getRecoveryTime());
        setSecondAttackTime(getFloatProperty("TimeAtk_2"));
        maxSpeed=getFloatProperty("MaxSpeedAtk_2");
        speedRampTime=getFloatProperty("TimeSpeedAtk_2");
        setWaitTime(getFloatProperty("TimeWait"));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    @Override
    public void updateDeath() {
        super.updateDeath();
        // Fixture thân (index 1) chuyển thành sensor
        if (getBody() != null) {
            Fixture fixture = getBody().getFixtureList().get(1);
            if (!fixture.isSensor()) fixture.setSensor(true);
        }
        // Không airborne, không còn attackTimer, đã chết => tắt body, cộng điểm, spawn coin, anim die
        if (!isAirborne() && getCurrentTrack() == null && isDefeated()) {
            upperBody.setActive(false);
            lowerBody.setActive(false);
            getBody().setActive(false);
            level.spawnEffect(
                    "+1000",
                    getBody().getWorldCenter(),
                    Color.WHITE
            );
            level.addScore(1000);
            new CoinSpawner(
                    level,
                    10,
                    10,
                    new Vector2(
                            getX() + getWidth() / 2f,
                            getY() + getHeight()
                    ),
                    1
            );

            getSpine().setAnim("die", false);
            setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
            setAnimating(true);
            level.getGame().notifyState(0, this);
        }
        // Nếu airborne + animation đã chạy xong + đã chết
        if (getCurrentTrack() == null || getCurrentTrack().getTrackTime() < getCurrentTrack().getAnimationEnd()) return;
        // This is reached only once getTrackTime() has reached getAnimationEnd().
        if(isAirborne() && isDefeated()) {
            // If tryFinishLevel() returns true while the main body is still active, the body type
            // is set again; otherwise the body is reactivated and the boss goes idle.
            if(level.tryFinishLevel() && getBody().isActive()) {
                setBodyType(true,false, BodyDef.BodyType.DynamicBody);
            }else {
                getBody().setActive(true);
                setIdleState(true);
            }
            setAnimating(false);
        }
    }


    @Override
    public void stopAttack() {
        super.stopAttack();
        // Busy is released only for a defeated boss, so stopping an attack does not free a live
        // one.
        if(isDefeated()){
            setBusy(false);
        }
    }

    @Override
    public void unloadAssets() {
        super.unloadAssets();
        // Both the boss skeleton and the projectile skeleton are unloaded.
        LoaderGDX.unLoad(GNode.Kind.spine, getSpineName());
        LoaderGDX.unLoad(GNode.Kind.spine, "dan_doc");
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void updateTarget() {
        super.updateTarget();
        // On every target update the boss turns toward the level's base position.
        turnTowardTarget(level.getBasePos());
    }

    /**
     * Counts cooldown expiries as 1, 2, 1, 2, and so on. Step 1 resets the boss and refills the
     * cooldown, so it walks again before step 2 starts a combo.
     */
    public int idleStep = 1;
    @Override
    public void updateMovement(float delta) {
        super.updateMovement(delta);
        if (isInactive()) return;
        if(isDefeated() &&  !isHit() && !isStunned()  && !targetLocked){
            turnTowardTarget(getTarget().getCenterBody());
        }
        if (isReady()) {
            if (!isInvincible2() && !isDying()) {
                // While the cooldown is positive, it is reduced by delta each frame and the boss
                // plays its walk animation.
                if (getCooldown() > 0) {
                    setRecoveryTimer(getCooldown() - delta);
                    playAnimation(delta, "walk");
                    playSoundLoop(true, "sf_spider_footstep", 1f, delta);
                } else {
                    if (idleStep > 2) {
                        idleStep = 1;
                    }
                    if (idleStep == 1) {
                        upperBody.setActive(true);
                        lowerBody.setActive(false);
                        attackFixture.setSensor(false);
                        setRecoveryTimer(getDefaultCooldown());
                        setAttackCount(getAttackCooldown());
                        setAnimating(false);
                        setCurrentTrack(null);
                        setOnLedge(true);
                        setTurning(false);
                    } else {
                        // A 2 sets spinning and anything else sets pounding.
                        int randomStage = GDX.RandomInt(2, 3);
                        setPhase(2);
                        upperBody.setActive(true);
                        lowerBody.setActive(false);
                        attackFixture.setSensor(false);
                        setRecoveryTimer(getDefaultCooldown());
                        // The stun timer and the run state (attackCount, elapsedTime,
                        // currentSpeed, segment) are refilled here so each combo starts its speed
                        // ramp from startSpeed and needs fresh turns to finish.
                        setStunTime(getStunDuration());
                        setRecoveryTime(getRecoveryTime());
                        setCurrentTrack(null);
                        setAnimating(false);
                        setTurning(false);
                        attackCount = 0;
                        elapsedTime = 0f;
                        currentSpeed = 0f;
                        currentSegmentIndex = ATTACK_STEP_DASH;
                        if (randomStage == 2) setSpinning(true);
                        else {
                            setPounding(true);
                        }
                        level.getGame().notifyState(0, this);
                    }
                    idleStep++;
                }
            }
        }

        // The velocity sign keeps a boss that is already heading back from turning again; with
        // right edge 20, x 17 and width 3.5, the sum 20.5 passes the edge and a boss moving right
        // turns.
        if ((isHit() || isStunned()) &&
                (getX() + getWidth() > level.getRightPos().x && getVelocityVector().x > 0
                        || getX() <= level.getLeftPos().x + 0.8f && getVelocityVector().x < 0)) {
            turnAround();
        }

        // Uses 0.57 of the width rather than create's half width; with body x 10 and width 4 the
        // actor x is 7.72.
        setPosition(
                getBody().getPosition().x - getWidth() * 0.57f,
                getBody().getPosition().y
        );

        // The auxiliary bodies are teleported every frame to 0.07 of the width right of centre at
        // the actor's bottom, so their own physics never carries them away.
        upperBody.setTransform(getCenterPosition().x + getWidth() * 0.07f, getY(), 0);
        lowerBody.setTransform(getCenterPosition().x + getWidth() * 0.07f, getY(), 0);
    }

    @Override
    public void onExit() {
        super.onExit();
    }

    @Override
    public void respawn() {
        // Restores the body fixture that updateDeath made a sensor, so a respawned boss collides
        // again.
        if (getBody() != null) {
            Fixture fixture = getBody().getFixtureList().get(1);
            if (fixture.isSensor()) fixture.setSensor(false);
        }
        setPhase(2);
        getHealth().reset();
        setReady(true);
        getSpine().setAnim("idle", true);
        setSpawnPoint(new Vector2(getSpawnPosition()));
        setScaleX(getDefaultScaleX());
        setInvincible(true);
        setRecoveryTimer(getDefaultCooldown());
        attackFixture.setSensor(false);
        setTurning(true);
        // Unlike the attack phases, where only one auxiliary body is active at a time, both are
        // active after respawn.
        level.getGame().notifyState(21, this);
        upperBody.setActive(true);
        lowerBody.setActive(true);
    }

    @Override
    public void setSpawnData(BasePiece po) {
        // A hitbox is taken from the piece only when none is set yet, so later calls keep the
        // first one.
        if (po != null && getHitBox() == null) setHitBox(po);

        if (getBody().getGravityScale() != 1f)
            getBody().setGravityScale(1f);

        setBusy(true);
        // Clearing the lock lets updateMovement turn a defeated boss toward its target again.
        targetLocked = false;
    }
}
