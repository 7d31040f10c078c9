/*
 * Loads a Texture for the libGDX AssetManager from file bytes that first pass through
 * EncryptUtil.getProceededByte. loadAsync runs off the render thread: it decodes the processed
 * bytes into a Pixmap inside FileTextureData, or takes the caller's textureData, prepares it and
 * stores everything in the shared info object. loadSync then reads info on the render thread to
 * reload or create the Texture and apply filter and wrap settings, so loadAsync must run first for
 * the same asset.
 */
package CalmeVo.encrypt;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.glutils.FileTextureData;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;

import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

public class TextureByteLoader extends AsynchronousAssetLoader<Texture, TextureLoader.TextureParameter> {
	
	/**
	 * Carries the state of one load from loadAsync to loadSync; each loadAsync call overwrites it.
	 */
	public TextureLoaderInfo info = new TextureLoaderInfo();

	public TextureByteLoader (FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public void loadAsync (AssetManager manager, String fileName, FileHandle file, TextureLoader.TextureParameter parameter) {
		info.filename = fileName;
		// File bytes always pass through EncryptUtil.getProceededByte, even when parameter.textureData is
		// supplied and the result goes unused except in info.bytes.
		byte[] result = EncryptUtil.getProceededByte(file.readBytes());
		if (parameter == null || parameter.textureData == null) {
			info.texture = null;
			Pixmap.Format format = null;
			boolean genMipMaps = false;
			if (parameter != null) {
				format = parameter.format;
				genMipMaps = parameter.genMipMaps;
				info.texture = parameter.texture;
			}

			// The processed bytes must be an image encoding that Pixmap can decode; without a
			// parameter a null format and no mipmaps are passed.
			info.data = new FileTextureData(file, new Pixmap(result, 0, result.length), format, genMipMaps);
		} else {
			info.data = parameter.textureData;
			info.texture = parameter.texture;
		}
		
		info.bytes = result;
		
		// Preparing here keeps the decoding work off the render thread, so loadSync only has to
		// upload; caller-supplied data may already be prepared.
		if (!info.data.isPrepared()) info.data.prepare();
	}

	@Override
	public Texture loadSync (AssetManager manager, String fileName, FileHandle file, TextureLoader.TextureParameter parameter) {
		if (info == null) return null;
		Texture texture = info.texture;
		// A texture object from the parameter is returned again with the new data; otherwise a new one
		// is built.
		if (texture != null) {
			texture.load(info.data);
		} else {
			texture = new Texture(info.data);
		}
		// Without a parameter the Texture keeps its default filter and wrap.
		if (parameter != null) {
			texture.setFilter(parameter.minFilter, parameter.magFilter);
			texture.setWrap(parameter.wrapU, parameter.wrapV);
		}
		return texture;
	}

	@Override
	public Array<AssetDescriptor> getDependencies (String fileName, FileHandle file, TextureLoader.TextureParameter parameter) {
		// No dependencies, so the manager loads nothing before this texture.
		return null;
	}

	static public class TextureLoaderInfo {
		public String filename;
		public TextureData data;
		public Texture texture;
		
		/**
		 * Holds the processed buffer produced in loadAsync.
		 */
		public byte[] bytes;
	}
}
