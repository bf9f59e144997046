// Local stand-in for the Firebase Realtime Database service, used to run the app here.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Tree data and conversions. A stored value is a String, Long, Double, Boolean or a
 * TreeMap of child key to stored value (never empty); a missing value is null.
 */
final class Values {
    private Values() {
    }

    static TreeMap<String, Object> newNode() {
        return new TreeMap<String, Object>();
    }

    /** Splits "a/b//c" into [a, b, c]. */
    static List<String> split(String path) {
        List<String> out = new ArrayList<String>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) out.add(s);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static Object get(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<String, Object>) node).get(key);
        }
        return node;
    }

    /** Returns node with the value at path[from..] replaced by data (null removes it). */
    @SuppressWarnings("unchecked")
    static Object put(Object node, List<String> path, int from, Object data) {
        if (from == path.size()) return data;
        TreeMap<String, Object> map = node instanceof TreeMap ? (TreeMap<String, Object>) node : newNode();
        String key = path.get(from);
        Object child = put(map.get(key), path, from + 1, data);
        if (child == null) map.remove(key);
        else map.put(key, child);
        return map.isEmpty() ? null : map;
    }

    @SuppressWarnings("unchecked")
    static Object copy(Object data) {
        if (!(data instanceof Map)) return data;
        TreeMap<String, Object> out = newNode();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) data).entrySet()) {
            out.put(e.getKey(), copy(e.getValue()));
        }
        return out;
    }

    /** Converts an application value (leaf, map or bean) to stored data. */
    static Object toData(Object v) {
        if (v == null) return null;
        // Only these four leaf types are stored as they are; an Integer, Float or List falls
        // through to the bean path below, which finds no usable getters in the first two, so they
        // are dropped as null, unlike Firebase, which stores numbers and lists.
        if (v instanceof String || v instanceof Boolean || v instanceof Long || v instanceof Double) return v;
        if (v instanceof CharSequence) return v.toString();
        TreeMap<String, Object> node = newNode();
        if (v instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                putData(node, String.valueOf(e.getKey()), e.getValue());
            }
        } else {
            beanToData(v, node);
        }
        return node.isEmpty() ? null : node;
    }

    private static void putData(TreeMap<String, Object> node, String key, Object value) {
        Object data = toData(value);
        if (data != null) node.put(key, data);
    }

    /** Public getters getX()/isX() give property x. */
    private static void beanToData(Object bean, TreeMap<String, Object> node) {
        Class<?> c = bean.getClass();
        try {
            for (Method m : c.getMethods()) {
                if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0
                        || m.isBridge() || m.getDeclaringClass() == Object.class) continue;
                String name = m.getName();
                String prop;
                if (name.startsWith("get") && name.length() > 3) {
                    prop = name.substring(3);
                } else if (name.startsWith("is") && name.length() > 2
                        && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
                    prop = name.substring(2);
                } else {
                    continue;
                }
                prop = Character.toLowerCase(prop.charAt(0)) + prop.substring(1);
                putData(node, prop, m.invoke(bean));
            }
        } catch (Exception e) {
            throw new RuntimeException("Cannot read properties of " + c.getName(), e);
        }
    }

    /** Converts stored data to the requested type (String, Object/Map, or a bean). */
    @SuppressWarnings("unchecked")
    static Object fromData(Object data, Type type) {
        if (data == null) return null;
        Class<?> c = type instanceof Class ? (Class<?>) type
                : type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : Object.class;
        // A requested String accepts any leaf here, so a stored Long 5 comes back as "5", while
        // Firebase throws a DatabaseException when a non-String value is read as String.
        if (c == String.class) return leaf(data, c).toString();
        if (c.isInstance(data)) return copy(data);
        // Failed conversions throw a plain RuntimeException here, where Firebase throws
        // DatabaseException.
        if (!(data instanceof Map)) throw new RuntimeException("Cannot convert " + data + " to " + c.getName());
        return toBean((Map<String, Object>) data, c);
    }

    private static Object leaf(Object data, Class<?> c) {
        if (data instanceof Map) throw new RuntimeException("Cannot convert a node to " + c.getName());
        return data;
    }

    /** Builds a bean with its no-arg constructor, then fills each property via setX(..) or field x. */
    private static Object toBean(Map<String, Object> data, Class<?> c) {
        try {
            Constructor<?> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            Object bean = ctor.newInstance();
            for (Map.Entry<String, Object> e : data.entrySet()) {
                String prop = e.getKey();
                String setter = "set" + Character.toUpperCase(prop.charAt(0)) + prop.substring(1);
                Method m = null;
                for (Method candidate : c.getMethods()) {
                    if (candidate.getName().equals(setter) && candidate.getParameterTypes().length == 1
                            && !Modifier.isStatic(candidate.getModifiers())) {
                        m = candidate;
                        break;
                    }
                }
                if (m != null) {
                    m.setAccessible(true);
                    Object v = fromData(e.getValue(), m.getGenericParameterTypes()[0]);
                    if (v != null || !m.getParameterTypes()[0].isPrimitive()) m.invoke(bean, v);
                    continue;
                }
                Field f = findField(c, prop);
                if (f == null) continue;
                Object v = fromData(e.getValue(), f.getGenericType());
                if (v != null || !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    f.set(bean, v);
                }
            }
            return bean;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException("Cannot build " + c.getName() + " from " + data, e);
        }
    }

    private static Field findField(Class<?> c, String name) {
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if (f.getName().equals(name) && !Modifier.isStatic(f.getModifiers())) return f;
            }
        }
        return null;
    }
}
