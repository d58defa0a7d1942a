/*
 * Persists a single int score in the record store named "000", opening and closing it on each save
 * or load so no handle is kept between calls. save serialises the score and writes it as record 1,
 * and load reads record 1 back into score. recordExists lets a caller check for the store before
 * load, since opening a missing store without create throws.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

// Class for handling record storage and retrieval
public class Records {

	// RecordStore object for storing and retrieving records
	private RecordStore store;

	// High score
	public int score;

	// Reference to the game screen object
	public GameScreen game;

	// Constructor
	public Records(GameScreen game){
		this.game = game;
	}

	// Save the high score to the record store
	public void save(){
		try{
			// Open or create the record store
			store = RecordStore.openRecordStore("000",true);

			// Create an output stream and data output stream for writing the score to the record
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// writeInt stores the score as 4 big-endian bytes, the layout readInt in load expects.
			DataOutputStream dos = new DataOutputStream(baos);

			// Write the score to the record
			dos.writeInt(score);

			// Get the record as an array of bytes
			byte[] record = baos.toByteArray();

			// If there are no records, add a new record to the store
			if(store.getNumRecords() == 0){
				// The first record added to a new store gets id 1, so later saves overwrite that
				// record with setRecord(1, ...).
				store.addRecord(record,0,record.length);
			}

			// Otherwise, update the existing record
			else{
				store.setRecord(1,record,0,record.length);
			}

			// Close the data output stream and record store
			dos.close();
			store.closeRecordStore();
		}catch(Exception ex){
			// Print the exception stack trace
			ex.printStackTrace();

			// Close the record store if the error came after it was opened
			try{
				if(store != null) store.closeRecordStore();
			}catch(Exception e){}
		}

		// Set the record store to null
		store = null;
	}

	// Load the high score from the record store
	public void load(){
		// A missing store or record throws here, and the catch leaves score at its previous value.
		try{
			// Open the record store
			store = RecordStore.openRecordStore("000",false);

			// Get the first record as a byte array
			byte[] record = store.getRecord(1);

			// Create a data input stream for reading the score from the record
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(record));

			// Read the score from the record
			score = dis.readInt();

			// Close the data input stream and record store
			dis.close();
			store.closeRecordStore();
		}catch(Exception ex){
			// Print the exception stack trace
			ex.printStackTrace();

			// Close the record store if the error came after it was opened
			try{
				if(store != null) store.closeRecordStore();
			}catch(Exception e){}
		}

		// Set the record store to null
		store = null;
	}

// ---------------------------------------------
	// returns true if a record exists in rms
	public boolean recordExists(String storeName){
		// Assume the record does not exist by default
		boolean exists = false;

		// Get the list of record stores
		String list[] = RecordStore.listRecordStores();

		// If the list is null, return false
		if(list==null){
			return exists;
		}

		// Loop through the list of records to check if the given store name exists
		int i=list.length;
		// Scans from the last name down and stops at the first exact, case-sensitive match.
		while(--i>=0){
			if(list[i].equals(storeName)){
				// If the record store name is found in the list, set exists to true and break out of the loop
				exists = true;
				break;
			}
		}

		// Return the result
		return exists;
	}
// ---------------------------------------------
}
