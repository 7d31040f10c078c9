/*
 * Runs a player's scripted knockback, respawn and return sequences, one step per frame, by reading
 * and writing flags on the shared Player object. A trigger call starts the sequence at phase 1.
 * After that, updateState moves the integer phase forward only when flags set elsewhere allow it.
 * Phase checks run top to bottom in one call, so a block that advances the phase can let the next
 * block run in the same frame. A separate charging path moves the actor by hand while its body is
 * inactive. That path can hand over to a holding-jump path, which ends with a jump impulse.
 */
package player;

import CalmeVo.GAction;

import com.badlogic.gdx.physics.box2d.BodyDef;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

import config.GameConstants;
import app.level2.LevelManager;

/**
 * Keeps no state of its own apart from the player reference; every phase, flag and timer it reads
 * lives on Player.
 */
public class PlayerStateMachine {

	public Player player;

	public PlayerStateMachine(Player player) {
		this.player = player;
	}
	
	/**
	 * Delta is used directly as a position step, so scripted moves advance delta or 2*delta world
	 * units per call. When started is false, only the trigger block can run.
	 */
	public void updateState(float delta, boolean trigger,boolean started,LevelManager levelManager) {
		 // Snaps the body to the knockback point and halves gravity. Velocity is zeroed before the
		 // impulse so the upward hop of 0.5 is the same whatever the body was doing. Setting hit
		 // and phase 1 lets the phase 1 block run in this same call if started is true.
		 if (trigger) {
	            player.setStop(false);
	            player.setBusy(true);
	            player.getBody().setTransform(player.getKnockback().x, player.getKnockback().y, 0);
	            player.getBody().setGravityScale(0.5f); 
	            player.setHit(true);
	            player.setPhase(1);
	            player.getBody().setLinearVelocity(0, 0);
	            player.getBody().applyLinearImpulse(new Vector2(0, 0.5f), 
	                                        player.getBody().getWorldCenter(), true);
	            
	        }
		 
		 if(started) {
			    player.setAttacking(false);
		      
	        // Phase 1: follow the body while hit
	        if (player.getPhase() == 1 && player.isHit()) {
	        	// Marks the scene active on every frame of phase 1.
	        	levelManager.setSceneActive(true);
	            if (!player.isJumping() && !player.isDead()&&!player.isPlayOnce()) {
	                player.getSpine().setAnim(GameConstants.climbState, true);
	            }
	            // Centred bodies offset the actor by half its width plus 0.2. For example, width 1
	            // and body x 5 give actor x 4.3.
	            if (player.isCenteredOnBody())
	            	player.setPosition(player.getBody().getPosition().x - (player.getWidth() / 2f + .2f), player.getBody().getPosition().y-.2f);
	            else
	                player.setPosition(player.getBody().getPosition().x - .1f, player.getBody().getPosition().y);

	            // With playOnce set, the climb animation is set non-looping; the looping call
	            // above is skipped in that case.
	            if (!player.isJumping() && !player.isDead()&&player.isPlayOnce())
	                player.getSpine().setAnim(GameConstants.climbState, false);
	            // Pins x to the knockback x but keeps the physics y, so the body can only fall
	            // straight down.
	            player.getBody().setTransform(player.getKnockback().x, player.getBody().getPosition().y, 0);
	        }

	        // Phase 2: make the body static
	        if (player.getPhase() == 2 && player.isRespawning()) {
	            player.getBody().setTransform(player.getKnockback().x, player.getBody().getPosition().y, 0);
	            // A static body stops falling and ignores forces until phase 4 makes it dynamic.
	            player.getBody().setType(BodyDef.BodyType.StaticBody);
	            player.setRespawning(false);
	            player.setDying(true);
	            player.setPhase(3);
	        }

	        // Phase 3
	        if (player.getPhase() == 3 && player.isDying()) {
	            // Waits for the blocked flag. Until it is set, x stays pinned to the knockback x
	            // every frame.
	            if (player.isBlocked()) {
	                player.setPosition(player.getBody().getPosition().x, player.getBody().getPosition().y);
	                player.setDying(false);
	                player.setPhase(4);
	            } else {
	                player.getBody().setTransform(player.getKnockback().x, player.getBody().getPosition().y, 0);
	            }
	        }

	        // Phase 4: make the body dynamic again
	        if (player.getPhase() == 4 && player.isBlocked()) {
	            player.getBody().setType(BodyDef.BodyType.DynamicBody);
	            player.setBlocked2(false);
	            player.setAutoRun(true);
	            player.setPhase(5);
	        }

	        // Phase 5: run to the right
	        if (player.getPhase() == 5 && player.isBlocking()) {
	            // Turns a left-facing actor to face right once, guarded by the flipped flag.
	            if (!player.isFlipped() && player.getScaleX() == -1) {
	                player.setFlipped(true);
	                player.setScaleX(1);
	            }
	            // The impulse is added every frame this block runs, so speed builds up; the small
	            // downward part pushes the body toward the ground.
	            player.getBody().applyLinearImpulse(new Vector2(0.1f, -0.1f),
	                    player.getBody().getWorldCenter(), true);
	            if (!player.isJumping() && !player.isDead()) {
	                player.getSpine().setAnim(GameConstants.runStateName, true);
	            }
	            player.setPosition(player.getBody().getPosition().x, player.getBody().getPosition().y);
	            
	            // Stop once past the right bound
	            if (player.getCenterBody().x + (player.getWidth() * 2) > levelManager.getGame().getMaxX()) {
	                player.getBody().setLinearVelocity(0, 0);
	                player.setAutoRun(false);
	            }
	        }

	        // Phase 6: fade out
	        if (player.getPhase() == 6) {
	            // The body is switched off and held still while the skeleton fades by -delta each
	            // call; a faded value of zero or less moves to phase 7.
	            player.getBody().setActive(false);
	            player.getBody().setLinearVelocity(0, 0);
	            if (player.getSpine().mySpine.FadeColor(-delta, 0) <= 0) {
	                player.setPhase(7);
	            }
	            
	        }
	        if (player.getPhase() == 8) {
	        	// The combo timer grows by delta while the state matches the previous state and
	        	// drops to 0 on any change.
	        	player.    setComboTimer(player.getState()== player.getPrevState()
	        			?player.getComboTimer()+delta:0);
	            player.setPosition(player.getBody().getPosition().x, player.getBody().getPosition().y);
	            
	        }
	        
	        
	        // While charging, the body is inactive and the code below positions the actor
	        // directly.
	        if (player.isCharging() && !player.isHoldingJump() && !player.isJumping() && !player.isDead()) {
	            player.setFlipped(false);
	            player.setMoving(false);
	            player.getBody().setLinearVelocity(0, 0);
	            if (player.getBody() != null && player.getBody().isActive()) {
	                player.getBody().setActive(false);
	            }

	            // The first landed frame moves the actor to layer 0, stores the current position
	            // as the safe point and starts returning; later frames branch on the swing count.
	            if (player.isLanded()) {
	                if (!player.isReturning()) {
	                    levelManager.getGame().setActorLayer(0, player);
	                    player.setLastSafePosition(new Vector2(player.getX(), player.getY()));
	                    player.setReturning(true);
	                } else {
	                    if (player.getSwingCount() == 1) {
	                        // Sinks until the actor is 2*worldScaleDiv/100 below the safe y, then
	                        // hands control back through activatePlayer.
	                        if (player.getY() <= player.getLastSafePosition().y - ((GameConstants.worldScaleDiv*2) / 100f)) {
	                            levelManager.activatePlayer();
	                            player.setBusy(false);
	                        } else {
	                            // Move horizontally towards the target while sinking
	                            float vx = (player.getCenterBody().x < levelManager.getInputHandler().getCenterBody().x) ? delta : 0;
	                            vx = (player.getCenterBody().x > levelManager.getInputHandler().getCenterBody().x) ? -delta : vx;
	                            
	                            player.getSpine().setAnim(GameConstants.idleAnim, true);
	                            player.setPosition(player.getX() + vx, player.getY() - delta * 2);
	                        }
	                    } else if (player.getSwingCount() == 2) {
	                        // Runs right by delta per call until 1.5 units past the safe x, while
	                        // vy steps y toward the handler's y.
	                        if (player.getX() <= player.getLastSafePosition().x + 1.5f) {
	                            player.getSpine().setAnim(GameConstants.runStateName, true);
	                            float vy = (player.getY() < levelManager.getInputHandler().getY()) ? delta : 0;
	                            vy = (player.getY() > levelManager.getInputHandler().getY()) ? -delta : vy;
	                            
	                            // Hides the actor once it passes the handler's right edge; the
	                            // visible check makes this happen only once.
	                            if (player.getX() >= levelManager.getInputHandler().getX() + levelManager.getInputHandler().getWidth() && player.isVisible())
	                                player.setVisible(false);
	                            
	                            player.setPosition(player.getX() + delta, player.getY() + vy);
	                        } else {
	                            // A jump count of exactly 2 reactivates the body and player; any
	                            // other count resets the map.
	                            if (player.getJumpCount() == 2) {
	                                player.getBody().setActive(true);
	                                levelManager.activatePlayer();
	                                player.setBusy(false);
	                            } else {
	                                levelManager.resetMap();
	                                player.setBusy(false);
	                            }
	                        }
	                    } else if (player.getSwingCount() == 3) {
	                        // Climbs at 2*delta per call until above maxY plus half the height. x
	                        // is taken from the body with an offset of 0.4 or 0.7 widths,
	                        // depending on facing.
	                        if (player.getY() < levelManager.getGame().getMaxY() + player.getHeight() / 2f) {
	                            float vx = (player.isFlipped() ? -player.getWidth() * .4f : -player.getWidth() * .7f);
	                            player.getSpine().setAnim(GameConstants.climbState, true);
	                            player.setPosition(player.getBody().getPosition().x + vx , player.getY() + delta * 2);
	                        } else {
	                            player.setClimbing(false);
	                            player.getBody().setLinearVelocity(0, 0);
	                            levelManager.activatePlayer();
	                            player.setBusy(false);
	                        }
	                    }
	                }
	            } else {
	                // Combo counts below 2 rise until they reach the body's getPosition().y; higher counts
	                // sink to it instead and also unlock input.
	                if (player.getComboCount() < 2) {
	                    if (player.getY() >= player.getBody().getPosition().y) {
	                        player.setReturning(false);
	                        levelManager.getGame().setActorLayer(2, player);
	                        player.setLanded(false);
	                        player.setJumpCount(0);
	                        // Combo 0 fully releases the player. Combo 1 clears the stored
	                        // animation name, sets the climb animation and holds the jump, so the
	                        // holding-jump block below takes over in this same call.
	                        if (player.getComboCount() == 0) {
	                            player.setBusy(false);
	                            player.setCharging(false);
	                            if (player.getBody() != null && !player.getBody().isActive()) {
	                                player.getBody().setActive(true);
	                            }
	                        } else if (player.getComboCount() == 1) {
	                            player.getSpine().mySpine.cur_animation="";
	                            player.getSpine().setAnim(GameConstants.climbState, true);
	                            player.setHoldingJump(true);
	                        }
	                    } else {
	                        if (player.getComboCount() != 0)
	                            player.getSpine().setAnim(GameConstants.climbState, true);
	                        player.setPosition(player.getX(), player.getY() + delta * 2);
	                    }
	                } else {
	                    // Higher combo counts also unlock input when they arrive.
	                    if (player.getY() <= player.getBody().getPosition().y) {
	                        player.setReturning(false);
	                        levelManager.getGame().setActorLayer(2, player);
	                        player.setLanded(false);
	                        player.setJumpCount(0);
	                        player.setBusy(false);
	                        player.setCharging(false);
	                        player.setInputLocked(false);
	                        if (player.getBody() != null && !player.getBody().isActive()) {
	                            player.getBody().setActive(true);
	                        }
	                    } else {
	                        player.setPosition(player.getX(), player.getY() - delta * 2);
	                    }
	                }
	            }
	        } else if (player.isJumping() || player.isDead()) {
	            player.updateMotion(delta);
	        }

	        if (player.isHoldingJump()) {
	            // Here the body follows the actor, the reverse of the phase blocks, so the impulse
	            // below starts from the scripted position.
	            player.getBody().setTransform(player.getX(), player.getY(), 0);
	            
	            // Sub-phase 0: rise, then flip the scale
	            if (player.getSubPhase() == 0) {
	                // A scaleX other than 1 is reset to 1 first. The actor then rises until it
	                // reaches the recoil y, where a 0.2 scale-to-minus-one action starts;
	                // sub-phase 1 then runs in this same call without waiting for the action.
	                if (player.getScaleX() == 1) {
	                    if (player.getY() < player.getRecoil().y) {
	                        player.setY(player.getY() + delta * 2);
	                    } else {
	                        GAction.ScaleTo(player, -1, 1, .2f, Interpolation.linear, null);
	                        player.setSubPhase(1);
	                    }
	                } else {
	                    player.setScaleX(1);
	                }
	            }
	            
	            // Sub-phase 1: jump off with an impulse
	            if (player.getSubPhase() == 1) {
	                levelManager.getGame().setActorLayer(2, player);
	                player.setLanded(false);
	                player.setJumpCount(0);
	                if (player.getBody() != null && !player.getBody().isActive()) {
	                    player.getBody().setActive(true);
	                }
	                player.state = Player2.State.STANDING;
	                player.setInputLocked(true);
	                // Gravity scale is set to 1 before the impulse is built, so the impulse is (4,
	                // 11).
	                player.getBody().setGravityScale(1f);
	                player.setAirborne(true);
	                player.getBody().setLinearVelocity(0, 0);
	                player.getBody().applyLinearImpulse(new Vector2(player.getBody().getGravityScale() * 4,
	                                            player.getBody().getGravityScale() * 11), player.getBody().getWorldCenter(), true);
	                player.setInputLocked(false);
	                player.state = Player2.State.JUMPING;
	                player.setOnWall(true);
	                // Sets the death timer to 0.1 just after the jump impulse.
	                player.setDeathTimer(0.1f);
	                player.setBusy(false);
	                player.setInputLocked(false);
	                player.setCharging(false);
	                player.setHoldingJump(false);
	                // Sub-phase 2 matches neither block, and holdingJump is now false, so this
	                // path does not run again unless both are reset elsewhere.
	                player.setSubPhase(2);
	            }
	        }
	    }
	}
	
}
