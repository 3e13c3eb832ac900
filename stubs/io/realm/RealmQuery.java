/*
 * Stand-in for Realm Java (io.realm.RealmQuery): the realm package is served, but its native core
 * does not run on this host, so this is not the real library. It filters and sorts the in-memory
 * store by reading the model class's declared fields (e.g. Satellite's private name and position).
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {

    private interface Condition {
        boolean matches(Object object);
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Condition> conditions = new ArrayList<>();
    private String sortField;
    private Sort sortOrder;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(final String fieldName, final String value) {
        // A wrong field name surfaces only when the query runs and tests an object of the class,
        // so with none stored no error comes; the real query throws IllegalArgumentException while
        // being built.
        conditions.add(new Condition() {
            @Override
            public boolean matches(Object object) {
                return Objects.equals(fieldValue(object, fieldName), value);
            }
        });
        return this;
    }

    public RealmQuery<E> equalTo(final String fieldName, final Double value) {
        conditions.add(new Condition() {
            @Override
            public boolean matches(Object object) {
                Object v = fieldValue(object, fieldName);
                if (value == null || v == null) {
                    return value == null && v == null;
                }
                return v instanceof Number && ((Number) v).doubleValue() == value;
            }
        });
        return this;
    }

    /** Conditions are joined with AND already, so this only reads as in the caller. */
    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        this.sortField = fieldName;
        this.sortOrder = sortOrder;
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(run());
    }

    public E findFirst() {
        List<E> found = run();
        return found.isEmpty() ? null : found.get(0);
    }

    private List<E> run() {
        List<E> found = new ArrayList<>();
        synchronized (realm.store) {
            for (RealmObject object : realm.store) {
                if (object.getClass() != clazz) {
                    continue;
                }
                boolean ok = true;
                for (Condition condition : conditions) {
                    if (!condition.matches(object)) {
                        ok = false;
                        break;
                    }
                }
                if (ok) {
                    found.add(clazz.cast(object));
                }
            }
        }
        if (sortField != null) {
            final String field = sortField;
            Comparator<E> byField = new Comparator<E>() {
                @Override
                @SuppressWarnings({"unchecked", "rawtypes"})
                public int compare(E a, E b) {
                    Comparable x = (Comparable) fieldValue(a, field);
                    Comparable y = (Comparable) fieldValue(b, field);
                    if (x == null || y == null) {
                        return x == null ? (y == null ? 0 : -1) : 1;
                    }
                    return x.compareTo(y);
                }
            };
            Collections.sort(found, sortOrder == Sort.DESCENDING ? Collections.reverseOrder(byField) : byField);
        }
        return found;
    }

    private static Object fieldValue(Object object, String fieldName) {
        for (Class<?> c = object.getClass(); c != RealmObject.class && c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + fieldName + "'");
    }
}
