/*
 * Song list screen. onCreate builds the shared layout through showSongList, keeps the returned
 * songs and attaches RingtoneSelectAdapter. The row callbacks index into that same list, so
 * adapter positions map straight to it. showSongList and showToolbar are also used by the other
 * list and picker screens.
 */
package rapid.ringtone.mp3cutter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.ringtone.core.model.Song;
import app.ringtone.core.util.SongStore;
import app.ui.adapter.RingtoneSelectAdapter;
import rapid.ringtone.mp3cutter.Views.FastScroller;

/**
 * Select audio: every song with its album art. A row opens the editor; the overflow icon opens the
 * assign menu.
 */
public class RingtoneSelectActivity extends AppCompatActivity {
    public ArrayList<Song> songs;
    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        songs = showSongList(this, R.string.select_audio);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setAdapter(new RingtoneSelectAdapter(this, songs));
    }

    /**
     * Shared with Manage contact: the toolbar, the list with its fast scroller, and the songs for
     * it.
     */
    static ArrayList<Song> showSongList(AppCompatActivity activity, int title) {
        // Must come first, because every findViewById below and the caller's own lookups rely on
        // this layout.
        activity.setContentView(R.layout.activity_created_ring);
        showToolbar(activity, title);
        RecyclerView recyclerView = activity.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        ((FastScroller) activity.findViewById(R.id.fast_scroller)).setRecyclerView(recyclerView);
        // A null selection returns every audio row, sorted by title.
        return SongStore.getSongs(activity.getApplicationContext(), null);
    }

    /**
     * The toolbar as the action bar, with its title and the up arrow, which goes back.
     */
    static void showToolbar(final AppCompatActivity activity, int title) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setTitle(title);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up arrow behaves exactly like the back key.
                activity.onBackPressed();
            }
        });
    }

    public void onSongClick(int position) {
        Intent intent = new Intent(this, RingtoneEditActivity.class);
        // The song's file path becomes the editor's FILE_PATH, which the editor opens and
        // measures.
        intent.putExtra("FILE_PATH", songs.get(position).path);
        startActivity(intent);
    }

    public void showAssignMenu(View anchor, int position) {
        CreatedRingActivity.showAssignMenu(this, anchor, songs.get(position));
    }
}
