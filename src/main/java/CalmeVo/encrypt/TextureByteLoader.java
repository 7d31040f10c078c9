package CalmeVo.encrypt;

import com.badlogic.gdx.utils.Array;

import d4.b;
import d4.e;
import d4.p_2;

import i4.a;

import j4.k_2;
import j4.m_2;

public class TextureByteLoader extends b<m_2, p_2.b> {
	
	/**
	 * One shared info object: loadSync reads whatever the most recent loadAsync on this loader
	 * stored here.
	 */
	public TextureLoaderInfo info = new TextureLoaderInfo();

	public TextureByteLoader (e resolver) {
		super(resolver);
	}

	@Override
	public void loadAsync (c4.e manager, String fileName, a file, p_2.b parameter) {
		info.filename = fileName;
		// File bytes always pass through EncryptUtil.getProceededByte, even when parameter.d is
		// supplied and the result goes unused except in info.bytes.
		byte[] result = EncryptUtil.getProceededByte(file.r());
		if (parameter == null || parameter.d == null) {
			info.texture = null;
			k_2.c format = null;
			boolean genMipMaps = false;
			if (parameter != null) {
				format = parameter.a;
				genMipMaps = parameter.b_3;
				info.texture = parameter.c_3;
			}

			info.data = new w4.a(file, new k_2(result, 0, result.length), format, genMipMaps);
		} else {
			info.data = parameter.d;
			info.texture = parameter.c_3;
		}
		
		info.bytes = result;
		
		if (!info.data.c()) info.data.b();
	}

	@Override
	public m_2 loadSync (c4.e manager, String fileName, a file, p_2.b parameter) {
		if (info == null) return null;
		m_2 texture = info.texture;
		// A c_3 object from the parameter is returned again with the new data; otherwise a new one
		// is built.
		if (texture != null) {
			texture.c0(info.data);
		} else {
			texture = new m_2(info.data);
		}
		if (parameter != null) {
			texture.I(parameter.e, parameter.f);
			texture.O(parameter.g, parameter.h);
		}
		return texture;
	}

	@Override
	public Array<c4.a> getDependencies (String fileName, a file, p_2.b parameter) {
		return null;
	}

	static public class TextureLoaderInfo {
		public String filename;
		public j4.p_2 data;
		public m_2 texture;
		
		public byte[] bytes;
	}
}
