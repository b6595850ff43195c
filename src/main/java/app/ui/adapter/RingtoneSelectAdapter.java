/*
 * Backs the song list of RingtoneSelectActivity with one item_songs row per song, each showing the
 * title and an album art thumbnail. Binding reads the song at the position and builds the album
 * art URI through AppUtils from its album id. It hands that URI to the shared Universal Image
 * Loader instance, which falls back to the power1 drawable for an empty URI or a failed load. Taps
 * on a row go to onSongClick and taps on its overflow icon to showAssignMenu. As a LabelProvider
 * it gives each position a one-character label from the title.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import app.labels.LabelProvider;
import app.ringtone.core.model.Song;
import app.ringtone.core.util.AppUtils;
import rapid.ringtone.mp3cutter.R;
import rapid.ringtone.mp3cutter.RingtoneSelectActivity;

public class RingtoneSelectAdapter extends RecyclerView.Adapter<RingtoneSelectAdapter.RingtoneViewHolder> implements LabelProvider {

    public RingtoneSelectActivity activity;
    public ArrayList<Song> songs;

    public RingtoneSelectAdapter(RingtoneSelectActivity activity, ArrayList<Song> songs) {
        this.activity = activity;
        this.songs = songs;
    }

    @Override
    public String getLabel(int position) {
        // Any failure, whether a missing position, a null title or an empty one, is caught and
        // returns "-". Otherwise "Zen" yields "Z".
        try {
            return String.valueOf(songs.get(position).title.charAt(0));
        } catch (Exception e) {
            e.printStackTrace();
            return "-";
        }
    }

    @Override
    public void onBindViewHolder(RingtoneViewHolder holder, int position) {
        holder.titleView.setText(songs.get(position).title);
        // load the album art into the thumbnail
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Long.parseLong rejects a null or non-numeric albumId with NumberFormatException, and
        // that exception is not caught during binding.
        String albumArtUri = AppUtils.getAlbumArtUri(Long.parseLong(songs.get(position).albumId)).toString();
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.showImageForEmptyUri(R.drawable.power1);
        optionsBuilder.showImageOnFail(R.drawable.power1);
        optionsBuilder.cacheOnDisk(true);
        imageLoader.displayImage(albumArtUri, holder.albumArtView, optionsBuilder.build());
    }

    public void setSongs(ArrayList<Song> songs) {
        this.songs = songs;
        // Stores the given reference rather than a copy, then redraws every row; a null list shows
        // no rows.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (songs == null) {
            return 0;
        }
        return songs.size();
    }

    @Override
    public RingtoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_songs, parent, false);
        return new RingtoneViewHolder(view);
    }

    public class RingtoneViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public TextView titleView;
        public ImageView overflowButton;
        public ImageView albumArtView;

        public RingtoneViewHolder(View itemView) {
            super(itemView);
            albumArtView = itemView.findViewById(R.id.album_art_image_view);
            titleView = itemView.findViewById(R.id.song_name);
            overflowButton = itemView.findViewById(R.id.overflow);
            overflowButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Both the overflow icon and the whole row send clicks here; only the overflow id
            // opens the assign menu.
            if (view.getId() != R.id.overflow) {
                activity.onSongClick(getAdapterPosition());
            } else {
                activity.showAssignMenu(view, getAdapterPosition());
            }
        }
    }
}
