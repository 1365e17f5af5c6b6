/*
 * Each time the reader's interstitial is closed, it is loaded again with a fresh request from
 * MyApplication.createAdRequest, so one is ready for the next showing.
 */
package app.bible;

import com.pelvatro.BibleReader;
import com.pelvatro.api.MyApplication;
import com.google.android.gms.ads.AdListener;

/**
 * The reader's interstitial (shown when chapter audio ends): once closed, the next one is loaded.
 */
public class InterstitialAdListener extends AdListener {

    public final BibleReader reader;

    public InterstitialAdListener(BibleReader reader) {
        this.reader = reader;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        reader.interstitialAd.loadAd(MyApplication.createAdRequest());
    }
}
