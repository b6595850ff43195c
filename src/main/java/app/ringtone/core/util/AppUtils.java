/*
 * Static helpers whose only state is a shared Random: a permission check that requests whatever is
 * missing, a random pick from a fixed colour table, and the content URI of an album's art.
 */
package app.ringtone.core.util;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Random;

/**
 * Helpers shared by the screens: the runtime permissions, the contact cards' colours and the
 * album art's location.
 */
public final class AppUtils {
    /**
     * The request code that comes back in the activity's onRequestPermissionsResult, so the answer
     * to this request can be told apart from others.
     */
    public static final int PERMISSIONS_REQUEST = 1;

    /**
     * Every entry is checked on each call, and only the ones not yet granted go into the request.
     */
    static final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};

    static final int[] CARD_COLORS = {Color.parseColor("#E53935"), Color.parseColor("#8E24AA"),
            Color.parseColor("#3949AB"), Color.parseColor("#00897B"), Color.parseColor("#F4511E")};

    static final Random RANDOM = new Random();

    /**
     * True when every permission the jobs need is granted; otherwise requests the missing ones
     * and returns false.
     */
    public static boolean checkPermissions(Activity activity) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        // The request runs asynchronously, so false means the answer comes later through the
        // activity's result callback, not that it was refused.
        activity.requestPermissions(missing.toArray(new String[0]), PERMISSIONS_REQUEST);
        return false;
    }

    /**
     * One of a few dark colours, picked at random, that keep a white letter readable.
     */
    public static int getCardColor(Context context) {
        return CARD_COLORS[RANDOM.nextInt(CARD_COLORS.length)];
    }

    public static Uri getAlbumArtUri(long albumId) {
        // Appends the album's id to the albumart collection URI, so album 7 gives .../albumart/7.
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
    }
}
