package jake.adventure.superworld.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;

/**
 * Moves a camera toward a target with an ease out and keeps its view inside the screen limits.
 * It also records each update's horizontal move for the parallax background.
 */
public class CamHandler {
	
	OrthographicCamera cam;
	float targetX, targetY, duration = 1;
	float minX, maxX, minY, maxY;
	/** Horizontal move of the last update, positive to the right. **/
	float move;
	
	public CamHandler(OrthographicCamera cam){
		this.cam = cam;
	}
	
	public OrthographicCamera getCam(){
		return cam;
	}
	
	/**
	 * Places the camera at once, with no easing, and makes that position the target. It is not
	 * clamped here, because a level start calls this before setScreenLimits with the new map.
	 */
	public void setValues(float x, float y, float zoom){
		cam.zoom = zoom;
		targetX = x;
		targetY = y;
		cam.position.set(x, y, 0);
		cam.update();
	}
	
	/**
	 * The map's extent in world units. The camera's current position is clamped to it at once.
	 */
	public void setScreenLimits(float minX, float maxX, float minY, float maxY){
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
		cam.position.set(clampX(cam.position.x), clampY(cam.position.y), 0);
		cam.update();
	}
	
	/**
	 * duration is the time in seconds the camera takes to close nearly all (about 99%) of the gap
	 * to a still target.
	 */
	public void setTarget(float x, float y, float duration){
		targetX = x;
		targetY = y;
		this.duration = duration;
	}
	
	/**
	 * Each frame the camera covers a share of the remaining gap to the clamped target. The share
	 * is 1 - e^(-5 * delta / duration), so the ease does not depend on the frame rate. The step is
	 * capped at 1/30 s like Main's.
	 */
	public void update(){
		float delta = Math.min(1 / 30f, Gdx.graphics.getDeltaTime());
		float share = 1 - (float)Math.exp(-5 * delta / duration);
		float lastX = cam.position.x;
		cam.position.x += (clampX(targetX) - cam.position.x) * share;
		cam.position.y += (clampY(targetY) - cam.position.y) * share;
		move = cam.position.x - lastX;
		cam.update();
	}
	
	public float getMove(){
		return move;
	}
	
	public boolean moveRight(){
		return move > 0;
	}
	
	/**
	 * Keeps the view, viewportWidth * zoom wide, inside minX..maxX. A map narrower than the view is
	 * shown from its left edge.
	 */
	float clampX(float x){
		float half = cam.viewportWidth * cam.zoom / 2;
		return Math.max(minX + half, Math.min(x, maxX - half));
	}
	
	/** As clampX. A map lower than the view is shown from its bottom edge. **/
	float clampY(float y){
		float half = cam.viewportHeight * cam.zoom / 2;
		return Math.max(minY + half, Math.min(y, maxY - half));
	}
}
