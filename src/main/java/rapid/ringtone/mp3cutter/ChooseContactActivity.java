/*
 * Contact picker for a song's ringtone. onCreate reads the song URI from the intent, loads all
 * contacts sorted by display name into contacts and hands that list to ContactsAdapter.
 * setContactRingtone then looks up the picked contact by the same index, so the list must not
 * change between loading and the tap.
 */
package rapid.ringtone.mp3cutter;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.ringtone.core.util.ExtraKeys;
import app.ringtone.cutter.model.Contact;
import app.ui.adapter.ContactsAdapter;

/**
 * Lists the contacts by name; a tap sets that contact's ringtone to the song whose content URI
 * came under ExtraKeys.EXTRA_SONG_URI, and closes.
 */
public class ChooseContactActivity extends AppCompatActivity {
    public ArrayList<Contact> contacts = new ArrayList<>();
    public String songUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_contact);
        songUri = getIntent().getStringExtra(ExtraKeys.EXTRA_SONG_URI);
        RingtoneSelectActivity.showToolbar(this, R.string.assign_to_contact);

        try (Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                null, null, ContactsContract.Contacts.DISPLAY_NAME)) {
            // A null cursor leaves the list empty rather than failing.
            while (cursor != null && cursor.moveToNext()) {
                contacts.add(new Contact(cursor.getString(0), cursor.getString(1)));
            }
        }
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new ContactsAdapter(this, contacts));
    }

    public void setContactRingtone(int position) {
        Contact contact = contacts.get(position);
        ContentValues values = new ContentValues();
        // The song's URI string is stored unchanged in the contact's custom ringtone column.
        values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, songUri);
        // The contact row is addressed by its id appended to the contacts URI; the id is parsed
        // from the text form kept in Contact.
        getContentResolver().update(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                Long.parseLong(contact.id)), values, null, null);
        Toast.makeText(this, getString(R.string.ringtone_assigned, contact.name), Toast.LENGTH_SHORT).show();
        finish();
    }
}
