/*
 * Second step of the post-call check that IncomingReceiver starts. In the background it asks
 * MaikeApi whether the receiver's number is in the signed-in account's open list. On the UI thread
 * it then picks a screen from the result code and from whether the number already matches a local
 * contact. It reads the receiver's context, number, call direction and intent when it runs, so
 * those must be set first; UserTypeCheckTask launches it only after its own check returns 1.
 */
package com.jallarex.android.pumpkin.service;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.activity.CallNumberInfoActivity;
import com.jallarex.android.pumpkin.activity.UpdateCallNumInfoActivity;
import com.jallarex.android.pumpkin.util.AppUtil;
import com.jallarex.android.pumpkin.util.CollectionUtils;

final class FriendCheckTask extends AsyncTask {
        /**
         * Shared with UserTypeCheckTask; its broadcast intent is reused, so extras already on it
         * travel to the activity started here.
         */
        final IncomingReceiver receiver;
        FriendCheckTask(IncomingReceiver incomingreceiver)
        {
            super();
            receiver = incomingreceiver;
        }

        @Override
        protected final  Object doInBackground(Object params[])
        {
         String accountName=AppUtil.getAccountName(receiver.context);
         MaikeApi maikeapi=MaikeApi.getInstance();
          // The Integer becomes onPostExecute's result. Codes 1, 0, -1 and -3 are handled there;
          // any other code does nothing.
          return maikeapi.isInOpenList(accountName,receiver.phoneNumber);
        }

        @Override
        protected final void onPostExecute(Object result)
        {
            Integer open = (Integer)result;
            super.onPostExecute(open);
            
            // A positive id means the number matches a local contact. This lookup runs on the UI
            // thread before any branch is taken.
            long contactId = CollectionUtils.findContactIdByPhone(receiver.context,receiver.phoneNumber);
            Log.i("IncomingReceiver", "contactid="+contactId);
         	// -3 and -1 both end in the same connect-error toast and open no screen.
         	if(open==-3)    //http或者网络异常错误
            {               
               Toast.makeText(receiver.context, R.string.connect_error, Toast.LENGTH_SHORT).show();
            }
            else if(open==1)//是好友
            {    
              Log.i("IncomingReceiver","是好友");     
                 // A friend who is already a local contact goes to UpdateCallNumInfoActivity with
                 // no isMaike extra. A friend who is not a contact opens CallNumberInfoActivity
                 // with isMaike 2.
                 if(contactId>0){//本地已有联系人
                	 // Starting an activity from a receiver's context, which is not an Activity,
                	 // needs FLAG_ACTIVITY_NEW_TASK.
                	 receiver.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     receiver.intent.putExtra("phonenumber", receiver.phoneNumber);
                     receiver.intent.putExtra("incommingFlag", receiver.isIncomingCall);
                     receiver.intent.setClass(receiver.context, UpdateCallNumInfoActivity.class);    
                     receiver.context.startActivity(receiver.intent);    
               }
                 else{
                	 receiver.intent.putExtra("isMaike", 2);
 	                 receiver.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
 	        	     receiver.intent.putExtra("phonenumber", receiver.phoneNumber);
	        	     receiver.intent.putExtra("incommingFlag", receiver.isIncomingCall);
 	        	     receiver.intent.setClass(receiver.context, CallNumberInfoActivity.class);    
 	        	     receiver.context.startActivity(receiver.intent);  
                 }
             }
            else if(open==0){//不是好友
           	 Log.i("IncomingReceiver","不是好友");
           	 // A non-friend opens CallNumberInfoActivity with isMaike 3 when a local contact
           	 // exists and 1 when it doesn't. Together with the 0 sent by UserTypeCheckTask and the
           	 // 2 above, the extra tells that activity which case it is showing.
           	 if(contactId>0){//本地已有联系人
               	 receiver.intent.putExtra("isMaike", 3);
 		         receiver.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
 		         receiver.intent.putExtra("phonenumber", receiver.phoneNumber);
 		         receiver.intent.putExtra("incommingFlag", receiver.isIncomingCall);
 		         receiver.intent.setClass(receiver.context, CallNumberInfoActivity.class);    
 		         receiver.context.startActivity(receiver.intent); 
           	 }
           	 else{
	                receiver.intent.putExtra("isMaike", 1); 
		        receiver.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        receiver.intent.putExtra("phonenumber", receiver.phoneNumber);
		        receiver.intent.putExtra("incommingFlag", receiver.isIncomingCall);
		        receiver.intent.setClass(receiver.context, CallNumberInfoActivity.class);    
		        receiver.context.startActivity(receiver.intent);  
           	 }
		}
            else if(open==-1){
           	 Toast.makeText(receiver.context, R.string.connect_error, Toast.LENGTH_SHORT).show();
           }
	    }
      }
