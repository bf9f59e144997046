// Local stand-in for the Firebase Realtime Database service, used to run the app here.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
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

    /** Keys that are 32-bit integers come first in numeric order, then the rest as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = asInt(a);
            Integer ib = asInt(b);
            if (ia != null && ib != null) return ia.compareTo(ib);
            if (ia != null) return -1;
            if (ib != null) return 1;
            return a.compareTo(b);
        }
    };

    private static Integer asInt(String key) {
        if (!key.matches("0|-?[1-9][0-9]{0,9}")) return null;
        long v = Long.parseLong(key);
        return v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE ? (int) v : null;
    }

    static TreeMap<String, Object> newNode() {
        return new TreeMap<String, Object>(KEY_ORDER);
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

    /** Converts an application value (leaf, map, list or bean) to stored data. */
    static Object toData(Object v) {
        if (v == null) return null;
        if (v instanceof String || v instanceof Boolean || v instanceof Long || v instanceof Double) return v;
        if (v instanceof CharSequence || v instanceof Character) return v.toString();
        if (v instanceof Float) return ((Float) v).doubleValue();
        if (v instanceof Number) return ((Number) v).longValue();
        if (v instanceof Enum) return ((Enum<?>) v).name();
        TreeMap<String, Object> node = newNode();
        if (v instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                putData(node, String.valueOf(e.getKey()), e.getValue());
            }
        } else if (v instanceof Collection) {
            int i = 0;
            for (Object item : (Collection<?>) v) putData(node, String.valueOf(i++), item);
        } else {
            beanToData(v, node);
        }
        return node.isEmpty() ? null : node;
    }

    private static void putData(TreeMap<String, Object> node, String key, Object value) {
        Object data = toData(value);
        if (data != null) node.put(key, data);
    }

    /** Public getters getX()/isX() give property x; public fields are added when no getter has the name. */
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
            for (Field f : c.getFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || node.containsKey(f.getName())) continue;
                putData(node, f.getName(), f.get(bean));
            }
        } catch (Exception e) {
            throw new RuntimeException("Cannot read properties of " + c.getName(), e);
        }
    }

    /** Converts stored data to the requested type (leaf types, Object/Map, or a bean). */
    @SuppressWarnings("unchecked")
    static Object fromData(Object data, Type type) {
        if (data == null) return null;
        Class<?> c = type instanceof Class ? (Class<?>) type
                : type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : Object.class;
        if (c == String.class) return leaf(data, c).toString();
        if (c == Boolean.class || c == boolean.class) {
            return data instanceof Boolean ? data : Boolean.valueOf(leaf(data, c).toString());
        }
        if (c.isPrimitive() || Number.class.isAssignableFrom(c)) {
            Object l = leaf(data, c);
            Number n = l instanceof Number ? (Number) l : Double.valueOf(l.toString().trim());
            if (c == Long.class || c == long.class) return n.longValue();
            if (c == Integer.class || c == int.class) return n.intValue();
            if (c == Double.class || c == double.class) return n.doubleValue();
            if (c == Float.class || c == float.class) return n.floatValue();
            return n;
        }
        if (c.isInstance(data)) return copy(data);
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
