package jake.adventure.superworld.utils;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import jake.adventure.superworld.Main;
import jake.adventure.superworld.interfaces.TransitionListener;

/**
 * A fade to black and back over the whole 800x480 screen, as Main does between screens. Once the
 * screen has been fully black for the blackout time, the listener's transitionDone gets the type
 * passed to start, and the fade back begins.
 */
public class Transition {
	
	SpriteBatch batch;
	Assets assets;
	TransitionListener listener;
	float alpha, tarAlpha;
	/** Alpha change per second. At 2 each half of the fade takes 0.5 s. **/
	float speed = 2;
	/** Seconds held at full black before transitionDone. **/
	float blackoutTime = .1f;
	float blackTimer;
	int type;
	boolean started;
	
	public Transition(Main main){
		batch = main.batch;
		assets = main.assets;
	}
	
	/** There is one listener. A second call replaces the first. **/
	public void addListener(TransitionListener listener){
		this.listener = listener;
	}
	
	public void setSpeed(float speed){
		this.speed = speed;
	}
	
	public void setBlackoutTime(float blackoutTime){
		this.blackoutTime = blackoutTime;
	}
	
	/**
	 * Fades out from the current alpha. A call while one is under way replaces its type and
	 * restarts the blackout time.
	 */
	public void start(int type){
		this.type = type;
		tarAlpha = 1;
		blackTimer = 0;
		started = true;
	}
	
	/** True from start until the fade back has finished. **/
	public boolean started(){
		return started;
	}
	
	public void update(float delta){
		if(!started){
			return;
		}
		if(tarAlpha == 1){
			alpha += delta * speed;
			if(alpha >= 1){
				alpha = 1;
				blackTimer += delta;
				if(blackTimer >= blackoutTime){
					// The fade back is set first, so the listener may call start again.
					tarAlpha = 0;
					listener.transitionDone(type);
				}
			}
		}else{
			alpha -= delta * speed;
			if(alpha <= 0){
				alpha = 0;
				started = false;
			}
		}
	}
	
	/**
	 * Call after the screen has ended its batch. It sets the batch to 800x480 screen space, as the
	 * screens may have changed it, and leaves the batch colour white.
	 */
	public void draw(){
		if(alpha > 0){
			batch.getProjectionMatrix().setToOrtho2D(0, 0, 800f, 480f);
			batch.begin();
			batch.setColor(1, 1, 1, alpha);
			batch.draw(assets.blackR, 0, 0, 800f, 480f);
			batch.setColor(1, 1, 1, 1);
			batch.end();
		}
	}
}
