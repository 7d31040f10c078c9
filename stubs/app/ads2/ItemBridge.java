// Stand-in for Play Asset Delivery (com.google.android.play:asset-delivery) behind the launcher's
// asset-pack bridge. The packs ship inside the app's assets, each as a folder named after the pack.
// A pack is ready when that folder exists; requesting it installs it the way Asset Delivery does,
// by copying it to the app's storage (files/assetpacks/<pack>), and reports its absolute path,
// which the game reads with absolute file handles. Removing a pack deletes that copy.
package app.ads2;

import CalmeVo.GDX;

import android.content.res.AssetManager;
import android.util.Log;

import com.barryworld.AndroidLauncher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ItemBridge {

    public AndroidLauncher launcher;

    public ItemBridge(AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    /** True when the pack ships in the app's assets. */
    public boolean hasItem(String key) {
        try {
            String[] files = launcher.getAssets().list(key);
            return files != null && files.length > 0;
        } catch (IOException e) {
            return false;
        }
    }

    /** Cancels a pending request; copies finish at once, so none is ever pending. */
    public void sendItem(String key) {
        Log.i("assetpack", "nothing pending for " + key);
    }

    /** Removes an installed pack from the app's storage; it can be installed again from the assets. */
    public void openItem(String key) {
        deleteAll(packDir(key));
    }

    /**
     * Installs the pack and reports progress in percent, then its path. A pack the app does not
     * ship is never reported done.
     */
    public void requestItem(String key, GDX.Runnable_Path<Integer> progress, GDX.Runnable_Path<String> done) {
        if (!hasItem(key)) {
            Log.i("assetpack", "no pack " + key + " in the app's assets");
            return;
        }
        AssetManager assets = launcher.getAssets();
        File dir = packDir(key);
        try {
            List<String> files = new ArrayList<>();
            listFiles(assets, key, files);
            for (int i = 0; i < files.size(); i++) {
                String path = files.get(i);
                File target = new File(dir, path.substring(key.length() + 1));
                target.getParentFile().mkdirs();
                try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; )
                        out.write(buffer, 0, n);
                }
                progress.Run((i + 1) * 100 / files.size());
            }
        } catch (IOException e) {
            Log.e("assetpack", "cannot install pack " + key, e);
            return;
        }
        done.Run(dir.getAbsolutePath());
    }

    private File packDir(String key) {
        return new File(new File(launcher.getFilesDir(), "assetpacks"), key);
    }

    private static void listFiles(AssetManager assets, String path, List<String> files) throws IOException {
        String[] children = assets.list(path);
        if (children == null || children.length == 0) {
            files.add(path);
            return;
        }
        for (String child : children)
            listFiles(assets, path + "/" + child, files);
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                deleteAll(child);
        file.delete();
    }
}
