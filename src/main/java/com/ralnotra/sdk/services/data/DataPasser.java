package com.ralnotra.sdk.services.data;

import android.util.SparseArray;

import java.util.HashMap;

/**
 * Process-wide hand-off store: each stored object can be read once, since both getters remove what
 * they return.
 */
public class DataPasser {

    public static int KEY_NOT_FOUND = -1;

    private static DataPasser instance;

    private int currentKey = 1;
    private SparseArray<Object> mSparseArray;
    private HashMap<String,Object> mMap;

    private DataPasser() {
    	mSparseArray = new SparseArray<Object>();
        mMap = new HashMap<String,Object>();
    }

    public static DataPasser getInstance() {
        // Lazy creation without synchronization, so calls from several threads at once can create
        // separate instances.
        if (instance == null) {
            instance = new DataPasser();
        }
        return instance;
    }

    /**
     * Identifies the data with a key.
     * 
     * @param key
     *            The key to store this data under.
     * @param data
     *            The data object that we are trying to pass along.
     */
    public void putData(String key, Object data) {
        this.mMap.put(key, data);
    }

    /**
     * Saves data into the data passer.  This method is deprecated and putData(String key, Object data) should be used instead
     *
     * @param data  The data you want to save.
     * @return  The unique ID assigned to that object
     */
    @Deprecated
    public int putData( Object data ){
    	// Incremented before use, so the first ID handed out is 2 and an ID is never KEY_NOT_FOUND
    	// (-1) until the int overflows.
    	currentKey++;
    	mSparseArray.put(currentKey, data);
    	return currentKey;
    }

    /**
     * Get data from the data passer. The data is removed after retrieval.
     *
     * @param key  The key/ID of the object
     * @return  The object that was saved
     */
    @SuppressWarnings("unchecked")
    public <T>T getData(String key) {
        Object object = null;
        try {
            // A missing key and a key stored with null both return null; a second read of the same
            // key also returns null.
            object = this.mMap.remove(key);
        } catch (ClassCastException c) {
        }
        // Unchecked cast: a wrong T only fails with ClassCastException at the caller's assignment,
        // not here.
        return (T) object;
    }

    /**
     * Gets data from the data passer.  The data is deleted after retrieval.  This method's use is deprecated, please use
     * getData(String Key) instead;
     *
     * @param key The unique key/ID of the object
     * @return  The object that was requested
     *
     */
    @Deprecated
    public Object getData( int key ){
        // Get-then-delete makes this a one-time read; an unknown ID returns null.
        Object value = mSparseArray.get(key);
		mSparseArray.delete(key);
		return value;
    }
    
}
