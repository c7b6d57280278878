// Stand-in for Firebase Realtime Database (not served here): a location read whole, or its children ordered by a child value within bounds.
package com.google.firebase.database;

import java.util.*;

@SuppressWarnings("unchecked")
public class Query {
    final Repo repo;
    final List<String> path;
    private final String orderBy;
    private final Object start, end;

    Query(Repo repo, List<String> path, String orderBy, Object start, Object end) {
        this.repo = repo;
        this.path = path;
        this.orderBy = orderBy;
        this.start = start;
        this.end = end;
    }

    public Query orderByChild(String child) {
        return new Query(repo, path, child, start, end);
    }

    public Query startAt(String value) {
        return new Query(repo, path, orderBy, value, end);
    }

    public Query endAt(String value) {
        return new Query(repo, path, orderBy, start, value);
    }

    public void keepSynced(boolean keepSynced) {
        // The whole tree is local already.
    }

    public void addListenerForSingleValueEvent(ValueEventListener l) {
        Object node = repo.get(path);
        Object value = orderBy == null ? node : children(node);
        DataSnapshot s = new DataSnapshot(key(), value instanceof Map && ((Map<?, ?>) value).isEmpty() ? null : value);
        Repo.post(() -> l.onDataChange(s));
    }

    public ChildEventListener addChildEventListener(ChildEventListener l) {
        repo.listen(this, l);
        return l;
    }

    public void removeEventListener(ChildEventListener l) {
        repo.unlisten(l);
    }

    String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** The children of node that lie within the bounds, in query order (by the ordering child's value, then key). */
    Map<String, Object> children(Object node) {
        List<Map.Entry<String, Object>> list = new ArrayList<>();
        if (node instanceof Map) for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
            Object v = orderValue(e.getValue());
            if ((start == null || cmp(v, start) >= 0) && (end == null || cmp(v, end) <= 0)) list.add(e);
        }
        list.sort((a, b) -> cmp(orderValue(a.getValue()), orderValue(b.getValue())));
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : list) out.put(e.getKey(), e.getValue());
        return out;
    }

    private Object orderValue(Object child) {
        return orderBy == null ? null : Repo.at(child, Repo.split(orderBy));
    }

    /** Firebase value order: null, false, true, numbers, strings (by code unit), objects. */
    private static int cmp(Object a, Object b) {
        int r = rank(a) - rank(b);
        if (r != 0) return r;
        if (a instanceof Boolean) return ((Boolean) a).compareTo((Boolean) b);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        return v == null ? 0 : v instanceof Boolean ? 1 : v instanceof Number ? 2 : v instanceof String ? 3 : 4;
    }
}
