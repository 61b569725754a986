/*
 * Runs one platformer character, built on a Spine skeleton, over a tile map. Each frame update()
 * advances the animation state and ticks the power-up timers. It then runs ladder movement, normal
 * movement (input, jump, gravity, collision) or the death animation, and afterwards handles
 * flicker, tile pickups and face animation. Movement changes only boundingBox, checked against
 * TiledHelper "blocked" tiles and game.objects; draw() then places the skeleton at coordinates the
 * caller passes in. Touch pointer ids are recorded by the InputAdapter that handleMultiTouch()
 * installs and read by movement each frame. alive starts false, so update() plays the death
 * animation until reset() or returnGame() sets it.
 */
package jake.adventure.superworld.entities;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;

import jake.adventure.superworld.Main;
import jake.adventure.superworld.blueprints.DynamicObject;
import jake.adventure.superworld.blueprints.HorizontalEnemy;
import jake.adventure.superworld.screens.Game;
import jake.adventure.superworld.screens.Menu;
import jake.adventure.superworld.utils.Assets;
import jake.adventure.superworld.utils.TiledHelper;

import java.util.Random;

public class Player {

	/**
	 * These values serve both as power-up ids for addPowerUp, getPowerUp and removePower and as
	 * Spine track numbers, so each power-up's looping overlay lives on its own track; track 0
	 * carries the body animation and the literal 6 the shoot animation.
	 */
	private static final int WEAPON = 1, SWORD = 5, MAGNET = 4, FLASH = 3, SHIELD = 2, LIFE = 6, CLIMB = 7;

	/**
	 * JUMP_VEL is the base upward speed in world units per second; each *_AMOUNT is the seconds of
	 * power-up time granted per unlock level.
	 */
	private final static float JUMP_VEL = 500, SWORD_AMOUNT = 10, MAGNET_AMOUNT = 10, SHIELD_AMOUNT = 10, SPEED_AMOUNT = 10;
	
    public Skeleton skel;

    public AnimationState state;

    /**
     * oldState caches the last name passed to the two-argument setAnimation for track 0; curSkin
     * does the same for setSkin, so repeated per-frame calls cost nothing.
     */
    private String oldState = "idle", curSkin = "";

    /**
     * Reacts only to Spine events, matched by name: "die" starts a 3-second save-me countdown, and
     * "slice" returns the sword track to its looping pose after a swing.
     */
    private AnimationState.AnimationStateListener listener = new AnimationState.AnimationStateListener() {
    	
      public void event(AnimationState.TrackEntry entry, Event event) {
    	  
    	  if(event.getData().getName().equals("die")) {
    		  saveMe = true;
    		  saveMeT = 3.0f;
    	  }
    	  else if(event.getData().getName().equals("slice")) {
    		  setAnimation(SWORD, "sword", true);
    	  }
    	  
      }

      public void complete(AnimationState.TrackEntry entry) {
    	  
      }

      public void start(AnimationState.TrackEntry entry) {
    	  
      }

      public void end(AnimationState.TrackEntry entry) {
    	  
      }

      public void dispose(AnimationState.TrackEntry entry) {
    	  
      }

      public void interrupt(AnimationState.TrackEntry entry) {
    	  
      }
    };

    /**
     * Source of the random blink, idle-look and smile intervals.
     */
    Random gen = new Random();
    
    /**
     * Compares against the cached name rather than the live track, so calling this every frame
     * with the same name never restarts the animation from its first frame.
     */
    public void setAnimation(String newState, boolean loop) {
        if (oldState.equals(newState)) return;
        oldState = newState;
        state.setAnimation(0, newState, loop);
    }

    /**
     * Asks the live track instead of a cache, so it restarts only when the track is empty or holds
     * an animation with a different name.
     */
    public void setAnimation(int track, String newState, boolean loop) {
    	if(anim(newState, track)) return;
    	
        state.setAnimation(track, newState, loop);
    }

    /**
     * blinkT counts down; during its last 0.2 s the closed "eye_2" is shown, and once below zero
     * it is reset to 2 or 3 s and the remembered open eye is restored. Outside a blink, idling on
     * the ground runs waitIdleT down: below 3 it shows "eye_1", and below 0 it resets to 5–7 s
     * with "eye_0". Example: reset to 6, the eyes switch to "eye_1" after 3 s of idling.
     */
    void updateEyes(float dt) {
    	
    	blinkT -= dt;
    	
    	if(blinkT < 0.2) {
    		skel.findSlot("eye").setAttachment(skel.getAttachment("eye", "eye_2"));
    		if(blinkT < 0f) {
        		
        		blinkT = gen.nextInt(2) + 2;
        		
        		skel.findSlot("eye").setAttachment(skel.getAttachment("eye", eye_open));
        		
        	}
    		// Returning here keeps the closed eye from being captured as eye_open below.
    		return;
    	}
    	
    	// Remembers whichever open-eye attachment is current so the next blink can put it back.
    	eye_open = skel.findSlot("eye").getAttachment().getName();

    	if(anim("idle", 0) && onGround) {
    		waitIdleT -= dt;

    		if(waitIdleT < 3.0f) {
    			skel.findSlot("eye").setAttachment(skel.getAttachment("eye", "eye_1"));
    			if(waitIdleT < 0f) {
    				waitIdleT = gen.nextInt(3) + 5;
    				skel.findSlot("eye").setAttachment(skel.getAttachment("eye", "eye_0"));
    			}
    		}
    	}
    	else if(waitIdleT < 5.0f) {
			waitIdleT = gen.nextInt(3) + 5;
			skel.findSlot("eye").setAttachment(skel.getAttachment("eye", "eye_0"));
		}

    }
    
    float blinkT, smileT;
    
    /**
     * smileT counts down; below 5 s the smile "mouth_1" shows, and below 0 it resets to 3–9 s with
     * "mouth_0". Example: a reset to 8 keeps "mouth_0" for 3 s and then smiles for 5 s, while a
     * reset of 5 or less goes straight back to smiling.
     */
    private void updateMouth(float dt) {
    	
    	smileT -= dt;
    	
    	if(smileT < 5f) {
    		skel.findSlot("mouth").setAttachment(skel.getAttachment("mouth", "mouth_1"));
    		if(smileT < 0f) {
        		
        		smileT = gen.nextInt(7) + 3;
        		
        		skel.findSlot("mouth").setAttachment(skel.getAttachment("mouth", "mouth_0"));
        	}
    	}
    	
    }
    
    /**
     * With full, used on ladders, indices 0–3 all get 0.4; otherwise only indices 0–2 are set,
     * index 2 is hidden and index 3 keeps its current target.
     */
    void setLowButtonAlpha(boolean full) {
    	for(int i = 0; i < (full ? 4:3); i++) {
    		
    		if(!full && i == 2) {
    			game.buttonTarAlpha[i] = 0f;
    		}
    		else
    			game.buttonTarAlpha[i] = 0.4f;
    	}
    }

    /**
     * An empty track counts as not playing anything, so the method never dereferences a null
     * entry.
     */
    public boolean anim(String anim, int track) {
    	if(state.getCurrent(track) == null) return false;
		return state.getCurrent(track).getAnimation().getName().equals(anim);
    }

    /**
     * The animation state is advanced first so anim() checks made during movement see this frame's
     * animations.
     */
    public void update(float delta) {

    	this.delta = delta;
    	
        state.update(delta);

        updatePowerUps();

        if(alive) {
        	// onLadder() reads tileX/tileY from the previous frame, since they are recomputed only
        	// after movement below.
        	if(onLadder()) moveOnLadder();
        	else move();
        }else updateDeathAnimation();

        // Runs even while dead, so a flicker that is under way still finishes.
        updateImmortality();

        // tileY is sampled 21 units above the box bottom rather than at the feet, so pickups and
        // ladders are read from the body's lower part.
        tileX = tiledHelper.getTileX(boundingBox.x + boundingBox.width / 2);
        tileY = tiledHelper.getTileY(boundingBox.y + 21);
        
        checkForInterractableTiles();
        
        if(alive) {
        updateEyes(delta);
        updateMouth(delta);
        }
    }

    /**
     * Resetting the slots to the setup pose makes the new skin's attachments show at once.
     */
    void setSkin(String type) {
    	if(curSkin.equals(type)) return;
    	
    	curSkin = type;
    	skel.setSkin(type);
    	skel.setSlotsToSetupPose();
    }
    
    /**
     * An active sword takes priority over bullets, and sword swings use none. Both kinds of shot
     * travel at angle 0 or 180, depending on the last horizontal move.
     */
    void updateShooting() {
    	if(powerUpSwordT > 0){
    		
        	if(shootPointer > -1 || Gdx.input.isKeyJustPressed(Input.Keys.F)) {
        		// buttonAlpha[Game.B_ATK] doubles as the fire cooldown: it is zeroed on each shot and
        		// firing is refused until it is back to at least 0.8. A held touch fires again
        		// whenever it recovers, a key only on a fresh press.
        		if(game.buttonAlpha[Game.B_ATK] < 0.8f) 
        			return;
        		
        		game.buttonAlpha[Game.B_ATK] = 0f;
        		
        		game.playSound(a.swordS, 1f);
        		
        		game.objects.add(new PlayerProjectile(game, skel.getX(), skel.getY(),
        				(game.lastMovedRight ? 0:180), skel.getFlipX(), true));

        		// "slice" plays once on the sword track; its "slice" event brings the looping
        		// "sword" pose back through the listener.
        		setAnimation(SWORD, "slice", false);

        	}
    	}
        else if (bullets > 0) {
        	if(shootPointer > -1 || Gdx.input.isKeyJustPressed(Input.Keys.F)) {
        		if(game.buttonAlpha[Game.B_ATK] < 0.8f) 
        			return;
        		
        		bullets--;
        		
        		game.buttonAlpha[Game.B_ATK] = 0f;
        		
        		game.objects.add(new PlayerProjectile(game, skel.getX(), skel.getY(),
                        (game.lastMovedRight ? 0:180), skel.getFlipX(), false));
        		
        		game.playSound(a.cannonS, 0.7f);

        		// The shoot animation sits on track 6, above the weapon track, so it can play over
        		// the held gun pose.
        		setAnimation(6, "shoot", false);
        		// Once the last bullet is spent, the weapon and shoot tracks are cleared and the
        		// fire button is hidden.
        		if(bullets <= 0){
        			state.clearTrack(WEAPON);
        			game.buttonTarAlpha[Game.B_ATK] = 0f;
        			state.clearTrack(6);
        		}

        	}
        }
    }

    /**
     * While immortalTimer runs, fadeTimer restarts at 0.25 each time it falls below zero, and the
     * skeleton is fully transparent only while fadeTimer is between 0 and 0.12. That gives roughly
     * 0.13 s visible and 0.12 s hidden per cycle. Once immortality ends, the current cycle
     * finishes and fadeTimer drops below zero and stops, leaving alpha at 1.
     */
    void updateImmortality() {
		if(immortalTimer > 0) {
			immortalTimer -= delta;
			if(fadeTimer < 0) fadeTimer = 0.25f;
		}

		if(fadeTimer >= 0) fadeTimer -= delta;

		if(fadeTimer > 0f && fadeTimer < 0.12f) skel.getColor().a = 0;
		else skel.getColor().a = 1;
	}

    /**
     * Only one of key, door, lethal water or star is handled per frame; inWater is recomputed
     * separately afterwards. A key tile's value is parsed as the keyObtained index, and the same
     * number appears on the matching "chest" lock tiles.
     */
    void checkForInterractableTiles() {
    	if(tiledHelper.tileContainsProperty(tileX, tileY, "key")) {
    		keyObtained[Integer.parseInt(tiledHelper.getTilePropertyValue(tileX, tileY, "key"))] = true;
    		game.playSound(a.keyS, 1f);
    		game.removeTile(tileX, tileY);
    	}
    	else if(tiledHelper.tileContainsProperty(boundingBox.x, skel.getY(), "leftDoor") && tiledHelper.tileContainsProperty(boundingBox.x + boundingBox.width, skel.getY(), "rightDoor")) {
    		game.levelCompleted();
    	}

    	else if(tiledHelper.tileContainsProperty(game.waterLayer, tileX, tileY, "lethal")){
    		// The splash sound is limited to a living player because died(true) is reached again
    		// on every frame spent on a lethal tile.
    		if(alive)game.playSound(a.splashS, 1f);
    		died(true);
    	}
    	else if(tiledHelper.tileContainsProperty(tileX, tileY, "star")) {
    		game.playSound(a.starS, 1f);
    		game.starsCollected++;
    		game.removeTile(tileX, tileY);
    	}

    	if(tiledHelper.tileContainsProperty(game.waterLayer, tileX, tileY, "water")) inWater = true;
    	else inWater = false;
    }

    /**
     * The time scale is restored because the ladder top may have frozen it at 0 before death.
     */
    void updateDeathAnimation() {
    	if(!anim("die", 0)) {
    		state.setTimeScale(1);
    		setAnimation("die", false);
    	}
    }
    
    /**
     * Vertical physics is switched off while on a ladder, and timesJumped = 2 makes jump() refuse.
     * Sideways movement on the ladder is allowed only when there is no ground beneath (offCliff);
     * up and down always work. Once ground is under the feet, the climb track is cleared and
     * walking, shooting and the downward collision check take over.
     */
    void moveOnLadder() {
    	setLowButtonAlpha(true);
    	boolean move = false;
    	jumping = fall = false;
    	velocityY = 0;
    	timesJumped = 2;
    	if(onLadder()) {
    		if(offCliff) {
    			if(Gdx.input.isKeyPressed(Input.Keys.D) || rightPointer > -1) {
    				move = true;
    				setAnimation(CLIMB, "climb_side", true);
    				moveRight();
    			}
    			else if(Gdx.input.isKeyPressed(Input.Keys.A) || leftPointer > -1) {
    				move = true;
    				setAnimation(CLIMB, "climb_side", true);
    				moveLeft();
    			}
    		}
    	}
    	
    	if(Gdx.input.isKeyPressed(Input.Keys.W) || upPointer > -1) {
    		move = true;
    		setAnimation(CLIMB, "climb", true);
    		moveUp();
    	}
    	else if(Gdx.input.isKeyPressed(Input.Keys.S) || downPointer > -1) {
    		move = true;
    		setAnimation(CLIMB, "climb", true);
    		moveDown();
    	}
    	
    	if(!move && onLadder() && offCliff) {
    		setAnimation(CLIMB, "climb_idle", true);
    	}

    if(offCliff) {
    	// At a ladder_end tile the box is clamped one unit below the height at which onLadder()
    	// turns false, so the player stays on the ladder, and the animation is frozen. Example:
    	// tile height 32, tileY 5, box height 40 gives 5*32 + 32 - 40 - 1 = 151.
    	if(tiledHelper.tileContainsProperty(tileX, tileY, "ladder_end") && boundingBox.y > tileY * (game.mapLayer.getTileHeight()) + game.mapLayer.getTileHeight() - boundingBox.height - 1) {
    		boundingBox.y = tileY * (game.mapLayer.getTileHeight()) + game.mapLayer.getTileHeight() - boundingBox.height - 1;
    		state.setTimeScale(0);
    	}
    	else{
    		state.setTimeScale(1);
    	}
    }
    else {
    		state.clearTrack(CLIMB);
    		moveAnim();
    		updateShooting();
    		verticalCollision(true);
    }

    }
    
    /**
     * The first frame with downward speed switches to "jump_down" and sets fall, unless the player
     * is riding a lift.
     */
    void moveVertically() {

    	if(velocityY < 0 && !fall && !onLift && !anim("jump_down", 0)) {
        	setAnimation("jump_down", false);
        	fall = true;
        }
        // apply gravity until terminal fall speed
        if (velocityY > -500) {
        	if(alive)velocityY -= delta * 60 * 25;
        	else velocityY -= delta * 40 * 25;
        }

        boundingBox.y += delta * velocityY;

    }

    /**
     * down checks the box's bottom edge, otherwise its top edge, each at three x probes: the
     * centre and one unit inside either side. Landing snaps the feet onto the tile top; a head hit
     * snaps the box one unit below the tile and breaks destructible tiles.
     */
    void verticalCollision(boolean down) {

        float checkY = boundingBox.y + boundingBox.getHeight();
        if (down) checkY = boundingBox.y;

        int tileY = tiledHelper.getTileY(checkY);

        // onGround is cleared here and set again only by playerOnGround() when some contact below
        // is found.
        onGround = false;

        if (tiledHelper.tileContainsProperty(boundingBox.x + boundingBox.width / 2, checkY, "blocked")
        || tiledHelper.tileContainsProperty(boundingBox.x + 1, checkY, "blocked")
        || tiledHelper.tileContainsProperty(boundingBox.x + boundingBox.width - 1, checkY, "blocked")) {
            if (down) {
            	// colliding below
                boundingBox.y = tileY * (game.mapLayer.getTileHeight()) + game.mapLayer.getTileHeight();
                velocityY = 0;
                playerOnGround();
                checkForWeakBlock(checkY);
            } else {
                boundingBox.y = tileY * (game.mapLayer.getTileHeight()) - boundingBox.getHeight() - 1;
                velocityY = 0;
                checkSmashableTiles(tileY);
            }
        }

        // offCliff means neither bottom corner has a blocked tile one unit below it; ladder,
        // edge-respawn and animation logic read it.
        offCliff = !tiledHelper.tileContainsProperty(boundingBox.x + 1, boundingBox.y - 1, "blocked")
                && !tiledHelper.tileContainsProperty(boundingBox.x + boundingBox.width - 1, boundingBox.y - 1, "blocked");

        playerPlatform = null;

        RandomBox box = null;
        CoinBox coinBox = null;
        Toast toast = null;
        HorizontalEnemy stompTarget = null;

        // only the first overlapping object is handled
        for(DynamicObject o:game.objects){
        	if(o instanceof HorizontalEnemy) {
        		HorizontalEnemy enemy = (HorizontalEnemy) o;

        		if(Intersector.overlaps(boundingBox, enemy.boundingBox) && enemy.solid) {
        			stompTarget = enemy;
        			break;
        		}
        	}
        	else if(o instanceof Platform) {
        		Platform platform = (Platform) o;
        		if(Intersector.overlaps(platform.boundingBox, boundingBox)) {
        			playerPlatform = platform;
        			break;
        		}
        	}
        	else if(o instanceof Toast) {
        		Toast spring = (Toast) o;
        		if(Intersector.overlaps(spring.boundingBox, boundingBox)) {
        			toast = spring;
        			break;
        		}
        	}
        	else if(o instanceof CoinBox) {
        		CoinBox cb = (CoinBox) o;
        		if(Intersector.overlaps(cb.boundingBox, boundingBox)) {
        			coinBox = cb;
        			break;
        		}
        	}
        	else if(o instanceof RandomBox) {
        		RandomBox rb = (RandomBox) o;
        		if(Intersector.overlaps(rb.boundingBox, boundingBox)) {
        			box = rb;
        			break;
        		}
        	}
        }

        if (coinBox != null) {
        	Rectangle cBox = coinBox.boundingBox;
	        // Top or bottom is chosen by comparing centres. Example: box y 100, height 32 (centre
	        // 116); player y 120, height 40 (centre 140 > 116), so the player lands with y = 132.
	        if (boundingBox.y + (boundingBox.height / 2) > cBox.y + cBox.height / 2) {
		        //collided with top
	        	boundingBox.y = cBox.y + cBox.height;
	        	playerOnGround();
	        	velocityY = 0;
	        } else {
		        //collided with bottom
	        	boundingBox.y = cBox.y - boundingBox.getHeight() - 1;
	        	coinBox.hit();
	        	if(velocityY > 0) velocityY = 0;
	        }
        }

        if (box != null) {
     	   	Rectangle mBox = box.boundingBox;
	        if (boundingBox.y + (boundingBox.height / 2) > mBox.y + mBox.height / 2) {
		        //collided with top
	        	boundingBox.y = mBox.y + mBox.height;
	        	playerOnGround();
	        	velocityY = 0;
	        } else {
		        //collided with bottom
	        	boundingBox.y = mBox.y - boundingBox.getHeight() - 1;
	        	box.hit();
	        	if(velocityY > 0) velocityY = 0;
	        }
        }

        if (playerPlatform != null) {

        	// onLift makes moveVertically skip the "jump_down" switch while riding.
        	onLift = true;

        	boxCollision = playerPlatform.boundingBox;
			if (boundingBox.y + boundingBox.height / 2 > boxCollision.y + boxCollision.height / 2) {
				boundingBox.y = boxCollision.y + boxCollision.height;

				// prevBoxColl is compared by reference, so a horizontal lift starts carrying the
				// player only from the second consecutive frame on that same lift.
				if (prevBoxColl == boxCollision && playerPlatform.horizontal) {// do this check in case when horizontal playertouches other lift
					playerPlatform.movePlayer = true;
				} else prevBoxColl = boxCollision;

				// On a lift moving down, velocityY keeps its gravity so the player follows the
				// lift; the lift is remembered in platformGoingDown. Upward and horizontal lifts
				// zero the speed instead.
				if (!playerPlatform.moveUp && !playerPlatform.horizontal) // vertical going down
				{
					platformGoingDown = playerPlatform;
				} else {// going up
					velocityY = 0;
				}

				playerOnGround();
			} else {
				boundingBox.y = boxCollision.y - boundingBox.getHeight() - 1;
				if (velocityY > 0) velocityY = 0;
			}
		} else {
			// A descending lift can drop out of contact for one frame. If the player did not jump,
			// they are snapped back onto its top, and onLift stays true for that frame.
			if (platformGoingDown != null) {

				if (!jumping) {// used to check if playerPlatform null because it was null for one frame after onLift = true
					velocityY = 0;
					boundingBox.y = platformGoingDown.boundingBox.y + platformGoingDown.boundingBox.height;
				}
				platformGoingDown = null;
			}
			else{
				onLift = false;
			}

			prevBoxColl = null;
		}

		// A spring acts only while moving down. It launches with toast.force, and timesJumped = 2
		// blocks further air jumps.
		if (toast != null && velocityY < 0) {
			toast.hit();
			game.playSound(a.springS, 0.8f);
			timesJumped = 2;
			velocityY = toast.force;
			setAnimation("jump_up", false);
			fall = false;
		}

		if(stompTarget == null) return;

		// Only Turtle and Froggie can be stomped, and only by a living, falling player with no
		// shield. The bounce of 350 also uses up the air jumps. Contact from the sides is handled
		// in the side-collision methods.
		if((stompTarget instanceof Turtle || stompTarget instanceof Froggie) && playerAlive() && velocityY < 0 && powerUpInvinsibleT <= 0)  {
			timesJumped = 2;
			velocityY = 350;

			boundingBox.y = stompTarget.boundingBox.y + stompTarget.boundingBox.height;

			stompTarget.hit();
		}

    }
    
    /**
     * A ladder tile counts unless it is a ladder_end and the box bottom is above the tile top
     * minus the box height, which is where climbing stops.
     */
    public boolean onLadder() {
    	return (tiledHelper.tileContainsProperty(tileX, tileY, "ladder")
    			&& !(tiledHelper.tileContainsProperty(tileX, tileY, "ladder_end") && boundingBox.y > tileY * (game.mapLayer.getTileHeight()) + game.mapLayer.getTileHeight() - boundingBox.height));
    }

    /**
     * This and the two box lookups below return the first overlapping object of a single type, or
     * null; the side-collision methods use them one after another.
     */
    Platform platformCollision() {
    	for(DynamicObject o:game.objects){
    		if(o instanceof Platform) {
    			Platform platform = (Platform) o;

    			if(Intersector.overlaps(platform.boundingBox, boundingBox)) {
    				return platform;
    			}
    		}
    	}
    	return null;
    }

    RandomBox randomBoxCollision() {
		for (DynamicObject o : game.objects) {
			if (o instanceof RandomBox) {
				RandomBox box = (RandomBox) o;

				if (Intersector.overlaps(box.boundingBox, boundingBox)) {
					return box;
				}
			}
		}
		return null;
	}

	CoinBox coinBoxCollision() {
		for (DynamicObject o : game.objects) {
			if (o instanceof CoinBox) {
				CoinBox box = (CoinBox) o;

				if (Intersector.overlaps(box.boundingBox, boundingBox)) {
					return box;
				}
			}
		}
		return null;
	}
    
    /**
     * Button index i maps 0→flash, 1→magnet, 2→shield, 3→sword. Nothing happens unless
     * powerUpGained[i] + savedPowerUp[i] is above zero; otherwise the power-up is applied and
     * reported to game.getPowerUp(i, false).
     */
    private void activatePowerUp(int i) {
    	if(game.powerUpGained[i] + game.savedPowerUp[i]<=0)return;
    	switch(i) {
    	case 0:
    		addPowerUp(FLASH);
    		game.getPowerUp(0, false);
    		break;
    	case 1:
    		addPowerUp(MAGNET);
    		game.getPowerUp(1, false);
    		break;
    	case 2:
    		addPowerUp(SHIELD);
    		game.getPowerUp(2, false);
    		break;
    	case 3:
    		addPowerUp(SWORD);
    		game.getPowerUp(3, false);
    		break;
    	}
    }
    
    public void getPowerUp(int id) {//id of powerUp
        // Timed power-ups picked up in the level are only handed to game.getPowerUp(slot, true),
        // using the slot order above, to be used later from the buttons. A life and bullets apply
        // at once, and any other id is ignored.
        switch (id) {
            case SHIELD:
                game.getPowerUp(2, true);
                break;
            case MAGNET:
                //magnet
                game.getPowerUp(1, true);
                break;
            case SWORD:
            	//sword
            	game.getPowerUp(3, true);
            	break;
            case FLASH:
            	//flash
            	game.getPowerUp(0, true);
            	break;
            case LIFE:
                addPowerUp(LIFE);
                break;
            case WEAPON:
                addPowerUp(WEAPON);
                break;
        }
    }

    public int bullets;
    public float powerUpInvinsibleT, powerUpSpeedT, powerUpMagnetT, powerUpSwordT;

    //add the power up
    public void addPowerUp(int type) {
        // Timed power-ups replace the remaining time rather than adding to it. The sound and cloud
        // puff after the switch run for every type, including ids that no case matches.
        switch (type) {
            case SHIELD:
            	// Re-activating resets the duration instead of adding to it. Each unlock level
            	// adds one base amount, so itemUnlock[Menu.SHIELD] = 1 gives 10 + 10 = 20 s.
            	totalShieldT = SHIELD_AMOUNT + SHIELD_AMOUNT * main.menu.itemUnlock[Menu.SHIELD];
            	powerUpInvinsibleT = totalShieldT;
                
                game.floatText(boundingBox.x, boundingBox.y, "Shield Activated");

                setAnimation(SHIELD, "shield", true);

                a.loadMusic(Main.MUSIC_IMMORTAL);

                break;
            case FLASH:
            	// Flash speeds movement by 1.5 times; with itemUnlock 0 it lasts 10 s.
            	totalFlashT = SPEED_AMOUNT + SPEED_AMOUNT * main.menu.itemUnlock[Menu.FLASH];
            	powerUpSpeedT = totalFlashT;
            	
            	game.floatText(boundingBox.x, boundingBox.y, "Flash Activated");

                setAnimation(FLASH, "flash", true);

                a.loadMusic(Main.MUSIC_SPEED);

                break;
            case MAGNET:
            	// Magnet only starts a timer and an overlay track here; unlike shield and flash,
            	// it does not change the music.
            	totalMagnetT = MAGNET_AMOUNT + MAGNET_AMOUNT * main.menu.itemUnlock[Menu.MAGNET];
            	powerUpMagnetT = totalMagnetT;
            	
            	game.floatText(boundingBox.x, boundingBox.y, "Magnet Activated");

                setAnimation(MAGNET, "magnet", true);

                break;
            case SWORD:
            	totalSwordT = SWORD_AMOUNT + SWORD_AMOUNT * main.menu.itemUnlock[Menu.SWORD];
            	powerUpSwordT = totalSwordT;

            	// Shows the attack button, which updateShooting then treats as the sword trigger.
            	game.buttonTarAlpha[Game.B_ATK] = 0.8f;
            	game.floatText(boundingBox.x, boundingBox.y, "Sword Activated");

                setAnimation(SWORD, "sword", true);

                break;
            case LIFE:
            	// Lives are not capped.
            	lives++;
            	
            	game.floatText(boundingBox.x, boundingBox.y, "1 Life");
            	
            	break;
            case WEAPON:
                game.buttonTarAlpha[Game.B_ATK] = 0.8f;
                // Bullets add up: itemUnlock[Menu.WEAPON] = 2 gives 5 + 10 = 15 more.
                bullets += 5 + 5 * main.menu.itemUnlock[Menu.WEAPON];

                game.floatText(boundingBox.x, boundingBox.y, 5 + 5 * main.menu.itemUnlock[Menu.WEAPON] + " Bullets");
                
                setAnimation(WEAPON, "gun", true);

                break;
        }

        game.playSound(a.power_takeS, 1f);

        // 1.1 s of cloud time keeps the puff fully opaque for its first 0.1 s, because draw()
        // clamps alpha to 1.
        cloudT = 1.1f;
    }

    public float totalMagnetT, totalShieldT, totalFlashT, totalSwordT;

    /**
     * Each timer counts down only while positive, so removePower runs exactly once when it crosses
     * to zero or below. The timers freeze while the player is dead.
     */
    public void updatePowerUps() {
    	if(!alive) return;
    	
        if (powerUpInvinsibleT > 0) {
            powerUpInvinsibleT -= delta;

            if (powerUpInvinsibleT <= 0) {
                removePower(SHIELD);
            }
        }

        if (powerUpSpeedT > 0) {
            powerUpSpeedT -= delta;

            if (powerUpSpeedT <= 0) {
                removePower(FLASH);
            }
        }

        if (powerUpMagnetT > 0) {
            powerUpMagnetT -= delta;

            if (powerUpMagnetT <= 0) {
                removePower(MAGNET);
            }
        }

        if (powerUpSwordT > 0) {
            powerUpSwordT -= delta;

            if (powerUpSwordT <= 0) {
            	// When the sword runs out, the attack button stays visible only if bullets remain.
            	game.buttonTarAlpha[Game.B_ATK] = (bullets>0? 0.8f:0);
                removePower(SWORD);
            }
        }
    }

    /**
     * The id doubles as the track to clear. Level music is reloaded even for magnet, which never
     * changed it.
     */
    private void removePower(int id) {
        state.clearTrack(id);
        
        a.loadMusic(Game.MUSIC_BY_LEVEL_TYPE[game.levelType]);
        
        game.playSound(a.power_takeS, 1f);
        
        cloudT = 1.1f;
    }

    /**
     * Landing clears all jump state; timesJumped 0 allows a full jump and a double jump again.
     */
    public void playerOnGround() {
    	onGround = true;
    	highJump = false;
    	highJumpFrame = 0;
    	jumping = false;
    	fall = false;
		timesJumped = 0;
    }

    float singleTileTimer;
    public int prevSingleTile;

    /**
     * Finds the one tile column under the feet. Both bottom corners on the same blocked tile, or
     * only one corner on a blocked tile, select that tile; two different tiles or none select
     * -999. Standing on the same weak tile accumulates time, and at 0.2 s it breaks: at 60 fps
     * that is the first frame to record the tile plus 12 more.
     */
    void checkForWeakBlock(float y) {
        int tileY = tiledHelper.getTileY(y);

        int tileX = tiledHelper.getTileX(boundingBox.x + 1);

        if(!tiledHelper.tileContainsProperty(tileX, tileY, "blocked")) tileX = -999;

        int tileXAlt = tiledHelper.getTileX(boundingBox.x + boundingBox.width - 1);

        if(!tiledHelper.tileContainsProperty(tileXAlt, tileY, "blocked")) tileXAlt = -999;

        // An empty branch keeps tileX as it is.
        if(tileX > -999 && tileX == tileXAlt) {
        }
        else if(tileX == -999 && tileXAlt > -999) {
        	tileX = tileXAlt;
        }
        else if(tileX > -999 && tileXAlt == -999) {
        }
        else tileX = -999;

        if(tiledHelper.tileContainsProperty(tileX, tileY, "weak")) {
        	if(prevSingleTile == tileX) {
            	singleTileTimer += delta;

            	if(singleTileTimer >= 0.2f) {
            		game.destroyBlock(tileX, tileY, game.weakScatterR, 0.2f);

            		game.playSound(a.breakWeakS, 1f);
            	}
            } else {
            	singleTileTimer = 0;

            	prevSingleTile = tileX;
            }
        } else {
        	// Leaving the weak tile resets both values, so a later visit starts timing from zero.
        	prevSingleTile = -999;
        	singleTileTimer = 0;
        }
    }

    /**
     * Checks three columns in the row the head hit (centre, left edge, right edge); each
     * destructible tile found is broken for 50 points, shown at the tile's centre.
     */
    void checkSmashableTiles(int tileY) {
        int tileX = tiledHelper.getTileX(boundingBox.x + boundingBox.width / 2);
        if(tiledHelper.tileContainsProperty(tileX, tileY, "destructible")) {
        	game.playSound(a.blockS, 1f);
    		game.destroyBlock(tileX, tileY, game.boxScatterR, 0.8f);
    		game.addScore((tileX + 0.5f) * game.mapLayer.getTileWidth(), (tileY + 0.5f) * game.mapLayer.getTileHeight(), 50);
        }

        tileX = tiledHelper.getTileX(boundingBox.x);
        if(tiledHelper.tileContainsProperty(tileX, tileY, "destructible")) {
        	game.playSound(a.blockS, 1f);
    		game.destroyBlock(tileX, tileY, game.boxScatterR, 0.8f);
    		game.addScore((tileX + 0.5f) * game.mapLayer.getTileWidth(), (tileY + 0.5f) * game.mapLayer.getTileHeight(), 50);
        }

        tileX = tiledHelper.getTileX(boundingBox.x + boundingBox.width);
        if(tiledHelper.tileContainsProperty(tileX, tileY, "destructible")) {
        	game.playSound(a.blockS, 1f);
    		game.destroyBlock(tileX, tileY, game.boxScatterR, 0.8f);
    		game.addScore((tileX + 0.5f) * game.mapLayer.getTileWidth(), (tileY + 0.5f) * game.mapLayer.getTileHeight(), 50);
        }
    }
    
    /**
     * Probes the right edge at bottom, middle and top; a hit puts the right edge on the tile's
     * left boundary. Example: tile width 32, xCheck 100 gives tile 3, so x = 96 − width.
     */
    public void checkRightSideTileCollision() {
        float xCheck = boundingBox.x + boundingBox.width;

        if (tiledHelper.tileContainsProperty(xCheck, boundingBox.y, "blocked")
                || tiledHelper.tileContainsProperty(xCheck, boundingBox.y + boundingBox.getHeight() / 2, "blocked")
                || tiledHelper.tileContainsProperty(xCheck, boundingBox.y + boundingBox.getHeight(), "blocked")) {
            boundingBox.x = tiledHelper.getTileX(xCheck) * game.mapLayer.getTileWidth() - boundingBox.width;
        }
    }

    public void checkLeftSideTileCollision() {
        float xCheck = boundingBox.x;

        if (tiledHelper.tileContainsProperty(boundingBox.x, boundingBox.y, "blocked")
                || tiledHelper.tileContainsProperty(xCheck, boundingBox.y + boundingBox.getHeight() / 2, "blocked")
                || tiledHelper.tileContainsProperty(xCheck, boundingBox.y + boundingBox.getHeight(), "blocked")) {
        	// Puts the left edge on the blocked tile's right boundary, (tile + 1) * tile width.
        	boundingBox.x = (tiledHelper.getTileX(xCheck) + 1) * game.mapLayer.getTileWidth();
        }
    }

    /**
     * Pushes are applied in order: tiles, lift, coin box, random box, enemy, lock, map edge, so a
     * later push overrides an earlier one. It also overwrites the playerPlatform field shared with
     * verticalCollision.
     */
    void checkRightSideCollision() {

        checkRightSideTileCollision();

        playerPlatform = platformCollision();

        if(playerPlatform != null) {
        	boundingBox.x = playerPlatform.boundingBox.x - boundingBox.width;
        }

        CoinBox coinBox = coinBoxCollision();

        if(coinBox != null) boundingBox.x = coinBox.boundingBox.x - boundingBox.width;

        RandomBox box = randomBoxCollision();

        if(box != null) boundingBox.x = box.boundingBox.x - boundingBox.width;

        HorizontalEnemy enemy = game.enemyCollision();

        if(enemy != null && playerAlive()) {
        	// An enemy in its shell acts as a wall; any other enemy touched from the side hurts
        	// the player.
        	if(enemy.shell) boundingBox.x = enemy.boundingBox.x - boundingBox.width;
        	else died(false);
        }

        int tile = tiledHelper.getTileX(boundingBox.x + boundingBox.width);

        //collision with colored blocks
        int[] lock = horizontalLockedTileCollision(tile);
        int color = lock[0];
        int line = lock[1];

        // With the matching key the lock tile is removed and the key used up; without it the lock
        // acts as a wall.
        if(color > -1) {
        	if(keyObtained[color]) {
        		game.removeTile(tile, line);
        		keyObtained[color] = false;
        		game.playSound(a.lockS, 1f);
        	} else {
        		boundingBox.x = tile * game.mapLayer.getTileWidth() - boundingBox.width;
        	}
        }

        //end of map
        if(boundingBox.x > game.mapLayer.getWidth() * game.mapLayer.getTileWidth() - boundingBox.width) {
        	boundingBox.x = game.mapLayer.getWidth() * game.mapLayer.getTileWidth() - boundingBox.width;
        }
    }

    /**
     * Looks for a "chest" tile in the given column at the box's bottom, middle and top, in that
     * order. It returns {key index from the tile value, tile row} for the first one found, or {-1,
     * -1}.
     */
    int[] horizontalLockedTileCollision(int tile) {
        	int[] lock = new int[2];
        	if(tiledHelper.tileContainsProperty(tile, tiledHelper.getTileY(boundingBox.y), "chest")) {
        		lock[0] = Integer.parseInt(tiledHelper.getTilePropertyValue(tile, tiledHelper.getTileY(boundingBox.y), "chest"));
        		lock[1] = tiledHelper.getTileY(boundingBox.y);

        		return lock;
        	}

        	if(tiledHelper.tileContainsProperty(tile, tiledHelper.getTileY(boundingBox.y + boundingBox.getHeight() / 2), "chest")) {
        		lock[0] = Integer.parseInt(tiledHelper.getTilePropertyValue(tile, tiledHelper.getTileY(boundingBox.y + boundingBox.getHeight() / 2), "chest"));
        		lock[1] = tiledHelper.getTileY(boundingBox.y + boundingBox.getHeight() / 2);

        		return lock;
        	}

        	if(tiledHelper.tileContainsProperty(tile, tiledHelper.getTileY(boundingBox.y + boundingBox.getHeight()), "chest")) {
        		lock[0] = Integer.parseInt(tiledHelper.getTilePropertyValue(tile, tiledHelper.getTileY(boundingBox.y + boundingBox.getHeight()), "chest"));
        		lock[1] = tiledHelper.getTileY(boundingBox.y + boundingBox.getHeight());

        		return lock;
        	}
        	lock[0] = -1;
        	lock[1] = -1;

        	return lock;
    }

    /**
     * Mirror of checkRightSideCollision: objects push the box to their right edge, and the map
     * clamp is at x = 0.
     */
    void checkLeftSideCollision() {

        checkLeftSideTileCollision();

        playerPlatform = platformCollision();

        if(playerPlatform != null) {
        	boundingBox.x = playerPlatform.boundingBox.x + playerPlatform.boundingBox.width;
        }

        CoinBox coinBox = coinBoxCollision();

        if(coinBox != null) boundingBox.x = coinBox.boundingBox.x + coinBox.boundingBox.width;

        RandomBox box = randomBoxCollision();

        if(box != null) boundingBox.x = box.boundingBox.x + box.boundingBox.width;

        HorizontalEnemy enemy = game.enemyCollision();

        if(enemy != null && playerAlive()) {
        	if(enemy.shell) boundingBox.x = enemy.boundingBox.x + enemy.boundingBox.width;
        	else died(false);
        }

        int tile = tiledHelper.getTileX(boundingBox.x);

        //collision with colored blocks
        int[] lock = horizontalLockedTileCollision(tile);
        int color = lock[0];
        int line = lock[1];

        if(color > -1) {
        	if(keyObtained[color]) {
        		game.removeTile(tile, line);
        		keyObtained[color] = false;
        		game.playSound(a.lockS, 1f);
        	} else {
        		boundingBox.x = (tile + 1) * game.mapLayer.getTileWidth();
        	}
        }

        //end of map
        if(boundingBox.x < 0) {
        	boundingBox.x = 0;
        }
    }

    public boolean playerAlive() {
        return alive;
    }

    /**
     * Touches are scaled into an 800×480 virtual space with y flipped to point up. Example: on a
     * 1600×960 screen, a touch at (400, 960) becomes (200, 0). Only pointers 0–4 are tracked, and
     * one finger can claim every control whose area contains it.
     */
    private InputAdapter playerInput = new InputAdapter() {
        @Override
        public boolean touchDown(int screenX, int screenY, int pointer, int button) {
            if(pointer < 5) {

                float x = screenX * 800f / Gdx.graphics.getWidth();
                float y = (Gdx.graphics.getHeight() - screenY) * 480 / (float) Gdx.graphics.getHeight();

                if (game.leftCirc.contains(x, y)) {
                    leftPointer = pointer;
                }

                if (game.rightCirc.contains(x, y)) {
                    rightPointer = pointer;
                }

                if (game.upCirc.contains(x, y)) {
                    upPointer = pointer;
                }

                if (game.downCirc.contains(x, y)) {
                    downPointer = pointer;
                }

                if (game.shootCirc.contains(x, y)) {
                    shootPointer = pointer;
                }

                for(int i = 0; i < 4; i++) {
                    if(game.powerUpBtnRect[i].contains(x, y)) {
                    	powerUpPointer[i] = pointer;
                    }
                }

            }

            return true; // return true to indicate the event was handled
        }

        // A power-up fires only if the finger is lifted inside the same button it went down on;
        // sliding off cancels it.
        @Override
        public boolean touchUp(int screenX, int screenY, int pointer, int button) {
            if(pointer < 5) {

                float x = screenX * 800f / Gdx.graphics.getWidth();
                float y = (Gdx.graphics.getHeight() - screenY) * 480 / (float) Gdx.graphics.getHeight();

                if (leftPointer == pointer) {
                    leftPointer = -1;
                }

                if (rightPointer == pointer) {
                    rightPointer = -1;
                }

                if (upPointer == pointer) {
                    upPointer = -1;
                }

                if (downPointer == pointer) {
                    downPointer = -1;
                }

                if (shootPointer == pointer) {
                    shootPointer = -1;
                }

                for(int i = 0; i < 4; i++) {
                    if(powerUpPointer[i] == pointer) {

                        if(game.powerUpBtnRect[i].contains(x, y)) {
                        	powerUpPointer[i] = -1;
                        	activatePowerUp(i);
                        }
                        else { //swept out of button so remove reference
                        	powerUpPointer[i] = -1;
                        }
                    }
                }

            }

            return true;
        }

        // Lets a held finger slide between left and right, or between up and down, without
        // lifting. Other controls are not reassigned by dragging.
        @Override
        public boolean touchDragged(int screenX, int screenY, int pointer) {
            if(pointer < 5) {

                float x = screenX * 800f / Gdx.graphics.getWidth();
                float y = (Gdx.graphics.getHeight() - screenY) * 480 / (float) Gdx.graphics.getHeight();

                if(pointer == rightPointer) {
                    if(game.leftCirc.contains(x, y)) {
                        leftPointer = pointer;
                        rightPointer = -1;
                    }
                } else if(pointer == leftPointer) {
                    if(game.rightCirc.contains(x, y)) {
                        rightPointer = pointer;
                        leftPointer = -1;
                    }
                }

                if(pointer == upPointer) {
                    if(game.downCirc.contains(x, y)) {
                        downPointer = pointer;
                        upPointer = -1;
                    }
                } else if(pointer == downPointer) {
                    if(game.upCirc.contains(x, y)) {
                        upPointer = pointer;
                        downPointer = -1;
                    }
                }

            }

            return true;
        }
    };

    /**
     * Each holds the id of the pointer pressing that control, or -1 when it is released.
     */
    public int rightPointer = -1, leftPointer = -1, upPointer = -1, downPointer = -1, shootPointer = -1;

    public int[] powerUpPointer = {-1, -1, -1, -1};

    /**
     * Indexed by the numeric value of key and chest tiles, so those values must be 0–3.
     */
    public boolean[] keyObtained = new boolean[4];

    public int tileX, tileY;

    public boolean offCliff, inWater;
    private boolean onLift;
    public boolean onVerticalPlatformGoingDown;

    Rectangle boxCollision = new Rectangle();
    Rectangle prevBoxColl = new Rectangle();
    
    public boolean onGround, jumping, fall, highJump;

    public int timesJumped, lives, highJumpFrame;

    public float velocityY;
    
    /**
     * Set by the "die" animation event together with a 3-second saveMeT; giveLife() clears both.
     */
    public boolean saveMe;
    public float saveMeT;

    public boolean alive;

    public Rectangle boundingBox = new Rectangle();
    
    Main main;
    Assets a;
	SpriteBatch batch;
	TiledHelper tiledHelper;
	Game game;
	Preferences prefs;
	float prevSkelX, prevSkelY;

    /**
     * Requires main.assets, main.batch and main.game, including game.th, to exist already. The
     * 2-second blinkT makes the first blink start after 1.8 s.
     */
    public Player(Main main) {
    	this.main = main;
    	a = main.assets;
    	batch = main.batch;
    	tiledHelper = main.game.th;
    	game = main.game;

        skel = new Skeleton(a.playerData);
        state = new AnimationState(new AnimationStateData(a.playerData));
        
        state.addListener(listener);
        //idle is the default animation

        state.setAnimation(0, "idle", true);


        // Any value that matches no real tile column makes the first weak tile stood on start its
        // timer fresh.
        prevSingleTile = -9999;
        
        lastGround = new Vector2();

        blinkT = 2;
        
        bullets = main.getBullets();
    }

    /**
     * Does nothing while there is ground under the feet; otherwise it moves the box to the point
     * updateLastStep saved when the player left the ground.
     */
    public void reachNearestBlocked() {
    	if(!offCliff){
    		return;
    	}
    	boundingBox.setPosition(lastGround);
    }
    
    /**
     * Power-up timers are zeroed directly instead of through removePower, so the music is reloaded
     * here. Bullets survive a reset, and the gun track and attack button are restored when some
     * remain.
     */
    public void reset() {
    	
    	skel.findSlot("eye").setAttachment(skel.getAttachment("eye", "eye_1"));
    	skel.findSlot("mouth").setAttachment(skel.getAttachment("mouth", "mouth_0"));

    	powerUpInvinsibleT = powerUpSpeedT = powerUpMagnetT = powerUpSwordT = 0;
        a.loadMusic(Game.MUSIC_BY_LEVEL_TYPE[game.levelType]);
    	
    	cloudT = 0;
    	
    	jumpAlphaResetT = 0f;
    	
    	playerOnGround();
    	for(int i = 0; i < keyObtained.length; i++)
    		keyObtained[i] = false;
    	velocityY = 0;
    	singleTileTimer = 0;
    	alive = true;
    	lives = 3;
    	immortalTimer = 0;
    	fadeTimer = 0;
    	//ensure not upside down
    	if(skel.getFlipY()) skel.setFlipY(false);
    	
    	// Clears tracks 1–5, the weapon and timed power-up overlays; the shoot and climb tracks
    	// are left alone.
    	for(int i = 1; i < 6; i++) {
    		state.clearTrack(i);
    	}
    	
    	waitIdleT = 0;
    	
    	if(bullets > 0) {
        	game.buttonTarAlpha[Game.B_ATK] = 0.8f;
        	setAnimation(WEAPON, "gun", true);
    	}
    }
    
    public void handleMultiTouch() {
        // Replaces whatever input processor was set before, so other processors stop receiving
        // events.
        Gdx.input.setInputProcessor(playerInput);
    }

    float immortalTimer;
    public float fadeTimer;

    float delta;
    
    /**
     * Horizontal input and side collision run first, then jump input, gravity and shooting.
     * Gravity makes velocityY negative on nearly every frame, so the downward check usually runs
     * and re-lands a grounded player. The upward check runs only when that did not land. The time
     * scale and climb track are reset in case the previous frame was on a ladder.
     */
    void move() {

        playerSpd = 270;
        
        setLowButtonAlpha(false);
        
        moveAnim();

        updateJump();
        
        moveVertically();
        updateShooting();
        
        if(velocityY < 0) verticalCollision(true);
        
        //for when starting to fall without jump call collision
        if(!onGround) verticalCollision(false);

        state.setTimeScale(1);
        state.clearTrack(CLIMB);
    }
    
    Vector2 lastGround;
    float waitIdleT;
    
    /**
     * Saves a respawn point once each time the player leaves the ground: one box width back
     * against the direction of travel and 10 units up. Example: moving right at x 200 with width
     * 30 saves x 170. The point is armed again whenever there is ground under the feet.
     */
    void updateLastStep(boolean mRight) {
    	if(offCliff && !onGround) {
    		if(checkGround) {
        		checkGround = false;
        		lastGround.x = boundingBox.x + boundingBox.width * (mRight? -1:1);
        		lastGround.y = boundingBox.y + 10;
        	}
    	}
    	else if(!checkGround) checkGround = true;
    }
    public boolean checkGround;
    
    void moveAnim() {

        // Outside desktop builds only touch and A/D steer; desktop also accepts the arrow keys.
        if(Gdx.app.getType() != Application.ApplicationType.Desktop) {
        	
        	boolean moveIt = false;
        	
        	if(rightPointer > -1 || Gdx.input.isKeyPressed(Input.Keys.D)) {
                moveIt = true;
                moveRight();
            }

            else if(leftPointer > -1 || Gdx.input.isKeyPressed(Input.Keys.A)) {
            	moveIt = true;
                moveLeft();
            }

            if(!moveIt && !anim("idle",0) && !jumpingAnimation()){
            	setAnimation("idle", true);
            }
        } else {
            if(Gdx.input.isKeyPressed(Input.Keys.RIGHT) || Gdx.input.isKeyPressed(Input.Keys.D) || rightPointer > -1) {
                moveRight();
            }

            else if(Gdx.input.isKeyPressed(Input.Keys.LEFT) || Gdx.input.isKeyPressed(Input.Keys.A) || leftPointer > -1) {
                moveLeft();
            } else {
            	
            	if(!anim("idle",0) && !jumpingAnimation()){
	                setAnimation("idle", true);
	            }
            }
        }
        
    }
    
    /**
     * Walking off a ledge counts as jumping too, so idle does not replace the fall pose.
     */
    boolean jumpingAnimation() {
    	return anim("jump_up", 0) || (!onGround && offCliff);
    }

    float holdJumpTime, highJumpTime; // how long the jump button has been held during a high jump
    float jumpAlphaResetT, dtBasedExtraJump;

    /**
     * A held up-touch keeps calling jump(), but timesJumped stops repeats. In a ground jump held
     * for 0.15–0.28 s, velocityY is held at 400 + 3.5 × dtBasedExtraJump and air jumps are used
     * up. Example at 60 fps: dtBasedExtraJump ≈ 5.83, so the launch is ≈ 505.8 and the hold boost
     * ≈ 420.4. Releasing ends the high jump.
     */
    void updateJump() {
    	
    	
    	if(Gdx.input.isKeyJustPressed(Input.Keys.SPACE) || (upPointer > -1 && !highJump)) jump();
    	
    	if(!Gdx.input.isKeyPressed(Input.Keys.SPACE) && upPointer <= -1) {
			if(highJump) {
				highJump = false;
				holdJumpTime = 0;
			}
		}
    	else if(jumping && highJump) {
		
			//used to make character jump higher so can climb over tile easier
			holdJumpTime += delta;
			jumpAlphaResetT = 0.15f;
			
			if(holdJumpTime >= 0.28f) {
                highJump = false;
                holdJumpTime = 0;
            }
			
			if(holdJumpTime > 0.15f && holdJumpTime < 0.28f) {
				timesJumped = 2;
                velocityY = 400 + dtBasedExtraJump * 3.5f;
            }
		}
    	
    	// The jump button dims back to 0.4 once 0.15 s pass without a jump or a high-jump hold.
    	if(jumpAlphaResetT <= 0f) { 
    		game.buttonTarAlpha[Game.B_UP] = 0.4f;
    	}
    	else jumpAlphaResetT -= delta;
    }

    /**
     * A second jump is refused once falling faster than 300. A first jump made in the air, for
     * example after walking off a ledge, counts twice and so uses up the double jump. Only a jump
     * from the ground arms the high jump.
     */
    void jump() {
    	//counter such as jumping off cliff/edge before jumping won't allow you to double jump (depends if got timesJumped = 1 after double jumping)
    	  if(timesJumped < 2 && (timesJumped != 1 || velocityY > -300)) {
              if(!onGround && timesJumped == 0) timesJumped++;
              else {
              	if(timesJumped == 0 && onGround) highJump = true;
              }
              
              game.buttonTarAlpha[Game.B_UP] = 0.8f;
              jumpAlphaResetT = 0.15f;
              
              setAnimation("jump_up", false);

              jumping = true;

              onGround = false;
              game.playSound(a.jumpS, 0.3f);

              // Adds a frame-time-based bonus to the launch speed: 350 × delta, about 5.8 at 60
              // fps.
              dtBasedExtraJump = 350 * delta;

              velocityY = JUMP_VEL + dtBasedExtraJump;

              timesJumped++;
          }
    }
    
    float playerSpd;
    
    Platform playerPlatform, platformGoingDown;
    
    /**
     * Base speed is 270 units/s, or 405 with flash. Run starts only when neither jumping nor
     * falling, so the air pose is kept while steering.
     */
    void moveLeft() {
        if(!anim("run",0) && !jumping && !fall){
        	setAnimation("run", true);
        }
        
        skel.setFlipX(true);
        boundingBox.x -= (powerUpSpeedT > 0 ? 1.5f: 1) * (playerSpd * delta);

        game.lastMovedRight = false;
        
        game.buttonTarAlpha[Game.B_LEFT] = 0.8f;
        checkLeftSideCollision();
        updateLastStep(false);
    }

    void moveRight() {
        if(!anim("run",0) && !jumping && !fall){
        	setAnimation("run", true);
        }
        
        skel.setFlipX(false);

        game.buttonTarAlpha[Game.B_RIGHT] = 0.8f;
        boundingBox.x += (powerUpSpeedT > 0 ? 1.5f: 1) * (playerSpd * delta);
        game.lastMovedRight = true;
        checkRightSideCollision();
        updateLastStep(true);
    }

    /**
     * Ladder climbing uses the same speed and flash multiplier as walking, and checks head
     * collision after the move.
     */
    void moveUp() {
        game.buttonTarAlpha[Game.B_UP] = 0.8f;
        boundingBox.y += (powerUpSpeedT > 0 ? 1.5f: 1) * (playerSpd * delta);
        verticalCollision(false);
    }

    /**
     * Checks foot collision after the move, so climbing down onto ground lands the player.
     */
    void moveDown() {
        boundingBox.y -= (powerUpSpeedT > 0 ? 1.5f: 1) * (playerSpd * delta);

        game.buttonTarAlpha[Game.B_DOWN] = 0.8f;

        verticalCollision(true);

    }

    /**
     * Each death shakes the screen. A drowning death ignores immortality and the shield, and with
     * lives left it returns the player to the saved edge point. A normal hit is ignored during
     * immortality, under Game.INVINSIBLE or with a shield. Example: lives 3 → 2 gives 1 s of
     * flicker immunity and the red overlay. The last life ends with alive = false; a normal death
     * also pops the body up at 300.
     */
    public void died(boolean drowned) {
    	game.rumbleScreen(1, 40);
		// drowned marks drowning-like deaths: they ignore immortality and shield and, if lives
		// remain, move the player back to lastGround.
		if(drowned)
		{
			if(alive) {
				lives--;
				if(lives > 0){
					immortalTimer = 1f;
                    game.redOverlayT = 1f;
		            reachNearestBlocked();
				} else {
					game.playSound(a.fallS, 1f);
		            alive = false;
				}
			}
		}
		else if(alive) {
	        if(immortalTimer <= 0 && !Game.INVINSIBLE && powerUpInvinsibleT <= 0) {
	        	lives--;
				if(lives > 0){
		            immortalTimer = 1f;
		            game.redOverlayT = 1f;
		            game.playSound(a.hurtS, 1f);
				} else {
					game.playSound(a.fallS, 1f);
			        alive = false;
					velocityY = 300;
				}
	        }
		}
    }

    /**
     * Grants 3 s of immortality and returns the player to the saved edge point if standing over a
     * gap. alive is left unchanged; returnGame() is the method that sets it.
     */
    public void giveLife(int i){
    	
    	lives = i;
        immortalTimer = 3;
        saveMe = false;
        saveMeT = 0f;
        
        reachNearestBlocked();
    }

    public void returnGame() {
    	alive = true;
        game.playSound(a.power_takeS, 1f);
        cloudT = 1.1f;
    }

    float cloudT;

    /**
     * The skeleton's y is drawn 4 units below the given point, and the state is applied before the
     * world transform so this frame's pose is rendered. The cloud fades with alpha = clamp(cloudT,
     * 0, 1) and scales by 2 − alpha. Example: cloudT 0.5 gives alpha 0.5 at 1.5 times size. The
     * batch colour is restored to opaque white afterwards.
     */
    public void draw(float x, float y, float dt) {
    	skel.setX(x);
        skel.setY(y - 4);
        state.apply(skel);
        skel.updateWorldTransform();

        main.renderer.draw(batch, skel);

        if(cloudT > 0){
        	cloudT -= dt;
        	
        	float alpha = MathUtils.clamp(cloudT, 0, 1);

        	batch.setColor(1, 1, 1, alpha);
        	batch.draw(a.cloudR, boundingBox.x + boundingBox.width/2 - a.getTextureWidth(a.cloudR)/2,
        			boundingBox.y + boundingBox.height/2 - a.getTextureHeight(a.cloudR)/2,
        			a.getTextureWidth(a.cloudR)/2, a.getTextureHeight(a.cloudR)/2,
        			a.getTextureWidth(a.cloudR), a.getTextureHeight(a.cloudR),
        			(1 - alpha) + 1, (1 - alpha) + 1,
        			0);
            batch.setColor(1, 1, 1, 1);
        }
    }

    /**
     * Scales the root bone evenly, which resizes the whole skeleton.
     */
    public void setSize(float f) {
    	skel.findBone("root").setScaleX(f);
    	skel.findBone("root").setScaleY(f);
    }

    /**
     * Writes only on change, reading the current value from the root bone.
     */
    public void setRotation(float degrees) {
    	if(getRotation() != degrees)
    	skel.findBone("root").setRotation(degrees);
    }

    public float getRotation() {
    	return skel.findBone("root").getRotation();
    }

    Vector2 eye_origin, eye_target;

    String eye_open;
    /**
     * Every 1.5–4 s it picks a new target at a random angle (whole degrees 0–360) and a distance
     * of up to 12 from eye_origin. Both eye_origin and eye_target must be assigned before this is
     * called.
     */
    public void moveEyesRandomly(float dt) {

    	if((eyeT += dt) > eyeCD) {
            eyeT = 0;
            eyeCD = gen.nextFloat() * 2.5f + 1.5f; //between 1.5 and 4 seconds

            int angle = MathUtils.random(360);
            float radius = MathUtils.random(12);
            eye_target.set(eye_origin.x + MathUtils.cosDeg(angle) * radius,
                    eye_origin.y + MathUtils.sinDeg(angle) * radius);
        }
    }

    float eyeT, eyeCD, eyeTouchedT;
}
