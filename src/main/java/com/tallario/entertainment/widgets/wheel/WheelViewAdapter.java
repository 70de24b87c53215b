package com.tallario.entertainment.widgets.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/*
 * The adapter of Wheel
 * The view visible to the user
 */
public interface WheelViewAdapter {

    /**
     * Gets Item Count
     * @return item Count,if it is an empty type, returns 0
     */
    public int getItemsCount();
    
    /**
     * Gets a View the running time of the options
     * @param index Options subscript
     * @param convertView If the cache view, the settings for adapter
     * @param parent Parent
     * @return a view with the subscript specified
     */
    public View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * Provides View corresponding to an empty item
     * @return The view corresponding to an empty item
     */
    public View getEmptyItem(View convertView, ViewGroup parent);
    
    /**
     * Register an observer that is called when changes happen to the data used by this adapter. 
     * @param observer The object that gets notified when the data set changes
     */
    public void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * Unregister an observer that has previously been registered with this adapter via registerDataSetObserver(DataSetObserver). 
     * @param observer The object to unregister
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
