/*
 * Starts loading an app open ad through the ads SDK, using the application context and the ad unit
 * id from string resources. The result arrives later in the manager's loadCallback.
 */
package core.internal.ads;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.valrezo.ads.AppOpenManager;
import com.valrezo.music.R;
import com.valrezo.tools.StringUtils;

import core.internal.util.BaseApplication;

/**
 * Requests an app open ad; the manager's loadCallback receives it.
 */
public class LoadAdTask implements Runnable {
    public final AppOpenManager manager;

    public LoadAdTask(AppOpenManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        AppOpenAd.load(BaseApplication.instance, StringUtils.getString(R.string.app_open_ad_unit_id),
                new AdRequest(), manager.loadCallback);
    }
}
