/*
 * Second song list, built on the shared showSongList layout with RingtoneContactAdapter rows. Both
 * callbacks take an adapter position, look up that Song in songs and pass it to
 * CreatedRingActivity: one to pick a contact, the other to show the assign menu.
 */
package rapid.ringtone.mp3cutter;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.ringtone.core.model.Song;
import app.ui.adapter.RingtoneContactAdapter;

/**
 * Manage contact: the songs; a row opens the contact picker for that song, the overflow icon the
 * assign menu.
 */
public class RingtoneSelectContactActivity extends AppCompatActivity {
    public ArrayList<Song> songs;
    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This sets the content view, so it must run before the recycler view is looked up.
        songs = RingtoneSelectActivity.showSongList(this, R.string.manage_contact);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setAdapter(new RingtoneContactAdapter(this, songs));
    }

    public void onAssignClick(int position) {
        CreatedRingActivity.openContactPicker(this, songs.get(position));
    }

    public void showAssignMenu(View anchor, int position) {
        CreatedRingActivity.showAssignMenu(this, anchor, songs.get(position));
    }
}
