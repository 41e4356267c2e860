/*
 * Reads and writes booleans, ints and strings in the private preferences file named by
 * sp_table_name, through one shared instance. getInstance builds that instance on the first call
 * and keeps that first Context for every later call. Each getter returns the supplied default when
 * the key is absent, and each save commits at once.
 */
package com.lantatix.savebattery;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {

	static final String sp_table_name = "setting"; 
	Context ctx;
	static SPUtil mThis;

	/**
	 * Later calls ignore their ctx argument and return the instance made with the first one.
	 */
	public static SPUtil getInstance(Context ctx){
		if(mThis==null)
			mThis = new SPUtil(ctx);
		return mThis;
	}
	
	private SPUtil(Context ctx){
		this.ctx = ctx;
	}
	
	public boolean getBoolean(String key,boolean value){
		SharedPreferences sp = ctx.getSharedPreferences(sp_table_name, Context.MODE_PRIVATE);
		return sp.getBoolean(key, value);
	}

	public void saveBoolean(String key,boolean value){
		SharedPreferences sp = ctx.getSharedPreferences(sp_table_name, Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putBoolean(key, value);
		// commit writes synchronously before returning; its boolean result is not used.
		et.commit();
	}
	
	public int getInt(String key,int value){
		SharedPreferences sp = ctx.getSharedPreferences(sp_table_name, Context.MODE_PRIVATE);
		return sp.getInt(key, value);
	}

	public void saveInt(String key,int value){
		SharedPreferences sp = ctx.getSharedPreferences(sp_table_name, Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putInt(key, value);
		et.commit();
	}
	
	public String getString(String key,String value){
		SharedPreferences sp = ctx.getSharedPreferences(sp_table_name, Context.MODE_PRIVATE);
		return sp.getString(key, value);
	}

	public void saveString(String key,String value){
		SharedPreferences sp = ctx.getSharedPreferences(sp_table_name, Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putString(key, value);
		et.commit();
	}
}
