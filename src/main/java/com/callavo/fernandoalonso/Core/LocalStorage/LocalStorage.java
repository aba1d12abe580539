/*
 * Reads and writes byte files under the app's private files directory, each addressed by a folder
 * path and a file name, with JSON, Drawable and Bitmap readers built on top. Every method resolves
 * its path through getPath, which also creates the folders, so even a read leaves the directories
 * in place. The static shared instance exists only after initialize has run, and entity code
 * reaches storage through it.
 */
package com.callavo.fernandoalonso.Core.LocalStorage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.callavo.fernandoalonso.Common.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

public class LocalStorage {
	private String documentDirectory;
	private Context context;

	/**
	 * Null until initialize is called; callers such as CategoryEntity dereference it without a
	 * check.
	 */
	public static LocalStorage shared;

	/**
	 * This method should be called once in application life cycle
	 * @param _context context to be stored to load resources from.
	 */
	public static void initialize(Context _context){
		shared = new LocalStorage(_context);
	}

	public LocalStorage(Context _context) {
		context = _context;
		documentDirectory = _context.getFilesDir().getAbsolutePath();
	}

	/**
	 * Returns true only if the whole array was written and the stream closed; any IOException
	 * gives false and may leave a truncated file behind.
	 */
	public boolean save(String [] folders, String name, byte [] data){
		boolean result = false;
		File fileToSave = new File(getPath(folders, name));
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(fileToSave);
			fos.write(data);
			fos.flush();
			fos.close();
			result = true;
		} catch (IOException e) {
			// ignored! file not saved.
			try { if (fos != null) fos.close(); } catch (IOException ignored) { }
		}
		return result;
	}

	public boolean save(String [] folders, String name, JSONObject jsonObject){
		return this.save(folders, name, jsonObject.toString().getBytes());
	}

	/**
	 * Joins the root, each folder and the name with "/", e.g. {"Content","Stickers"} and "a.png"
	 * give <root>/Content/Stickers/a.png; an empty folders array puts the file directly in the
	 * root.
	 */
	public String getPath(String[] folders, String name) {
		StringBuilder path = new StringBuilder(documentDirectory);
		for (String folder: folders){
			path.append("/").append(folder);
		}


		File createdDir = new File(path.toString());
		createdDir.mkdirs();

		return path.append("/").append(name).toString();

	}

	public byte[] load(String[] folders, String name) throws Exception {
		String path = getPath(folders, name);
		File file = new File(path);
		// A missing file has length 0, but the FileInputStream below then throws
		// FileNotFoundException.
		int size = (int) file.length();
		byte[] bytes = new byte[size];
		BufferedInputStream buf;
		buf = new BufferedInputStream(new FileInputStream(file));
		buf.read(bytes, 0, bytes.length);
		buf.close();
		return bytes;
	}

	public JSONObject loadJSON(String [] folders, String name) throws Exception {
		byte[] bytes = this.load(folders, name);
		// Arrays.toString turns each byte into decimal text, and the loop parses it back into the
		// same slot, e.g. {123,125} becomes "[123, 125]" and then 123 and 125; an empty file ends
		// in a JSONException from the parser.
		String response = Arrays.toString(bytes);
		String [] byteValues = response.substring(1, response.length() - 1).split(",");
		int len = bytes.length;
		for (int i =0; i< len; i++){
			bytes[i] = Byte.parseByte(byteValues[i].trim());
		}
		String res = new String(bytes);
		// JSONObject reads back the escapes that JSONObject.toString writes, \/ included.
		return new JSONObject(res);
	}

	/**
	 * Reads the bytes first and then reopens the same path for writing, so the file is rewritten
	 * with its own content before it is returned.
	 */
	public File loadFile(String [] folders, String name) throws Exception{
		File file = new File(getPath(folders, name));
		byte [] bytes = load(folders, name);
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
		bos.write(bytes);
		bos.flush();
		bos.close();
		return file;
	}

	public Drawable loadDrawable(String [] folders, String name) throws Exception{
		Drawable drawable;
		try {
			byte[] bytes = this.load(folders, name);
			drawable = bytes.length > 0 ? new BitmapDrawable(context.getResources(), BitmapFactory.decodeByteArray(bytes, 0, bytes.length)) : null;
		}catch (OutOfMemoryError e){
			byte[] bytes = this.load(folders, name);
			Log.e("OOM ERROR" , name +" --->Loading another bmp");
			Bitmap bmp =  Utils.decodeSampledBitmapFromResource(bytes, 128, 128);
			drawable = new BitmapDrawable(context.getResources(), bmp);
		}
		return drawable;
	}
	public Drawable loadDrawableWithSize(String [] folders, String name, int size) throws Exception{
		byte[] bytes = this.load(folders, name);
		return bytes.length > 0 ? new BitmapDrawable(context.getResources(), Utils.decodeSampledBitmapFromResource(bytes, size, size)) : null;
	}
	public Bitmap loadBitmapWithSize(String [] folders, String name, int size) throws Exception{
		byte[] bytes = this.load(folders, name);
		return bytes.length > 0 ? Utils.decodeSampledBitmapFromResource(bytes, size, size) : null;
	}
}
