/*
 * Stores key-value settings in memory as two parallel Vectors and persists them as a single record
 * in a named MIDP record store. The constructor loads that record. put, get and the typed helpers
 * change only memory until save serialises everything back. The record is a sequence of a UTF key,
 * a UTF type tag and a value, ended by an "eof" key; string, integer and long values are
 * supported.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class PersistentStore {

    private String storeName;
    /**
     * keys and values share indexes: element i of values belongs to element i of keys.
     */
    private Vector keys;
    private Vector values;

    public PersistentStore(String store) {
        this.storeName = store;
        this.keys = new Vector(5);
        this.values = new Vector(5);
        this.load();
    }

    public final void save() {
        RecordStore recordStore = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream(2048);
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            // Entries are written from last to first, and load appends them as read, so each save
            // and reload reverses the index order; lookups go by key, so only the positions
            // change.
            for (int i = keys.size() - 1; i >= 0; i--) {
                String key = keys.elementAt(i).toString();
                Object value = values.elementAt(i);
                dos.writeUTF(key);
                if (value instanceof String) {
                    dos.writeUTF("string");
                    dos.writeUTF(value.toString());
                } else if (value instanceof Integer) {
                    dos.writeUTF("integer");
                    dos.writeInt(((Integer) value).intValue());
                } else if (value instanceof Long) {
                    dos.writeUTF("long");
                    dos.writeLong(((Long) value).longValue());
                }
            }
            // The trailing "eof" key tells load where to stop.
            dos.writeUTF("eof");
            recordStore = RecordStore.openRecordStore(this.storeName, true);
            byte[] record = bos.toByteArray();
            // An empty store gets its first record; otherwise the first record from an unordered
            // enumeration is overwritten, so the store keeps one record.
            if (recordStore.getNumRecords() == 0) {
                recordStore.addRecord(record, 0, record.length);
            } else {
                int recordId = recordStore.enumerateRecords(null, null, false).nextRecordId();
                recordStore.setRecord(recordId, record, 0, record.length);
            }
        } catch (IOException e) {
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (RecordStoreException e2) {
                }
            }
            return;
        } catch (RecordStoreException e3) {
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (RecordStoreException e4) {
                }
            }
            return;
        } catch (Throwable th) {
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (RecordStoreException e5) {
                }
            }
            // Any other throwable closes the store and is then rethrown.
            throw th;
        }
        // On the normal path the store is closed, and errors from closing are ignored.
        if (recordStore != null) {
            try {
                recordStore.closeRecordStore();
            } catch (RecordStoreException e6) {
            }
        }
    }

    public final void putInt(String key, int val) {
        this.put(key, new Integer(val));
    }

    public final void putLong(String key, long val) {
        this.put(key, new Long(val));
    }

    /**
     * A missing key returns Integer.MIN_VALUE so callers can tell it from a stored 0; a stored
     * value of another type makes the cast throw ClassCastException.
     */
    public final int getInt(String key) {
        Object val = this.get(key);
        if (val != null) {
            return ((Integer) val).intValue();
        }
        return Integer.MIN_VALUE;
    }

    /**
     * A missing key returns Long.MIN_VALUE; a value stored as another type makes the cast throw.
     */
    public final long getLong(String key) {
        Object val = this.get(key);
        if (val != null) {
            return ((Long) val).longValue();
        }
        return Long.MIN_VALUE;
    }

    public final int size() {
        return this.keys.size();
    }

    private void load() {
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore(this.storeName, true);
            // Only a store with exactly one record is read; any other record count leaves the
            // lists empty.
            if (recordStore.getNumRecords() == 1) {
                RecordEnumeration re = recordStore.enumerateRecords(null, null, false);
                int recordId = re.nextRecordId();
                byte[] data = recordStore.getRecord(recordId);
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
                // Reads key, tag and value triples until the "eof" key; an unknown tag adds
                // nothing.
                while (true) {
                    String key = dis.readUTF();
                    if (key.equals("eof")) {
                        break;
                    }
                    String type = dis.readUTF();
                    if (type.equals("string")) {
                        this.keys.addElement(key);
                        this.values.addElement(dis.readUTF());
                    } else if (type.equals("integer")) {
                        this.keys.addElement(key);
                        this.values.addElement(new Integer(dis.readInt()));
                    } else if (type.equals("long")) {
                        this.keys.addElement(key);
                        this.values.addElement(new Long(dis.readLong()));
                    }
                }
            }
        } catch (IOException e) {
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (RecordStoreException e2) {
                }
            }
            return;
        } catch (RecordStoreException e3) {
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (RecordStoreException e4) {
                }
            }
            return;
        } catch (Throwable th) {
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (RecordStoreException e5) {
                }
            }
            throw th;
        }
        if (recordStore != null) {
            try {
                recordStore.closeRecordStore();
            } catch (RecordStoreException e6) {
            }
        }
    }

    /**
     * Replaces the value of an existing key or appends a new pair, so each key appears once; the
     * lookup uses equals and scans the list linearly.
     */
    public final void put(String key, Object value) {
        int index = this.keys.indexOf(key);
        if (index != -1) {
            this.values.setElementAt(value, index);
        } else {
            this.keys.addElement(key);
            this.values.addElement(value);
        }
    }

    /**
     * Returns null for a missing key.
     */
    public final Object get(String key) {
        int index = this.keys.indexOf(key);
        if (index != -1) {
            return this.values.elementAt(index);
        }
        return null;
    }
}
