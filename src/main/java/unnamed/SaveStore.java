/*
 * Wraps one record store: the constructor counts its records to set hasSave, readSave returns the
 * first enumerated record, and deleteSave removes the whole store. Each failure is swallowed and
 * reported as 0 records or a null save.
 */
package unnamed;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class SaveStore {
	static final String STORE_NAME = "nba2011";
	public boolean hasSave;
	
	public SaveStore() {
		final int count = countRecords();
		hasSave = (count > 0);
	}
	
	private int countRecords() {
		try {
			boolean createIfNecessary = true;
			
			// Because create is set, just checking for a save leaves an empty store behind.
			RecordStore rs = RecordStore.openRecordStore(STORE_NAME, createIfNecessary);
			int count = rs.getNumRecords();
			
			rs.closeRecordStore();
			return count;
		}
		catch (Exception e) {
		}
		
		return 0;
	}
	
	public final void deleteSave() {
		try {
			// Cleared first, so hasSave is false even if the delete throws.
			hasSave = false;
			RecordStore.deleteRecordStore(STORE_NAME);
		}
		catch (Exception e) {
		}
	}
	
	public final byte[] readSave() {
		try {
			boolean createIfNecessary = true;
			RecordStore rs = RecordStore.openRecordStore(STORE_NAME, createIfNecessary);

			RecordEnumeration re = rs.enumerateRecords(null, null, false);
			byte[] data = null;
			if (re.hasNextElement()) {
				data = re.nextRecord();
			}
			re.destroy();
			
			rs.closeRecordStore();
			return data;
		}
		catch (Exception e) {
		}
		
		return null;
	}
}
