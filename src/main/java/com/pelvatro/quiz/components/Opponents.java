/*
 * A ListView that fetches players from the server and shows each one's name and assembly as two
 * lines. reloadOpponents posts either the custom payload or a default suggestion request.
 * NativeAdLoader.parseOpponents turns the reply into the opponents list, which also backs tap
 * handling by position. Success and failure both end in finishLoading, which stops the optional
 * swipe spinner and tells the optional OnOpponentFetched whether rows arrived. customPayload is
 * read when a request is sent; the listeners are read when the reply arrives.
 */
package com.pelvatro.quiz.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import common.ads.NativeAdLoader;

import app.remote.api.ApiClient;
import app.remote.quiz.model.OpponentModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.VolleyError;

/**
 * List of players to challenge. It loads users@getSuggestionOponents, or the custom payload when
 * one is set (a search), and reports taps and the end of each load.
 */
public class Opponents extends ListView implements ApiClient.ResponseCallback {
    /**
     * Replaced wholesale on each successful load. Adapter row positions match the indexes here,
     * which the item click handler relies on.
     */
    public List<OpponentModel> opponents = new ArrayList<>();
    public SwipeRefreshLayout swipeRefreshLayout;
    public OnOpponentFetched onOpponentFetched;
    public OpponentClickListener opponentClickListener;
    /**
     * When non-null it is sent as is instead of the default request, e.g. for a search. Setting it
     * does not reload by itself.
     */
    public JSONObject customPayload;

    public Opponents(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener((parent, view, position, id) -> {
            if (opponentClickListener != null) {
                // position indexes opponents directly because onSuccess builds exactly one row per
                // element, in the same order.
                opponentClickListener.onOpponentClicked(opponents.get(position));
            }
        });
    }

    public Opponents setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
        return this;
    }

    public Opponents setOpponentFetched(OnOpponentFetched onOpponentFetched) {
        this.onOpponentFetched = onOpponentFetched;
        return this;
    }

    public Opponents setOpponentClickListener(OpponentClickListener opponentClickListener) {
        this.opponentClickListener = opponentClickListener;
        return this;
    }

    public Opponents setCustomPayload(JSONObject customPayload) {
        this.customPayload = customPayload;
        return this;
    }

    public Opponents initializeOpponents() {
        reloadOpponents();
        return this;
    }

    /**
     * Each call sends a new request; the list changes only when a reply arrives.
     */
    public void reloadOpponents() {
        JSONObject payload = customPayload;
        if (payload == null) {
            // The default request asks for up to 20 suggestions: action
            // users@getSuggestionOponents with data {limit: 20}.
            payload = new JSONObject();
            try {
                payload.put("action", "users@getSuggestionOponents");
                payload.put("data", new JSONObject().put("limit", 20));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (swipeRefreshLayout != null) {
            // The spinner stays on until a reply or a failure reaches finishLoading.
            swipeRefreshLayout.setRefreshing(true);
        }
        ApiClient.postJson(payload, this);
    }

    @Override
    public void onSuccess(JSONObject response) {
        // A reply without a data array gives an empty list, which clears the shown rows.
        opponents = NativeAdLoader.parseOpponents(response);
        List<Map<String, String>> rows = new ArrayList<>();
        for (OpponentModel opponent : opponents) {
            Map<String, String> row = new HashMap<>();
            row.put("name", opponent.name);
            row.put("assembly", opponent.assembly);
            rows.add(row);
        }
        // simple_list_item_2 puts name in text1 and assembly in text2. A new adapter is set on
        // every load instead of the old one being updated.
        setAdapter(new SimpleAdapter(getContext(), rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "assembly"}, new int[]{android.R.id.text1, android.R.id.text2}));
        finishLoading(true);
    }

    @Override
    public void onFailure(VolleyError error) {
        // On failure the previous opponents and adapter stay as they were; only the loading state
        // is cleared.
        finishLoading(false);
    }

    /**
     * fetched is true only when called from onSuccess, even when the reply held zero players.
     */
    public final void finishLoading(boolean fetched) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (onOpponentFetched != null) {
            onOpponentFetched.onFinish(fetched);
        }
    }

    public interface OpponentClickListener {
        void onOpponentClicked(OpponentModel opponent);
    }

    public interface OnOpponentFetched {
        void onFinish(boolean fetched);
    }
}
