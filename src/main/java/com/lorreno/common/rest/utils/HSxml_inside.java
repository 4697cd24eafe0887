/*
 * Converts between objects and a simple tag-based XML by reflection over public fields. toXml
 * walks the fields recursively: basic values become escaped text elements, each list item becomes
 * a repeated element, and other objects become nested, tab-indented elements. fromXml uses
 * SimpleXmlObject_inside to pull element contents by field name and string2Object to turn text
 * into the field's type, recursing into lists and nested classes. encodeToXml and decodeFromXml
 * are the text-escaping pair used on both sides.
 */
package com.lorreno.common.rest.utils;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HSxml_inside {
	private static String cDataBegin = "<![CDATA[";
	private static String cDataEnd = "]]>";

	public String encodeToXml(String string) {

		if (string != null) {
			// Text containing a space is wrapped in CDATA instead of being escaped; for example "a
			// b" becomes "<![CDATA[a b]]>", and decodeFromXml strips the wrapper again.
			if (string.contains(" ")) {
				string = cDataBegin + string + cDataEnd;
			} else {
				// "&" must be escaped first, or the "&" in the entities added below would be
				// escaped again. Example: "a<b" becomes "a&lt;b", not "a&amp;lt;b".
				string = string.replaceAll("&", "&amp;");
				string = string.replaceAll("\"", "&quot;");
				string = string.replaceAll("\'", "&apos;");
				string = string.replaceAll("<", "&lt;");
				string = string.replaceAll(">", "&gt;");
			}
		}
		return string;
	}

	public String decodeFromXml(String string) {

		if (string != null) {
			// Text taken out of CDATA is returned without entity decoding.
			if (string.startsWith(cDataBegin) && string.endsWith(cDataEnd)) {
				return string.substring(cDataBegin.length(), string.length()
						- cDataEnd.length());
			}
			string = string.replaceAll("&quot;", "\"");
			string = string.replaceAll("&apos;", "\'");
			string = string.replaceAll("&lt;", "<");
			string = string.replaceAll("&gt;", ">");
			// "&amp;" last, so that escaped entities are not decoded twice
			string = string.replaceAll("&amp;", "&");
		}

		return string;
	}

	/**
	 * Matches primitive type names and String by simple name only, so boxed types such as Integer
	 * do not count as basic here.
	 */
	private boolean isBasicType(String typeName) {
		return typeName.equals("int") || typeName.equals("long")
				|| typeName.equals("short") || typeName.equals("float")
				|| typeName.equals("double") || typeName.equals("String")
				|| typeName.equals("char") || typeName.equals("byte")
				|| typeName.equals("boolean");
	}

	/**
	 * Returns "" when reflective access fails, so an empty result can mean either no public fields
	 * or a failure.
	 */
	public String toXml(Object object) {

		try {
			return obj2Xml(object, "");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return "";
	}

	private String obj2Xml(Object object, String tab)
			throws IllegalArgumentException, IllegalAccessException {
		String ret = "";
		// getFields returns public fields only, inherited and static ones included; synthetic
		// fields are skipped.
		Field[] field = object.getClass().getFields();
		for (Field f : field) {
			if (f.isSynthetic()) {
				continue;
			}

			String type = f.getType().getSimpleName();
			String name = f.getName();
			Object value = f.get(object);

			// String.valueOf writes a null String field as the text "null".
			if (isBasicType(type)) {
				value = encodeToXml(String.valueOf(value));
				ret += tab + "<" + name + ">" + value + "</" + name + ">\r\n";
				continue;
			}
			// A null nested object or list writes no element.
			if (value == null) {
				continue;
			}

			// The simple-name check means only fields declared as List expand into repeated
			// elements. Example: tags = ["a","b"] gives "<tags>a</tags>" and "<tags>b</tags>" on
			// separate lines.
			if (type.equals("List")) {
				List<?> list = (List<?>) value;
				for (int k = 0; k < list.size(); k++) {
					Object ele = list.get(k);

					// Each item is judged by its runtime class, so boxed numbers in a list are
					// written as text even though isBasicType rejects their names.
					if (isBasicType(ele.getClass().getSimpleName()) || ele instanceof Number) {
						ele = encodeToXml(String.valueOf(ele));
						ret += tab + "<" + name + ">" + ele + "</" + name
								+ ">\r\n";
					} else {
						ret += tab + "<" + name + ">\r\n";
						ret += obj2Xml(ele, tab + "\t");
						ret += tab + "</" + name + ">\r\n";
					}
				}
			} else {
				ret += tab + "<" + name + ">\r\n";
				ret += obj2Xml(value, tab + "\t");
				ret += tab + "</" + name + ">\r\n";
			}
		}

		return ret;
	}

	/**
	 * Needs a public no-arg constructor. Each public field takes the contents of elements matching
	 * its name case-insensitively anywhere in the text, nested ones included; fields with no match
	 * keep their defaults, and any exception makes the whole result null.
	 */
	public <T> T fromXml(String xmlStr, Class<T> classOfT) {
		T cls_obj;
		SimpleXmlObject_inside xmlobj = new SimpleXmlObject_inside(xmlStr);

		try {
			cls_obj = classOfT.newInstance();

			Field[] field = classOfT.getFields();
			for (int i = 0; i < field.length; i++) {
				Field f = field[i];
				String type = f.getType().getSimpleName();
				String name = f.getName();
				List<String> values = xmlobj.getStringArray(name);
				if (values.size() != 0) {
					// Only the first match is used for a single value; a null result means the
					// type is not basic and selects the list or nested-class branch.
					Object value = string2Object(values.get(0), type);
					if (value == null) { // not basic type
						if (type.equals("List")) { // list of values
							Type gt = f.getGenericType();
							// The item class comes from the field's generic argument, so a raw
							// List fails this cast and fromXml returns null.
							ParameterizedType pt = (ParameterizedType) gt;
							Class<?> realType = (Class<?>) pt
									.getActualTypeArguments()[0];
							ArrayList<Object> list = new ArrayList<Object>();
							for (int k = 0; k < values.size(); k++) {
								Object lv = string2Object(values.get(k),
										realType.getSimpleName());
								if (lv == null) {
									// Non-basic items are parsed recursively from the inner text
									// of their own element.
									Object sub = fromXml(values.get(k), realType);
									list.add(sub);
								} else {
									list.add(lv);
								}
							}
							f.set(cls_obj, list);
						} else { // another class
							Object sub = fromXml(values.get(0), f.getType());
							f.set(cls_obj, sub);
						}
					} else {
						f.set(cls_obj, value);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			cls_obj = null;
		}

		return cls_obj;
	}

	/**
	 * Numeric types accept primitive or boxed names, while char, String and boolean accept only
	 * the exact names shown; other names return null. Bad numeric text throws
	 * NumberFormatException, which fromXml catches. Example: "&lt;x&gt;" for a String field
	 * becomes "<x>".
	 */
	private Object string2Object(String str, String type) {
		if (type.equals("int") || type.equals("Integer")) {
			return Integer.valueOf(str);
		} else if (type.equals("long") || type.equals("Long")) {
			return Long.valueOf(str);
		} else if (type.equals("short") || type.equals("Short")) {
			return Short.valueOf(str);
		} else if (type.equals("float") || type.equals("Float")) {
			return Float.valueOf(str);
		} else if (type.equals("double") || type.equals("Double")) {
			return Double.valueOf(str);
		} else if (type.equals("byte") || type.equals("Byte")) {
			return Byte.valueOf(str);
		} else if (type.equals("char")) {
			return decodeFromXml(str).charAt(0);
		} else if (type.equals("String")) {
			return decodeFromXml(str);
		} else if (type.equals("boolean")) {
			return Boolean.valueOf(str);
		}

		return null;
	}

}
