package com.lanvino.common.controller.commlog.db;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.annotation.NonNull;

import com.lanvino.common.controller.commlog.CommLogConstants;

/**
 * Holds the column names shared by the table schema, the projection map and the insert defaults. A
 * column added here must also be added in all three places in the helper.
 */
public class CallLogColumns implements BaseColumns
{
	public static final String COMMLOGS_CONTACT_ID 	= "commlog_contact_id";
	public static final String NAME 			= "name"; // Contact name
	public static final String NUMBER 			= "number";
	public static final String NUMBER_TYPE 		= "number_type";
	public static final String DTIME 			= "dtime"; // datetime
	public static final String DATE 			= "date"; // date
	public static final String TIME 			= "time"; // time
	public static final String ACTION 			= "action";
	public static final String TRANSFER 			= "transfer";
	public static final String CALLSTATUS		= "callstat";
	public static final String DURATION 		= "duration";
	public static final String NEW              = "newlog"; // Whether newly written or already known
	public static final String ACCOUNT			= "account"; 
	public static final String ACCOUNT_DOMAIN	= "account_domain";
	public static final String ACCOUNT_USERNAME = "account_username";
	public static final String REMOTE_ACCOUNT_HOST = "remote_host";
	public static final String RECORDING_FILE = "recording_file";
	public static final String FORWARDED_TO = "forwarded_to";
	public static final String USER 			= "user";
	public static final String REMOTE_NAME		= "remote_name";


	
	/**
	 * Newest entries come first, because DTIME holds a sortable number and DESC puts the largest
	 * value at the top.
	 */
	public static final String DEFAULT_SORT_ORDER = DTIME + " DESC";

    /**
     * The MIME type of {@link #CONTENT_URI} providing a directory of call logs.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.google.commlog";

    /**
     * The MIME type of a {@link #CONTENT_URI} sub-directory of a single call log.
     */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.google.commlog";

   /**
    * The content:// style URL for this table
    */
    private static Uri CONTENT_URI = null;	
    
    private CallLogColumns()
    {
    }
    
    /**
     * The URI is built once and cached. A later call with a different context still returns the
     * first value, so the authority must not change while the process runs.
     */
    public static Uri getContentUri(@NonNull Context ctx)
    {
    	if (CONTENT_URI == null)
    		CONTENT_URI = Uri.parse("content://" + CommLogConstants.getAuthority(ctx) + "/commlogs");
    	return CONTENT_URI;
    }
}
