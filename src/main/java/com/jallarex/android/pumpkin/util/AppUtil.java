/*
 * Static helpers for the app's startup and account handling: Java serialization to and from byte
 * arrays, reading the cached account from the "account" property, phone and digit checks, writing
 * bytes to a file, building the database from a bundled SQL script, and inserting three sample
 * call-show records. getAccountName and getAccountSecret both call deserialize on the stored bytes
 * and overwrite the shared AccountHolder.account as a side effect, so either one refreshes that
 * cache before returning a field. Errors are mostly printed and turned into null or false rather
 * than thrown.
 */
package com.jallarex.android.pumpkin.util;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.cache.AccountHolder;
import com.jallarex.android.pumpkin.db.DatabaseHelper;
import com.jallarex.android.pumpkin.model.Account;
import com.jallarex.android.pumpkin.model.ContactInfo;
import com.jallarex.android.pumpkin.service.dao.PropertyDao;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AppUtil {


	/**
	 * Returns null for a null or empty array, and also when reading fails with an I/O or
	 * class-lookup error, so callers cannot tell a missing value from a failed read; the caller
	 * must cast the result.
	 */
	public static Object deserialize(byte[] buf) {
        Object obj = null;
        if (buf == null || buf.length <= 0) {
        return null;
        }
        
        
        ByteArrayInputStream bais = new ByteArrayInputStream(buf);
        try {
        ObjectInputStream ois = new ObjectInputStream(bais);
        obj = ois.readObject();
        } catch (OptionalDataException e2) {
        e2.printStackTrace();
        } catch (ClassNotFoundException e2) {
        e2.printStackTrace();
        } catch (IOException e2) {
        e2.printStackTrace();
        }
        
        return obj;
	}
	
	public static String getAccountName(Context context){
        PropertyDao dao = new PropertyDao(context);
        // The cast throws ClassCastException if the stored property holds anything other than a
        // byte array; the bytes are expected to come from serialize.
        byte[] buf=(byte[]) dao.getProperty("account");
        // AccountHolder.account is replaced even when deserialization yields null, which clears
        // any account cached earlier.
        AccountHolder.account=(Account)AppUtil.deserialize(buf);
        
        dao.close();
        if(AccountHolder.account==null)
        	return null;
        return AccountHolder.account.getAccountType();
	}

    /**
     * Accepts only digit strings, and a leading 86 is dropped before the pattern check, so
     * 8613812345678 becomes 13812345678 and passes. An empty string counts as digits but fails the
     * pattern, and a null phone throws from isDigits.
     */
    public static boolean isValidPhone(String phone) {
        if(!isDigits(phone)){
        	return false;
        }
        if(phone.startsWith("86")){
        	phone=phone.substring(2);
        }
        return (phone.matches("1[3,5,8]\\d{9}"));
    }
    
    /**
     * Returns null if writing fails, for example when part of the object graph is not
     * Serializable, since NotSerializableException is an IOException.
     */
    public static byte[] serialize(Object object) {
    	ObjectOutputStream oos = null;
    	ByteArrayOutputStream baos = null;
    	byte[] bytes=null;
    	try {
    	// 序列化
    	baos = new ByteArrayOutputStream();
    	oos = new ObjectOutputStream(baos);
    	oos.writeObject(object);
    	oos.flush();
    	bytes = baos.toByteArray();
    	} catch (IOException e) {
    	e.printStackTrace();
    	} 
    	// 返回序列化结果
    	return bytes;
    	}
    
	   /**
	    * Always writes to the same fixed path and replaces any earlier file there, and a null
	    * array leaves an empty file. The File is returned even if opening or writing failed, so
	    * callers cannot rely on it holding the data.
	    */
	   public static File saveToFile(byte[] data) {
		      FileOutputStream fOut = null;
		      File file=null;
		      BufferedOutputStream bos = null;
		      try {
		         file=new File("/sdcard/attachement.jpg");
		         fOut = new FileOutputStream(file);
		         bos = new BufferedOutputStream(fOut);  
		         if (data != null) {
		        	 bos.write(data);
		         }
		      } catch (Exception e) {
		         e.printStackTrace();
		      } finally {
		    	  if (bos != null) {
		    		  try {
		    			  bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
		      }
		      return file;
		   }

	public static String getAccountSecret(Context context){
	        PropertyDao dao = new PropertyDao(context);
	        byte[] buf=(byte[]) dao.getProperty("account");
	        // This is the same read-and-cache step as getAccountName, so calling either leaves
	        // AccountHolder in the same state; only the returned field differs.
	        AccountHolder.account=(Account)AppUtil.deserialize(buf);
	        
	        dao.close();
	        if(AccountHolder.account==null)
	        	return null;
	        return AccountHolder.account.getAccountId();
		}

	/**
	 * 判断字符串是全是数字。
	 */
	public static boolean isDigits(String input) {
		Pattern p = Pattern.compile("[0-9]*");
		Matcher m = p.matcher(input);
		return m.matches();
	}
	
	public static boolean initDatabase(Context context){
		SQLiteDatabase db = null;
		try{
			InputStream in = context.getAssets().open("schema/clean.sql");
			db = new DatabaseHelper(context, "Pumpkin.db3").getWritableDatabase();
			//初始化数据语句
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			String line = null;
			// Each non-empty line is executed as one statement, so every statement in the script
			// must fit on a single line; blank lines are skipped.
			while ((line = reader.readLine()) != null){
				if (!TextUtils.isEmpty(line)) {
					db.execSQL(line);
				}
			}
			db.close();
			reader.close();
			in.close();
			return true;
		}catch(SQLException e){
			// If a statement fails, any transaction still open is ended before the database is
			// closed, and the method then reports false.
			if (db != null){
				if (db.isOpen()){
					if (db.inTransaction()){
						db.endTransaction();
					}
				}
				
			}
			if(db != null && db.isOpen()){
				db.close();
			}
			return false;
		}catch (IOException e) {
			return false;
		}
	}

	/**
	 * Each record gets a fresh ContactInfo so no field carries over from the one before. The three
	 * records share one lookup key and differ in id, name, contact count, photo drawable and sort
	 * key, with sort keys an1 to an3 following id order.
	 */
	public static void insertDefaultCallShows(Context context){
		
		ContactInfo contactInfo=new ContactInfo();
		contactInfo.setContactId(1);
		contactInfo.setDisplayName("水木年华");
		contactInfo.setLookupKey("校园系列");
		contactInfo.setTimesContacted(1);

		contactInfo.setPhoto(IoUtils.readStream(context.getResources().openRawResource(R.drawable.callshow_0)));
		contactInfo.setSortKey("an1");
		ServiceHelper.submitRecord(context,contactInfo);
		
		contactInfo=new ContactInfo();
		contactInfo.setContactId(2);
		contactInfo.setDisplayName("青春永恒");
		contactInfo.setLookupKey("校园系列");
		contactInfo.setTimesContacted(1);
		contactInfo.setPhoto(IoUtils.readStream(context.getResources().openRawResource(R.drawable.callshow_1)));
		contactInfo.setSortKey("an2");
		ServiceHelper.submitRecord(context,contactInfo);
		
		contactInfo=new ContactInfo();
		contactInfo.setContactId(3);
		contactInfo.setDisplayName("水上乐园");
		contactInfo.setLookupKey("校园系列");
		contactInfo.setTimesContacted(0);
		contactInfo.setPhoto(IoUtils.readStream(context.getResources().openRawResource(R.drawable.callshow_2)));
		contactInfo.setSortKey("an3");
		ServiceHelper.submitRecord(context,contactInfo);
	}
	
}
