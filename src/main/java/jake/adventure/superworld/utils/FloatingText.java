package jake.adventure.superworld.utils;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;

import jake.adventure.superworld.Main;

/**
 * Text centred on a world position that rises and fades out, such as a score pop. Drawn inside
 * the screen's already begun world batch. The owner drops it once alpha is at or below 0.
 */
public class FloatingText {
	
	SpriteBatch batch;
	BitmapFont font;
	float x, y, scale;
	String text;
	/** Starts at 1 and falls by 1 per second, so a text lasts 1 s. **/
	public float alpha = 1;
	
	/** scale is the font scale: 0.7 for score pops, 1.7 for messages. **/
	public FloatingText(Main main, float x, float y, String text, float scale){
		batch = main.batch;
		font = main.assets.font;
		this.x = x;
		this.y = y;
		this.text = text;
		this.scale = scale;
	}
	
	/** Rises 60 units per second. **/
	public void update(float delta){
		y += delta * 60;
		alpha -= delta;
	}
	
	public void draw(){
		font.setColor(1, 1, 1, Math.max(0, alpha));
		font.getData().setScale(scale);
		// A target width of 0 with centre alignment centres the text on x.
		font.draw(batch, text, x, y, 0, Align.center, false);
		// The colour is reset to opaque so later users of the shared font do not inherit the fade.
		font.setColor(1, 1, 1, 1);
	}
}
