// Part of the camera SDK stand-in (com.company.NetSDK): turns the SDK structures into the config
// text a camera stores (JSON, one key per public field) and fills structures back from that text.
// Text fields (byte arrays named sz*, char arrays) are written as strings up to their first zero.
package com.company.NetSDK;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;

final class StructJson {
    private StructJson() {
    }

    static JsonElement toJson(Object o, boolean text) throws IllegalAccessException {
        if (o == null) {
            return JsonNull.INSTANCE;
        }
        if (o instanceof Boolean) {
            return new JsonPrimitive((Boolean) o);
        }
        if (o instanceof Number) {
            return new JsonPrimitive((Number) o);
        }
        if (o instanceof String) {
            return new JsonPrimitive((String) o);
        }
        if (o instanceof char[]) {
            return new JsonPrimitive(text((char[]) o));
        }
        if (o instanceof byte[] && text) {
            return new JsonPrimitive(text((byte[]) o));
        }
        if (o.getClass().isArray()) {
            JsonArray a = new JsonArray();
            for (int i = 0; i < Array.getLength(o); i++) {
                a.add(toJson(Array.get(o, i), text));
            }
            return a;
        }
        JsonObject obj = new JsonObject();
        for (Field f : o.getClass().getFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                obj.add(f.getName(), toJson(f.get(o), f.getName().startsWith("sz")));
            }
        }
        return obj;
    }

    /**
     * Fills target from json and returns it: structures are filled in place, arrays keep their
     * length (a fixed buffer; longer input is cut) unless null or empty, then they take the input's.
     */
    static Object fill(Class<?> t, Object target, JsonElement v, boolean text) throws ReflectiveOperationException {
        if (t == boolean.class || t == Boolean.class) {
            return v.getAsBoolean();
        }
        if (t == byte.class || t == Byte.class) {
            return v.getAsByte();
        }
        if (t == short.class || t == Short.class) {
            return v.getAsShort();
        }
        if (t == int.class || t == Integer.class) {
            return v.getAsInt();
        }
        if (t == long.class || t == Long.class) {
            return v.getAsLong();
        }
        if (t == float.class || t == Float.class) {
            return v.getAsFloat();
        }
        if (t == double.class || t == Double.class) {
            return v.getAsDouble();
        }
        if (t == String.class) {
            return v.isJsonNull() ? null : v.getAsString();
        }
        if (t == char[].class && v.isJsonPrimitive()) {
            char[] s = v.getAsString().toCharArray();
            char[] out = new char[target == null ? s.length : ((char[]) target).length];
            System.arraycopy(s, 0, out, 0, Math.min(s.length, out.length));
            return out;
        }
        if (t == byte[].class && v.isJsonPrimitive()) {
            byte[] s = v.getAsString().getBytes(StandardCharsets.UTF_8);
            byte[] out = new byte[target == null ? s.length : ((byte[]) target).length];
            System.arraycopy(s, 0, out, 0, Math.min(s.length, out.length));
            return out;
        }
        if (t.isArray()) {
            JsonArray a = v.getAsJsonArray();
            Class<?> c = t.getComponentType();
            Object out = target;
            if (out == null || Array.getLength(out) == 0) {
                out = Array.newInstance(c, a.size());
            }
            for (int i = 0; i < Math.min(a.size(), Array.getLength(out)); i++) {
                Array.set(out, i, fill(c, Array.get(out, i), a.get(i), text));
            }
            return out;
        }
        JsonObject obj = v.getAsJsonObject();
        Object out = target != null ? target : t.getDeclaredConstructor().newInstance();
        for (String key : obj.keySet()) {
            Field f;
            try {
                f = t.getField(key);
            } catch (NoSuchFieldException e) {
                continue;
            }
            f.set(out, fill(f.getType(), f.get(out), obj.get(key), key.startsWith("sz")));
        }
        return out;
    }

    static String text(char[] c) {
        int n = 0;
        while (n < c.length && c[n] != 0) {
            n++;
        }
        return new String(c, 0, n);
    }

    static String text(byte[] b) {
        int n = 0;
        while (n < b.length && b[n] != 0) {
            n++;
        }
        return new String(b, 0, n, StandardCharsets.UTF_8);
    }
}
