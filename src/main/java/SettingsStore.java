/*
 * Keeps the sound and music switches in an RMS record store as one three-byte record: a format
 * byte followed by two booleans. The constructor loads the store, and if that fails it writes a
 * record holding the defaults and remembers that record's id. save overwrites the record at that
 * id with version 1. Every storage error is printed and swallowed, so failures leave the in-memory
 * values as they were.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SettingsStore {
    private String fileName;
    /**
     * The id that save overwrites; load sets it to the last record enumerated, and the constructor
     * sets it to the id about to be assigned.
     */
    private int recordId;

    private byte formatVersion = 0;

    public boolean soundEnabled = false;
    public boolean musicEnabled = false;

    public SettingsStore() {
        boolean loaded = false;

        formatVersion = 0;

        soundEnabled = false;
        // Defaults are sound off and music on; they remain in effect unless load reads stored
        // values.
        musicEnabled = true;

        fileName = "nvbs.ini";

        // load opens the store with create set to true, so on first run it finds zero records and
        // returns false, which starts the default write below.
        loaded = this.load();

        if (!loaded) {
            byte[] data = null;
            int nextId = 0;
            final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            final DataOutputStream dataStream = new DataOutputStream(byteStream);
            RecordStore store = null;

            try {
                store = RecordStore.openRecordStore(fileName, true);
            } catch (RecordStoreException e) {
                System.out.println(e);
                e.printStackTrace();
                // If the store cannot be opened the defaults stay in memory, and recordId stays 0.
                return;
            }

            try {
                // Read before addRecord because RMS gives the next added record this id, so
                // recordId ends up naming the record written below.
                nextId = store.getNextRecordID();
            } catch (RecordStoreException e) {
                System.out.println(e);
                e.printStackTrace();
            }

            recordId = nextId;

            try {
                // writeByte writes one byte and writeBoolean writes one byte each, so the record
                // is 3 bytes; the first write stores version 0.
                dataStream.writeByte(formatVersion);
                dataStream.writeBoolean(soundEnabled);
                dataStream.writeBoolean(musicEnabled);

                dataStream.flush();
            } catch (IOException e) {
                System.out.println(e);
                e.printStackTrace();
            }

            data = byteStream.toByteArray();

            try {
                store.addRecord(data, 0, data.length);
                byteStream.reset();
            } catch (RecordStoreException e) {
                System.out.println(e);
                e.printStackTrace();
            }

            try {
                store.closeRecordStore();
            } catch (RecordStoreException e) {
                System.out.println(e);
                e.printStackTrace();
            }
        }
    }

    private boolean load() {
        RecordEnumeration records = null;
        int id = 0;
        boolean ok = true;
        int count = 0;
        RecordStore store = null;

        try {
            store = RecordStore.openRecordStore(fileName, true);
        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
            return false;
        }

        try {
            count = store.getNumRecords();
        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
        }

        // An empty store reports failure, which makes the constructor write the default record.
        if (count <= 0) {
            ok = false;
        } else {
            try {
                records = store.enumerateRecords(null, null, false);
            } catch (RecordStoreException e) {
                System.out.println(e);
                e.printStackTrace();
                ok = false;
            }

            try {
                // Every record is read in turn, so the values and id of the last one enumerated
                // win; with no comparator the order is not sorted.
                while (records.hasNextElement()) {
                    id = records.nextRecordId();
                    ByteArrayInputStream byteStream = new ByteArrayInputStream(store.getRecord(id));
                    DataInputStream dataStream = new DataInputStream(byteStream);

                    try {
                        recordId = id;
                        formatVersion = dataStream.readByte();
                        soundEnabled = dataStream.readBoolean();
                        musicEnabled = dataStream.readBoolean();
                    } catch (EOFException e) {
                        System.out.println(e);
                        e.printStackTrace();
                        ok = false;
                    }
                }
            } catch (RecordStoreException e) {
                System.out.println(e);
                e.printStackTrace();
                ok = false;
            } catch (IOException e) {
                System.out.println(e);
                e.printStackTrace();
                ok = false;
            }

        }

        try {
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
            // A failed close also makes load report failure, and the constructor then adds another
            // default record.
            ok = false;
        }

        return ok;
    }

    public final void save() {
        // Uses the id chosen at construction; if no record exists at that id, setRecord throws,
        // the error is printed and nothing is stored.
        final int id = recordId;
        final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        final DataOutputStream dataStream = new DataOutputStream(byteStream);
        RecordStore store = null;

        try {
            store = RecordStore.openRecordStore(fileName, true);
        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
            return;
        }

        try {
            // Every save stamps version 1, while the record first written by the constructor has
            // version 0.
            formatVersion = 1;
            dataStream.writeByte(formatVersion);
            dataStream.writeBoolean(soundEnabled);
            dataStream.writeBoolean(musicEnabled);

            dataStream.flush();
        } catch (IOException e) {
            System.out.println(e);
            e.printStackTrace();
        }

        byte[] data = byteStream.toByteArray();
        
        try {
            // setRecord replaces the whole record with the new three bytes rather than appending.
            store.setRecord(id, data, 0, data.length);
            byteStream.reset();
        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
        }

        try {
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
        }

    }
}
