/*
 * First step of the post-call check that IncomingReceiver starts. In the background it asks
 * MaikeApi whether the receiver's number belongs to a registered user, then routes on the UI
 * thread by the Integer code. 1 chains FriendCheckTask, 0 opens a screen subject to a reminder
 * interval, and -1 and -3 report errors. It reads and rewrites the receiver's intent, context and
 * fields, so the receiver must set them before execute.
 */
package com.jallarex.android.pumpkin.service;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.activity.CallNumberInfoActivity;
import com.jallarex.android.pumpkin.activity.UpdateCallNumInfoActivity;
import com.jallarex.android.pumpkin.util.NotificationHelper;
import com.jallarex.android.pumpkin.util.PreferenceUtil;

final class UserTypeCheckTask extends AsyncTask {
        final IncomingReceiver receiver;
        UserTypeCheckTask(IncomingReceiver incomingreceiver)
        {
            super();
            receiver = incomingreceiver;
        }

        @Override
        protected final  Object doInBackground(Object params[])
        {
        	Log.i("isMaikeUser ", receiver.phoneNumber);
        	MaikeApi maikeapi=MaikeApi.getInstance();
             
            return maikeapi.isMaikeUser(receiver.phoneNumber);
        }

        @Override
        protected final void onPostExecute(Object result)
        {    
            Integer open = (Integer)result;
            super.onPostExecute(open);
           	 
            // Only here does the friend check run; it reuses the same receiver and so the same
            // intent.
            if(open==1)//是南瓜用户，再验证是否是好友
            {               
                Log.i("IncomingReceiver","是南瓜用户");  
                new FriendCheckTask(receiver).execute();//验证是否为好友
                
            }
            else if(open==-1){
           	 Toast.makeText(receiver.context, R.string.connect_error, Toast.LENGTH_SHORT).show();
            }
            else if(open==0)//不是南瓜用户
            {
                Log.i("IncomingReceiver", "不是南瓜用户");
                
                String dShow=PreferenceUtil.getPreference(receiver.context, "showdialog");
                String dShowTime=PreferenceUtil.getPreference(receiver.context, "showdialogtime");
                // A missing showdialogtime leaves showdialog true, meaning the dialog has never
                // been shown.
                boolean showdialog=true;
                if(dShowTime!=null){
                	long time=Long.parseLong(dShowTime);
                	long currenttime=System.currentTimeMillis();
                	long elapsed=currenttime-time;
                	// 1296000000 ms is 15 days. A time stored 16 days ago gives an elapsed value
                	// above it and showdialog true; one stored 3 days ago gives false.
                	long timeSpace=1296000000;
                	if(elapsed>timeSpace)
                	{
                		showdialog=true;
                	}else{
                    	showdialog=false;
                	}
                }//else记录为空，表示从没弹过对话框                            
                // UpdateCallNumInfoActivity opens only when showdialog is "1" and the last showing
                // falls within the interval. Otherwise CallNumberInfoActivity opens with isMaike
                // 0, the number and the call direction.
                if(dShow!=null&&dShow.equals("1")&&!showdialog)
            		{
            			receiver.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        receiver.intent.setClass(receiver.context, UpdateCallNumInfoActivity.class);
                        receiver.context.startActivity(receiver.intent);
            	    }else 
            	    {
                        receiver.intent.putExtra("isMaike", 0);
           	            receiver.intent.putExtra("phonenumber", receiver.phoneNumber);
           	            receiver.intent.putExtra("incommingFlag", receiver.isIncomingCall);
                    	receiver.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
 	        	        receiver.intent.setClass(receiver.context, CallNumberInfoActivity.class);    
 	        	        receiver.context.startActivity(receiver.intent);
                       
                    }
            	    
            }         
           else if(open==-3){ //http或者网络异常错误
                  // With no network a notification is posted; with a network present the failure
                  // shows as the connect-error toast.
                  boolean netWorkExist = NotificationHelper.isNetworkConnected(receiver.context);  
                  Log.e("isNetWork", netWorkExist+""); 
                  if(!netWorkExist){
                  NotificationHelper.showNotification(receiver.context, "网络不通畅,请检查网络", 1, "", -1, false);
                  }else{
              Toast.makeText(receiver.context, R.string.connect_error, Toast.LENGTH_SHORT).show();
            	  }
             }
         }
     }
