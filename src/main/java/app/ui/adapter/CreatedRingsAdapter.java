/*
 * Lists the Song objects held for CreatedRingActivity, one item_songs row per song showing its
 * title. Taps are routed back to the activity: the row itself goes to editSong and its overflow
 * icon to showPopupMenu, both with the row's adapter position. As a LabelProvider it also supplies
 * a one-character label per position, taken from the song title. setSongs replaces the list and
 * redraws all rows, while removeSong only changes the list.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.labels.LabelProvider;
import app.ringtone.core.model.Song;
import rapid.ringtone.mp3cutter.CreatedRingActivity;
import rapid.ringtone.mp3cutter.R;

public class CreatedRingsAdapter extends RecyclerView.Adapter<CreatedRingsAdapter.SongViewHolder> implements LabelProvider {

    public ArrayList<Song> songs;
    public CreatedRingActivity activity;

    public CreatedRingsAdapter(CreatedRingActivity activity, ArrayList<Song> songs) {
        this.activity = activity;
        this.songs = songs;
    }

    @Override
    public String getLabel(int position) {
        try {
            return String.valueOf(songs.get(position).title.charAt(0));
        } catch (Exception e) {
            e.printStackTrace();
            return "-";
        }
    }

    @Override
    public void onBindViewHolder(SongViewHolder holder, int position) {
        holder.titleView.setText(songs.get(position).title);
    }

    public void setSongs(ArrayList<Song> songs) {
        this.songs = songs;
        notifyDataSetChanged();
    }

    public void removeSong(int position) {
        // No notify call is made here, so the displayed rows do not change until a change event is
        // raised for this removal.
        songs.remove(position);
    }

    @Override
    public int getItemCount() {
        if (songs == null) {
            return 0;
        }
        return songs.size();
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_songs, parent, false);
        return new SongViewHolder(view);
    }

    public class SongViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public TextView titleView;
        public ImageView overflowButton;

        public SongViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.song_name);
            overflowButton = itemView.findViewById(R.id.overflow);
            overflowButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The overflow icon and the row share this listener, so the clicked view's id tells
            // them apart: the overflow opens the menu, and anything else edits the song.
            if (view.getId() != R.id.overflow) {
                activity.editSong(getAdapterPosition());
            } else {
                activity.showPopupMenu(view, getAdapterPosition());
            }
        }
    }
}
