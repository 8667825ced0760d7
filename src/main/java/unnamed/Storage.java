/*
 * Stores byte arrays and UTF-8 text in MIDP record stores, one store per key with the value in
 * record 1. read and get never throw: a missing store, missing record or bad bytes gives null or
 * "". write and put log failures instead of throwing, and every store opened is closed in finally.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

// Saved data: one record store per key, the value in its first record.
public final class Storage {

    private Storage() {
    }

    // the bytes saved under key, or null
    public static byte[] read(String key) {
        RecordStore store = null;
        try {
            // false: a key never written throws here, so read gives null instead of creating an
            // empty store.
            store = RecordStore.openRecordStore(key, false);
            return store.getRecord(1);
        } catch (Exception e) {
            return null;
        } finally {
            close(store);
        }
    }

    public static void write(String key, byte[] data) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(key, true);
            // An empty store has no record 1, so setRecord would fail; the first addRecord in a
            // new store gets id 1.
            if (store.getNumRecords() == 0)
                store.addRecord(data, 0, data.length);
            else
                store.setRecord(1, data, 0, data.length);
        } catch (Exception e) {
            Game.log("Storage: cannot write " + key + ": " + e.toString());
        } finally {
            close(store);
        }
    }

    // the text saved under key, or "" if there is none
    public static String get(String key) {
        byte[] data = read(key);
        if (data == null)
            return "";
        try {
            return new String(data, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static void put(String key, String value) {
        try {
            write(key, value.getBytes("UTF-8"));
        } catch (Exception e) {
            Game.log("Storage: cannot write " + key + ": " + e.toString());
        }
    }

    /**
     * Errors on close are ignored so they cannot hide the result or failure of the call.
     */
    private static void close(RecordStore store) {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }
}
