/*
 * Fetches URLs with GET through libGDX's Net module and turns a successful response body into a
 * Texture. loadTextureFromUrl rejects non-2xx statuses and writes the bytes to a temp file on the
 * response thread. It then posts texture creation to the application thread with postRunnable,
 * where OpenGL objects must be made, and the callback receives the texture there. Errors are shown
 * through GDX.Show and are not passed to callbacks.
 */
package CalmeVo.utils;

import CalmeVo.GDX;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;

import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.net.HttpRequestBuilder;

import com.badlogic.gdx.utils.GdxRuntimeException;

public class NetUtils {

    public static void loadTextureFromUrl(String url, LoadUrlSuccessCallback callback) {
        sendRequest(url, response -> {
            int status = response.getStatus().getStatusCode();
            // Only 200 to 299 passes; a 404 or a 301 shows a message and no callback runs.
            if (status < 200 || status >= 300) {
                GDX.Show("request failed " + url);
                return;
            }
            FileHandle fileHandle = FileHandle.tempFile("texture");
            fileHandle.writeBytes(response.getResult(),false);
            Gdx.app.postRunnable(()->{
                Texture texture;
                try {
                    texture = new Texture(fileHandle);
                } catch (GdxRuntimeException e) {
                    // A file that cannot be decoded is deleted before the failure is reported, and
                    // the callback is not called.
                    fileHandle.delete();
                    GDX.Show("texture load failed " + url);
                    return;
                }
                callback.onSuccess(texture);
            });
        });
    }

    public static void sendRequest(String url, SuccessCallback callback) {
        HttpRequestBuilder builder = new HttpRequestBuilder();
        Net.HttpRequest request = builder.newRequest().header("User-Agent", "Mozilla/5.0").method("GET").url(url).build();
        Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse response) {
                // Every response is handed on whatever its status, so callers must check the
                // status themselves, as loadTextureFromUrl does.
                callback.onSuccess(response);
            }

            @Override
            public void failed(Throwable t) {
                GDX.Show("request failed " + url);
                t.printStackTrace();
            }

            @Override
            public void cancelled() {
            }
        });
    }

    public interface SuccessCallback {
        void onSuccess(Net.HttpResponse response);
    }

    public interface LoadUrlSuccessCallback {
        void onSuccess(Texture texture);
    }
}
