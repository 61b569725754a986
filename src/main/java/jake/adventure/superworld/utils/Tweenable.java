package jake.adventure.superworld.utils;

/**
 * A single float for the tween engine to animate. Screens tween it and read it back with getX,
 * for example as a scale or an offset.
 */
public class Tweenable {
	
	float x;
	
	public float getX(){
		return x;
	}
	
	public void setX(float x){
		this.x = x;
	}
}
