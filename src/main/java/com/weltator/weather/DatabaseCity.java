/*
 * Stores the user's list of cities in one SQLite table. Each row holds a name, a code, a display
 * position (sno), a my-location flag and a time zone string. Callers run open() before any query
 * and close() afterwards; open builds a DbHelper and keeps a writable database in ourDatabase.
 * Most lookups select by sno or by name. createEntry numbers each new row one past the last sno,
 * the delete methods call correctingRowID to shift higher numbers down by one, and UpdateEntries
 * reorders the list by rewriting row contents in place.
 */
package com.weltator.weather;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Every query method uses ourDatabase, which is null until open() has run.
 */
public class DatabaseCity {
	
	public static final String KEY_ROWID = "_id";
	public static final String KEY_NAME = "city_name" ;
	public static final String KEY_CODE = "city_code" ;
	/**
	 * Display position, declared TEXT; callers pass numbers, and where clauses compare it as in
	 * sno_no=3.
	 */
	public static final String KEY_SNO = "sno_no" ;
	/**
	 * "1" marks the user's own location; GetMyLocation and checkifMyLoc test for exactly that
	 * string.
	 */
	public static final String KEY_MYLOC = "myloc";
	/**
	 * Time zone name; getGMTbyname returns "Asia/Kolkata" when it has no cursor.
	 */
	public static final String KEY_GMT = "gmt";
	
	public static final String DATABASE_NAME="Citydb";
	
	public static final String DATABASE_TABLE="CityTable";
	public static final int DATABASE_VERSION =1;
	/**
	 * Scratch counter written by getData and checkifnotlast; after either call it holds the row
	 * count that method computed.
	 */
	public int i;
	
	public DbHelper ourHelper; 
	public final Context ourContext; 
	public SQLiteDatabase ourDatabase;
	/**
	 * Same order as the local columns arrays below, whose positions the index-based reads rely on:
	 * 0 _id, 1 name, 2 code, 3 sno, 4 myloc, 5 gmt.
	 */
	public String [] column = new String[]{KEY_ROWID,KEY_NAME,KEY_CODE,KEY_SNO,KEY_MYLOC,KEY_GMT};
	/**
	 * Creates the table on first open. Every column except _id is NOT NULL, so each insert must
	 * supply all five.
	 */
	public static class DbHelper extends SQLiteOpenHelper{

		public DbHelper(Context context) {
			super(context,DATABASE_NAME,null,DATABASE_VERSION);
			
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			
			db.execSQL("CREATE TABLE "+ DATABASE_TABLE +" ("
					+KEY_ROWID+" INTEGER PRIMARY KEY AUTOINCREMENT, "
					+KEY_NAME+" TEXT NOT NULL, "
					+KEY_CODE+" TEXT NOT NULL, "
					+KEY_SNO+" TEXT NOT NULL, "
			        +KEY_MYLOC+" TEXT NOT NULL, "
					+KEY_GMT+" TEXT NOT NULL);");
			
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade discards all stored cities and recreates an empty table.
			db.execSQL("DROP TABLE IF EXISTS "+ DATABASE_TABLE);
			onCreate(db);
			
		}
		
	}
	
	public DatabaseCity(Context c){
		ourContext = c;
	}
	
	/**
	 * Builds a new helper on each call and returns this, so calls can be chained as new
	 * DatabaseCity(ctx).open().
	 */
	public DatabaseCity open() throws SQLException{
		ourHelper = new DbHelper(ourContext);
		ourDatabase=ourHelper.getWritableDatabase();
		return this;
	}
	
	public void close(){
		ourHelper.close();
	}
	
    /**
     * Appends a city at the end of the list. The sno of the last row in query order plus one
     * becomes the new sno: rows 1,2,3 give 4. On an empty table isBeforeFirst is true, so the
     * first city gets 1. If checkEntry finds the name already present, nothing is inserted and 0
     * is returned; otherwise the new row id from insert is returned.
     */
    public long createEntry(String id, String code,int myno,String GMTT) {
        String[] columns = new String[] {KEY_ROWID,KEY_NAME,KEY_CODE,KEY_SNO,KEY_MYLOC,KEY_GMT};
    	Cursor c = ourDatabase.query(DATABASE_TABLE, columns, null, null, null, null, null);
    	long sno=0;
    	c.moveToLast();
    	if (c.isBeforeFirst()) {
    		sno=0;
    	    
    	} else {
    	   
    	    // parseLong needs sno to be plain digits; every write in this class stores a number
    	    // there.
    	    String s = c.getString(c.getColumnIndex(KEY_SNO));
    	    sno=Long.parseLong(s);
    	}
    	c.close();
    	ContentValues cv = new ContentValues();
    	if(checkEntry(id,code)){
         cv.put(KEY_NAME, id);
    	 cv.put(KEY_CODE, code);
    	 cv.put(KEY_SNO, sno+1);
    	 // The int flag is stored as text, e.g. 1 becomes "1".
    	 cv.put(KEY_MYLOC, ""+myno);
    	 cv.put(KEY_GMT, GMTT);
    	 return ourDatabase.insert(DATABASE_TABLE, null, cv);
    	}
    	else return 0;
    }
	
	/**
	 * Builds a debugging listing with one line per row, "_id name code sno", then two blank lines,
	 * the counter, a tab and getSize(). i starts at the column index of _id, which is 0, so it
	 * ends equal to the row count; two rows end with "2\t2".
	 */
	public String getData(){
		 String[] columns = new String[] {KEY_ROWID,KEY_NAME,KEY_CODE,KEY_SNO,KEY_MYLOC,KEY_GMT};
	     Cursor c = ourDatabase.query(DATABASE_TABLE, columns, null, null, null, null, null);
	     String result="";
	     
	     int iRow = c.getColumnIndex(KEY_ROWID);
	     int iName = c.getColumnIndex(KEY_NAME);
	     int iCode = c.getColumnIndex(KEY_CODE);
	     int iSno = c.getColumnIndex(KEY_SNO);
	     i=iRow;
	     
	     for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
	    	 
	    	 result=result+c.getString(iRow)+" "+c.getString(iName)+" "+c.getString(iCode)+ " "+c.getString(iSno)+"\n";
	    	 i++;
	     }
	     c.close();
	     result=result+"\n\n"+i+"\t"+getSize();
	return result;	
	}
	//gets Name from the sno entry
	public String getName (long l)throws SQLException{
		
		String[] columns = new String[] {KEY_ROWID,KEY_NAME,KEY_CODE,KEY_SNO,KEY_MYLOC,KEY_GMT};
		   // Selects by sno and reads position 1, the name. With no matching row, moveToFirst
		   // fails and getString throws CursorIndexOutOfBoundsException.
		   Cursor c = ourDatabase.query(DATABASE_TABLE, columns,  KEY_SNO+ "="+l, null, null, null, null);
		   if(c!=null){
		    c.moveToFirst();
		    String pass = c.getString(1);
		    c.close();
		    return pass;
		 }
		   else return null;
		 
		}
	//gets Name from the myloc entry
		public String getNameofmyloc (String l)throws SQLException{
			
			String[] columns = new String[] {KEY_ROWID,KEY_NAME,KEY_CODE,KEY_SNO,KEY_MYLOC,KEY_GMT};
			   // The value is bound as a selection argument, so getNameofmyloc("1") returns the
			   // name of the first flagged city.
			   Cursor c = ourDatabase.query(DATABASE_TABLE, columns,  "myloc = ? ", new String[]{l}, null, null, null);
			   if(c!=null){
			    c.moveToFirst();
			    String pass = c.getString(1);
			    c.close();
			    return pass;
			 }
			   else return null;
			 
			}
	//gets code from sno entry
	public String getCode (long l)throws SQLException{
		
		String[] columns = new String[] {KEY_ROWID,KEY_NAME,KEY_CODE,KEY_SNO,KEY_MYLOC,KEY_GMT};
		   // Position 2 is the city code.
		   Cursor c = ourDatabase.query(DATABASE_TABLE, columns, KEY_SNO+ "="+l, null, null, null, null);
		   if(c!=null){
		   c.moveToFirst();
		    String mname = c.getString(2);
		    c.close();
		    return mname;
	     }
		   else {
			   return null;
		   }
	}
	//gets GMT from sno entry
	public String getGMT (long l)throws SQLException{
		
		String[] columns = new String[] {KEY_ROWID,KEY_NAME,KEY_CODE,KEY_SNO,KEY_MYLOC,KEY_GMT};
		   // Position 5 is the time zone.
		   Cursor c = ourDatabase.query(DATABASE_TABLE, columns, KEY_SNO+ "="+l, null, null, null, null);
		   if(c!=null){
		   c.moveToFirst();
		    String mname = c.getString(5);
		    c.close();
		    return mname;
	     }
		   else {
			   return null;
		   }
	}
	
	/**
	 * Walks the rows in query order until one has myloc "1" and returns its name. Reading past the
	 * last row throws CursorIndexOutOfBoundsException, which is caught and turned into "N/A", so
	 * an empty table or a table with no flagged row also gives "N/A". The loop ends only through a
	 * return.
	 */
	public String GetMyLocation()throws SQLException{
		String[] columns = new String[] {KEY_ROWID,KEY_NAME,KEY_CODE,KEY_SNO,KEY_MYLOC,KEY_GMT};
		
		 Cursor c = ourDatabase.query(DATABASE_TABLE, columns, null, null, null, null, null);
		 try{
		 c.moveToFirst();
		 }
		 catch(NullPointerException e){
			 
		 }
		 while(c!=null){
		try{
		 if(c.getString(c.getColumnIndex(KEY_MYLOC)).equals("1")){
			 Log.d("Weltator Inside",c.getColumnName(c.getColumnIndex(KEY_NAME)));
			  String name = c.getString(c.getColumnIndex(KEY_NAME));
			  c.close();
			  return name;
		 }
		 else{
			 c.moveToNext();
		 }
		}
		 catch(CursorIndexOutOfBoundsException e){
			 c.close();
			 return "N/A";
		 }
		
		
		 }
		 Log.d("Weltator Outside","failed");
		 return "N/A";
		 }
	
	
	public String getifMyLoc(long l)throws SQLException{
		
		String[] columns = new String[] {KEY_ROWID,KEY_NAME,KEY_CODE,KEY_SNO,KEY_MYLOC,KEY_GMT};
		   // Returns the raw myloc text, e.g. "1", for the city at that sno.
		   Cursor c = ourDatabase.query(DATABASE_TABLE, columns, KEY_SNO+ "="+l, null, null, null, null);
		   if(c!=null){
		   c.moveToFirst();
		    String mname = c.getString(4);
		    c.close();
		    return mname;
	     }
		   else {
			   return null;
		   }
	}
	
	public boolean checkifMyLoc(String name)throws SQLException{
		
		String[] columns = new String[] {KEY_ROWID,KEY_NAME,KEY_CODE,KEY_SNO,KEY_MYLOC,KEY_GMT};
		   // True only when the first row with this exact name has myloc "1".
		   Cursor c = ourDatabase.query(DATABASE_TABLE, columns, KEY_NAME+ " = ? ", new String[]{name}, null, null, null);
		   boolean a=false;
		   if(c!=null){
		   c.moveToFirst();
		    String mname = c.getString(c.getColumnIndex( KEY_MYLOC));
		    if(mname.equals("1")){
			  a=true;}
	     }
		   
		   c.close();
		   return a;
	}
	
	public String getGMTbyname (String name1)throws SQLException{
		
		String[] columns = new String[] {KEY_ROWID,KEY_NAME,KEY_CODE,KEY_SNO,KEY_MYLOC,KEY_GMT};
		   Cursor c = ourDatabase.query(DATABASE_TABLE, columns, KEY_NAME+ " = ? ", new String[]{name1}, null, null, null);
		   if(c!=null){
		   c.moveToFirst();
		    String mname = c.getString(c.getColumnIndex(KEY_GMT));
		    c.close();
		    return mname;
	     }
		   else {
			   return "Asia/Kolkata";
		   }
	}
	
	
	/**
	 * Rewrites rows so their order follows newOrder: the n-th match is written into the row at
	 * sno n. A name matches whole or by the part after ";;;;". Every row is copied into the arrays
	 * first, because the updates overwrite rows still to be read, e.g. newOrder {"B","A"} over
	 * sno1=A, sno2=B swaps their contents.
	 */
	public void UpdateEntries(String[] newOrder) {       
		    int j=1;                                                         
		                                                                     
		    String[] columns = new String[] {KEY_ROWID,KEY_NAME,KEY_CODE,KEY_SNO,KEY_MYLOC,KEY_GMT};
		     Cursor c = ourDatabase.query(DATABASE_TABLE, columns, null, null, null, null, null);
		     // The arrays are sized by the row count, and every row is copied into them before any
		     // update runs.
		     int size=getSize();
		     String[] name=new String[size];
		     String[] code=new String[size];
		     String[] gmt=new String[size];
		     String[] loc=new String[size];
		     int i=0;
		     for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
		    	 name[i] = c.getString(1) ;
		    	 code[i] = c.getString(2) ;
		    	 loc[i] = c.getString(4) ;
		    	  gmt[i] = c.getString(5) ;
		    	 i++;
		     }
		    
		     c.close();
		     
		     // j advances once per match, so the snos from 1 up to the number of matches are
		     // rewritten in newOrder's order; rows beyond that keep their previous contents.
		     for (i = 0; i < newOrder.length; i++) {
			    	 
		    	 for(int k=0;k<name.length;k++){
		 	    	 if(name[k].equals(newOrder[i])){
		 	    		updateEntry(j, name[k],code[k],gmt[k],loc[k]);
		 			    j++;
		 	    	}
		 	    	 else if(name[k].contains(";;;;")){
		 	    		 if(name[k].substring(name[k].indexOf(";;;;")+4).equals(newOrder[i])){
		 	    		
		 	    			 updateEntry(j, name[k],code[k],gmt[k],loc[k]);
		 	    			j++;
						 }
		 	    		 
		 	    	 }
		 	     }
			    	
			     
			     
			     }
		    
		}  

	
	/**
	 * Rewrites name, code, time zone and flag of the row whose sno is lRow1; sno and _id stay as
	 * they are, so the row keeps its position while its contents change.
	 */
	public void updateEntry(long lRow1, String mname,String mcode,String GMT,String myloc)throws SQLException {
		 ContentValues cvUpdated = new ContentValues();
		 cvUpdated.put(KEY_NAME, mname);
		 cvUpdated.put(KEY_CODE,mcode);
		 cvUpdated.put(KEY_GMT,GMT);
		 cvUpdated.put(KEY_MYLOC,myloc);
		 ourDatabase.update(DATABASE_TABLE, cvUpdated, KEY_SNO + "=" + lRow1, null); 
	}
	
	//lRow1=sno
	
	public boolean deleteEntry(long lRow1) throws SQLException {
		// Deletes by sno, then closes the gap: deleting 2 from 1,2,3 leaves 1,2. It returns true
		// whether or not a row was removed.
		ourDatabase.delete(DATABASE_TABLE, KEY_SNO + "=" + lRow1, null);	 
		 correctingRowID(lRow1);
		 return true;
		 }
	
	
    /**
     * Returns the sno, position 3, of the first row with this name. With no match, getLong on the
     * empty cursor throws, which is caught and gives -1.
     */
    public long getrowid(String name){
    	 String[] columns = new String[] {KEY_ROWID,KEY_NAME,KEY_CODE,KEY_SNO,KEY_MYLOC,KEY_GMT};
		
		   Cursor c = ourDatabase.query(DATABASE_TABLE, columns, KEY_NAME+ " = ? ", new String[]{name}, null, null, null);
		   long sno=0;
		   if(c!=null){
		    c.moveToFirst();
		   
		     try{
				  sno = c.getLong(3);
				  c.close();
			  }
			  catch(Exception e){
				  e.printStackTrace();
				  c.close();
		       sno=-1;
			  }
		   }
		   else{
			c.close();
			sno=-1;
		   }
			   return sno;
		
	}
		
		public boolean deleteEntrybyName(String rrow) throws SQLException {
		
			// If the name is not found, sno stays at the row count, so renumbering starts after
			// the last position.
			long sno=getSize();
			if(getrowid(rrow)!=-1){
				sno=getrowid(rrow);
			}
			
			
			ourDatabase.delete(DATABASE_TABLE,KEY_NAME+ " = ? ", new String [] {rrow});	
		    
		    correctingRowID(sno);
			 
		 return true;
		 }
		public boolean delete(String ident) throws SQLException {
			
			String[] columns = new String[] {KEY_ROWID,KEY_NAME,KEY_CODE,KEY_SNO,KEY_MYLOC,KEY_GMT};		
			
			   // Looks up the sno by name and deletes through deleteEntry so that renumbering
			   // follows; throws when no row has this name.
			   Cursor c = ourDatabase.query(DATABASE_TABLE, columns, KEY_NAME+ " = ? ", new String[]{ident}, null, null, null);
			   c.moveToFirst();
			    
			  long sno = c.getLong(3);
			 
			 deleteEntry(sno);
			 c.close();
			 return true;
			 }
		
	//Checks if entry already exists in database
	public boolean checkEntry(String name,String code){
		String[] columns = new String[] {KEY_ROWID,KEY_NAME,KEY_CODE,KEY_SNO,KEY_MYLOC,KEY_GMT};
	     Cursor c = ourDatabase.query(DATABASE_TABLE, columns, null, null, null, null, null);
	     
	     
	     int iName = c.getColumnIndex(KEY_NAME);
	     
	
	     
	    for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
	    	 
	    if(c.getString(iName).equals(name)){
	    	c.close();
	    	return false;}
	     }
	
	c.close();
	return true;
	}//end of check entry
	
	//Checks if Database is more than on city
	public boolean checkifnotlast(){
		String[] columns = new String[] {KEY_ROWID,KEY_NAME,KEY_CODE,KEY_SNO,KEY_MYLOC,KEY_GMT};
	     Cursor c = ourDatabase.query(DATABASE_TABLE, columns, null, null, null, null, null);
	    
	     int iRow = c.getColumnIndex(KEY_ROWID);
	     i=iRow;
	     for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
	    	i++;
	     }
	     c.close();
	     
	     if(i==1){
	    
		return false;}
	     else return true;
	}
	
	//Get Size of Database
		public int getSize(){
			String[] columns = new String[] {KEY_ROWID,KEY_NAME,KEY_CODE,KEY_SNO,KEY_MYLOC,KEY_GMT};
		     Cursor c = ourDatabase.query(DATABASE_TABLE, columns, null, null, null, null, null);
		     int iRow = c.getColumnIndex(KEY_ROWID);
		     int i=iRow;
		     for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
		    	i++;
		     }
		     c.close();
		return i;
		}
		
    //get Data By Code
		
		public String getsingleData(int lcode){
			String result=null;
		   String[] columns = new String[] {KEY_ROWID,KEY_NAME,KEY_CODE,KEY_SNO,KEY_MYLOC,KEY_GMT};
	     Cursor c = ourDatabase.query(DATABASE_TABLE, columns, null, null, null, null, null);
	     int iRow = c.getColumnIndex(KEY_CODE);
	     int iName = c.getColumnIndex(KEY_NAME);
	    
	    for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
	    	 if(c.getString(iRow).equals(""+lcode)){
	    		result=c.getString(iName);
	    		c.close();
	    		 return result;
	    	 }
	     }
	     c.close();
	return result;	
	}
	//Correcting Row Id
	public void correctingRowID(long lRow1) {
		    ContentValues cvUpdated = new ContentValues();
		    String [] columns = new String[]{KEY_ROWID,KEY_NAME,KEY_CODE,KEY_SNO,KEY_MYLOC,KEY_GMT};
		    // j starts one past the deleted sno.
		    int j=(int)(lRow1+1);
		    Cursor c = ourDatabase.query(DATABASE_TABLE, columns, KEY_SNO+"="+(j), null, null, null, null);
		    c.moveToFirst();

		                                                                       
		    
		   

		    Cursor c1 = ourDatabase.query(DATABASE_TABLE, columns, null, null, null, null, null);

		    // c1 is placed at c's position, which is 0 when a row with sno j exists.
		    c1.moveToPosition(c.getPosition());

		    if (c1 != null) {
		    c1.moveToPosition(c.getPosition());
		    // Each pass renames sno j to j-1 and moves on to the next j. Example: after deleting 2
		    // from 1,2,3, rows 1 and 3 remain, j is 3 and there are two passes: 3 becomes 2, then
		    // 4 matches nothing.
		    while (!c1.isAfterLast()) {
		    	 cvUpdated.put(KEY_SNO, ""+(j-1));  			                                                        
		    	    ourDatabase.update(DATABASE_TABLE, cvUpdated, KEY_SNO + "=" + j, null);
			         j++;
		c1.moveToNext();
		}
		}
		    c1.close();
		c.close();                                                    
		}
			   		    
	
}
