/*
 * Stores sticker state in a SQLite file with two tables: one of sticker file names with their
 * lengths, and one of sticker packs with a visibility flag and a sort position. onCreate builds
 * both tables on first open and seeds ten packs through insertDefaults. Later calls read or write
 * them. Most methods open the database themselves and close it in a finally block, so no open
 * handle is shared between calls. Most errors are caught and become an empty list or a false
 * result.
 */
package com.valratix.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.valratix.common.model.StickerPack;
import com.valratix.common.controller.BaseActivity;
import com.valratix.common.ui.AppUtils;
import com.valratix.common.widget.StickerInfo;

import java.util.ArrayList;

public class StickerDatabase extends SQLiteOpenHelper {

    /**
     * File name passed to SQLiteOpenHelper with schema version 1; onCreate runs only when this
     * file does not exist yet.
     */
    public static String DATABASE_NAME = "RLoveAnimationStickers.db";

    private Context context;

    public StickerDatabase(Context context) {
        super(context, DATABASE_NAME, null, 1);
        this.context = context;
    }

    /**
     * Writes each pack's position in packs as its sort_in_list, matching rows by pack id, so the
     * third pack gets 2. All updates share one transaction, so an exception rolls back every
     * change. The result is always 1.
     */
    public int updateSortOrder (ArrayList<StickerPack> packs) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        String strSQL = "update T_ANIMATIED_LS_GIFS_SHOW_LIST set sort_in_list=?" +
                " where id=?";
        SQLiteStatement statement = db.compileStatement(strSQL);
        try {
            for (int index = 0; index < packs.size(); index++) {
                StickerPack pack = packs.get(index);

                statement.bindLong(1, index);
                statement.bindLong(2, pack.id);
                statement.execute();

            }

            db.setTransactionSuccessful();
        } finally {
            statement.close();
            db.endTransaction();
        }
        return 1;
    }

    /**
     * Orders by the saved length, which addSticker sets to the name's character count, so
     * "love_9.gif" (10) comes before "love_10.gif" (11). An error partway through returns only the
     * stickers read so far.
     */
    public ArrayList<StickerInfo> getStickers(){
        ArrayList<StickerInfo> stickers = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        try {
            Cursor cursor = database.rawQuery("SELECT context FROM T_ANIMATIED_LOVE_STICKER_STAR ORDER BY length ASC",new String[]{});
            while(cursor.moveToNext()){
                // Strips ".gif" to get the bare name for the id lookup, then adds it back for the
                // second argument; replace removes every occurrence, not only a trailing one.
                String file = cursor.getString(0).replace(".gif","");
                StickerInfo sticker = new StickerInfo(AppUtils.getDrawableId(BaseActivity.context,file), file+".gif");
                stickers.add(sticker);
            }
            cursor.close();
        }catch(Exception e){

        }finally {
            try{
                if(database!=null){
                    database.close();
                }
            }catch(Exception e){

            }
        }
        return stickers;
    }

    /**
     * Uses the same filter and order as getVisibleGroups. The context parameter is not read.
     */
    public ArrayList<String> getTabIconNames(Context context){

        ArrayList<String> tabIconNames = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        try {
            Cursor cursor = database.rawQuery("SELECT sticker_tab_icon_name FROM T_ANIMATIED_LS_GIFS_SHOW_LIST where is_visable = 1 order by sort_in_list",new String[]{});
            while(cursor.moveToNext()){
                tabIconNames.add(cursor.getString(0));
            }
            cursor.close();
        }catch(Exception e){

        }finally {
            try{
                if(database!=null){
                    database.close();
                }
            }catch(Exception e){

            }
        }
        return tabIconNames;
    }

    /**
     * Works on the handle that onCreate passes in; calling getWritableDatabase here instead would
     * re-enter the helper while it is still creating the database.
     */
    public void insertDefaults(SQLiteDatabase db) {
        //プリインストールに格納されている静的データ
        ArrayList<StickerPack> stickerGroups = new ArrayList<>();

        //Love
        stickerGroups.add(new StickerPack("Love","1",1,100,"1.zip","love_",1,0,"tab_love_",""));
        //Kiss
        stickerGroups.add(new StickerPack("Kiss","2",1,44,"2.zip","kiss_",1,1,"tab_kiss_",""));
        //Hi
        stickerGroups.add(new StickerPack("Hi","3",1,34,"3.zip","hi_",1,2,"tab_hi_",""));
        //Lover
        stickerGroups.add(new StickerPack("Lover","4",1,44,"4.zip","mylover_",1,3,"tab_lover_",""));
        //Rose
        stickerGroups.add(new StickerPack("Rose","5",1,17,"5.zip","rose_",1,4,"tab_rose_",""));
        //Fight
        stickerGroups.add(new StickerPack("Fight","6",1,18,"6.zip","fight_",1,5,"tab_fight_",""));
        //Thanks
        stickerGroups.add(new StickerPack("Thanks","7",1,21,"7.zip","thanks_",1,6,"tab_thanks_",""));
        //Happy
        stickerGroups.add(new StickerPack("Happy","8",1,154,"8.zip","happy_",1,7,"tab_happy_",""));
        //Flirt
        stickerGroups.add(new StickerPack("Flirt","9",1,21,"9.zip","flirt_",1,8,"tab_flirt_",""));
        //Bye
        stickerGroups.add(new StickerPack("Bye","10",1,49,"10.zip","bye_",1,9,"tab_bye_",""));



        // All ten inserts share one transaction. Parameters bind in the column order of the insert
        // statement, with one StickerPack field for each column.
        db.beginTransaction();
        String strSQL = "insert into T_ANIMATIED_LS_GIFS_SHOW_LIST(stickers_name,parent_dir_name,start_index,end_index,accets_name,remark,is_visable,sort_in_list,sticker_tab_icon_name,other) values (?, ?, ?, ?, ?, ?, ?, ?, ? ,?)";
        SQLiteStatement statement = db.compileStatement(strSQL);
        try {
            for (int i=0;i<stickerGroups.size(); i++) {
                final StickerPack stickerGroup  = stickerGroups.get(i);

                statement.bindString(1, stickerGroup.stickersName);
                statement.bindString(2, stickerGroup.parentDirName);
                statement.bindLong(3, stickerGroup.startIndex);
                statement.bindLong(4, stickerGroup.endIndex);
                statement.bindString(5, stickerGroup.assetsName);
                statement.bindString(6, stickerGroup.remark);
                statement.bindLong(7, stickerGroup.visible);
                statement.bindLong(8, stickerGroup.sortInList);
                statement.bindString(9, stickerGroup.tabIconName);
                statement.bindString(10, stickerGroup.other);
                statement.executeInsert();
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Sets one pack's visibility and sort position by id. A negative id returns true without
     * opening the database. Any update that completes without throwing yields true, even when no
     * row matches the id.
     */
    public boolean updateVisibility(int id,int visibility,int sort_order){
        boolean flag = false;
        if(id<0){
            return true;
        }
        ContentValues values = new ContentValues();
        values.put("is_visable", visibility);
        values.put("sort_in_list", sort_order);
        SQLiteDatabase db = null;
        try{
            db = this.getWritableDatabase();
            db.beginTransaction();

            int rows = db.update("T_ANIMATIED_LS_GIFS_SHOW_LIST", values, "id = ? ", new String[] { String.valueOf(id)});
            if(rows==-1){
                flag = false;
            }else{
                flag = true;
            }
        }catch(Exception e){

        }finally {
            if(db!=null){
                try{
                    db.setTransactionSuccessful();
                    db.endTransaction();
                    db.close();
                }catch(Exception e){
                    return false;
                }
            }
        }

        return flag;
    }
    /**
     * Exact, case-sensitive match on the stored name. Null or empty input returns false without
     * opening the database.
     */
    public boolean containsSticker(String sticker){
        boolean flag = false;
        if(sticker==null||"".equals(sticker)){
            return false;
        }
        SQLiteDatabase db = this.getReadableDatabase();
        try{
            Cursor cursor = db.rawQuery("SELECT context FROM T_ANIMATIED_LOVE_STICKER_STAR WHERE context = ?",new String[]{sticker});
            if(cursor.getCount()>0){
                flag =  true;
            }
            cursor.close();
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            try{
                if(db!=null){
                    db.close();
                }
            }catch(Exception e){

            }
        }
        return flag;
    }
    /**
     * Same table definition as in onCreate; IF NOT EXISTS makes this do nothing when the table is
     * already there.
     */
    public void createStickerTable(){
        String sql = "CREATE TABLE IF NOT EXISTS T_ANIMATIED_LOVE_STICKER_STAR " +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "context TEXT NOT NULL," +
                "length INTEGER," +
                "other TEXT" +
                " )";
        SQLiteDatabase database  = this.getReadableDatabase();
        try{
            database.execSQL(sql);
        }catch(Exception e){

        }finally {
            try{
                if(database!=null){
                    database.close();
                }
            }catch(Exception e){

            }
        }
    }
    /**
     * Adds a name once. Blank input returns false, and an existing name returns true without
     * inserting. A new name is stored with its character count, which getStickers orders by, and
     * an empty other. The blank check trims, but the name is stored untrimmed.
     */
    public boolean addSticker(String sticker){
        boolean flag = false;
        if(sticker==null || "".equals(sticker.trim())){
            return false;
        }
        long rows = 0;
        SQLiteDatabase db = null;
        try{
            // tableExists and createStickerTable each close the database they open, so the
            // writable handle is fetched only after they return.
            if(!this.tableExists("T_ANIMATIED_LOVE_STICKER_STAR")){
                this.createStickerTable();
            }
            db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery("select context from T_ANIMATIED_LOVE_STICKER_STAR where context = ? ", new String[] { sticker});
            if(cursor.getCount()>0){
                cursor.close();
                return true;
            }
            cursor.close();
            ContentValues initialValues = new ContentValues();
            initialValues.put("context",sticker);
            initialValues.put("length",sticker.length());
            initialValues.put("other","");
            rows = db.insert("T_ANIMATIED_LOVE_STICKER_STAR", null, initialValues);
            if(rows==-1){
                flag = false;
            }else{
                flag = true;
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if(db!=null){
                try{
                    db.close();
                }catch(Exception e){

                }

            }
        }
        return flag;
    }
    /**
     * SELECT * is read by column position, so this depends on the column order in onCreate. Index
     * 0 is id and is passed last; indexes 1 to 10 run from stickers_name to other.
     */
    public ArrayList<StickerPack> getVisibleGroups(){
        ArrayList<StickerPack> groups = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        try{
            Cursor cursor = db.rawQuery("SELECT * FROM T_ANIMATIED_LS_GIFS_SHOW_LIST WHERE is_visable = 1 ORDER BY sort_in_list ASC",new String[]{});
            while(cursor.moveToNext()){
                StickerPack group = new StickerPack(cursor.getString(1),cursor.getString(2),cursor.getInt(3),cursor.getInt(4),cursor.getString(5),cursor.getString(6),cursor.getInt(7),cursor.getInt(8),cursor.getString(9),cursor.getString(10),cursor.getInt(0));
                groups.add(group);
            }
            cursor.close();
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if(db!=null){
                try{
                    db.close();
                }catch(Exception e){

                }

            }
        }

        return groups;
    }

    /**
     * Deletes every row with this exact name. It returns true whenever delete does not throw, even
     * if nothing matched, and false if it throws.
     */
    public boolean removeSticker(String sticker){
        boolean flag = false;
        long rows = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        try{
            rows = db.delete("T_ANIMATIED_LOVE_STICKER_STAR", "context=?", new String[] { sticker});
            if(rows<0){
                flag = false;
            }else{
                flag = true;
            }
        }catch(Exception e){

        }finally {
            if(db!=null){
                try{
                    db.close();
                }catch(Exception e){

                }

            }
        }
        return flag;
    }

    /**
     * Same column mapping as getVisibleGroups, but for packs whose is_visable is 0.
     */
    public ArrayList<StickerPack> getHiddenGroups(){
        ArrayList<StickerPack> groups = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        try{
            Cursor cursor = db.rawQuery("SELECT * FROM T_ANIMATIED_LS_GIFS_SHOW_LIST WHERE is_visable = 0 ORDER BY sort_in_list ASC",new String[]{});
            while(cursor.moveToNext()){
                StickerPack group = new StickerPack(cursor.getString(1),cursor.getString(2),cursor.getInt(3),cursor.getInt(4),cursor.getString(5),cursor.getString(6),cursor.getInt(7),cursor.getInt(8),cursor.getString(9),cursor.getString(10),cursor.getInt(0));
                groups.add(group);
            }
            cursor.close();
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if(db!=null){
                try{
                    db.close();
                }catch(Exception e){

                }
            }
        }
        return groups;
    }
    /**
     * Counts sqlite_master entries of type table with the trimmed name, compared exactly. Null
     * returns false.
     */
    public boolean tableExists(String tableName){
        boolean flag = false;
        if(tableName==null){
            return flag;
        }
        SQLiteDatabase database = this.getReadableDatabase();
        try{
            String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
            Cursor cursor = database.rawQuery(sql,new String[]{tableName.trim()});
            if(cursor.moveToNext()){
                int count = cursor.getInt(0);
                if(count>0){
                    flag = true;
                }
            }
            cursor.close();
        }catch(Exception e){

        }finally {
            if(database!=null){
                try{
                    database.close();
                }catch(Exception e){

                }
            }
        }
        return flag;
    }

    /**
     * Runs once, when the database file is first created; seeding uses this same db handle.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String createStickerTable = "CREATE TABLE IF NOT EXISTS T_ANIMATIED_LOVE_STICKER_STAR " +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "context TEXT NOT NULL," +
                "length INTEGER," +
                "other TEXT" +
                " )";
        db.execSQL(createStickerTable);
        String strSQL = "CREATE TABLE IF NOT EXISTS T_ANIMATIED_LS_GIFS_SHOW_LIST " +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "stickers_name TEXT NOT NULL," +
                "parent_dir_name TEXT NOT NULL," +
                "start_index INTEGER," +
                "end_index INTEGER," +
                "accets_name TEXT," +
                "remark TEXT NOT NULL," +
                "is_visable INTEGER," +
                "sort_in_list INTEGER," +
                "sticker_tab_icon_name TEXT NOT NULL," +
                "other TEXT" +
                " )";
        db.execSQL(strSQL);
        insertDefaults(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
