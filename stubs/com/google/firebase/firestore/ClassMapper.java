// Stand-in for Firestore's object mapping: model objects to stored maps and back, by field name.
// A field counts unless it is static or synthetic; @Exclude is read from its setter (reading; a field
// whose getter still maps it is read too) or getter (writing) when the class declares one, else from
// the field itself.
package com.google.firebase.firestore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Private fields are read and written directly, while Firestore maps only public fields and public
 * getters and setters, so a getter with no field behind it is stored by Firestore but not here.
 */
@SuppressWarnings("unchecked")
final class ClassMapper {
    private ClassMapper() {
    }

    /** The stored form of a value: Long, Double, String, Boolean, Date, DocumentReference, Map, List or null. */
    static Object normalize(Object value) {
        // An enum falls through to the field map below, and a Date stays a Date; Firestore stores
        // an enum by its name and returns a stored date from DocumentSnapshot.get as a Timestamp.
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Date
                || value instanceof DocumentReference) return value;
        if (value instanceof Double || value instanceof Float) return ((Number) value).doubleValue();
        if (value instanceof Number) return ((Number) value).longValue();
        Map<String, Object> map = new LinkedHashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) map.put(String.valueOf(e.getKey()), normalize(e.getValue()));
            return map;
        }
        if (value instanceof Iterable) {
            List<Object> list = new ArrayList<>();
            for (Object o : (Iterable<?>) value) list.add(normalize(o));
            return list;
        }
        try {
            for (Field f : fields(value.getClass(), "get")) map.put(f.getName(), normalize(f.get(value)));
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("Could not serialize " + value.getClass().getName(), e);
        }
        return map;
    }

    static <T> T toObject(Map<String, Object> data, Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            for (Field f : fields(type, "set")) {
                // Stored fields with no matching class field are skipped without notice, while
                // Firestore logs a warning for each unless the class ignores extra properties.
                if (!data.containsKey(f.getName())) continue;
                Object value = convert(data.get(f.getName()), f.getGenericType());
                if (value != null || !f.getType().isPrimitive()) f.set(object, value);
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object to " + type.getName(), e);
        }
    }

    /** A copy of a stored value in the Java type asked for (numbers narrowed, maps made into model objects). */
    static Object convert(Object value, Type type) {
        if (value == null) return null;
        Class<?> raw = raw(type);
        if (value instanceof Number) {
            Number n = (Number) value;
            if (raw == int.class || raw == Integer.class) return n.intValue();
            if (raw == long.class || raw == Long.class) return n.longValue();
            if (raw == float.class || raw == Float.class) return n.floatValue();
            if (raw == double.class || raw == Double.class) return n.doubleValue();
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object o : (List<?>) value) list.add(convert(o, arg(type, 0)));
            return list;
        }
        if (value instanceof Map) {
            if (!raw.isAssignableFrom(LinkedHashMap.class)) return toObject((Map<String, Object>) value, raw);
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) map.put(e.getKey(), convert(e.getValue(), arg(type, 1)));
            return map;
        }
        return value;
    }

    private static Class<?> raw(Type type) {
        if (type instanceof Class) return (Class<?>) type;
        if (type instanceof ParameterizedType) return raw(((ParameterizedType) type).getRawType());
        if (type instanceof WildcardType) return raw(((WildcardType) type).getUpperBounds()[0]);
        return Object.class;
    }

    private static Type arg(Type type, int index) {
        if (type instanceof WildcardType) type = ((WildcardType) type).getUpperBounds()[0];
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[index] : Object.class;
    }

    /** The mapped fields of a class and its superclasses, made accessible; accessor is "get" or "set". */
    private static List<Field> fields(Class<?> type, String accessor) {
        List<Field> fields = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                String name = f.getName();
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || name.contains("$") || !seen.add(name)
                        || excluded(f, accessor)) continue;
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static boolean excluded(Field f, String accessor) {
        Boolean byAccessor = annotated(f, accessor);
        // Reading still fills a field whose setter is excluded while its getter maps the property.
        if (accessor.equals("set") && Boolean.TRUE.equals(byAccessor)) byAccessor = annotated(f, "get");
        return byAccessor != null ? byAccessor : f.isAnnotationPresent(Exclude.class);
    }

    /** Whether the field's setter ("set") or getter ("get") carries @Exclude; null without one. */
    private static Boolean annotated(Field f, String accessor) {
        String name = Character.toUpperCase(f.getName().charAt(0)) + f.getName().substring(1);
        int params = accessor.equals("set") ? 1 : 0;
        for (Method m : f.getDeclaringClass().getDeclaredMethods()) {
            if (m.getParameterCount() == params && (m.getName().equals(accessor + name) || params == 0 && m.getName().equals("is" + name))) {
                return m.isAnnotationPresent(Exclude.class);
            }
        }
        return null;
    }
}
