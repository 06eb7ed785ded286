/*
 * Builds the caller card for a call that IncomingReceiver reports. It finds the local contact id
 * for the number, loads that contact from ContactRepository, applies any stored signature as its
 * ringtone, attaches the card template sn for the number, and opens CallingShowActivity with the
 * contact. Just before that it saves callInfo, the call label and number joined by a colon, which
 * IncomingReceiver consumes once the phone goes idle.
 */
package com.jallarex.android.pumpkin.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.activity.CallingShowActivity;
import com.jallarex.android.pumpkin.cache.ContactRepository;
import com.jallarex.android.pumpkin.util.CollectionUtils;
import com.jallarex.android.pumpkin.util.PreferenceUtil;
import com.jallarex.android.pumpkin.model.Contact;
import com.jallarex.android.pumpkin.model.DataRecord;
import com.jallarex.android.pumpkin.service.dao.CardTemplateDao;
import com.jallarex.android.pumpkin.service.dao.ContactDao;

public class IncomingService extends Service {

    private Context appContext;
    private String phoneNumber;
    private String callInfo="";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(final Intent intent, int startId) {
        super.onStart(intent, startId);

        appContext = this.getApplicationContext();

        if (null != intent) {
        	// Set by IncomingReceiver; the number is then read from the extra that belongs to that
        	// direction.
        	boolean isOutGoingCall = intent.getBooleanExtra("IS_OUT_GOING_CALL", false);

            if (isOutGoingCall) {
                phoneNumber = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
                callInfo=appContext.getString(R.string.out_call)+":"+phoneNumber;
            } else {
                phoneNumber = intent.getStringExtra("incoming_number");
                callInfo=appContext.getString(R.string.incomming_call)+":"+phoneNumber;
                
            }
            
            
            long startTime = System.currentTimeMillis(); 
            
            long contactId = CollectionUtils.findContactIdByPhone(appContext, phoneNumber);
            Contact contact = ContactRepository.getInstance(appContext).loadContact((int) contactId);
            
             ContactDao contactDao=new ContactDao(appContext);
             String signature=contactDao.getSignature(phoneNumber);
             contactDao.close();
             
             if(null!=signature){
             contact.setRingtone(signature);
             }
            
            long endTime = System.currentTimeMillis();
            
            // The lookups are padded to at least 2000 ms. If they took 500 ms the service sleeps
            // another 1500 ms; at 2000 ms or more it does not wait. This sleep runs on the
            // service's main thread.
            if(endTime <= startTime+2000){
	   		       SystemClock.sleep(startTime + 2000 - endTime);
			}
            
                Intent showIntent = new Intent();
                
                
            // A negative id or a null contact is replaced by a placeholder whose full name is the
            // unknown-number string and whose display name is the raw number.
            if (contactId < 0 || null == contact) {
                contact = new Contact();
                contact.setFullName(appContext.getString(R.string.unknown_number));
                contact.setDisplayName(phoneNumber);
            }
            
       
          String templateSn="";
            DataRecord template = new DataRecord();
         	CardTemplateDao cardTemplateDao=new CardTemplateDao(appContext);
         	
            templateSn=cardTemplateDao.findSnByPhoneNumber(phoneNumber);
            Log.e("utilsn", templateSn);
            cardTemplateDao.close();
            Log.e("imconmingservier", templateSn+"sn+++++++++++++++++++++++");
                // The template sn travels to the activity as data1 of a DataRecord set as the
                // contact's metadata.
                template.setData1(templateSn);
                contact.setMetadata(template);
                
            showIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            showIntent.setClass(IncomingService.this, CallingShowActivity.class);
            showIntent.putExtra("IS_OUT_GOING_CALL", isOutGoingCall);
            showIntent.putExtra("incoming_info", contact);
            
            // Written just before the activity starts, so the idle broadcast that follows the call
            // can read it.
            PreferenceUtil.setPreference(appContext, "callInfo", callInfo);
            startActivity(showIntent);
        }
    }
}
