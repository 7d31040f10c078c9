package CalmeVo.data;

import CalmeVo.GDX;

import b4.i_2;
import b4.p_2;

import i4.a;

public class NetUtil {

	/**
	 * The callback runs only when the request succeeds.
	 */
	public static void loadTextureFromUrl(String url, LoadUrlSuccessCallback callback) {
		sendRequest(url, (p_2.b response) -> {
			a file = a.y("texture");
			file.B(response.a(), false);
			i_2.a.n(() -> callback.onSuccess(file));
		});
	}

	public interface LoadUrlSuccessCallback {
		void onSuccess(a fileHandle);
	}

	/**
	 * On failure a message is shown and the success callback is never called.
	 */
	public static void sendRequest(String url, SuccessCallback callback) {
		p_2.a request = new g5.a()
				.d()
				.b("User-Agent", "Mozilla/5.0")
				.c("GET")
				.e(url)
				.a();
		i_2.f.b(request, new p_2.c() {
			@Override
			public void a(p_2.b response) {
				callback.onSuccess( response );
			}

			@Override
			public void b(Throwable throwable) {
				GDX.Show("request failed " + url );
				throwable.printStackTrace();
			}
		});
	}

	public interface SuccessCallback {
		void onSuccess(p_2.b response);
	}
}
