/*
 * Stores radio stations in a local SQLite database with two tables that share the same station
 * columns: a favourites table keyed by an SQLite-assigned integer, and an alarms table keyed by an
 * id the caller supplies. Stations go in as Istasyon objects flattened into ContentValues and come
 * back through Istasyon's cursor constructors, which find columns by the same public name
 * constants declared here. Each method gets its own handle from the helper, so no connection state
 * is kept between calls.
 */
package tordavia.radiospor.com.database;

import tordavia.radiospor.com.models.Istasyon;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class Database extends SQLiteOpenHelper{
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that already hold a
	 * database of the older version.
	 */
	private static final int DATABASE_VERSION = 1;
	  
	// Los nombres de las tablas y de la base de datos
    private static final String DATABASE_NAME = "radyo_turk_database";
    private static final String TABLE_NAME_FAVOURITES = "favourites";
	private static final String TABLE_NAME_ALARMS = "alarms";
    

    /**
     * Column names are public because Istasyon's cursor constructors look columns up by these same
     * strings; renaming one changes both the schema and every read. _ID keys favourites and _IDA
     * keys alarms.
     */
    public static String  _ID          = "id";
    public static String  _IDA          = "ida";

    public static String  ISTASYON_ADI    = "i_adi";
    public static String  ISTASYON_SLOGANI        = "i_slogani";
    public static String  ISTASYON_LOGO        = "i_logo";
    public static String  YAYIN_URL        = "i_yayinurl";
    public static String  LIKE           = "i_like";
    public static String  DISLIKE           = "i_dislike";
    public static String  IZLENME = "i_dinlenme";
    Context ctx;
    
	public Database(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		ctx=context;
	}

	  public void onCreate(SQLiteDatabase db) {
	        // Declaring _ID as INTEGER PRIMARY KEY makes it SQLite's row id, so each favourite
	        // gets its key on insert; addIstasyon never sets it, and getIstasyonlar sorts on it.
	        String CREATE_TABLE_ME = ("CREATE TABLE "+TABLE_NAME_FAVOURITES+"("+_ID+" INTEGER PRIMARY KEY," + ISTASYON_ADI+ " TEXT,"+ ISTASYON_SLOGANI + " TEXT,"+ YAYIN_URL + " TEXT," 
	                + ISTASYON_LOGO + " TEXT," + LIKE + " INTEGER," + IZLENME + " INTEGER," + DISLIKE + " INTEGER)");
	        

	        // _IDA is a plain INTEGER with no key or uniqueness, so several alarm rows can share
	        // one id.
	        String CREATE_TABLE_ALARMS = ("CREATE TABLE "+TABLE_NAME_ALARMS+"("+_IDA+" INTEGER," + ISTASYON_ADI+ " TEXT,"+ ISTASYON_SLOGANI + " TEXT,"+ YAYIN_URL + " TEXT," 
	                + ISTASYON_LOGO + " TEXT," + LIKE + " INTEGER," + IZLENME + " INTEGER," + DISLIKE + " INTEGER)");
	        
	        db.execSQL(CREATE_TABLE_ME);

	        db.execSQL(CREATE_TABLE_ALARMS);

	        
          }

	  /**
	   * Drops both tables, discarding every stored favourite and alarm.
	   */
	  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	        // Borrando tablas viejas
			db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME_FAVOURITES);
			db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME_ALARMS);
	    }
	  /**
	   * The station's own id is not written, since the table assigns the key. No check for an
	   * existing URL is made, so adding the same station twice leaves two rows with that URL.
	   */
	  public void addIstasyon(Istasyon istasyon) {
		  Log.d("istasyon",istasyon.getIstasyonAdi());
		  SQLiteDatabase db = this.getWritableDatabase();
	 
	        ContentValues values = new ContentValues();
		  values.put(ISTASYON_ADI, istasyon.getIstasyonAdi());
	        values.put(ISTASYON_SLOGANI, istasyon.getIstasyonSlogani());
		  values.put(ISTASYON_LOGO, istasyon.getLogoURL());
		  values.put(YAYIN_URL,istasyon.getYayinURL());
		  values.put(LIKE, istasyon.getLike());
		  values.put(DISLIKE,istasyon.getDislike());
		  values.put(IZLENME,istasyon.getIzlenme());
	 
	        db.insert(TABLE_NAME_FAVOURITES, null, values);
	        db.close();
	    }

	/**
	 * Same columns as addIstasyon, plus the caller's id stored in _IDA; this id is what getAlarm
	 * later searches on.
	 */
	public void addAlarm(Istasyon istasyon, int id) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(_IDA, id);
		values.put(ISTASYON_ADI, istasyon.getIstasyonAdi());
		values.put(ISTASYON_SLOGANI, istasyon.getIstasyonSlogani());
		values.put(ISTASYON_LOGO, istasyon.getLogoURL());
		values.put(YAYIN_URL, istasyon.getYayinURL());
		values.put(LIKE, istasyon.getLike());
		values.put(DISLIKE, istasyon.getDislike());
		values.put(IZLENME, istasyon.getIzlenme());

		db.insert(TABLE_NAME_ALARMS, null, values);
		db.close();
	}

	/**
	 * Returns favourites newest first, because keys are assigned in insert order and sorted
	 * descending. On an empty table moveToFirst returns false and the list comes back empty, never
	 * null.
	 */
	public ArrayList<Istasyon> getIstasyonlar() {
		ArrayList<Istasyon> playlist= new ArrayList<Istasyon>();
		SQLiteDatabase db=getReadableDatabase();
		String selectQuery="SELECT * FROM "+TABLE_NAME_FAVOURITES+" ORDER BY "+_ID+" DESC";
		Cursor cursor = db.rawQuery(selectQuery, null);
		if(cursor.moveToFirst()){
			do{
				Istasyon tempSong=new Istasyon(cursor);
				playlist.add(tempSong);
			}while(cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return playlist;

	}
	/**
	 * Matches the URL exactly, so % and _ in it are plain characters.
	 */
	public boolean isFavourite(String yayinurl){
		SQLiteDatabase db=getReadableDatabase();
		String Query="SELECT * FROM "+TABLE_NAME_FAVOURITES+" WHERE "+YAYIN_URL+" = ?";
		Cursor cursor = db.rawQuery(Query, new String[]{String.valueOf(yayinurl)});

		// Any number of matching rows above zero counts as a favourite, so duplicates still give
		// true.
		if (cursor.getCount() <= 0) {
			// Not Exist
			cursor.close();
			return false;
		}
		cursor.close();
		return true;

	}

	/**
	 * The int id is placed straight into the SQL text. With no matching row the result stays null;
	 * with several rows sharing the id, each pass overwrites tempSong, so the last row the cursor
	 * yields is returned.
	 */
	public Istasyon getAlarm(int id) {
		SQLiteDatabase db=getReadableDatabase();
		String Query="SELECT * FROM "+TABLE_NAME_ALARMS+" WHERE "+ _IDA+" = " + id;
		Cursor cursor = db.rawQuery(Query, null);
		Istasyon tempSong=null;
		if(cursor.moveToFirst()){
			do{
				// The two-argument constructor reads _IDA, the only id column the alarms table
				// has.
				tempSong=new Istasyon(cursor, 0);
			}while(cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return tempSong;

	}

	/**
	 * Deletes every favourite stored under exactly this URL, duplicates included.
	 */
	public void deleteSong(String yayinurl) {
		SQLiteDatabase db=this.getWritableDatabase();
		db.delete(TABLE_NAME_FAVOURITES, YAYIN_URL+" = ?", new String[]{String.valueOf(yayinurl)});

	}
	/**
	 * Counts favourites by fetching every row and reading the cursor's count; an empty table gives
	 * 0.
	 */
	public int getUserCount() {
		String countQuery = "SELECT  * FROM " + TABLE_NAME_FAVOURITES;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int rowCount = cursor.getCount();
		db.close();
		cursor.close();

		// return row count
		return rowCount;
	}
	}
