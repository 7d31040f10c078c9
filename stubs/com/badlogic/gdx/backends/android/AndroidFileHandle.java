// Stand-in for libGDX's Android backend (gdx-backend-android, AndroidFileHandle): a FileHandle
// whose internal files are read from the app's assets through the AssetManager; every other type
// behaves as in libGDX core.
package com.badlogic.gdx.backends.android;

import android.content.res.AssetManager;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AndroidFileHandle extends FileHandle {

    private final AssetManager assets;

    AndroidFileHandle(AssetManager assets, String fileName, FileType type) {
        super(fileName.replace('\\', '/'), type);
        this.assets = assets;
    }

    AndroidFileHandle(AssetManager assets, File file, FileType type) {
        super(file, type);
        this.assets = assets;
    }

    private String assetPath() {
        return file.getPath().replace('\\', '/');
    }

    @Override
    public FileHandle child(String name) {
        name = name.replace('\\', '/');
        if (file.getPath().length() == 0) return new AndroidFileHandle(assets, new File(name), type);
        return new AndroidFileHandle(assets, new File(file, name), type);
    }

    @Override
    public FileHandle sibling(String name) {
        name = name.replace('\\', '/');
        if (file.getPath().length() == 0) throw new GdxRuntimeException("Cannot get the sibling of the root.");
        return new AndroidFileHandle(assets, new File(file.getParent(), name), type);
    }

    @Override
    public FileHandle parent() {
        File parent = file.getParentFile();
        // When the path has no parent, every file type gets the empty path in this stub. For an
        // absolute handle such as "/", the parent is therefore "" here, whereas libGDX gives an
        // absolute handle the root "/" in this case.
        if (parent == null) parent = new File("");
        return new AndroidFileHandle(assets, parent, type);
    }

    @Override
    public InputStream read() {
        if (type != FileType.Internal) return super.read();
        try {
            return assets.open(assetPath());
        } catch (IOException ex) {
            throw new GdxRuntimeException("Error reading file: " + file + " (" + type + ")", ex);
        }
    }

    @Override
    public FileHandle[] list() {
        if (type != FileType.Internal) return super.list();
        try {
            String[] names = assets.list(assetPath());
            FileHandle[] handles = new FileHandle[names.length];
            for (int i = 0; i < names.length; i++)
                handles[i] = child(names[i]);
            return handles;
        } catch (Exception ex) {
            throw new GdxRuntimeException("Error listing children: " + file + " (" + type + ")", ex);
        }
    }

    @Override
    public boolean isDirectory() {
        if (type != FileType.Internal) return super.isDirectory();
        try {
            return assets.list(assetPath()).length > 0;
        } catch (IOException ex) {
            return false;
        }
    }

    @Override
    public boolean exists() {
        if (type != FileType.Internal) return super.exists();
        try {
            assets.open(assetPath()).close();
            return true;
        } catch (Exception ex) {
            return isDirectory();
        }
    }

    @Override
    public long length() {
        if (type != FileType.Internal) return super.length();
        try (InputStream in = assets.open(assetPath())) {
            long length = 0;
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                length += n;
            return length;
        } catch (IOException ex) {
            return 0;
        }
    }

    @Override
    public File file() {
        if (type == FileType.Local) return new File(com.badlogic.gdx.Gdx.files.getLocalStoragePath(), file.getPath());
        return super.file();
    }
}
