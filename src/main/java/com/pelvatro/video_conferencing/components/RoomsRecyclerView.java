/*
 * A vertical RecyclerView whose inner adapter reads the outer rooms list directly.
 * initializeComponent sends one GET for the given user. onSuccess swaps in the parsed rooms and
 * notifies the adapter, so the rows mirror the last successful reply. Row taps and the empty case
 * go to the same optional listener. A failed request leaves the list as it was and only shows a
 * message.
 */
package com.pelvatro.video_conferencing.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvatro.superenglishandshonabible.R;
import com.pelvatro.video_conferencing.models.Room;

import java.util.ArrayList;
import java.util.List;

import app.remote.api.ApiClient;
import common.ads.NativeAdLoader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the signed-in user's study groups, fetched from the server with conference@getRooms.
 * Each load replaces the list; an empty list is reported through onNoChannel.
 */
public class RoomsRecyclerView extends RecyclerView implements ApiClient.ResponseCallback {

    public OnChannelClickedListener listener;
    /**
     * Shared with RoomAdapter. It is reassigned rather than changed in place, so
     * notifyDataSetChanged must follow each swap.
     */
    public List<Room> rooms = new ArrayList<>();

    public RoomsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        setAdapter(new RoomAdapter());
    }

    public RoomsRecyclerView setOnChannelClickedListener(OnChannelClickedListener listener) {
        this.listener = listener;
        return this;
    }

    public void initializeComponent(String userUid) {
        // The request is a GET whose query string is built from userUid as given.
        ApiClient.requestGet("?action=conference@getRooms&user_uid=" + userUid, this);
    }

    @Override
    public void onSuccess(JSONObject response) {
        // A false status and a missing data array are handled alike: both yield an empty list.
        JSONArray data = response.optBoolean("status") ? response.optJSONArray("data") : null;
        // Gson maps each JSON object onto Room's public fields by name; the TypeToken keeps the
        // List<Room> element type.
        rooms = data == null ? new ArrayList<>() : new Gson().fromJson(data.toString(), new TypeToken<List<Room>>() {}.getType());
        getAdapter().notifyDataSetChanged();
        // onNoChannel fires after every load that ends empty, including one with a false status.
        if (rooms.isEmpty() && listener != null) {
            listener.onNoChannel();
        }
    }

    @Override
    public void onFailure(VolleyError error) {
        // The previous rooms stay on screen, and onNoChannel is not called.
        NativeAdLoader.showMessage(getContext(), "Error. Please make sure you have internet");
    }

    public class RoomAdapter extends RecyclerView.Adapter<RoomViewHolder> {
        @Override
        public RoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RoomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.room_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RoomViewHolder holder, int position) {
            // Reads the outer field at bind time, so it reflects the latest swap.
            Room room = rooms.get(position);
            holder.name.setText(room.groupName);
            holder.description.setText(room.groupDescription);
            holder.itemView.setOnClickListener(v -> {
                // The room captured at bind time is the one passed on tap; with no listener set,
                // taps do nothing.
                if (listener != null) listener.onChannelClicked(room);
            });
        }

        @Override
        public int getItemCount() {
            return rooms.size();
        }
    }

    public static class RoomViewHolder extends RecyclerView.ViewHolder {
        public TextView name, description;

        public RoomViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.room_name);
            description = itemView.findViewById(R.id.room_description);
        }
    }

    public interface OnChannelClickedListener {
        void onNoChannel();

        void onChannelClicked(Room room);
    }
}
