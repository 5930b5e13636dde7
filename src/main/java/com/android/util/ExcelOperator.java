/*
 * Exports barcodes from the barcode table of barcode.db3 in the app's files directory into a
 * one-column sheet named Scan_Result, using JExcelAPI. It also builds a directory path one level
 * at a time. Write and folder errors are printed or ignored rather than thrown to the caller.
 */
package com.android.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class ExcelOperator{


	public static void write(Context context,String destFileString){
		File dest = new File(destFileString);
		
		WritableWorkbook workbook;
		try {
			workbook = Workbook.createWorkbook(dest);
			WritableSheet sheet = workbook.createSheet("Scan_Result", 0);
			
			SQLiteDatabase db = null;
	        try{
	        	db = SQLiteDatabase.openDatabase(context.getFilesDir()+"/barcode.db3", null, SQLiteDatabase.OPEN_READONLY);
	        }catch(SQLiteCantOpenDatabaseException e){
	        	return;
	        }
	        Cursor mCursor = db.rawQuery("select * from barcode;", null);
	        int rowIndex = 0;
	        while(mCursor.moveToNext()){
	        	// Column index 1 is the second column of select *; each value goes to column 0 of
	        	// the next row, so the third barcode lands in A3.
	        	String barcode=mCursor.getString(1);
	        	Label label = new Label(0,rowIndex, barcode);
	        	rowIndex++;
	        	sheet.addCell(label);
	        }
	        mCursor.close();
	        db.close();
			
			// Cells are only put into the file by write(); close then finishes and releases it.
			workbook.write();
			workbook.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RowsExceededException e) {
			e.printStackTrace();
		} catch (WriteException e) {
			e.printStackTrace();
		}
	}
	
	public static void createFolder(String dirPath){
    	// A leading slash gives an empty first element, e.g. "/sdcard/scan" builds "/",
    	// "//sdcard", "//sdcard/scan", and File collapses the doubled slash; a relative "a/b"
    	// becomes the absolute "/a", "/a/b".
    	String[] dirArray = dirPath.split("/");

    	String fullDirPath = "";
    	for(int i=0;i<dirArray.length;i++){
    		fullDirPath += "/"+dirArray[i];
    		mkdirIfMissing(fullDirPath);
    	}
    }
    
    private static void mkdirIfMissing(String filePath){
    	File file = new File(filePath);
    	if(!file.exists() && !file.isDirectory()){
    		// mkdir creates one level only, which is why the caller walks the prefixes from the
    		// top down; its result is ignored.
    		file.mkdir();
    	}
	}
	
}
