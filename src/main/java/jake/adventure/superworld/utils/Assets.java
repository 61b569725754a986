/*
 * Loads and holds the game's textures, atlas regions, Spine skeletons, sounds and music, and draws
 * the splash and progress screen while they stream in. The constructor loads the splash, font and
 * backgrounds directly and queues everything else in an AssetManager. update is then called once
 * per frame; it advances the manager and draws the loading screen. Once the manager finishes, the
 * splash fades out, createTextures copies the loaded assets into the public fields, done becomes
 * true and the splash texture is disposed. The public asset fields stay null until then;
 * loadLevel, loadMenu and loadMusic serve later screens.
 */
package jake.adventure.superworld.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.SerializationException;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

/**
 * Handles fetching and inserting game assets in to the provided sprite batcher.<br><br>
 * This class also handles the load screen gui and music track selection.
 */

public class Assets {
	
	SpriteBatch batch;
	AssetManager manager;
	public TextureRegion menuR, shopR;
	Texture menuT, shopT;
	public TiledMap map;
	public BitmapFont font;
	/**
	 * Set true in the same update call that fills the asset fields; until then those fields are
	 * null.
	 */
	public boolean done;
	
	public TextureRegion[] powerUpBtnR = new TextureRegion[4];
	public TextureRegion bullet, powerSpeedR, powerCannonR, powerSwordR, powerShieldR, powerHealthR, arrowLeftR, arrowRightR, arrowUpR, arrowDownR, magnetBarR, magnetLoadR, arrowR, timerOutlineR,
	powerMagnetR, springR, levelBoxR, powerGlowR, worldSelectR, shopItemBgR, starWorldR, shopFilledR, shopEmptyR,
	fireballR, springBoardR, moreBtnR, cloudR, shopBtnR, ratePromptR, coinBarR, lifeBarR, bulletBarR, starEmptyR, ballR,
	shieldLoadR, shieldBarR, flashBarR, flashLoadR, starBarR, randomBoxDepletedR, soundOnR, soundOffR, musicOnR, musicOffR, movieMeBtnR, saveMeBgR, glowR, saveMeBtnR,
	iconRateR, levelLockedR, levelSelectR, starReqR, overlayHorizontalR, overlayVerticalR, swordBarR, swordLoadR, blackR, whiteR, buttonShootR, notifOnR, notifOffR,
	sliceR, buyR, boughtR, nativeAdImgR, nativeAdBg, starR;
	/**
	 * Array lengths fix how many numbered atlas regions createTextures looks up: coinR of length
	 * 21 reads coin0 through coin20.
	 */
	public TextureRegion[] starCollectedR = new TextureRegion[3], coinR = new TextureRegion[21], randomBoxR = new TextureRegion[9],
	expR = new TextureRegion[7], keyR = new TextureRegion[4],coinBoxR = new TextureRegion[11],  shopIconR = new TextureRegion[6],
	fishR = new TextureRegion[2], fishRedR = new TextureRegion[2], fishTealR = new TextureRegion[2], gamebgR = new TextureRegion[6], worldR = new TextureRegion[4];
	TextureAtlas items;
	/** Skeleton data for player and enemies **/
	public SkeletonData frogData, venusData, playerData, shooterData, ghostData, turtleData, birdData, treasureData, victoryData;
	/**
	 * Six backgrounds, gamebg0.png to gamebg5.png, loaded synchronously in the constructor and
	 * wrapped as regions in createTextures.
	 */
	Texture[] gamebgT;
	
	/** Loading Screen **/
	public TextureRegion loadingScreenR, loadingProgressHeadR, loadingProgressMidR, loadingProgressEndR;
	Texture loadingScreenT;
	
	/**
	 * Splash opacity; it stays 1 while loading and falls to 0 once the manager is done, which ends
	 * loading.
	 */
	float alpha = 1f;
	/**
	 * Delay in seconds before the fade starts; at 0 the fade begins on the first frame after
	 * loading completes.
	 */
	float alphaCD = 0;
	
	/** Sound effects **/
	public Sound cannonS, swordS, keyS, blockS, coinS, coinBoxS, jumpS, breakWeakS, splashS, hurtS, treasureS, fireballS, lockS,
	power_takeS, power_hitS, fallS, starS, victoryS, purchaseS, springS, enemy_hitS, boomS;
	/**
	 * -1 matches no track index, so the first loadMusic call always switches.
	 */
	private int currentTrack = -1;
	/**
	 * The length 8 sets the queued files music0.ogg to music7.ogg and the valid index range of
	 * loadMusic.
	 */
	Music[] music = new Music[8];
	
	public Music activeMusic;
	
	public Assets(SpriteBatch batch){
		this.batch = batch;
		manager = new AssetManager();
		
		/** Splash screen is loaded directly so it can be drawn while the other assets load **/
		loadingScreenT = new Texture(Gdx.files.internal("splash.png"));
		// The splash sheet holds the 800 by 480 screen image at the origin and, from x 810, the
		// 10, 50 and 10 px wide progress bar pieces, each 53 px tall.
		loadingScreenR = new TextureRegion(loadingScreenT, 0, 0, 800, 480);
		loadingProgressHeadR = new TextureRegion(loadingScreenT, 810, 0, 10, 53);
		loadingProgressMidR = new TextureRegion(loadingScreenT, 820, 0, 50, 53);
		loadingProgressEndR = new TextureRegion(loadingScreenT, 870, 0, 10, 53);
		Texture t = new Texture(Gdx.files.internal("font.png"));
		t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		// The font draws from the top-left 512 by 512 of font.png with linear filtering,
		// unflipped, so text uses the y-up coordinates of the batch.
		font = new BitmapFont(Gdx.files.internal("font.fnt"), new TextureRegion(t, 0, 0, 512, 512), false);
		
		
		gamebgT = new Texture[6];
		// Queued loads only progress as update calls manager.update; nothing queued here can be
		// fetched until loading completes.
		manager.load("items.pack", TextureAtlas.class);
		manager.load("shop.pack", TextureAtlas.class);
		// This queued font.png is a separate Texture from the one the font draws with, and
		// manager.clear releases it.
		manager.load("font.png", Texture.class);
		
		manager.load("player/skeleton.atlas", TextureAtlas.class);
		manager.load("venus/skeleton.atlas", TextureAtlas.class);
		manager.load("archer/skeleton.atlas", TextureAtlas.class);
		manager.load("frog/skeleton.atlas", TextureAtlas.class);
		manager.load("ghost/skeleton.atlas", TextureAtlas.class);
		manager.load("turtle/skeleton.atlas", TextureAtlas.class);
		manager.load("bird/skeleton.atlas", TextureAtlas.class);
		manager.load("treasure/skeleton.atlas", TextureAtlas.class);
		manager.load("victory/skeleton.atlas", TextureAtlas.class);
		
		manager.load("sounds/trampoline.ogg", Sound.class);
		manager.load("sounds/jump.ogg", Sound.class);
		manager.load("sounds/coin.ogg", Sound.class);
		manager.load("sounds/coinBox.ogg", Sound.class);
		
		manager.load("sounds/block.ogg", Sound.class);
		manager.load("sounds/key.ogg", Sound.class);
		manager.load("sounds/weak.ogg", Sound.class);
		manager.load("sounds/splash.ogg", Sound.class);
		manager.load("sounds/hurt.ogg", Sound.class);
		
		manager.load("sounds/treasure.ogg", Sound.class);
		manager.load("sounds/fireball.ogg", Sound.class);
		manager.load("sounds/lock.ogg", Sound.class);
		manager.load("sounds/gameover.ogg", Sound.class);
		manager.load("sounds/star.ogg", Sound.class);
		
		manager.load("sounds/levelup.ogg", Sound.class);
		manager.load("sounds/purchase.ogg", Sound.class);
		manager.load("sounds/power_hit.ogg", Sound.class);
		manager.load("sounds/power_take.ogg", Sound.class);
		
		manager.load("sounds/rifle.ogg", Sound.class);
		manager.load("sounds/boom.ogg", Sound.class);
		manager.load("sounds/enemy_hit.ogg", Sound.class);
		
		// File names come from the index, so adding a track means enlarging the music array.
		for(int i = 0;i < music.length;i ++){
			manager.load("music/music"+i+".ogg", Music.class);
		}
		

		for(int i = 0;i < gamebgT.length; i++){
			// These six images load synchronously, so they add to constructor time rather than
			// appearing on the progress bar.
			gamebgT[i] = new Texture(Gdx.files.internal("gamebg"+i+".png"));
			gamebgT[i].setFilter(TextureFilter.Linear, TextureFilter.Linear);
		}
		
	}
	
	/**
	 * Each call advances loading and draws one frame of the loading screen. Example: with delta
	 * 1/60 s, alpha drops 0.02 per frame, so the fade takes about 50 frames; when it passes below
	 * zero it is clamped, the fields are filled, done is set and the splash is freed, in that
	 * order.
	 */
	public void update(float delta){
		manager.update();
		draw();
		
		// This second manager.update returns true only when the queue is finished, and that result
		// alone gates the fade.
		if(manager.update()){
			alphaCD -= delta;
			if(alphaCD <= 0){
				alpha -= delta * 1.2f;
				if(alpha < 0){
					alpha = 0;
					createTextures();
					done = true;
					// The splash is freed only after this call's draw has already used it.
					disposeLoading();
				}
			}
		}
	}
	
	/**
	 * Given a level index attempts to load a TMX file exported from Tiled in to the game. <br>
	 * If the file cannot be loaded the index will increase iteratively, wrapping back to 0 past the last level, until a file loads.
	 * @param i Level index
	 * @return The index that indicates the level that was successfully loaded.
	 */
	public int loadLevel(int i){
		// Level files are levels/level0.tmx to level31.tmx, and an index that fails to load
		// advances. Example: loadLevel(31) with level31 failing tries 32, wraps to 0 and returns 0
		// if that loads.
		while(!getLevel(i)){
			i++;
			if(i >= 32){
				i = 0;
			}
		}
		return i;
	}
	
	/**
	 * Only a SerializationException from the loader makes this return false; map is assigned only
	 * after a load returns, so a failed try leaves the previous map in place.
	 */
	boolean getLevel(int n){
		try{
		 map = new TmxMapLoader()
	         .load("levels/level" + n + ".tmx");
		}catch(SerializationException s){
			return false;
		}
		return true;
	}
	
	/** Load menu background **/
	public void loadMenu(boolean load){
		// A false call disposes the texture from the last true call, so it needs a prior true
		// call; menuT is null before the first load.
		if(load){
			menuT = new Texture(Gdx.files.internal("menu.png"));
			menuT.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			// The region covers the 800 by 480 screen size.
			menuR = new TextureRegion(menuT, 0, 0, 800, 480);
		}else{
			menuT.dispose();
		}
	}
	
	/**
	 * Draws the splash, a three-part progress bar and a percentage label; the middle piece
	 * stretches to progress times 655 px and the end cap follows it. Example: at 50% progress the
	 * middle is 327.5 px wide from x 72, so the end cap sits at x 399.5; at 100% the bar spans x
	 * 62 to 737.
	 */
	public void draw(){
		batch.begin();
		
		/** Blending must be disabled when alpha is equals to 1 to ensure splash texture pixels will not blend over the stage **/
		if(alpha == 1){
			batch.disableBlending();
		}else{
			batch.setColor(1, 1, 1, alpha);
		}
		batch.draw(loadingScreenR, 0, 0);
		// Blending is restored before the bar so its pieces blend over the splash.
		batch.enableBlending();
		batch.draw(loadingProgressHeadR, 62, 55.5f);
		batch.draw(loadingProgressMidR, 72, 55.5f, manager.getProgress() * 655, 53);
		batch.draw(loadingProgressEndR, 72 + (manager.getProgress() * 655), 55.5f);
		// The batch keeps this colour after end, so the next frame's bar pieces are drawn with the
		// current alpha too.
		batch.setColor(1, 1, 1, alpha);
		font.setColor(1, 1, 1, alpha);
		font.getData().setScale(0.6f);
		// The percentage is truncated, so 0.999 shows as 99%. Text is centred in a 400
		// px box from x 200, around the middle of the 800 px screen.
		font.draw(batch, "LOADING..."+(int)(manager.getProgress() * 100) + "%", 200, 100, 400, Align.center, false);
		// Resets the font to opaque white so text drawn later is not faded; the 0.6 scale stays
		// set.
		font.setColor(1, 1, 1, 1);
		batch.end();
	}

	/**
	 * Loads sprite sheets and textures from the specified source.
	 */ 
	void createTextures(){
		// This needs a finished manager, because AssetManager.get throws for assets that are not
		// yet loaded.
		items = manager.get("items.pack", TextureAtlas.class);
		

		// These projectile regions come from the archer and player skeleton atlases rather than
		// items.pack.
		bullet = manager.get("archer/skeleton.atlas", TextureAtlas.class).findRegion("1_bullet");
		ballR = manager.get("player/skeleton.atlas", TextureAtlas.class).findRegion("bullet");
		sliceR = manager.get("player/skeleton.atlas", TextureAtlas.class).findRegion("slice");
		springR = items.findRegion("spring");
		springBoardR = items.findRegion("springBoard");
		fireballR = items.findRegion("fireball");
		starR = items.findRegion("star");
		starEmptyR = items.findRegion("starEmpty");
		lifeBarR = items.findRegion("lifeBar");
		bulletBarR = items.findRegion("bulletBar");
		coinBarR = items.findRegion("coinBar");
		starBarR = items.findRegion("starBar");
		
		shieldBarR = items.findRegion("shieldBar");
		shieldLoadR = items.findRegion("shieldLoading");
		flashBarR = items.findRegion("flashBar");
		flashLoadR = items.findRegion("flashLoading");
		magnetBarR = items.findRegion("magnetBar");
		magnetLoadR = items.findRegion("magnetLoading");
		swordBarR = items.findRegion("swordBar");
		swordLoadR = items.findRegion("swordLoading");
		
		soundOnR = items.findRegion("soundOn");
		soundOffR = items.findRegion("soundOff");
		musicOnR = items.findRegion("musicOn");
		notifOnR = items.findRegion("notifOn");
		notifOffR = items.findRegion("notifOff");
		musicOffR = items.findRegion("musicOff");
		iconRateR = items.findRegion("iconRate");
		levelLockedR = items.findRegion("levelLocked");
		arrowR = items.findRegion("arrow");
		overlayHorizontalR = items.findRegion("overlayHorizontal");
		overlayVerticalR = items.findRegion("overlayVertical");
		// flip changes the atlas's own region, so every user of these regions sees the horizontal
		// overlay upside down and the vertical one mirrored; a second flip would undo it.
		overlayHorizontalR.flip(false, true);
		overlayVerticalR.flip(true, false);
		
		arrowLeftR = items.findRegion("arrowLeft");
		arrowRightR = items.findRegion("arrowRight");
		arrowUpR = items.findRegion("arrowUp");
		arrowDownR = items.findRegion("arrowDown");
		starWorldR = items.findRegion("starWorld");

		starReqR = items.findRegion("starReq");
		glowR = items.findRegion("glowing");
		moreBtnR = items.findRegion("moreBtn");
		shopBtnR = items.findRegion("shopBtn");
		ratePromptR = items.findRegion("ratePrompt");
		powerSpeedR = items.findRegion("powerSpeed");
		powerCannonR = items.findRegion("powerCannon");
		powerShieldR = items.findRegion("powerShield");
		powerHealthR = items.findRegion("powerHealth");
		powerMagnetR = items.findRegion("powerMagnet");
		powerSwordR = items.findRegion("powerSword");
		powerGlowR = items.findRegion("powerGlow");
		buttonShootR = items.findRegion("buttonShoot");
		randomBoxDepletedR = items.findRegion("randomBoxDepleted");
		cloudR = items.findRegion("cloud");
		levelBoxR = items.findRegion("levelBox");
		worldSelectR = items.findRegion("worldSelect");
		levelSelectR = items.findRegion("levelSelect");
		nativeAdBg = items.findRegion("nativeBg");

		saveMeBtnR = items.findRegion("saveBtn");
		movieMeBtnR = items.findRegion("movieBtn");
		saveMeBgR = items.findRegion("lastChanceBg");
		timerOutlineR = items.findRegion("timerOutline");
		shopItemBgR = items.findRegion("itemBg");

		shopFilledR = items.findRegion("filled");
		shopEmptyR = items.findRegion("empty");
		
		buyR = items.findRegion("buyBtn");
		boughtR = items.findRegion("bought");
		
		// These textures are created outside the AssetManager, so manager.clear() does not release them.
		blackR = new TextureRegion(new Texture(Gdx.files.internal("black.png")), 0, 0, 2, 2);
		whiteR = new TextureRegion(new Texture(Gdx.files.internal("whiteT.png")), 0, 0, 2, 2);
		
		
		// findRegion returns null for a missing name, so an array entry is null when its numbered
		// region is absent from items.pack.
		loadArray(coinBoxR, "coinBox");
		loadArray(fishR, "fish");
		loadArray(fishRedR, "fishRed");
		loadArray(fishTealR, "fishTeal");
		loadArray(keyR, "key");
		loadArray(worldR, "world");
		loadArray(coinR, "coin");
		loadArray(expR, "exp");
		loadArray(starCollectedR, "starCollected");
		
		loadArray(randomBoxR, "power_up");

		loadArray(powerUpBtnR, "power");
		// Reads icon0 to icon5 in the same way as loadArray.
		loadShopArray(shopIconR, "icon");
		
		// Each scale shrinks a skeleton as it is read; 0.14 for the player scales its exported
		// coordinates to 14%.
		frogData = getSpineData("frog", 0.35f);
		venusData = getSpineData("venus", 1);
		playerData = getSpineData("player", 0.14f);
		shooterData = getSpineData("archer", 1);
		ghostData = getSpineData("ghost", 0.48f);
		turtleData = getSpineData("turtle", 0.45f);
		birdData = getSpineData("bird", 0.85f);
		treasureData = getSpineData("treasure", 1);
		victoryData = getSpineData("victory", 1);
		
		springS = manager.get("sounds/trampoline.ogg", Sound.class);
		jumpS = manager.get("sounds/jump.ogg", Sound.class);
		coinS = manager.get("sounds/coin.ogg", Sound.class);
		coinBoxS = manager.get("sounds/coinBox.ogg", Sound.class);
		
		blockS = manager.get("sounds/block.ogg", Sound.class);
		keyS = manager.get("sounds/key.ogg", Sound.class);
		breakWeakS = manager.get("sounds/weak.ogg", Sound.class);
		splashS = manager.get("sounds/splash.ogg", Sound.class);
		hurtS = manager.get("sounds/hurt.ogg", Sound.class);
		
		treasureS = manager.get("sounds/treasure.ogg", Sound.class);
		fireballS = manager.get("sounds/fireball.ogg", Sound.class);
		lockS = manager.get("sounds/lock.ogg", Sound.class);
		fallS = manager.get("sounds/gameover.ogg", Sound.class);
		starS = manager.get("sounds/star.ogg", Sound.class);
		
		victoryS = manager.get("sounds/levelup.ogg", Sound.class);
		purchaseS = manager.get("sounds/purchase.ogg", Sound.class);
		power_hitS = manager.get("sounds/power_hit.ogg", Sound.class);
		power_takeS = manager.get("sounds/power_take.ogg", Sound.class);
		
		cannonS = manager.get("sounds/rifle.ogg", Sound.class);
		// swordS asks for the same file as fireballS, so both fields hold one Sound instance.
		swordS = manager.get("sounds/fireball.ogg", Sound.class);
		boomS = manager.get("sounds/boom.ogg", Sound.class);
		enemy_hitS = manager.get("sounds/enemy_hit.ogg", Sound.class);
		
		for(int i = 0;i < music.length;i ++){
			music[i] = manager.get("music/music"+i+".ogg", Music.class);
		}
		for(int l = 0;l < gamebgR.length;l ++){
			// This constructor takes the 800 by 480 area from the texture's top-left corner.
			gamebgR[l] = new TextureRegion(gamebgT[l], 800, 480);
		}
	}
	
	/** Fetch spine data for the specified spritesheet **/
	SkeletonData getSpineData(String path, float scale){
		// The atlas must already be loaded by the manager; the JSON beside it is read directly
		// from internal files.
		SkeletonJson j = new SkeletonJson(manager.get(path+"/skeleton.atlas",TextureAtlas.class));
		// The scale has to be set before readSkeletonData, because it is applied while the data is
		// parsed.
		j.setScale(scale);
		return j.readSkeletonData(Gdx.files.internal(path+"/skeleton.json"));
	}
	
	/** Music track to be played for the playing level. Note that the music will only be set, with volume 0, and not played **/
	public void loadMusic(int m){
		// Repeated calls with the same index leave the current track untouched; m must lie in 0 to
		// 7, the music array's range.
		if(currentTrack != m){
			currentTrack = m;
			if(activeMusic != null){
				// The previous track is stopped before it is replaced so it does not keep playing
				// under the new one.
				activeMusic.stop();
			}
			activeMusic = music[m];
			// The track is only selected, so the caller has to start playback and raise the volume
			// itself.
			activeMusic.setVolume(0);
		}
	}
	
	/** Finds the textures inside the texture atlas and creates an array of them in the texture atlas linked with a key parameter **/
	void loadArray(TextureRegion[] regions, String prefix){
		// Index-suffixed names fill the array in order; prefix "key" with length 4 reads key0 to
		// key3.
		for(int i = 0;i < regions.length;i ++){
			regions[i] = items.findRegion(prefix+i);
		}
	}
	
	void loadShopArray(TextureRegion[] regions, String prefix){
		for(int i = 0;i < regions.length;i ++){
			regions[i] = items.findRegion(prefix+i);
		}
	}
	
	void loadTexture(Texture[] textures, String prefix){
		for(int i = 0;i < textures.length;i ++){
			// Paths are the prefix plus the index with no extension added, so prefix "bg" opens
			// bg0, bg1 and so on.
			textures[i] = new Texture(Gdx.files.internal(prefix+i));
		}
	}
	
	/**
	 * Returns the region's own pixel width, not that of its whole texture.
	 */
	public float getTextureWidth(TextureRegion t){
		return t.getRegionWidth();
	}
	
	public float getTextureHeight(TextureRegion t){
		return t.getRegionHeight();
	}
	
	public void dispose(){
		// Unloads the AssetManager's assets, then the font, background, black and white textures,
		// which are created directly. The menu texture is disposed by loadMenu(false).
		manager.clear();
		font.getRegion().getTexture().dispose();
		for(Texture t : gamebgT) t.dispose();
		// blackR exists only after createTextures has run, and whiteR is created alongside it, so
		// one check covers both.
		if(blackR != null){
			blackR.getTexture().dispose();
			whiteR.getTexture().dispose();
		}
	}

	/**
	 * This frees the splash sheet, which also holds the progress bar pieces, so draw has nothing
	 * to render after this.
	 */
	void disposeLoading(){
		loadingScreenT.dispose();
	}
}
