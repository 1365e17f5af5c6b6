/*
 * Each time the reader's rewarded video is closed, it is loaded again using the ad unit from the
 * string resources and a fresh ad request. The other RecyclerVideoAdListener callbacks are left
 * empty, but the interface requires all of them to be implemented.
 */
package app.bible;

import com.pelvatro.BibleReader;
import com.pelvatro.api.MyApplication;
import com.pelvatro.superenglishandshonabible.R;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * The reader's rewarded video (shown when chapter audio ends): once closed, the next one is loaded.
 */
public class RewardedAdListener implements RewardedVideoAdListener {

    public final BibleReader reader;

    public RewardedAdListener(BibleReader reader) {
        this.reader = reader;
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // This is the only place that starts a new load. A failed load reaches the empty callback
        // below and starts nothing further.
        reader.rewardedVideoAd.loadAd(reader.getString(R.string.rewareded_add_unit), MyApplication.createAdRequest());
    }

    @Override
    public void onRewarded(RewardItem reward) {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onRewardedVideoAdLoaded() {
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }
}
