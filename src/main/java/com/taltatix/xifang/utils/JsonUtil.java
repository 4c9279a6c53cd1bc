package com.taltatix.xifang.utils;

import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	public static <T> T jsonToObject(Class<T> clazz, String json) {
		T cls = null;
		try {
			Field[] fields = clazz.getDeclaredFields();
			cls = clazz.newInstance();

			try {
				JSONObject js = new JSONObject(json);
				JsonReader reader = new JsonReader(new StringReader(json));
				JsonParser jsonParser = new JsonParser();
				jsonParser.parse(json).getAsJsonObject();
				reader.peek();
				reader.beginObject();
				setFileds(cls, fields, js);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return cls;
	}

	static public void setFileds(Object o, JsonReader reader) {
		Field[] fields = o.getClass().getDeclaredFields();
		try {
			switch (reader.peek()) {
			case BEGIN_ARRAY:
				reader.beginArray();
				reader.hasNext();
				break;
			case BEGIN_OBJECT:
				reader.beginObject();
				break;
			case STRING:
				if (reader.hasNext()) {
					for (Field f : fields) {
						if (f.getName().equals(reader.nextName())) {
							try {
								f.set(o, reader.nextString());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				setFileds(o, reader);
				break;
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	static public void setFileds(Object obj, Field[] fields, JSONObject json) {
		Iterator<String> iterator = json.keys();
		while (iterator.hasNext()) {
			String str = iterator.next();
			try {
				json.getJSONObject(str);
			} catch (JSONException e) {
				e.printStackTrace();
				continue;
			}
			for (Field f : fields) {
				if (f.getName().equals(str)) {
					try {
						f.set(obj, json.getJSONObject(str));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
