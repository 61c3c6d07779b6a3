/*
 * Keeps the high-score list in a record store and mirrors it in parallel vectors of record ids and
 * decoded entries, in ascending score order. Opening reads every record sorted by compare.
 * Inserting rewrites the whole store so that record order matches list order. Each record is text
 * of four colon-terminated fields.
 */
import java.util.Vector;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class ScoreStore implements RecordComparator
{
	private RecordStore recordStore;
	private String storeName = "BrainBoardHighscores";
	private Vector recordIds = new Vector();
	private Vector entries = new Vector();

	public ScoreStore()
	{
		openStore();
	}
	
	public final int count()
	{
		return entries.size();
	}

	public final HighScore getEntry(int index)
	{
		return (HighScore)entries.elementAt(index);
	}

	/**
	 * insertIndex must be between 0 and count(); otherwise insertElementAt throws, and the error
	 * is only printed.
	 */
	public final void insertEntry(int insertIndex,HighScore highScore)
	{
		int i;
		Vector tempEntries;
		HighScore entry;
		try
		{
			entries.insertElementAt(highScore,insertIndex);
			
			recordStore.closeRecordStore();
			// Deleting and rewriting every entry makes record order match list order; entries is
			// copied first because it is replaced below.
			RecordStore.deleteRecordStore(storeName);
			
			tempEntries=new Vector();
			for(i=0;i<entries.size();i++)
				tempEntries.addElement(entries.elementAt(i));
			
			openStore();
			
			// openStore finds nothing in the just-emptied store, so these vectors are cleared
			// before addEntry refills them.
			recordIds = new Vector();
			entries = new Vector();			
			for(i=0;i<tempEntries.size();i++)
			{
				entry=(HighScore)tempEntries.elementAt(i);
				addEntry(entry);
			}
		}
		catch(Exception e)
		{
			System.out.println("Error: "+e);
		}				
	}
	
	/**
	 * Orders records by ascending score, so the lowest score comes first in the enumeration.
	 */
	public final int compare(byte[] rec1, byte[] rec2)
	{
		int firstScore, secondScore;

		firstScore = decodeEntry(rec1).score;
		secondScore = decodeEntry(rec2).score;

		if(firstScore < secondScore)
			return RecordComparator.PRECEDES;

		if(firstScore > secondScore)
			return RecordComparator.FOLLOWS;

		return RecordComparator.EQUIVALENT;
	}

	private void openStore()
	{
		RecordEnumeration records;
		int recordId;
		byte[] recordData;
		
		try
		{		
			this.recordStore = RecordStore.openRecordStore(storeName,true);
			records = this.recordStore.enumerateRecords(null, this, false);

			// Any exception, such as a record that fails to decode, stops loading and keeps only
			// the entries read so far.
			while (records.hasNextElement())
			{
				recordId = records.nextRecordId();
				recordData = recordStore.getRecord(recordId);
				recordIds.addElement(new Integer(recordId));
				entries.addElement(decodeEntry(recordData));
			}

			records.destroy();
		}
		catch(Exception e)
		{
			System.out.println("Error: "+e);
		}	
	}
	
	private void addEntry(HighScore entry)
	{
		String record;
		byte[] recordBytes;
		int recordId;
		
		try
		{			
			record="";
			record=record+entry.playerName+":";
			record=record+entry.score+":";
			record=record+entry.level+":";
			record=record+entry.duration+":";			
			// getBytes uses the platform default encoding, as does the String constructor in
			// decodeEntry.
			recordBytes=record.getBytes();
			recordId = recordStore.addRecord(recordBytes, 0, recordBytes.length);
			recordIds.addElement(new Integer(recordId));
			entries.addElement(entry);
		}
		catch(Exception e)
		{
			System.out.println("Error: "+e);
		}				
	}	
	
	// A record holds name, score, level and duration, each followed by ':'
	private HighScore decodeEntry(byte[] recordData)
	{
		int i,start;
		HighScore entry;
		Vector tokens=new Vector();

		start=0;
		// A field ends only at a ':', so the trailing ':' is required.
		for(i=0;i<recordData.length;i++)
		{
			if(recordData[i]==':')
			{
				tokens.addElement(new String(recordData, start, i-start));
				start=i+1;				
			}
		}
		// The last three fields are numbers, so a name containing ':' is joined back together.
		while(tokens.size()>4)
		{
			// For "a:b:90:4:30:" the tokens a, b, 90, 4 and 30 become a:b, 90, 4 and 30.
			tokens.setElementAt(tokens.elementAt(0)+":"+tokens.elementAt(1),0);
			tokens.removeElementAt(1);
		}
		
		entry=new HighScore();
		// With fewer than four tokens, elementAt throws ArrayIndexOutOfBoundsException.
		entry.playerName=(String)tokens.elementAt(0);
		entry.score=parseNumber((String)tokens.elementAt(1));
		entry.level=parseNumber((String)tokens.elementAt(2));
		entry.duration=parseNumber((String)tokens.elementAt(3));
		return entry;
	}
	
	private static int parseNumber(String text)
	{
		int value = 0;

		try
		{
			// Text that is not an integer, such as an empty field, yields 0 instead of an error.
			value = Integer.parseInt(text);
		}
		catch(Exception e)
		{
		}

		return value;
	}
}
