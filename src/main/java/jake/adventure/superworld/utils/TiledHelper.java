package jake.adventure.superworld.utils;

import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer.Cell;
import com.badlogic.gdx.math.MathUtils;

/**
 * Converts world positions to tile cells and reads tile properties. The layer set by setMapLayer
 * is used unless another one is passed. Cells count from the bottom-left, as the map renderer
 * draws them.
 */
public class TiledHelper {
	
	TiledMapTileLayer mapLayer;
	
	/** Call on every level load, before any other method. **/
	public void setMapLayer(TiledMapTileLayer mapLayer){
		this.mapLayer = mapLayer;
	}
	
	/**
	 * Floors, so a position left of the map gives a negative cell. With 70 px tiles, x 150 gives 2
	 * and x -10 gives -1.
	 */
	public int getTileX(float x){
		return MathUtils.floor(x / mapLayer.getTileWidth());
	}
	
	public int getTileY(float y){
		return MathUtils.floor(y / mapLayer.getTileHeight());
	}
	
	public boolean tileContainsProperty(int x, int y, String property){
		return tileContainsProperty(mapLayer, x, y, property);
	}
	
	/** Takes world coordinates. **/
	public boolean tileContainsProperty(float x, float y, String property){
		return tileContainsProperty(mapLayer, getTileX(x), getTileY(y), property);
	}
	
	/**
	 * A cell off the layer, an empty cell, a cell without a tile or a missing layer has no
	 * property. getCell returns null off the layer.
	 */
	public boolean tileContainsProperty(TiledMapTileLayer layer, int x, int y, String property){
		Cell cell = layer == null ? null : layer.getCell(x, y);
		if(cell == null || cell.getTile() == null){
			return false;
		}
		return cell.getTile().getProperties().containsKey(property);
	}
	
	/**
	 * The value as a String, as the TMX file holds it. Only call once tileContainsProperty is true
	 * for the same cell.
	 */
	public String getTilePropertyValue(int x, int y, String property){
		return mapLayer.getCell(x, y).getTile().getProperties().get(property).toString();
	}
}
