/*
 * Fetches a URL with an HTTP GET and passes the response to a callback; for images, it saves the
 * body to a temporary file and delivers that file on the application thread. Non-2xx statuses and
 * network failures show a message and never call the callback, and a cancelled request does
 * nothing.
 */
package CalmeVo.data;

import com.badlogic.gdx.net.HttpRequestBuilder;

import CalmeVo.GDX;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;

import com.badlogic.gdx.files.FileHandle;

public class NetUtil {

	public static void loadTextureFromUrl(String url, LoadUrlSuccessCallback callback) {
		sendRequest(url, (Net.HttpResponse response) -> {
			FileHandle file = FileHandle.tempFile("texture");
			file.writeBytes(response.getResult(), false);
			// Posting moves the callback off the network thread, because textures built from the
			// file must be created on the rendering thread.
			Gdx.app.postRunnable(() -> callback.onSuccess(file));
		});
	}

	public interface LoadUrlSuccessCallback {
		void onSuccess(FileHandle fileHandle);
	}

	public static void sendRequest(String url, SuccessCallback callback) {
		Net.HttpRequest request = new HttpRequestBuilder()
				.newRequest()
				.header("User-Agent", "Mozilla/5.0")
				.method("GET")
				.url(url)
				.build();
		Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
			@Override
			public void handleHttpResponse(Net.HttpResponse response) {
				int status = response.getStatus().getStatusCode();
				// Only statuses 200–299 reach the callback; a 404, for example, only shows the
				// message.
				if (status < 200 || status >= 300) {
					GDX.Show("request failed " + url );
					return;
				}
				callback.onSuccess( response );
			}

			@Override
			public void failed(Throwable throwable) {
				GDX.Show("request failed " + url );
				throwable.printStackTrace();
			}

			@Override
			public void cancelled() {
			}
		});
	}

	public interface SuccessCallback {
		void onSuccess(Net.HttpResponse response);
	}
}
