package cn.symetix.gallavia.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Converts between a cursor row and an object of type T, and back into ContentValues for writing.
 */
public abstract class DatabaseBuilder<T> {
	
	/**
	 * Constructs object
	 */
	public abstract T buildOld(Cursor results);
	
	/**
	 * Constructs the object from the current schema of the row.
	 */
	public abstract T build(Cursor results);
	
	/**
	 * Serializes values for the database
	 */
	public abstract ContentValues deconstruct(T obj);
}
