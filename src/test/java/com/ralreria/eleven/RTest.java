/*
 * Uses reflection to check the generated resource-id classes in ALL. types() maps each nested
 * class by its simple name, and fields() reads every declared field's static value by name. One
 * test traces each styleable index field to its attribute id. Another checks id uniqueness and
 * byte layout in the app class. A third requires both library classes to hold exactly the app
 * class's names and values.
 */
package com.ralreria.eleven;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.junit.Test;

public class RTest {
    /**
     * The order matters: index 0 is treated as the app table and indexes 1 and 2 as its copies.
     */
    private static final Class<?>[] ALL = {
            R.class, android.support.v7.cardview.R.class, android.support.v7.recyclerview.R.class};

    private static Map<String, Class<?>> types(Class<?> r) {
        // TreeMap keeps names sorted, so loops and failure messages come out in a fixed order.
        Map<String, Class<?>> types = new TreeMap<>();
        for (Class<?> type : r.getDeclaredClasses()) {
            types.put(type.getSimpleName(), type);
        }
        return types;
    }

    private static Map<String, Object> fields(Class<?> type) throws IllegalAccessException {
        Map<String, Object> fields = new TreeMap<>();
        for (Field field : type.getDeclaredFields()) {
            // Passing null as the receiver works only for static fields; an instance field here
            // would throw NullPointerException.
            fields.put(field.getName(), field.get(null));
        }
        return fields;
    }

    @Test
    public void styleableIndexesPickTheirAttributes() throws Exception {
        Map<String, Object> androidAttrs = fields(android.R.attr.class);
        for (Class<?> r : ALL) {
            Map<String, Object> styleable = fields(types(r).get("styleable"));
            Map<String, Object> attrs = fields(types(r).get("attr"));
            for (Map.Entry<String, Object> index : styleable.entrySet()) {
                // Only the int index fields are checked, while the int[] arrays are looked up by
                // name.
                if (index.getValue() instanceof int[]) {
                    continue;
                }
                String name = index.getKey();
                // Splits at the first underscore, so "CardView_cardCornerRadius" gives array
                // "CardView" and attribute "cardCornerRadius".
                String array = name.substring(0, name.indexOf('_'));
                String attr = name.substring(array.length() + 1);
                // A "android_" prefix sends the lookup, minus the prefix, to the platform's
                // android.R.attr instead of this class's attr.
                Object expected = attr.startsWith("android_")
                        ? androidAttrs.get(attr.substring("android_".length())) : attrs.get(attr);
                assertNotNull(r.getName() + " " + name, expected);
                int[] ids = (int[]) styleable.get(array);
                // The boxed Integer from the array slot must equal the attribute's value.
                assertEquals(r.getName() + " " + name, expected, ids[(Integer) index.getValue()]);
            }
        }
    }

    @Test
    public void idsAreDistinctWithOneTypeBytePerClass() throws Exception {
        Map<Integer, String> typeBytes = new HashMap<>();
        for (Map.Entry<String, Class<?>> type : types(R.class).entrySet()) {
            // The styleable class is skipped because it holds arrays and indexes rather than
            // resource ids.
            if (type.getKey().equals("styleable")) {
                continue;
            }
            Set<Integer> ids = new HashSet<>();
            Set<Integer> bytes = new HashSet<>();
            for (Map.Entry<String, Object> id : fields(type.getValue()).entrySet()) {
                int value = (Integer) id.getValue();
                assertTrue(type.getKey() + "." + id.getKey(), ids.add(value));
                // For example, 0x7f0b0001 has top byte 0x7f and type byte 0x0b, from bits 16 to
                // 23.
                assertEquals(type.getKey() + "." + id.getKey(), 0x7f, value >>> 24);
                bytes.add((value >> 16) & 0xff);
            }
            // All ids of one class must share a single type byte.
            assertEquals(type.getKey() + " " + bytes, 1, bytes.size());
            // put returns the class that already claimed this byte, or null if none has.
            String other = typeBytes.put(bytes.iterator().next(), type.getKey());
            assertEquals(type.getKey() + " shares its type byte with " + other, null, other);
        }
    }

    @Test
    public void libraryCopiesMatchTheAppTable() throws Exception {
        Map<String, Class<?>> app = types(R.class);
        for (Class<?> copy : new Class<?>[] {ALL[1], ALL[2]}) {
            Map<String, Class<?>> copied = types(copy);
            assertEquals(copy.getName(), app.keySet(), copied.keySet());
            for (String type : app.keySet()) {
                Map<String, Object> expected = fields(app.get(type));
                Map<String, Object> actual = fields(copied.get(type));
                assertEquals(copy.getName() + " " + type, expected.keySet(), actual.keySet());
                for (String name : expected.keySet()) {
                    String where = copy.getName() + " " + type + "." + name;
                    // Arrays go through assertArrayEquals because equals on int[] compares
                    // identity, not contents.
                    if (expected.get(name) instanceof int[]) {
                        assertArrayEquals(where, (int[]) expected.get(name), (int[]) actual.get(name));
                    } else {
                        assertEquals(where, expected.get(name), actual.get(name));
                    }
                }
            }
        }
    }
}
