/*
 * Checks the upgrade step of the app's onCreate, which copies entries from the private temp dir
 * into the files dir, and the StorageDAO calls that back up and restore entries. The first test
 * seeds temp, starts twice and uses modification times to show that the second start writes
 * nothing. The other tests store through the DAO, move the files into temp and read them back.
 */
package com.mirabex.tunekast3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mirabex.tunekast3.auto.MediaMenuItem;
import com.mirabex.tunekast3.models.StationProfile;
import com.mirabex.tunekast3.utils.StorageDAO;

import org.junit.Test;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import roboguice.RoboGuice;

public class StorageUpgradeTest extends AppTest {

    /**
     * getDir adds Android's app_ prefix, so this is app_temp, not a folder inside the files dir.
     */
    private final File temp = app().getDir("temp", Context.MODE_PRIVATE);
    private final File files = app().getFilesDir();

    private static void write(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes());
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aStartCopiesWhatTempHoldsAndFilesLackOnce() throws Exception {
        // The cases are two plain copies, a key that the files dir already holds, and a temp entry
        // that is not JSON.
        write(new File(temp, "TrafficEditorData"), "{}");
        write(new File(temp, "StationProfile.1"), "{}");
        write(new File(temp, "StationProfile.2"), "{}");
        write(new File(temp, "StationProfile.3"), "not json");
        write(new File(files, "StationProfile.2"), "{\"older\":1}");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(temp, "AUTO_MENU_STORAGE")))) {
            out.writeObject(new MediaMenuItem());
        }
        app().onCreate();
        assertEquals("{}", read(new File(files, "TrafficEditorData")));
        assertEquals("{}", read(new File(files, "StationProfile.1")));
        // An entry that the files dir already has is not overwritten.
        assertEquals("{\"older\":1}", read(new File(files, "StationProfile.2")));
        // The unreadable entry still gets a copy, holding the text null.
        assertEquals("null", read(new File(files, "StationProfile.3")));
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(files, "AUTO_MENU_STORAGE")))) {
            assertTrue(in.readObject() instanceof MediaMenuItem);
        }
        // Copying leaves the temp entries in place.
        assertTrue(new File(temp, "StationProfile.1").exists());

        for (File file : files.listFiles()) {
            // 1000 ms is a whole second, so filesystems with coarser times keep it exact; an
            // unchanged time after the next start means nothing was rewritten.
            file.setLastModified(1000);
        }
        app().onCreate();
        for (String key : new String[]{"TrafficEditorData", "StationProfile.1", "StationProfile.2", "AUTO_MENU_STORAGE"}) {
            assertEquals(key, 1000, new File(files, key).lastModified());
        }
    }

    @Test
    public void theDaoGivesBackWhatItStoredAndNullForWhatItCantRead() throws Exception {
        StorageDAO dao = RoboGuice.getBaseApplicationInjector(app()).getInstance(StorageDAO.class);
        dao.backupDataToFiles("typed", new int[]{1, 2});
        dao.backupSerializableToFiles("serializable", new ArrayList<String>(Arrays.asList("a", "b")));
        for (String key : new String[]{"typed", "serializable"}) {
            // Backups land in the files dir, but the restore calls read temp, so each file is
            // moved there.
            new File(files, key).renameTo(new File(temp, key));
        }
        assertArrayEquals(new int[]{1, 2}, dao.restoreDataFromTemp(int[].class, "typed"));
        assertEquals(Arrays.asList("a", "b"), dao.restoreSerialazableFromTemp("serializable"));

        write(new File(temp, "StationProfile.1"), "{}");
        assertTrue(dao.restoreDataFromTempWithParam(StationProfile.class, "StationProfile.1", Boolean.FALSE) instanceof StationProfile);
        // A JSON object read as int[] gives null rather than throwing, as do a JSON file read as
        // serialized data and a missing key.
        assertNull(dao.restoreDataFromTemp(int[].class, "StationProfile.1"));
        assertNull(dao.restoreSerialazableFromTemp("typed"));
        assertNull(dao.restoreDataFromTemp(int[].class, "absent"));
    }

    @Test
    public void keysInTempAreThoseThePatternMatches() throws Exception {
        // OldStationProfile.3 shows that the pattern must match from the start of the name, not
        // anywhere in it.
        for (String key : new String[]{"StationProfile.1", "StationProfile.2", "TrafficEditorData", "OldStationProfile.3"}) {
            write(new File(temp, key), "{}");
        }
        String[] keys = RoboGuice.getBaseApplicationInjector(app()).getInstance(StorageDAO.class)
                .getKeysInTemp("StationProfile.*", Context.MODE_PRIVATE);
        // The listing order is not fixed, so the keys are sorted first.
        Arrays.sort(keys);
        assertArrayEquals(new String[]{"StationProfile.1", "StationProfile.2"}, keys);
    }
}
