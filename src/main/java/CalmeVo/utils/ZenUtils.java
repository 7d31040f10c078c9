/*
 * Thin wrappers over AdsController.adProvider for checking ad readiness and showing ads.
 */
package CalmeVo.utils;

import CalmeVo.GDX;

import ad.AdListener;

import app.ads2.AdsController;

public class ZenUtils {
    public static boolean isVideo() {
        return AdsController.adProvider.isVideoReady();
    }

    public static void showFullScreen(Runnable callBack) {
        AdsController.adProvider.showFullScreen(new AdListener.Callback(){
            @Override
            public void onResult(boolean result) {
            }
        });
    }

    public static void showVideo(Runnable callBack, Runnable callErrorBack, Runnable callDoneBack) {
        // The result selects exactly one callback, callBack on true or callErrorBack on false.
        // callDoneBack then runs in either case, and all of them go through GDX.run.
        AdsController.adProvider.showVideo((result)->{
            {
                if (!result)
                    GDX.run(callErrorBack);
                else
                    GDX.run(callBack);
            }
            GDX.run(callDoneBack);
        });
    }

    public static void showVideo(Runnable callBack, Runnable callErrorBack) {
        // The shorter overloads pass null for the callbacks they leave out.
        showVideo(callBack, callErrorBack, null);
    }

    public static void showVideo(Runnable callBack) {
        showVideo(callBack, null);
    }
}
