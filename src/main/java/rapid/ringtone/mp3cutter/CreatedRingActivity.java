/*
 * Lists the ringtones the app has made, read from SongStore into a RecyclerView with a fast
 * scroller, and gives each row a popup menu to edit, delete, assign to a contact, or set as the
 * default ringtone or notification sound. Edit and assign-to-contact go through the ad gate kept
 * in GlobleClass: a string flag and one shared interstitial decide whether an ad shows first, and
 * the listener installed on that interstitial opens the target screen once the ad closes. Static
 * helpers that take a Context and a Song build the media URI, open the contact picker and write a
 * default sound without needing an instance. The songs list is the object handed to the adapter,
 * and loadSongs refills it in place.
 */
package rapid.ringtone.mp3cutter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.ui.adapter.CreatedRingsAdapter;
import app.ringtone.core.model.Song;
import app.ringtone.core.util.ExtraKeys;
import app.ringtone.core.util.SongStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rapid.ringtone.mp3cutter.Views.FastScroller;

public class CreatedRingActivity extends AppCompatActivity {
    /**
     * Replaced once in onCreate before the adapter is built; after that loadSongs only clears and
     * refills this same object.
     */
    public ArrayList<Song> songs = new ArrayList<>();
    public RecyclerView recyclerView;
    public CreatedRingsAdapter adapter;
    public FastScroller fastScroller;
    /**
     * Set to the application context in onCreate and used for popup menus and editor intents.
     */
    public Context context;

    String path = Environment.getExternalStorageDirectory() + "/MP3_Cutter/";
    public Toolbar toolbar;
    /**
     * Row whose popup menu was opened last; the edit, contact and default-sound actions and the
     * contact-permission result read this field later.
     */
    public int selectedPosition;
    /**
     * Assigned in onCreate, so every ad-gated action depends on onCreate having run first.
     */
    public GlobleClass app;

    public FrameLayout adContainer;
    public AdView adView;

    public final void showDeleteDialog(Context context, String title, final long[] ids, final CreatedRingsAdapter adapter, final int position) {
        new AlertDialog.Builder(this)
                .setTitle("Delete song?")
                .setMessage("Are you sure you want to delete " + title + " ?")
                .setPositiveButton(R.string.delete_ok_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The media-store entries go first, then the adapter row; notifying the
                        // range from position onward rebinds the rows that moved up one place, so
                        // their bound positions match the list again.
                        SongStore.deleteSongs(CreatedRingActivity.this.getApplicationContext(), ids);
                        adapter.removeSong(position);
                        adapter.notifyItemRemoved(position);
                        adapter.notifyItemRangeChanged(position, adapter.getItemCount());
                    }
                })
                .setNegativeButton(R.string.delete_cancel_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(true)
                .show();
    }

    /**
     * Stores position in selectedPosition before building the menu, because most actions below
     * read that field rather than the argument.
     */
    public void showPopupMenu(View anchor, int position) {
        selectedPosition = position;

        PopupMenu popupMenu = new PopupMenu(context, anchor);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.popup_song_edit:
                        openEditor(selectedPosition);
                        break;
                    case R.id.popup_song_delete:
                        // Builds a one-element id array from the song's id string; an id that is
                        // not a decimal number makes Long.parseLong throw.
                        long[] ids = new long[] { Long.parseLong(songs.get(position).id) };
                        confirmDelete(CreatedRingActivity.this, getContext(CreatedRingActivity.this), songs.get(position).title, ids, getAdapter(CreatedRingActivity.this), position);
                        break;
                    // The interstitial is shown at most once per 25-second window. The shared flag
                    // drops to "false" here, and resetAdFlag restores it. If no ad is loaded yet,
                    // the contact picker opens straight away and a new ad is requested.
                    case R.id.popup_song_assign_to_contact:
                        if (app.getAdFlag().equals("true")){
                            app.setAdFlag("false");
                            resetAdFlag();
                            if (app.interstitialAd.isLoaded()) {
                                app.interstitialAd.show();
                            } else {
                                app.interstitialAd.loadAd(new AdRequest.Builder().build());
                                openContactPickerFor(CreatedRingActivity.this, selectedPosition);
                            }
                        }
                        else {
                            openContactPickerFor(CreatedRingActivity.this, selectedPosition);
                        }
                        // Installing this listener replaces whatever listener another screen or
                        // tap left on the shared interstitial, so the next close of that ad opens
                        // the contact picker for selectedPosition as it stands at close time.
                        app.interstitialAd.setAdListener(new AdListener(){
                            @Override
                            public void onAdClosed() {
                                AdRequest adRequest = new AdRequest.Builder().build();
                                app.interstitialAd.loadAd(adRequest);

                                openContactPickerFor(CreatedRingActivity.this, selectedPosition);
                            }
                        });
                        break;
                    case R.id.popup_song_set_default_notification:
                    case R.id.popup_song_set_default_ringtone:
                        setAsDefaultFor(CreatedRingActivity.this, selectedPosition, item.getItemId());
                        break;
                }
                // Returning false reports the click as not consumed; the chosen action has already
                // run.
                return false;
            }
        });

        popupMenu.inflate(R.menu.popup_song);
        // Hiding has to follow inflate, since findItem looks up items in the inflated menu.
        hideOtherDefault(popupMenu, songs.get(position));
        popupMenu.show();
    }

    /**
     * Keeps only the default-sound item that fits the song's type: ringtone and music songs lose
     * the notification item, notification songs lose the ringtone item, and any other type keeps
     * both. Type names are compared ignoring case.
     */
    public static void hideOtherDefault(PopupMenu popupMenu, Song song) {
        MenuItem item;

        if (!song.type.equalsIgnoreCase(ExtraKeys.TYPE_RINGTONE)) {
            if (song.type.equalsIgnoreCase(ExtraKeys.TYPE_NOTIFICATION)) {
                item = popupMenu.getMenu().findItem(R.id.popup_song_set_default_ringtone);
                item.setVisible(false);
            } else if (song.type.equalsIgnoreCase(ExtraKeys.TYPE_MUSIC)) {
                item = popupMenu.getMenu().findItem(R.id.popup_song_set_default_notification);
                item.setVisible(false);
            }
        } else {
            item = popupMenu.getMenu().findItem(R.id.popup_song_set_default_notification);
            item.setVisible(false);
        }
    }

    public static Context getContext(CreatedRingActivity songsActivity) {
        return songsActivity.context;
    }

    public static boolean openContactPickerFor(CreatedRingActivity songsActivity, int songPosition) {
        return songsActivity.openContactPicker(songPosition);
    }

    public final boolean openContactPicker(int songPosition) {
        // Resolves the row to its Song; a position outside the list makes ArrayList.get throw.
        return openContactPicker(this, songs.get(songPosition));
    }

    /**
     * Shared with the song screens: opens the contact picker for one song.
     */
    public static boolean openContactPicker(Context context, Song song) {
        Intent intent = new Intent(context, ChooseContactActivity.class);

        // The song's content URI travels as a string extra, built from its MediaStore id by
        // getSongUri; the method reports true whenever startActivity returns.
        intent.putExtra(ExtraKeys.EXTRA_SONG_URI, String.valueOf(getSongUri(song)));
        context.startActivity(intent);
        return true;
    }

    /**
     * The song screens' overflow menu: assign to a contact, or set as a default slot that fits
     * the song's type.
     */
    public static void showAssignMenu(final Context context, View anchor, final Song song) {
        PopupMenu popupMenu = new PopupMenu(context, anchor);
        popupMenu.inflate(R.menu.popup_song);
        // Edit and delete are hidden, so apart from the contact item only the two default-sound
        // items can reach the else branch below.
        popupMenu.getMenu().findItem(R.id.popup_song_edit).setVisible(false);
        popupMenu.getMenu().findItem(R.id.popup_song_delete).setVisible(false);
        hideOtherDefault(popupMenu, song);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.popup_song_assign_to_contact) {
                    openContactPicker(context, song);
                } else {
                    // setAsDefault treats every item id other than the ringtone item as the
                    // notification slot.
                    setAsDefault(context, song, item.getItemId());
                }
                return false;
            }
        });
        popupMenu.show();
    }

    public static ArrayList<Song> getSongs(CreatedRingActivity songsActivity) {
        return songsActivity.songs;
    }

    public static CreatedRingsAdapter getAdapter(CreatedRingActivity songsActivity) {
        return songsActivity.adapter;
    }

    public final Uri getSongUri(int position) {
        return getSongUri(songs.get(position));
    }

    public static Uri getSongUri(Song song) {
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Long.parseLong(song.id));
    }

    public static void confirmDelete(CreatedRingActivity songsActivity, Context context, String title, long[] ids, CreatedRingsAdapter adapter, int position) {
        songsActivity.showDeleteDialog(context, title, ids, adapter, position);
    }

    public void editSong(int position) {
        openEditor(position);
    }

    public static void setAsDefaultFor(CreatedRingActivity songsActivity, int position, int itemId) {
        songsActivity.setAsDefaultRingtone(position, itemId);
    }

    /**
     * Both default-sound menu items end up here. The slot is the item tapped: the ringtone item uses
     * RingtoneManager.TYPE_RINGTONE (1), the notification item TYPE_NOTIFICATION (2). Without the
     * write-settings grant the system would throw, so the grant screen opens again instead.
     */
    public final void setAsDefaultRingtone(int position, int itemId) {
        setAsDefault(this, songs.get(position), itemId);
    }

    public static void setAsDefault(Context context, Song song, int itemId) {
        Toast toast;
        // From Android 6.0 (API 23) writing system settings needs the user's grant; without it the
        // settings screen for this package opens and nothing is written, so the user must tap
        // again after granting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
            context.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName())));
            return;
        }
        // Only the ringtone item selects TYPE_RINGTONE; any other id, the notification item
        // included, writes the notification default.
        if (itemId == R.id.popup_song_set_default_ringtone) {
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, getSongUri(song));
            toast = Toast.makeText(context, R.string.default_ringtone_success_message, Toast.LENGTH_SHORT);
        }
        else {
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, getSongUri(song));
        toast = Toast.makeText(context, R.string.default_notification_success_message, Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * Same 25-second gate as the contact action: with the flag "true" and an ad loaded, the editor
     * waits for the ad to close; otherwise it opens at once with the song's file path as
     * FILE_PATH.
     */
    public void openEditor(final int position) {
        if (app.getAdFlag().equals("true")) {
            app.setAdFlag("false");
            resetAdFlag();

            if (app.interstitialAd.isLoaded()) {
                app.interstitialAd.show();
            } else {
                app.interstitialAd.loadAd(new AdRequest.Builder().build());
                Intent intent = new Intent(context, RingtoneEditActivity.class);
                intent.putExtra("FILE_PATH", songs.get(position).path);
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(context, RingtoneEditActivity.class);
            intent.putExtra("FILE_PATH", songs.get(position).path);
            startActivity(intent);
        }

        // The close listener calls songs.get(position) when the ad closes, not when the menu was
        // tapped, and stays on the shared interstitial until another screen replaces it.
        app.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdRequest adRequest = new AdRequest.Builder().build();
                app.interstitialAd.loadAd(adRequest);

                Intent intent = new Intent(getContext(CreatedRingActivity.this), RingtoneEditActivity.class);
                intent.putExtra("FILE_PATH", songs.get(position).path);
                startActivity(intent);
            }
        });
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.context = getApplicationContext();
        // A fresh list made before the adapter, so the adapter and loadSongs work on this one
        // instance.
        songs = new ArrayList<>();
        setContentView(R.layout.activity_created_ring);


        adContainer = findViewById(R.id.ad_view_container);

        // The AdView joins its container before loadBannerAd, whose size comes from the window
        // width.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_home_footer));
        adContainer.addView(adView);
        loadBannerAd();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Must be set before any menu action can run, since the ad gate reads the flag and the
        // interstitial through it.
        app = (GlobleClass) getApplicationContext();

        this.recyclerView = findViewById(R.id.recycler_view);
        this.fastScroller = findViewById(R.id.fast_scroller);
        this.fastScroller.setRecyclerView(this.recyclerView);
        // The adapter has to exist before loadSongs, which passes the refilled list to it.
        this.adapter = new CreatedRingsAdapter(this, this.songs);
        this.recyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getApplicationContext()));
        this.recyclerView.setAdapter(this.adapter);
        loadSongs();



        // On Android 6.0 and later, the write-settings grant is asked for on open with request
        // code 200, so the default-sound actions can write later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this.getApplicationContext())) {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + this.getPackageName())), 200);
            }
        }
    }





    /**
     * Converts the screen width from pixels to density-independent pixels for an anchored adaptive
     * banner: 1080 px at density 2.625 gives 411 dp, and the SDK picks a banner height for that
     * width and the current orientation.
     */
    public final AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    /**
     * The ad size must be set on the AdView before loadAd; the request also names a test device.
     */
    public final void loadBannerAd() {

        AdRequest adRequest = new AdRequest.Builder().addTestDevice
        ("B3EEABB8EE11C2BE770B684D95219ECB").build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }






    @SuppressLint({"NewApi"})
    public final void loadSongs() {

        // Replaces the list, so a reload after the storage grant does not list a song twice.
        this.songs.clear();
        this.songs.addAll(SongStore.getSongs(this.getApplicationContext(), null));


        // The adapter receives the same list object it was built with.
        this.adapter.setSongs(this.songs);
    }

    /**
     * Request code 45 reloads and shows the list once read-storage is granted, 47 opens the
     * contact picker for selectedPosition once read-contacts is granted, and any other code is
     * ignored. Each map is seeded with its key permission as granted and then overwritten by the
     * delivered results, so an empty result array does nothing and a result set that omits the key
     * permission counts it as granted.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        String KEY_PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE;
        if (requestCode != 45) {
            if (requestCode == 47) {
                KEY_PERMISSION = Manifest.permission.READ_CONTACTS;
                Map<String, Integer> perms = new HashMap<>();
                perms.put(KEY_PERMISSION, PackageManager.PERMISSION_GRANTED);

                if (grantResults.length > 0) {
                    // Pairs permissions[i] with grantResults[i]; the platform delivers both arrays
                    // with the same length.
                    for (int i = 0; i < permissions.length; ++i) {
                        perms.put(permissions[i], grantResults[i]);
                    }

                    if (perms.get(KEY_PERMISSION) == PackageManager.PERMISSION_GRANTED) {
                        this.openContactPicker(this.selectedPosition);
                    }
                }

            }
        } else {
            KEY_PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE;
            Map<String, Integer> perms = new HashMap<>();
            perms.put(KEY_PERMISSION, PackageManager.PERMISSION_GRANTED);

            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; ++i) {
                    perms.put(permissions[i], grantResults[i]);
                }

                if (perms.get(KEY_PERMISSION) == PackageManager.PERMISSION_GRANTED) {
                    this.loadSongs();
                    // After the reload the list and scroller are made visible and the options menu
                    // is rebuilt.
                    this.fastScroller.setVisibility(View.VISIBLE);
                    this.recyclerView.setVisibility(View.VISIBLE);
                    this.invalidateOptionsMenu();
                }
            }
        }
    }

    //again make true flag for open ad after 25 sec
    public void resetAdFlag() {
        // The Handler uses the calling thread's looper, the main thread for these callers; after
        // 25000 ms the flag returns to "true". Each call posts its own runnable, so overlapping
        // calls each restore the flag at their own deadline.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                app.setAdFlag("true");
            }
        }, 25000);
    }
}
