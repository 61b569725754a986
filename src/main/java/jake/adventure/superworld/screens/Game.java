/*
 * Runs one playable level. loadLevel reads a tiled map, tags tile types with properties, cuts
 * fragment textures, picks music and calls reset, which rebuilds every entity from the map's
 * object and enemy layers. Each frame, update applies the input snapshot from m and steps the
 * player, the victory or save-me screens, the entities in objects, the floating texts and a
 * shaking follow camera. draw then renders the background, map layers, entities and HUD in a fixed
 * order. The Transition overlay calls back into transitionDone, which restarts or advances the
 * level. The constructor must run first, then postConstruct, which takes the player from m, and
 * then loadLevel, before any update or draw.
 */
package jake.adventure.superworld.screens;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer.Cell;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;

import jake.adventure.superworld.Main;
import jake.adventure.superworld.blueprints.DynamicObject;
import jake.adventure.superworld.blueprints.HorizontalEnemy;
import jake.adventure.superworld.entities.Canon;
import jake.adventure.superworld.entities.Coin;
import jake.adventure.superworld.entities.CoinBox;
import jake.adventure.superworld.entities.Crate;
import jake.adventure.superworld.entities.Evil;
import jake.adventure.superworld.entities.Flying;
import jake.adventure.superworld.entities.Froggie;
import jake.adventure.superworld.entities.Lava;
import jake.adventure.superworld.entities.Piranha;
import jake.adventure.superworld.entities.Platform;
import jake.adventure.superworld.entities.Player;
import jake.adventure.superworld.entities.RandomBox;
import jake.adventure.superworld.entities.TileScatter;
import jake.adventure.superworld.entities.Toast;
import jake.adventure.superworld.entities.Trap;
import jake.adventure.superworld.entities.Turtle;
import jake.adventure.superworld.interfaces.Gift;
import jake.adventure.superworld.interfaces.TransitionListener;
import jake.adventure.superworld.utils.Assets;
import jake.adventure.superworld.utils.CamHandler;
import jake.adventure.superworld.utils.FloatingText;
import jake.adventure.superworld.utils.RemovedTile;
import jake.adventure.superworld.utils.TiledHelper;
import jake.adventure.superworld.utils.Transition;
import jake.adventure.superworld.utils.Tweenable;

import java.util.Random;

/**
 * Registered as the overlay's listener in the constructor, so every overlay.start(command) here
 * ends in transitionDone with that same command.
 */
public class Game implements TransitionListener {
	Random gen=new Random();
	public static final int RESTART=0;
	public static final int VICTORY_NEXT=1,VICTORY_MENU=2;
	/**
	 * levelType takes one of these values and indexes MUSIC_BY_LEVEL_TYPE, which has four entries,
	 * so every level type must stay within 0..3.
	 */
	public static final int GRASS=0,DESERT=1,DUNGEON=2,SCATTER_FRG=3,ICE=3;
	public static final boolean START_MENU=true;
	public static boolean INVINSIBLE;
	public static boolean DEBUG_MODE;
	/**
	 * Indexes into buttonAlpha and buttonTarAlpha, which both hold five entries.
	 */
	public static final int B_LEFT=0,B_RIGHT=1,B_DOWN=2,B_UP=3,B_ATK=4;
	public static final int[]MUSIC_BY_LEVEL_TYPE={1,2,3,4};
	/**
	 * The level loadNextLevel wraps to after the last level.
	 */
	public static final int LEVEL_TO_PLAY=0;
	public Player player;
	public boolean victoryScreen;
	/**
	 * Counts down by delta in every update and is used directly as the alpha of the red
	 * screen-edge overlay while it is above zero.
	 */
	public float redOverlayT;
	public String scoreString;
	public int score;
	public Main m;
	public SpriteBatch b;
	public Assets a;
	public CamHandler camHandler;
	public ShapeRenderer debug;
	Skeleton victorySkel;
	AnimationState victoryState;
	float instrAlpha;
	boolean instructions,started;
	float coinBoxVelocity,coinBoxOffsetY,waterDeg,waterAccum,gameOverT,victoryAlpha;
	OrthogonalTiledMapRenderer mapRenderer;
	public TiledMapTileLayer mapLayer,waterLayer,grassLayer,backgroundLayer,undergroundLayer;
	float waterXOffset,waterYOffset;
	public float fallSpd,gameTime;
	Tweenable iconTween,victoryTween;
	public Transition overlay;
	public TiledHelper th;
	public int level,starsCollected,levelType;
	float bg,bg2;
	public boolean lastMovedRight=true,ratedApp;
	/**
	 * updateButtonAlpha eases each buttonAlpha toward its buttonTarAlpha, and draw uses
	 * buttonAlpha as the matching control's alpha.
	 */
	public float[]buttonAlpha=new float[5],buttonTarAlpha=new float[5];
	boolean justTouched,isTouched,showRatePrompt;
	float x,y,time,delta;
	Circle playCirc=new Circle(328,247,50),closeCirc=new Circle(140,247,50);
	Circle exitCirc=new Circle(443,632,34);
	/**
	 * Touch areas for the on-screen controls, placed in the constructor in the 800x480 HUD space
	 * that draw also uses for their icons.
	 */
	public Circle leftCirc=new Circle(),rightCirc=new Circle();
	public Circle upCirc=new Circle(),downCirc=new Circle();
	public Circle shootCirc=new Circle();
	/**
	 * One rectangle per power-up type. Its position depends on which types are owned and is
	 * recomputed by getPowerUp and reset.
	 */
	public Rectangle[]powerUpBtnRect=new Rectangle[4];
	ParticleEffectPool fxPool;
	/**
	 * loadLevel checks which of these lists holds the level number to choose levelType and the
	 * platform textures.
	 */
	int[]grassLevel={0,1,2,3,4,5,6,7};
	int[]desertLevel={8,9,10,11,12,13,14,15};
	int[]dungeonLevel={16,17,18,19,20,21,22,23};
	int[]iceLevel={24,25,26,27,28,29,30,31};
	public TextureRegion coinBoxDepletedR;
	/**
	 * Nine 23-pixel pieces cut as a 3x3 grid from a wall tile. destroyBlock gives them to its
	 * TileScatter fragments.
	 */
	public TextureRegion[]boxScatterR=new TextureRegion[9],weakScatterR=new TextureRegion[9];
	/**
	 * Every live entity. update drops any entry whose active flag is false, and draw splits the
	 * entries into passes by drawOrder.
	 */
	public Array<DynamicObject>objects=new Array<DynamicObject>();
	MapLayer objectLayer,enemiesLayer;
	TextureRegion[]platformTextureR=new TextureRegion[4];
	Vector3 mouse=new Vector3();
	Circle nextCircle=new Circle(0,0,39);
	Rectangle fbRect=new Rectangle(0,0,261,53);
	Circle restartCircle=new Circle(0,0,39);
	/**
	 * These two rectangles match the positions where draw puts the save-me coin and video buttons.
	 */
	Rectangle coinSaveRect=new Rectangle(178.36f,133.87f,230,83);
	Rectangle movieSaveRect=new Rectangle(448.49f,133.87f,168,83);
	Circle menuCircle=new Circle(0,0,39);
	Circle rateAcceptCirc=new Circle(400,139,80),rateDenyCirc=new Circle(553,326,40);
	/**
	 * powerUpGained counts pickups made in the current level. savedPowerUp carries counts across
	 * levels. levelCompleted moves gained into saved, and a full reset zeroes only gained, so a
	 * failed level loses its own pickups.
	 */
	public int[]powerUpGained;
	public int[]savedPowerUp;
	/**
	 * Screen shake state: rumbleT is the time left, totalRumbleT the starting length and
	 * rumblePower the starting amplitude in pixels.
	 */
	private float rumbleT;
	private float rumblePower;
	private float totalRumbleT;
	Array<FloatingText>texts=new Array<FloatingText>();
	/**
	 * Tiles cleared from the world layer during play, kept so a full reset can put them back.
	 */
	Array<RemovedTile>removedTiles=new Array<RemovedTile>();
	/**
	 * Takes the shared batch, assets and camera handler from m. The player is not read here, which
	 * is why postConstruct exists.
	 */
	public Game(Main m) {
		this.m = m;
		b =m.batch;
		a =m.assets;
		camHandler=m.camHandler;
		iconTween=new Tweenable();
		victoryTween=new Tweenable();
		overlay=new Transition(m);
		overlay.setSpeed(2);
		overlay.setBlackoutTime(.1f);
		overlay.addListener(this);
		th=new TiledHelper();
		// Left and right controls sit at x 80 and 230, down and up at x 580 and 730, all at y 50
		// with radius 70. Shoot sits higher, on the right.
		leftCirc.set(80,50,70);
		rightCirc.set(leftCirc.x+150,50,70);
		downCirc.set(580,50,70);
		upCirc.set(downCirc.x+150,50,70);
		shootCirc.set(740,180,60);
		debug=m.debug;
		powerUpGained=new int[4];
		savedPowerUp=new int[4];
		for(int xx=0;xx<powerUpBtnRect.length;xx++){
			powerUpBtnRect[xx]=new Rectangle(0,0,50,50);
		}
	}
	/**
	 * gained adds a pickup from this level. Otherwise one is used up, taken from this level's
	 * pickups before the saved ones. Button positions are then recomputed because the set of owned
	 * types may have changed.
	 */
	public void getPowerUp(int n,boolean gained){
		if(gained){
			powerUpGained[n]++;
		}else{
			if(powerUpGained[n]>0){
				powerUpGained[n]--;
			}else{
				// This decrement has no lower bound, so callers must only spend a type whose
				// gained plus saved count is above zero.
				savedPowerUp[n]--;
			}
		}
		for(int xx=0;xx<4;xx++){
			// Owned types are placed at x 20 and others at x 100, and each gets its height from
			// posY.
			powerUpBtnRect[xx].setPosition(powerUpGained[xx]+savedPowerUp[xx]>0?20:100, posY(xx));
		}
	}
	/**
	 * Stacks the buttons downward from 350, moving 70 lower for each owned type with a smaller
	 * index. With types 0 and 2 owned, posY(3) gives 350-70-0-70 = 210. Callers pass n from 0 to
	 * 3, so at most the first three entries are filled.
	 */
	float posY(int n){
		float[]yy=new float[4];
		for(int x=0;x<n;x++){
			yy[x]=powerUpGained[x]+savedPowerUp[x]>0?70:0;
		}
		return 350-yy[0]-yy[1]-yy[2];
	}
	/**
	 * Returns the first solid HorizontalEnemy, in objects order, whose bounding box overlaps the
	 * player's. Returns null if there is none.
	 */
	public HorizontalEnemy enemyCollision(){
		for(DynamicObject e:objects){
			if(e instanceof HorizontalEnemy){
				if(Intersector.overlaps(player.boundingBox,((HorizontalEnemy)e).boundingBox)){
					if(((HorizontalEnemy)e).solid){
						return(HorizontalEnemy)e;
					}
				}
			}
		}
		return null;
	}
	/**
	 * The cell at (x, y) must exist. The tile is recorded before it is cleared so that reset(true)
	 * can restore it.
	 */
	public void removeTile(int x,int y){
		removedTiles.add(new RemovedTile(x, y, mapLayer.getCell(x, y).getTile()));
		mapLayer.getCell(x, y).setTile(null);
	}
	/**
	 * Clears the tile, then adds nine TileScatter pieces on a 23-pixel 3x3 grid from the tile's
	 * lower-left corner. Index n runs along each row from the bottom row up. That matches
	 * loadLevel's fragment order, which cuts the texture's bottom row first, because texture
	 * regions count y downward while map y grows upward.
	 */
	public void destroyBlock(int x,int y,TextureRegion[]frgR,float frgDelay){
		removeTile(x, y);
		int n=0;
		for(int yy=0;yy<3;yy++){
			for(int xx=0;xx<3;xx++){
				objects.add(new TileScatter(this, n, x*mapLayer.getTileWidth()+23*xx, y*mapLayer.getTileHeight()+23*yy, frgR, frgDelay));
				n++;
			}
		}
	}
	/**
	 * Plain linear search. Returns false for an empty array.
	 */
	boolean arrayContainsValue(int[]arr,int level){
		for(int x=0;x<arr.length;x++){
			if(arr[x]==level){
				return true;
			}
		}
		return false;
	}
	/**
	 * Must run before loadLevel, because reset and loadLevel use player. The victory skeleton
	 * rests at (400, 280), and draw slides it in from above.
	 */
	public void postConstruct(){
		player=m.player;
		victorySkel=new Skeleton(a.victoryData);
		victorySkel.setX(400);
		victorySkel.setY(280);
		victoryState=new AnimationState(new AnimationStateData(a.victoryData));
	}
	public void loadLevel(int _level){
		level=_level;
		// The level number returned by a.loadLevel replaces the requested one, so every later
		// check uses that value.
		level=a.loadLevel(level);
		player.handleMultiTouch();
		// The renderer is built on the first load only. Later loads swap the map into the same
		// renderer.
		if(mapRenderer==null){
			mapRenderer=new OrthogonalTiledMapRenderer(a.map);
		}else{
			mapRenderer.setMap(a.map);
		}
		// The world layer and the objects and enemies layers are used without null checks, here
		// and in reset, so every map must have them. The water, grass, background and underground
		// layers are optional.
		mapLayer=(TiledMapTileLayer)a.map.getLayers().get("world");
		waterLayer=(TiledMapTileLayer)a.map.getLayers().get("water");
		grassLayer=(TiledMapTileLayer)a.map.getLayers().get("grass");
		backgroundLayer=(TiledMapTileLayer)a.map.getLayers().get("background");
		undergroundLayer=(TiledMapTileLayer)a.map.getLayers().get("underground");
		objectLayer=a.map.getLayers().get("objects");
		enemiesLayer=a.map.getLayers().get("enemies");
		mapLayer.setOpacity(1);
		if(waterLayer!=null)waterLayer.setOpacity(1);
		if(grassLayer!=null)grassLayer.setOpacity(1);
		if(backgroundLayer!=null)backgroundLayer.setOpacity(.3f);
		th.setMapLayer(mapLayer);
		coinBoxDepletedR=a.map.getTileSets().getTile(21).getTextureRegion();
		//assign platform texture
		if(arrayContainsValue(grassLevel,level)){
			levelType=GRASS;
			for(int i=0;i<4;i++){
				platformTextureR[i]=a.map.getTileSets().getTile(25+i).getTextureRegion();
			}
		}else if(arrayContainsValue(dungeonLevel,level)){
			levelType=DUNGEON;
			platformTextureR[0]=a.map.getTileSets().getTile(45).getTextureRegion();
			platformTextureR[1]=a.map.getTileSets().getTile(15).getTextureRegion();
			platformTextureR[2]=a.map.getTileSets().getTile(23).getTextureRegion();
			platformTextureR[3]=a.map.getTileSets().getTile(16).getTextureRegion();
		}else if(arrayContainsValue(iceLevel,level)){
			levelType=ICE;
			for(int i=0;i<4;i++){
				platformTextureR[i]=a.map.getTileSets().getTile(50+i).getTextureRegion();
			}
		}else if(arrayContainsValue(desertLevel,level)){
			levelType=DESERT;
			for(int i=0;i<4;i++){
				platformTextureR[i]=a.map.getTileSets().getTile(56+i).getTextureRegion();
			}
		}
		//mark blocked, destructible and weak tiles
		putTile(167, "blocked", "");
		putTile(168, "blocked", "");
		putTile(169, "blocked", "");
		putTile(170, "blocked", "");
		putTile(170, "destructible", "");
		putTile(171, "blocked", "");
		putTile(171, "destructible", "");
		putTile(172, "blocked", "");
		putTile(172, "destructible", "");
		putTile(173, "blocked", "");
		putTile(173, "weak", "");
		putTile(174, "blocked", "");
		putTile(174, "weak", "");
		putTile(175, "blocked", "");
		putTile(175, "weak", "");
		// Fragments for destructible blocks come from tile 19 on grass levels and from 170, 171 or
		// 172 on the other three types.
		TextureRegion wallR=a.map.getTileSets().getTile(19).getTextureRegion();
		if(levelType==DESERT){
			wallR=a.map.getTileSets().getTile(170).getTextureRegion();
		}else if(levelType==DUNGEON){
			wallR=a.map.getTileSets().getTile(171).getTextureRegion();
		}else if(levelType==ICE){
			wallR=a.map.getTileSets().getTile(172).getTextureRegion();
		}
		int f=0;
		// Cuts rows from the texture's bottom (yy=2) up to its top, three 23-pixel columns per
		// row, into indices 0..8.
		for(int yy=2;yy>=0;yy--){
			for(int xx=0;xx<3;xx++){
				boxScatterR[f]=new TextureRegion(wallR,0+23*xx,0+23*yy,23,23);
				f++;
			}
		}
		// The same cut for weak blocks, from tile 22 or from 173, 174 or 175, filling
		// weakScatterR.
		wallR=a.map.getTileSets().getTile(22).getTextureRegion();
		if(levelType==DESERT){
			wallR=a.map.getTileSets().getTile(173).getTextureRegion();
		}else if(levelType==DUNGEON){
			wallR=a.map.getTileSets().getTile(174).getTextureRegion();
		}else if(levelType==ICE){
			wallR=a.map.getTileSets().getTile(175).getTextureRegion();
		}
		f=0;
		for(int yy=2;yy>=0;yy--){
			for(int xx=0;xx<3;xx++){
				weakScatterR[f]=new TextureRegion(wallR,0+23*xx,0+23*yy,23,23);
				f++;
			}
		}
		// levelType must already be set here, because it chooses the music index.
		a.loadMusic(MUSIC_BY_LEVEL_TYPE[levelType]);
		m.musicVolume=.5f;
		// A partial reset keeps the power-up counts. The tile list is still cleared inside reset,
		// but nothing is restored because the map was just loaded.
		reset(false);
	}
	void putTile(int index,String property,Object value){
		a.map.getTileSets().getTile(index).getProperties().put(property, value);
	}
	/**
	 * Places one coin per 70-pixel cell, centred 35 pixels in. The loops compare an int with a
	 * float quotient, so a partial cell still gets a coin: a 100x70 rectangle gives 100/70 ≈ 1.43,
	 * so x runs 0 and 1, for two coins at (r.x+35, r.y+35) and (r.x+105, r.y+35).
	 */
	void createCoins(Rectangle r){
		for(int y=0;y<r.height/70;y++){
			for(int x=0;x<r.width/70;x++){
				objects.add(new Coin(this,r.x+35+70*x,r.y+35+70*y));
			}
		}
	}
	/**
	 * Common to level load and restart. With full set it also drops this level's power-ups, clears
	 * the player's animation tracks, restores removed tiles and resets music volume.
	 */
	public void reset(boolean full){
		victoryScreen=false;
		victoryAlpha=0;
		victoryTween.setX(0);
		redOverlayT=0;
		starsCollected=0;
		time=0;
		rumbleT=0;
		// Entities are always rebuilt from the map, so any state they held is discarded.
		objects.clear();
		if(full){
			for(int i=0;i<4;i++){
				powerUpGained[i]=0;
			}
			player.state.clearTracks();
			// Must run before removedTiles.clear below, or the destroyed blocks would stay missing
			// after a restart.
			for(RemovedTile r:removedTiles){
				mapLayer.getCell(r.tileX, r.tileY).setTile(r.tile);
			}
			m.musicVolume=.5f;
		}
		removedTiles.clear();
		// Only rectangle objects are spawned. getName() is compared with equals, so each of them
		// needs a name.
		for(MapObject mo:objectLayer.getObjects()){
			if(mo instanceof RectangleMapObject){
				if(mo.getName().equals("spawn")){
					if(mo.getProperties().containsKey("type")){
						if(mo.getProperties().get("type").equals("player")){
							Rectangle rr=((RectangleMapObject)mo).getRectangle();
							// Sets a 40x55 box whose bottom is the spawn's bottom. The x is the
							// spawn's centre minus 27.5: a spawn at x=100 with width 70 puts the
							// box at 107.5.
							player.boundingBox.set(rr.x+rr.width/2-27.5f,rr.y,40,55);
						}
					}
				}else if(mo.getName().equals("platform")){
					objects.add(new Platform(this, mo,platformTextureR));
				}else if(mo.getName().equals("spring")){
					objects.add(new Toast(this,mo));
				}else if(mo.getName().equals("coinBox")){
					objects.add(new CoinBox(this,mo));
				}else if(mo.getName().equals("coins")){
					createCoins(((RectangleMapObject)mo).getRectangle());
				}else if(mo.getName().equals("treasure")){
					objects.add(new Crate(this, mo));
				}else if(mo.getName().equals("randomBox")){
					objects.add(new RandomBox(this, mo));
				}
			}
		}
		// Each recognized enemy name maps to one entity class. Unknown names are ignored.
		for(MapObject mo:enemiesLayer.getObjects()){
			if(mo instanceof RectangleMapObject){
				if(mo.getName().equals("snail")){
					objects.add(new Turtle(this, mo));
				}else if(mo.getName().equals("fish")){
					objects.add(new Piranha(this, mo));
				}else if(mo.getName().equals("worm")){
					objects.add(new Trap(this, mo));
				}else if(mo.getName().equals("barnacle")){
					objects.add(new Canon(this, mo));
				}else if(mo.getName().equals("fireball")){
					objects.add(new Lava(this, mo));
				}else if(mo.getName().equals("fly")){
					objects.add(new Flying(this, mo));
				}else if(mo.getName().equals("mouse")){
					objects.add(new Froggie(this, mo));
				}else if(mo.getName().equals("ghost")){
					objects.add(new Evil(this, mo));
				}
			}
		}
		waterXOffset=0;
		// Recomputed because a full reset may have zeroed powerUpGained.
		for(int xx=0;xx<4;xx++){
			powerUpBtnRect[xx].setPosition(powerUpGained[xx]+savedPowerUp[xx]>0?20:100, posY(xx));
		}
		player.reset();
		// Snaps the camera with the same 50-pixel look-ahead and 40-pixel lift that camUpdate
		// targets, so play starts without a camera glide.
		camHandler.setValues(player.boundingBox.x+player.boundingBox.width/2+(lastMovedRight?50:-50),player.boundingBox.y+40, 1);
		// Limits are in pixels: tile counts times tile size.
		camHandler.setScreenLimits(0, mapLayer.getWidth()*mapLayer.getTileWidth(), 0, mapLayer.getHeight()*mapLayer.getTileHeight());
		// Must follow setValues, because the background positions are taken from the camera
		// position.
		resetBg();
	}
	/**
	 * Moves water tiles 40 pixels per second to the right in whole steps, wrapping at 70. They
	 * also bob on a sine at 160 degrees per second, rounded to -6..0 pixels. At most one pixel is
	 * applied per frame: a delta of 0.1 adds 4 to waterAccum, but only 1 is taken off. Offsets are
	 * set on tile definitions, so cells sharing a tile move together.
	 */
	void animateFluids(){
		waterAccum+=delta*40;
		if(waterAccum>=1){
			waterAccum-=1;
			waterXOffset++;
			if(waterXOffset>=70){
				waterXOffset-=70;
			}
		}
		waterDeg+=delta*160;
		waterYOffset=MathUtils.round(MathUtils.sinDeg(waterDeg)*3-3);
		if(waterLayer!=null)for(int y=0;y<waterLayer.getHeight();y++){
			for(int x=0;x<waterLayer.getWidth();x++){
				Cell cell=waterLayer.getCell(x, y);
				if(cell!=null&&cell.getTile()!=null){
					cell.getTile().setOffsetX(waterXOffset);
					cell.getTile().setOffsetY(waterYOffset);
				}
			}
		}
	}
/**
 * Order matters: input is copied from m first, so every step below sees the same touch state. The
 * world only advances while the player is alive and no victory screen is showing.
 */
public void update(float delta){
	this.delta=delta;
	x=m.x;
	y=m.y;
	justTouched=m.justTouched;
	isTouched=m.isTouched;
	updateButtonAlpha();
	overlay.update(delta);
	redOverlayT-=delta;
	if(!victoryScreen)player.update(delta);
	updateVictoryScreen();
	if(player.alive&&!victoryScreen){
		animateFluids();
		//update objects
		for(int x=objects.size-1;x>=0;x--){
			DynamicObject o=objects.get(x);
			o.update(delta);
			if(!o.active){
				objects.removeIndex(x);
			}
		}
		for(int x=texts.size-1;x>=0;x--){
			FloatingText t=texts.get(x);
			t.update(delta);
			if(t.alpha<=0){
				texts.removeIndex(x);
			}
		}
		camUpdate();
	}
	// A dead player with lives left is handed to returnGame. With zero lives, nothing here acts.
	if(!player.alive){
		if(player.lives>0)player.returnGame();
	}
}
/**
 * Follows a point 50 pixels ahead in the last facing direction and 40 above the box bottom. During
 * a shake, each axis gets a random offset of up to ±power, where power falls linearly to zero.
 * With rumblePower 10 and half the time left, the offset is up to ±5.
 */
void camUpdate(){
	float targetX=player.boundingBox.x+player.boundingBox.width/2+(lastMovedRight?50:-50);
	float targetY=player.boundingBox.y+40;
	float dur=1;
	if(rumbleT>0){
		float power=rumblePower*(rumbleT/totalRumbleT);
		float x=(gen.nextFloat()-.5f)*2*power;
		float y=(gen.nextFloat()-.5f)*2*power;
		camHandler.setTarget(targetX+x,targetY+y,dur);
		camHandler.update();
		rumbleT-=delta;
	}else{
		camHandler.setTarget(targetX,targetY,dur);
		camHandler.update();
	}
}
/**
 * A new shake replaces the current one only if its length is at least the time still left. With
 * 0.4 s left, a 0.3 s request is ignored.
 */
public void rumbleScreen(float totalRumbleT,float rumblePower){
	if(totalRumbleT>=rumbleT){
		this.rumblePower=rumblePower;
		this.totalRumbleT=totalRumbleT;
		rumbleT=totalRumbleT;
	}
}
/**
 * The victory overlay fades in over one second, and touches count only once it is fully opaque.
 * The rate prompt, when showing, takes every touch before the other buttons. Outside victory, this
 * counts down the save-me offer.
 */
void updateVictoryScreen(){
	if(victoryScreen){
		if(victoryAlpha<1){
			victoryAlpha+=delta;
			if(victoryAlpha>=1){
				victoryAlpha=1;
				// The prompt is offered after levels 2, 5, 7, 10 and 15 and after any level above
				// 18, and never once ratedApp is true.
				if(level==2||level==5||level==7||level==10||level==15){
					if(!ratedApp)showRatePrompt=true;
				}else if(level>18&&!ratedApp){
					showRatePrompt=true;
				}
			}
		}
		if(justTouched&&victoryAlpha>=1){
			if(showRatePrompt){
				// Accepting sets ratedApp, so the checks above never raise the prompt again.
				// Declining only hides it for this time.
				if(rateAcceptCirc.contains(x,y)){
					showRatePrompt=false;
					ratedApp=true;
					m.com.openURL("market://details?id=jake.adventure.superworld");
				}else if(rateDenyCirc.contains(x,y)){
					showRatePrompt=false;
				}
			}else if(nextCircle.contains(x,y)&&level<31){
				overlay.start(VICTORY_NEXT);
				m.install=false;
			}else if(restartCircle.contains(x,y)){
				overlay.start(RESTART);
				m.install=false;
			}else if(menuCircle.contains(x,y)){
				// The menu is changed to directly, with no overlay transition.
				m.chgScreen(Main.MENU);
				m.musicVolume=.5f;
				m.install=START_MENU;
			}else if(fbRect.contains(x,y)){
				m.com.share(scoreString);
			}
		}
		//keep the button hit areas on the victory skeleton's bones
		restartCircle.setPosition(victorySkel.findBone("B1").getX()+victorySkel.getX(),victorySkel.findBone("B1").getY()+victorySkel.getY());
		menuCircle.setPosition(victorySkel.findBone("B2").getX()+victorySkel.getX(),victorySkel.findBone("B2").getY()+victorySkel.getY());
		nextCircle.setPosition(victorySkel.findBone("B0").getX()+victorySkel.getX(),victorySkel.findBone("B0").getY()+victorySkel.getY());
		fbRect.setPosition(victorySkel.findBone("FB").getX()+victorySkel.getX()-fbRect.width/2,victorySkel.findBone("FB").getY()+victorySkel.getY()-fbRect.height/2);
	}else{
		// When the countdown ends, the offer closes and a RESTART transition leads to reset(true)
		// in transitionDone.
		if(player.saveMe){
			if(player.saveMeT>0){
				player.saveMeT-=delta;
			}else{
				player.saveMe=false;
				overlay.start(RESTART);
				m.install=false;
				m.showInterstitial();
			}
			if(justTouched){
				//check coin restart touch
				if(coinSaveRect.contains(x,y)){
					//if valid revive..
					int cost=level*1000+10000;
					if(score<cost){
						m.com.showDialog("Whoops", "Not enough coin - Cost "+cost, "OK");
						return;
					}
					// A negative amount makes addScore play the purchase sound and float the
					// negative number.
					addScore(player.boundingBox.x, player.boundingBox.y, -cost);
					player.giveLife(1);
				}else if(movieSaveRect.contains(x,y)){
					//try to gain a life via movie!
					m.com.showRewardVideo(new Gift(){@Override public void onReceived(boolean video) {if(video)player.giveLife(1);}});
				}
			}
		}
	}
}
/**
 * Does nothing when the sound is null or sound is off in the menu.
 */
public void playSound(Sound s,float vol){
	if(s!=null&&m.menu.soundOn){
		s.play(vol);
	}
}
/**
 * The victoryScreen guard makes repeated calls do nothing. It keeps the best star count per level,
 * banks this level's power-ups and unlocks the next level when that index exists.
 */
public void levelCompleted(){
	if(!victoryScreen){
		victoryScreen=true;
		playSound(a.victoryS,1);
		m.musicVolume=0;
		if(starsCollected>m.menu.starsCollected[level]){
			m.menu.starsCollected[level]=starsCollected;
		}
		for(int i=0;i<4;i++){
			savedPowerUp[i]+=powerUpGained[i];
			powerUpGained[i]=0;
		}
		//unlock next level's area.
		if(level+1<m.menu.levelUnlocked.length){
			m.menu.levelUnlocked[level+1]=true;
		}
		// victoryTween's x goes from 0 to 1 over one second with a bounce. draw maps it to the
		// skeleton's y, and iconTween starts the same rise after a two-second delay.
		Tween.to(victoryTween,0, 1).target(1).ease(TweenEquations.easeOutBounce).start(m.tweenManager);
		iconTween.setX(0);
		Tween.to(iconTween,0, 1).target(1).delay(2).ease(TweenEquations.easeOutBack).start(m.tweenManager);
		victorySkel.setSlotsToSetupPose();
		// Animation names are built from the star count, so with 2 stars it plays action2 once and
		// then loops idle2. The skeleton must hold a pair for every possible count.
		victoryState.setAnimation(0,"action"+starsCollected,false);
		victoryState.addAnimation(0,"idle"+starsCollected,true,0);
		if(level==31){
			victorySkel.findSlot("b0").getColor().a=.3f;
		}else{
			victorySkel.findSlot("b0").getColor().a=1;
		}
	}
}
/**
 * After level 31 the level number wraps to LEVEL_TO_PLAY.
 */
void loadNextLevel(){
	int l=level+1;
	if(l>=32)l=LEVEL_TO_PLAY;
	loadLevel(l);
}
/**
 * Layers are drawn back to front: parallax background, underground tiles, drawOrder -1 objects,
 * then water, world and grass tiles, then drawOrder 0 objects, the player and floating texts. The
 * HUD follows in fixed 800x480 coordinates.
 */
public void draw(){
	Gdx.gl.glClearColor(0, 0, 0, 1);
	Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	b.setProjectionMatrix(camHandler.getCam().combined);
	b.setColor(1,1,1,1);
	b.begin();
	updateGameBg();
	b.end();
	// setView takes its culling bounds from zoom, while the projection comes from the camera's
	// combined matrix, which was already computed. A zoom of 1.2 here widens the area of tiles
	// rendered without changing the view.
	camHandler.getCam().zoom=1.2f;
	mapRenderer.setView(camHandler.getCam());
	camHandler.getCam().zoom=1f;
	mapRenderer.getBatch().begin();
	if(undergroundLayer!=null)mapRenderer.renderTileLayer(undergroundLayer);
	mapRenderer.getBatch().end();
	b.begin();
	for(DynamicObject o:objects){
		if(o.drawOrder==-1){
			o.draw();
		}
	}
	b.end();
	// A player in water is drawn before the water layer so the water covers it. Otherwise the
	// player is drawn after the map, further below.
	if(player.inWater){
		b.begin();
		m.player.draw(player.boundingBox.x+player.boundingBox.width/2,player.boundingBox.y+21,delta);
		b.end();
	}
	mapRenderer.getBatch().begin();
	if(waterLayer!=null)mapRenderer.renderTileLayer(waterLayer);
	mapRenderer.renderTileLayer(mapLayer);
	if(grassLayer!=null)mapRenderer.renderTileLayer(grassLayer);
	mapRenderer.getBatch().end();
	b.begin();
	for(DynamicObject o:objects){
		if(o.drawOrder==0){
			o.draw();
		}
	}
	if(!player.inWater){
		m.player.draw(player.boundingBox.x+player.boundingBox.width/2,player.boundingBox.y+21,delta);
	}
	//texts
	for(FloatingText t:texts)t.draw();
	b.end();
	// Switches to screen space for the HUD. The world projection is set again at the start of the
	// next draw.
	b.getProjectionMatrix().setToOrtho2D(0, 0, 800, 480);
	b.begin();
	// Each key obtained is drawn at x 750, 40 pixels above the previous one.
	for(int i=0;i<4;i++){if(player.keyObtained[i])b.draw(a.keyR[i],750,220+i*40);}
	b.setColor(1,1,1,1);
	for(int i=0;i<4;i++){
		if(powerUpGained[i]+savedPowerUp[i]>0){
			b.draw(a.powerUpBtnR[i], powerUpBtnRect[i].x,powerUpBtnRect[i].y);
			a.font.setColor(1,1,1,1);
			a.font.getData().setScale(.3f);
			a.font.draw(b, "x"+(powerUpGained[i]+savedPowerUp[i]), powerUpBtnRect[i].x+25,powerUpBtnRect[i].y+25, 50, Align.left, false);
		}
	}
	b.setColor(1,1,1,1);
	b.draw(a.coinBarR,3.6f,426.5f,a.getTextureWidth(a.coinBarR),a.getTextureHeight(a.coinBarR));
	b.draw(a.starBarR,169.5f,426.5f,a.getTextureWidth(a.starBarR),a.getTextureHeight(a.starBarR));
	a.font.setColor(1,1,1,1);
	a.font.getData().setScale(.45f);
	a.font.draw(b, scoreString, 47,467, 396, Align.left, false);
	a.font.draw(b, Integer.toString(starsCollected), 237,467, 10, Align.center, false);
	
	// The lives display uses the player skeleton's alpha, so it fades with the player.
	b.setColor(1,1,1,player.skel.getColor().a);
	b.draw(a.lifeBarR,679.98f,426.5f,a.getTextureWidth(a.lifeBarR),a.getTextureHeight(a.lifeBarR));
	a.font.setColor(1,1,1,player.skel.getColor().a);
	a.font.draw(b, Integer.toString(player.lives), 737,467, 56, Align.center, false);
	b.setColor(1,1,1,1);
	b.draw(a.bulletBarR,557,426.5f,a.getTextureWidth(a.bulletBarR),a.getTextureHeight(a.bulletBarR));
	a.font.setColor(1,1,1,1);
	a.font.draw(b, Integer.toString(player.bullets), 615,467, 56, Align.center, false);
	
	// Only one timer bar is shown, in priority order speed, invincible, magnet, sword. Its fill
	// width is the remaining fraction: 2 s left of 8 gives a quarter width.
	if(player.powerUpSpeedT>0){
		b.draw(a.flashBarR,301,426.5f,a.getTextureWidth(a.flashBarR),a.getTextureHeight(a.flashBarR));
		b.draw(a.flashLoadR,352,447.8f,a.getTextureWidth(a.flashLoadR)*(player.powerUpSpeedT/player.totalFlashT),a.getTextureHeight(a.flashLoadR));
	}else if(player.powerUpInvinsibleT>0){
		b.draw(a.shieldBarR,301,426.5f,a.getTextureWidth(a.shieldBarR),a.getTextureHeight(a.shieldBarR));
		b.draw(a.shieldLoadR,352,447.8f,a.getTextureWidth(a.shieldLoadR)*(player.powerUpInvinsibleT/player.totalShieldT),a.getTextureHeight(a.shieldLoadR));
	}else if(player.powerUpMagnetT>0){
		b.draw(a.magnetBarR,301,426.5f,a.getTextureWidth(a.magnetBarR),a.getTextureHeight(a.magnetBarR));
		b.draw(a.magnetLoadR,352,447.8f,a.getTextureWidth(a.magnetLoadR)*(player.powerUpMagnetT/player.totalMagnetT),a.getTextureHeight(a.magnetLoadR));
	}else if(player.powerUpSwordT>0){
		b.draw(a.swordBarR,301,426.5f,a.getTextureWidth(a.swordBarR),a.getTextureHeight(a.swordBarR));
		b.draw(a.swordLoadR,352,447.8f,a.getTextureWidth(a.swordLoadR)*(player.powerUpSwordT/player.totalSwordT),a.getTextureHeight(a.swordLoadR));
	}
	// Down and attack are skipped at zero alpha. The other arrows are always drawn, at their
	// current alpha.
	if(!victoryScreen){
		b.setColor(1,1,1,buttonAlpha[B_LEFT]);
		b.draw(a.arrowLeftR,leftCirc.x-a.getTextureWidth(a.arrowLeftR)/2,leftCirc.y-a.getTextureHeight(a.arrowLeftR)/2);
		b.setColor(1,1,1,buttonAlpha[B_RIGHT]);
		b.draw(a.arrowRightR,rightCirc.x-a.getTextureWidth(a.arrowRightR)/2,rightCirc.y-a.getTextureHeight(a.arrowRightR)/2);
		b.setColor(1,1,1,buttonAlpha[B_UP]);
		b.draw(a.arrowUpR,upCirc.x-a.getTextureWidth(a.arrowUpR)/2,upCirc.y-a.getTextureHeight(a.arrowUpR)/2);
		if(buttonAlpha[B_DOWN]>0){
			b.setColor(1,1,1,buttonAlpha[B_DOWN]);
			b.draw(a.arrowDownR,downCirc.x-a.getTextureWidth(a.arrowDownR)/2,downCirc.y-a.getTextureHeight(a.arrowDownR)/2);
		}
		if(buttonAlpha[B_ATK]>0){
			b.setColor(1,1,1,buttonAlpha[B_ATK]);
			b.draw(a.buttonShootR,shootCirc.x-a.getTextureWidth(a.buttonShootR)/2,shootCirc.y-a.getTextureHeight(a.buttonShootR)/2);
		}
		b.setColor(1,1,1,1);
	}
	// Negative widths and heights mirror the left and bottom strips to make the right and top
	// edges.
	if(redOverlayT>0){
		b.setColor(1, 1, 1, redOverlayT);
		//left
		b.draw(a.overlayVerticalR,0,0,50,480);
		//right
		b.draw(a.overlayVerticalR,800,0,-50,480);
		//bottom
		b.draw(a.overlayHorizontalR,50,0,700,50);
		//top
		b.draw(a.overlayHorizontalR,50,480,700,-50);
		b.setColor(1, 1, 1, 1);
	}
	// The dim layer reaches 0.7 alpha. The skeleton's animation advances only after the fade
	// completes.
	if(victoryScreen){
		b.setColor(1,1,1,victoryAlpha*.7f);
		b.draw(a.blackR,0,0,800,480);
		b.setColor(1,1,1,1);
		if(victoryAlpha>=1){
			victoryState.update(delta);
		}
		// At tween 0 the skeleton sits at y 730, above the 480-pixel screen, and it reaches 280 at
		// tween 1.
		victorySkel.setY(450-(victoryTween.getX()*450)+280);
		victoryState.apply(victorySkel);
		victorySkel.updateWorldTransform();
		m.renderer.draw(b, victorySkel);
		if(showRatePrompt){
			b.setColor(1, 1, 1, .8f);
			b.draw(a.blackR,0,0,800,480);
			b.setColor(1,1,1,1);
			b.draw(a.ratePromptR,400-a.getTextureWidth(a.ratePromptR)/2,105);
		}
	}
	// The batch must end before the shape renderer draws the arc, with blending enabled for its
	// alpha, and it is begun again afterwards. The sweep is saveMeT/3 of a full turn, and the
	// digit is the integer part plus one: 2.4 s shows 3. The price text uses the same formula as
	// the revive cost.
	if(player.saveMe){
		//draw save me stuff!
		b.draw(a.saveMeBgR,400-a.getTextureWidth(a.saveMeBgR)/2,240-a.getTextureHeight(a.saveMeBgR)/2);
		b.draw(a.saveMeBtnR,178.36f,133.87f);
		b.draw(a.movieMeBtnR,448.49f,133.87f);
		b.draw(a.timerOutlineR,400-a.getTextureWidth(a.timerOutlineR)/2,300-a.getTextureHeight(a.timerOutlineR)/2,a.getTextureWidth(a.timerOutlineR)/2,a.getTextureHeight(a.timerOutlineR)/2,a.getTextureWidth(a.timerOutlineR),a.getTextureHeight(a.timerOutlineR),1,1,0);
		b.end();
		debug.setProjectionMatrix(b.getProjectionMatrix());
		Gdx.graphics.getGL20().glEnable(GL20.GL_BLEND);
		debug.begin(ShapeType.Filled);
		debug.setColor(.37254901960784313725490196078431f, .82745098039215686274509803921569f, .37254901960784313725490196078431f, .7f);
		debug.arc(400, 300, 50, 90, (player.saveMeT/3)*-360, 20);
		debug.end();
		Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);
		b.begin();
		a.font.setColor(1,1,1,1);
		a.font.getData().setScale(.9f);
		a.font.draw(b, String.valueOf(((int)player.saveMeT)+1), 400-10, 330, 20, Align.center, false);
		a.font.getData().setScale(.55f);
		a.font.draw(b, String.valueOf(10000+level*1000), 80+145.81f, 193.08f+1, 100, Align.left, false);
	}
	b.end();
	overlay.draw();
	if(DEBUG_MODE){
		if(!victoryScreen){
			drawDebug();
		}else{
			debug.setProjectionMatrix(b.getProjectionMatrix());
			debug.setProjectionMatrix(b.getProjectionMatrix());
			debug.begin(ShapeType.Line);
			debug.setColor(.37254901960784313725490196078431f, .82745098039215686274509803921569f, .37254901960784313725490196078431f, .7f);
			debug.circle(nextCircle.x,nextCircle.y,nextCircle.radius);
			debug.end();
		}
	}
}
/**
 * Moves each alpha 1.5 per second toward its target, or 3 per second for up and down, and clamps
 * so it never overshoots. From 0 to 1 at 3 per second takes one third of a second.
 */
private void updateButtonAlpha(){
	for(int i=0;i<5;i++){
		if(buttonAlpha[i]<buttonTarAlpha[i]){
			buttonAlpha[i]+=delta*1.5f*(i==B_DOWN||i==B_UP?2:1);
			if(buttonAlpha[i]>buttonTarAlpha[i]){
				buttonAlpha[i]=buttonTarAlpha[i];
			}
		}else if(buttonAlpha[i]>buttonTarAlpha[i]){
			buttonAlpha[i]-=delta*1.5f*(i==B_DOWN||i==B_UP?2:1);
			if(buttonAlpha[i]<buttonTarAlpha[i]){
				buttonAlpha[i]=buttonTarAlpha[i];
			}
		}
	}
}
/**
 * Two background layers scroll at 0.5 and 0.8 of the camera's movement, each drawn twice side by
 * side, one viewport width apart. When a copy falls fully left of the view while moving right, it
 * snaps to the left edge. When it passes the left edge while moving left, it shifts one width
 * back. Dungeon levels have no background.
 */
private void updateGameBg(){
	if(levelType==DUNGEON) return;
	float move=camHandler.getMove();
	float camWidth=camHandler.getCam().viewportWidth;
	float camHeight=camHandler.getCam().viewportHeight;
	if(move!=0&&player.alive&&!victoryScreen){
		boolean right=camHandler.moveRight();
		float left=camHandler.getCam().position.x-camHandler.getCam().viewportWidth/2;
		float bgSpd=.5f;
		float bgSpd2=.8f;
		bg+=move*bgSpd;
		if(bg+camWidth<left&&right){
			bg=left;
		}
		if(bg>left&&!right){
			bg=left-camWidth;
		}
		bg2+=move*bgSpd2;
		if(bg2+camWidth<left&&right){
			bg2=left;
		}
		if(bg2>left&&!right){
			bg2=left-camWidth;
		}
	}
	switch(levelType){
	case GRASS:
		b.draw(a.gamebgR[1], bg2+camHandler.getCam().viewportWidth, camHandler.getCam().position.y-camHeight/2,camWidth,camHeight);
		b.draw(a.gamebgR[1], bg2, camHandler.getCam().position.y-camHeight/2,camWidth,camHeight);
		b.draw(a.gamebgR[0], bg+camHandler.getCam().viewportWidth, camHandler.getCam().position.y-camHeight/2,camWidth,camHeight);
		b.draw(a.gamebgR[0], bg, camHandler.getCam().position.y-camHeight/2,camWidth,camHeight);
		break;
	case ICE:
		b.draw(a.gamebgR[5], bg2+camHandler.getCam().viewportWidth, camHandler.getCam().position.y-camHeight/2,camWidth,camHeight);
		b.draw(a.gamebgR[5], bg2, camHandler.getCam().position.y-camHeight/2,camWidth,camHeight);
		b.draw(a.gamebgR[4], bg+camHandler.getCam().viewportWidth, camHandler.getCam().position.y-camHeight/2,camWidth,camHeight);
		b.draw(a.gamebgR[4], bg, camHandler.getCam().position.y-camHeight/2,camWidth,camHeight);
		break;
	case DESERT:
		b.draw(a.gamebgR[3], bg2+camHandler.getCam().viewportWidth, camHandler.getCam().position.y-camHeight/2,camWidth,camHeight);
		b.draw(a.gamebgR[3], bg2, camHandler.getCam().position.y-camHeight/2,camWidth,camHeight);
		b.draw(a.gamebgR[2], bg+camHandler.getCam().viewportWidth, camHandler.getCam().position.y-camHeight/2,camWidth,camHeight);
		b.draw(a.gamebgR[2], bg, camHandler.getCam().position.y-camHeight/2,camWidth,camHeight);
		break;
	}
}
void resetBg(){
	if(levelType==DUNGEON) return;
	// Starts both layers one viewport width left of the camera centre, so the second copy covers
	// the view.
	bg=camHandler.getCam().position.x-camHandler.getCam().viewportWidth;
	bg2=camHandler.getCam().position.x-camHandler.getCam().viewportWidth;
}
/**
 * Updates score, floats the amount as text and rebuilds scoreString through m.
 */
public void addScore(float x,float y,int amount){
	if(amount<0){
		playSound(a.purchaseS,1);
	}
	score+=amount;
	texts.add(new FloatingText(m, x, y, Integer.toString(amount),.7f));
	scoreString=m.convertScore(score);
}
/**
 * Differs from addScore's text only in the last FloatingText argument, and it leaves the score
 * unchanged.
 */
public void floatText(float x,float y,String text){
	texts.add(new FloatingText(m, x, y, text,1.7f));
}
/**
 * Draws in world space with translucent fills. The player box is yellow, and objects draw their
 * own shapes in red inside the same begin and end pair.
 */
private void drawDebug(){
	Gdx.gl.glEnable(GL20.GL_BLEND);
	debug.setProjectionMatrix(camHandler.getCam().combined);
	debug.setColor(Color.YELLOW.r,Color.YELLOW.g,Color.YELLOW.b,.5f);
	debug.begin(ShapeType.Filled);
	debug.rect(player.boundingBox.x, player.boundingBox.y, player.boundingBox.width, player.boundingBox.height);
	debug.setColor(Color.RED.r,Color.RED.g,Color.RED.b,.5f);
	for(DynamicObject o:objects)o.drawDebug();
	debug.end();
	Gdx.gl.glDisable(GL20.GL_BLEND);
}
@Override
public void transitionDone(int command) {
	// VICTORY_NEXT loads the following level. RESTART does a full reset that keeps the current
	// map. Any other command is ignored.
	switch(command){
	case VICTORY_NEXT:
		loadNextLevel();
		break;
	case RESTART:
		reset(true);
		break;
	}
}

}
