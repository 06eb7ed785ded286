/*
 * Kinds of load that a task reports to observers when it is done.
 */
package com.jallarex.android.pumpkin.cache;

public enum LoadType {
	
    LOAD_CONTACTS_INDEX,
    
    LOAD_GROUP_CONTACTS,
    
    LOAD_PHOTO,
    
    DATA_OPERATION

}
