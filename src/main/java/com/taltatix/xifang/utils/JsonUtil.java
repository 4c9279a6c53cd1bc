package com.taltatix.xifang.utils;

import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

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
			case NAME:
				String name = reader.nextName();
				if (reader.peek() != JsonToken.STRING) {
					reader.skipValue();
				} else {
					String value = reader.nextString();
					for (Field f : fields) {
						if (f.getName().equals(name)) {
							try {
								f.setAccessible(true);
								f.set(o, value);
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
				json.get(str);
			} catch (JSONException e) {
				e.printStackTrace();
				continue;
			}
			for (Field f : fields) {
				if (f.getName().equals(str)) {
					try {
						f.setAccessible(true);
						f.set(obj, json.get(str));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
