package jake.adventure.superworld.utils;

import aurelienribon.tweenengine.TweenAccessor;

/**
 * Lets the tween engine read and write a Tweenable. Its only value is X, so every tween type
 * (callers pass 0) animates X.
 */
public class TweenableAccessor implements TweenAccessor<Tweenable> {
	
	@Override
	public int getValues(Tweenable target, int tweenType, float[] returnValues){
		returnValues[0] = target.getX();
		return 1;
	}
	
	@Override
	public void setValues(Tweenable target, int tweenType, float[] newValues){
		target.setX(newValues[0]);
	}
}
