/*
 * Loads a Tiled TMX map through MyTmxLoader and then links object-typed properties to the map
 * objects they name. castProperty turns each property of type object into an ObjectRef holding the
 * target id. loadTiledMap clears the id table, lets the base loader build the map, then runs
 * linkObjectReferences to swap each ObjectRef for the real MapObject. loadMap is the entry point;
 * it also creates the tileset textures itself.
 */
package config;

import CalmeVo.GDX;
import CalmeVo.MyTmx.MyTmxLoader;

import com.badlogic.gdx.maps.tiled.TiledMap;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;

import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GLTexture;
import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.maps.ImageResolver;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;

import java.util.Iterator;

public class TiledMapLoader extends MyTmxLoader {
   public IntMap<MapObject> objectsById = new IntMap<>();

   public TiledMapLoader() {
   }

   public TiledMapLoader(FileHandleResolver resolver) {
      super(resolver);
   }

   @Override
   public TiledMap loadTiledMap(FileHandle tmxFile, MyTmxLoader.Parameters parameter, ImageResolver imageResolver) {
      this.objectsById.clear();
      TiledMap map = super.loadTiledMap(tmxFile, parameter, imageResolver);
      this.linkObjectReferences(map);
      return map;
   }

   /**
    * On desktop the path is resolved as given; elsewhere the asset group is put in front of it.
    * Each texture the TMX depends on is created with the parameter's mipmap and filter settings
    * and keyed by its path, so the DirectImageResolver can find it. The map is then made owner of
    * these textures, so disposing the map disposes them too.
    */
   public TiledMap loadMap(String pathInsideGroup, String assetGroup, MyTmxLoader.Parameters parameter) {
      String tmxPath = pathInsideGroup;
      if (!GDX.isDesktop()) {
         tmxPath = assetGroup + pathInsideGroup;
      }

      FileHandle tmxFile = this.resolve(tmxPath);
      this.root = this.xml.parse(tmxFile);
      ObjectMap textures = new ObjectMap<>();
      Array<FileHandle> textureFiles = this.getDependencyFileHandles(tmxFile);

      for(FileHandle textureFile : textureFiles) {
         GLTexture texture = new Texture(textureFile, parameter.generateMipMaps);
         texture.setFilter(parameter.textureMinFilter, parameter.textureMagFilter);
         textures.put(textureFile.path(), texture);
      }

      TiledMap map = this.loadTiledMap(tmxFile, parameter, new ImageResolver.DirectImageResolver(textures));
      map.setOwnedResources(textures.values().toArray());
      textureFiles.clear();
      return map;
   }

   // replaces object-typed properties with the map object they refer to
   public void linkObjectReferences(TiledMap map) {
      // Two passes are needed. Every object with an id is indexed first, so a reference to an
      // object on a later layer still resolves in the second pass. An id that matches no object
      // yields null, and null then replaces the property value.
      for(MapLayer layer : map.getLayers()) {
         for(MapObject object : layer.getObjects()) {
            MapProperties props = object.getProperties();
            if (props.get("id") != null) {
               this.objectsById.put((Integer)props.get("id"), object);
            }
         }
      }

      for(MapLayer layer : map.getLayers()) {
         for(MapObject object : layer.getObjects()) {
            MapProperties props = object.getProperties();
            Iterator<String> propKeys = props.getKeys();

            while(propKeys.hasNext()) {
               String prop = propKeys.next();
               Object rawProp = props.get(prop);
               if (rawProp instanceof TiledMapLoader.ObjectRef) {
                  props.put(prop, this.objectsById.get(((TiledMapLoader.ObjectRef)rawProp).id));
               }
            }
         }
      }

   }

   @Override
   public Object castProperty(String name, String value, String type) {
      // A property with no type attribute stays a String, so reading it elsewhere as an Integer
      // throws.
      if (type == null) {
         return value;
      } else if (type.equals("int")) {
         return Integer.valueOf(value);
      } else if (type.equals("float")) {
         return Float.valueOf(value);
      } else if (type.equals("bool")) {
         return Boolean.valueOf(value);
      } else if (type.equals("color")) {
         // "#AARRGGBB" is reordered to "RRGGBBAA"
         return Color.valueOf(value.substring(3) + value.substring(1, 3));
      } else if (type.equals("object")) {
         // Until linkObjectReferences runs, the property holds this placeholder with only the
         // target id.
         return new TiledMapLoader.ObjectRef(Integer.parseInt(value));
      } else {
         throw new GdxRuntimeException("Wrong type given for property " + name + ", given : " + type + ", supported : string, bool, int, float, color");
      }
   }

   public static class ObjectRef {
      public int id;

      public ObjectRef(int objectId) {
         this.id = objectId;
      }
   }
}
