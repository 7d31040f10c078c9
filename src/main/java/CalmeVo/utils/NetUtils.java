package CalmeVo.utils;

import CalmeVo.GDX;

import core.Gdx;
import core.UrlOpener;

import files.FileHandle;

import graphics.Texture;

import http.RequestBuilder;

public class NetUtils {

    /**
     * The bytes are written to a temp file, overwriting it rather than appending. The Texture is
     * built in postRunnable so it is created on the render thread, not the network thread.
     */
    public static void loadTextureFromUrl(String url, LoadUrlSuccessCallback callback) {
        sendRequest(url, response -> {
            FileHandle fileHandle = FileHandle.tempFile("texture");
            fileHandle.writeBytes(response.getResult(),false);
            Gdx.app.postRunnable(()->{
                callback.onSuccess(new Texture(fileHandle));
            });
        });
    }

    /**
     * Callbacks run on the network thread. On failure only a message and the stack trace are
     * shown, and the success callback is never called.
     */
    public static void sendRequest(String url, SuccessCallback callback) {
        RequestBuilder builder = new RequestBuilder();
        UrlOpener.Request request = builder.newRequest().header("User-Agent", "Mozilla/5.0").method("GET").url(url).build();
        Gdx.net.sendHttpRequest(request, new UrlOpener.Listener() {
            @Override
            public void handleResponse(UrlOpener.Response response) {
                callback.onSuccess(response);
            }

            @Override
            public void failed(Throwable t) {
                GDX.Show("request failed " + url);
                t.printStackTrace();
            }
        });
    }

    public interface SuccessCallback {
        void onSuccess(UrlOpener.Response response);
    }

    public interface LoadUrlSuccessCallback {
        void onSuccess(Texture texture);
    }
}
