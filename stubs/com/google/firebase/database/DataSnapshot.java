// Stand-in for Firebase Realtime Database (not served here): an unchanging copy of a location's data.
package com.google.firebase.database;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    /** Map, List, String, Long, Double, Boolean or null. */
    public Object getValue() {
        return Repo.plain(value);
    }

    public <T> T getValue(Class<T> valueType) {
        return convert(valueType);
    }

    public <T> T getValue(GenericTypeIndicator<T> indicator) {
        return convert(((ParameterizedType) indicator.getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
    }

    private <T> T convert(Type type) {
        return value == null ? null : Repo.GSON.fromJson(Repo.GSON.toJsonTree(getValue()), type);
    }

    public DataSnapshot child(String path) {
        List<String> p = Repo.split(path);
        return new DataSnapshot(p.isEmpty() ? key : p.get(p.size() - 1), Repo.at(value, p));
    }

    /** In key order (or query order for a query's snapshot). */
    @SuppressWarnings("unchecked")
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> out = new ArrayList<>();
        if (value instanceof Map) for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) out.add(new DataSnapshot(e.getKey(), e.getValue()));
        return out;
    }
}
