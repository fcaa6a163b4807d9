/*
 * Converts between JSON and beans through one shared Gson instance created when the class loads.
 */
package com.ixbetia.huangshi3exp.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;

/**
 * json——————》实体类 bean
 */
public class GsonUtil {
	static Gson gson;
	 static {
		 gson = new Gson();
	    }
	public static <T> T jsonToBean(String result,Class<T> c){
	   return	gson.fromJson(result, c);
	}
	public static String bean2json(Object obj){
		
		return gson.toJson(obj);
		
	}
	public static <T> List<T> jsonToBeans(JSONArray optJSONArray,Class<T> c){
		String json = optJSONArray.toString();
		 // Builds a parameterized List of c so that Gson yields elements of class c rather than
		 // generic maps.
		 Type type = TypeToken.getParameterized(List.class, c).getType();
		 return gson.fromJson(json, type);
	}
	
}
