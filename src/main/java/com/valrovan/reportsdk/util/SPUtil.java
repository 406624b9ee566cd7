/*
 * Stores values in one named SharedPreferences file, opened in private mode when the object is
 * built and reused by every method. Primitive wrappers and strings go through typed getters and
 * setters, arbitrary objects are Java-serialized and kept as Base64 strings, and lists and maps
 * are kept as Gson JSON strings. Each write path builds an editor and calls commit, so the write
 * reaches storage before the method returns. A key must be read back through the same path that
 * wrote it, because each path expects its own type or string format.
 */
package com.valrovan.reportsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Base64;
import android.util.Log;

import com.google.gson.ln.Gson;
import com.google.gson.ln.JsonArray;
import com.google.gson.ln.JsonElement;
import com.google.gson.ln.JsonObject;
import com.google.gson.ln.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class SPUtil {

	private static String TAG = "SharedPreferenceUtil";
	private Context mContext = null;
	private SharedPreferences preferences = null;
	private String mName;
	
	public SPUtil(Context ctx, String  name) {
		this.mContext = ctx;
		this.mName = name;
		preferences = getPerferences();
	}
	
	private SharedPreferences getPerferences() {
		return mContext.getSharedPreferences(mName, Context.MODE_PRIVATE);
	}
	 
	// 获取当前的类型
	public <T> T getValue(String name, Class<T> clazz) {
		if (mContext == null) {
			throw new RuntimeException("context is null");
		}
		// getT builds a throwaway instance of clazz only so the private getValue can pick a branch
		// with instanceof; for example Integer.class yields Integer 1, which selects getInt with
		// default 0. A class with no branch in getT yields null, so this returns null.
		return getValue(name,getT(clazz),preferences);
	}
	
	// 获取当前的对象类型
	private static <T> T getValue(String name, T t,SharedPreferences preferences) {
		// Missing keys give 0, "", false, 0L or 0f. A key that was stored with a different type
		// makes the SharedPreferences getter throw ClassCastException.
		if (t == null || preferences == null) {
			return null;
		} else if (t instanceof Integer) {
			return (T) Integer.valueOf(preferences.getInt(name, 0));

		} else if (t instanceof String) {
			return (T) preferences.getString(name,"");

		} else if (t instanceof Boolean) {
			return (T) Boolean.valueOf(preferences
					.getBoolean(name, false));

		} else if (t instanceof Long) {
			return (T) Long.valueOf(preferences.getLong(name, 0));

		} else if (t instanceof Float) {
			return (T) Float.valueOf(preferences.getFloat(name, 0));
		} else {
			Log.e(TAG, "无法找到" + name + "对应的值");
			return null;
		}
	}
	
	// 根据类的不同返回不同的默认对象
	private static <T> T getT(Class<T> c){
	    // The value built here is only a type marker and its contents are never read. Any class
	    // other than the five listed falls through and returns null, and a reflection failure is
	    // logged and also returns null.
	    T t = null;
	    // getName gives the fully qualified name, which is what the comparisons below match.
	    String simpleName = c.getName();
	    Log.e(TAG, "基本类型名字是[" + simpleName + "]");
	    try {
	        if("java.lang.Integer".equals(simpleName)){
	            Constructor mycon = c.getConstructor(int.class);
	            t =(T) mycon.newInstance(1);
	        }else if("java.lang.String".equals(simpleName)){
	            // The no-argument constructor gives an empty string.
	            t = c.newInstance();
	        }else if("java.lang.Boolean".equals(simpleName)){
	            Constructor mycon = c.getConstructor(boolean.class);
	            t =(T) mycon.newInstance(false);
	        }else if("java.lang.Long".equals(simpleName)){
	            Constructor mycon = c.getConstructor(long.class);
	            t =(T) mycon.newInstance((long)0);
	        }else if("java.lang.Float".equals(simpleName)){
	            Constructor mycon = c.getConstructor(float.class);
	            t =(T) mycon.newInstance((float)0);
	        }
	    } catch (InstantiationException e) {
	        Log.e(TAG, "类型输入错误或者复杂类型无法解析["+e.getMessage()+"]");
	        e.printStackTrace();
	    } catch (IllegalAccessException e) {
	        Log.e(TAG, "类型输入错误或者复杂类型无法解析["+e.getMessage()+"]");
	        e.printStackTrace();
	    } catch (InvocationTargetException e) {
	        Log.e(TAG, "类型输入错误或者复杂类型无法解析["+e.getMessage()+"]");
	        e.printStackTrace();
	    } catch (NoSuchMethodException e) {
	        Log.e(TAG, "类型输入错误或者复杂类型无法解析["+e.getMessage()+"]");
	        e.printStackTrace();
	    }
	    return t;
	}

	// 设置当前的值
	public void setValue(String name, Object t) {
		if (mContext==null) {
			throw new RuntimeException("context is null");
		}
		setValue(name,t,preferences);
	}
	
	// 保存当前的值
	private static void setValue(String name ,Object t,SharedPreferences preferences) {
		Editor editor = preferences.edit();
		// A null value or an unsupported type matches no branch, so nothing is written, though
		// commit still runs on the empty editor.
		if (t instanceof Integer) {
			int i = (Integer) t;
			editor.putInt(name, i);
		} else if (t instanceof String) {
			editor.putString(name, (String) t);
		} else if (t instanceof Boolean) {
			boolean b = (Boolean) t;
			editor.putBoolean(name, b);
		} else if (t instanceof Long) {
			long l = (Long) t;
			editor.putLong(name, l);
		} else if (t instanceof Float) {
			float f = (Float) t;
			editor.putFloat(name, f);
		}
		editor.commit();
	}

	// 保存这个类
	public void setObject(String name, Object object) {
		/* 序列化成字符串 */
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = null;
		try {
			// The object and everything it references must be Serializable; otherwise writeObject
			// throws NotSerializableException, an IOException, so the catch below logs it and the
			// key keeps its old value.
			oos = new ObjectOutputStream(baos);
			oos.writeObject(object);
			// Flag 0 is Base64.DEFAULT; getObject decodes with the same flag, so the two must
			// change together.
			String string64 = new String(Base64
					.encode(baos.toByteArray(), 0));
			/* write the String to SPF */
			// 序列化完成后保存这个类
			Editor editor = preferences.edit();
			editor.putString(name, string64);
			editor.commit();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				
				baos.close();
				if (oos != null) {
					
					oos.close();
				}
			} catch (IOException e) {
				
				e.printStackTrace();
			}
		}
	}

	// 获取到这个类
	@SuppressWarnings("unchecked")
	public <T> T getObject(String name) {
		// Checking contains first lets an absent key return null without decoding. A key holding a
		// non-string value makes getString throw ClassCastException.
		if (preferences.contains(name)) {
			String result = preferences.getString(name, null);
			/* transform the String to InputStream */
			byte[] buffer = Base64.decode(result, 0);
			ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
			Object object = null;
			ObjectInputStream ois = null;
			try {
				// An empty string, as removeValue stores, decodes to zero bytes, so reading the
				// stream header fails with an IOException and the method returns null.
				ois = new ObjectInputStream(bais);
				object = ois.readObject();
				// The cast is unchecked, so a wrong T surfaces as ClassCastException where the
				// caller assigns the result.
				return (T) object;
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					bais.close();

					if (ois != null) {
						ois.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	//----------------------保存和解析列表---------------------
	public void removeValue(String name) {
		// 保存null当前的列表
		Editor editor = preferences.edit();
		// The key is overwritten with an empty string, not removed, so contains stays true;
		// afterwards getDataList and getHashMapData return empty collections, getValue for String
		// returns "", and getObject returns null after its decode fails.
		editor.putString(name, "");
		editor.commit();
		Log.i(TAG, "setDataList-null-success-type:"+name);
	}
	
	//传入字符串，去除jason解析
	public void setDataListString(String name, String datas) {
		// 保存当前的列表
		Editor editor = preferences.edit();
		// Stored as given with no JSON check; getDataList can later read it only if it is a JSON
		// array.
		editor.putString(name, datas);
		editor.commit();
		Log.i(TAG, "setDataList-success-"+datas);
	}
	
	/**
	 * 保存List
	 */
	public <T> void setDataList(String tag, List<T> datalist) {
		if (null == datalist || datalist.size() < 0) {
			return;
		}
		Gson gson = new Gson();
		// 转换成json数据，再保存
		String strJson = gson.toJson(datalist);
		Editor editor = preferences.edit();
		// The whole list is written as one JSON array string, replacing any earlier value under
		// the tag.
		editor.putString(tag, strJson);
		editor.commit();
		Log.i(TAG, "setDataList-success-"+strJson);
	}

	/**
	 * 获取List
	 */
	public <T> List<T> getDataList(String tag, Class<T> clazz) {
		List<T> datalist = new ArrayList<T>();
		String strJson = preferences.getString(tag, null);
		Log.i(TAG, "strJson-"+strJson);
		// A missing or empty value yields an empty, mutable list rather than null.
		if (null == strJson || strJson.equals("")) {
			return datalist;
		}
		Gson gson = new Gson();

		// Each element is parsed separately with clazz because type erasure leaves no element type
		// for parsing the list as a whole; for example [{"id":1},{"id":2}] gives a list of two
		// clazz instances. JSON that is not an array makes getAsJsonArray throw
		// IllegalStateException.
		JsonArray array = new JsonParser().parse(strJson).getAsJsonArray();
		for (final JsonElement elem : array) {
			datalist.add(gson.fromJson(elem, clazz));
		}
		return datalist;
	}
	
	/**
	 * 获取ListString
	 */
	public String getDataListString(String tag) {
		// Returns null when the key is absent.
		String strJson = preferences.getString(tag, null);
		return strJson;
	}

	/**
	 * 保存Map
	 */
	public <K, V> void setHashMapData(String tag, Map<K, V> datamap) {
		if (null == datamap) {
			return;
		}
		// Gson writes map keys as JSON object names, so non-string keys come back as strings from
		// getHashMapData; for example a key 1 is read back as "1".
		Gson gson = new Gson();
		// 转换成json数据，再保存
		String strJson = gson.toJson(datamap);
		Editor editor = preferences.edit();
		editor.putString(tag, strJson);
		editor.commit();
	}

	/**
	 * 获取Map
	 */
	public <V> Map<String, V> getHashMapData(String tag, Class<V> clsV) {
		Map<String, V> datamap = new HashMap<String, V>();
		String strJson = preferences.getString(tag, "");
		if (null == strJson || strJson.equals("")) {
			return datamap;
		}
		Gson gson = new Gson();

		// Each value must be a JSON object or the cast in the loop throws ClassCastException;
		// {"a":{"x":1}} gives key "a" mapped to clsV parsed from {"x":1}.
		JsonObject jsonO = new JsonParser().parse(strJson).getAsJsonObject();
		Iterator<Entry<String, JsonElement>> it = jsonO.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, JsonElement> entry = (Map.Entry<String, JsonElement>) it
					.next();
			datamap.put(entry.getKey(), gson.fromJson((JsonObject) entry.getValue(),clsV));
		}
		return datamap;
	}

}
