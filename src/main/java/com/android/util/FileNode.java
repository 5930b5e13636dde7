/*
 * Static helpers that each open a file by path, do one read or write, and close it. IOExceptions
 * are printed and swallowed, so reads then return null. Writes replace the whole content, because
 * FileWriter is not opened in append mode.
 */
package com.android.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileNode {

	public static char[] read(String path){
		BufferedReader reader;
		char[] sval=null;
		
		try {
			reader = new BufferedReader(new FileReader(path));
			// The first character's code is taken as the count of characters to read; an empty
			// file gives -1, so null is returned. If that code is 5, up to the next 5 characters
			// fill the array, and any not read stay '\0'.
			int size = reader.read();
			
			if (size > 0){
				sval = new char[size];
				reader.read(sval,0,sval.length);
			}
			reader.close();
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
		
		return sval;
	}
	
	public static String readLine(String path){
		BufferedReader reader;
		String sval = null;
		
		try{
			reader = new BufferedReader(new FileReader(path));
			// Returns only the first line, without its terminator, or null if the file is empty.
			sval = reader.readLine();
			reader.close();
		}
		catch (IOException e){
			e.printStackTrace();
		}
		
		return sval;	
	}
	
	public static void write(String path, String str){
		BufferedWriter writer;
		
		try{
			writer = new BufferedWriter(new FileWriter(path));
			writer.write(str);
			writer.close();
		}
		catch (IOException e){
			e.printStackTrace();
			Log.i("SerialPortService","hid=="+e.getMessage());
		}
	}
	
	public static void write(String path, char[] str){
		BufferedWriter writer;
		
		try{
			writer = new BufferedWriter(new FileWriter(path));
			writer.write(str);
			writer.close();
		}
		catch (IOException e){
			e.printStackTrace();
		}
	}
	
}
