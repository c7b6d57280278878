// Stand-in for Firebase Realtime Database (not served here): one in-memory tree per database, its writes and child listeners.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import java.util.*;

/** Nodes are TreeMaps (KEYS order), String, Long, Double or Boolean; a write copies the maps on its path, so nodes never change once published. */
@SuppressWarnings("unchecked")
final class Repo {
    static final Gson GSON = new Gson();
    /** Firebase key order: integer keys first, numerically, then the rest as strings. */
    static final Comparator<String> KEYS = (a, b) -> {
        boolean ia = isInt(a), ib = isInt(b);
        return ia && ib ? Long.compare(Long.parseLong(a), Long.parseLong(b)) : ia != ib ? (ia ? -1 : 1) : a.compareTo(b);
    };
    private static final Map<String, Repo> REPOS = new HashMap<>();
    /**
     * The whole database is this in-memory value, null when empty; it never reaches a server or
     * disk, so data lasts only as long as the process, unlike Firebase, which keeps it on its
     * server.
     */
    private Object root;
    private final List<Reg> regs = new ArrayList<>();

    static synchronized Repo of(String url) {
        return REPOS.computeIfAbsent(url, u -> new Repo());
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * Keys of up to ten digits count as integers here, even past the 32-bit range, whereas
     * Firebase orders a key as an integer only when it fits in 32 bits.
     */
    static boolean isInt(String k) {
        return k.matches("0|-?[1-9]\\d{0,9}");
    }

    static List<String> split(String path) {
        List<String> out = new ArrayList<>();
        if (path != null) for (String s : path.split("/")) if (!s.isEmpty()) out.add(s);
        return out;
    }

    static Object at(Object node, List<String> path) {
        for (String k : path) node = node instanceof Map ? ((Map<String, Object>) node).get(k) : null;
        return node;
    }

    /**
     * Reads come from local memory and cannot fail, so unlike Firebase, where a denied read ends
     * in onCancelled, nothing here ever reaches a listener's onCancelled.
     */
    synchronized Object get(List<String> path) {
        return at(root, path);
    }

    synchronized void set(List<String> path, Object value) {
        root = put(root, path, 0, value == null ? null : toTree(GSON.toJsonTree(value)));
        for (Reg r : regs) r.update();
    }

    synchronized void listen(Query q, ChildEventListener l) {
        Reg r = new Reg(q, l);
        regs.add(r);
        r.update();
    }

    synchronized void unlisten(ChildEventListener l) {
        for (Iterator<Reg> it = regs.iterator(); it.hasNext(); ) {
            Reg r = it.next();
            if (r.l == l) { r.active = false; it.remove(); }
        }
    }

    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        TreeMap<String, Object> copy = new TreeMap<>(KEYS);
        if (node instanceof Map) copy.putAll((Map<String, Object>) node);
        String k = path.get(i);
        Object child = put(copy.get(k), path, i + 1, value);
        if (child == null) copy.remove(k); else copy.put(k, child);
        return copy.isEmpty() ? null : copy;
    }

    /** JSON from Gson to a node: arrays become maps keyed by index, nulls and empty maps vanish, whole numbers are Long. */
    private static Object toTree(JsonElement e) {
        if (e.isJsonObject() || e.isJsonArray()) {
            TreeMap<String, Object> m = new TreeMap<>(KEYS);
            if (e.isJsonObject()) {
                for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) putIf(m, c.getKey(), toTree(c.getValue()));
            } else {
                JsonArray a = e.getAsJsonArray();
                for (int i = 0; i < a.size(); i++) putIf(m, String.valueOf(i), toTree(a.get(i)));
            }
            return m.isEmpty() ? null : m;
        }
        if (e.isJsonNull()) return null;
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isString()) return p.getAsString();
        Number n = p.getAsNumber();
        if (n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte) return n.longValue();
        double d = n.doubleValue();
        return d == Math.rint(d) && Math.abs(d) < 9e18 ? (Object) (long) d : (Object) d;
    }

    private static void putIf(Map<String, Object> m, String k, Object v) {
        if (v != null) m.put(k, v);
    }

    /** A node as getValue() gives it: HashMap, or ArrayList when the keys are mostly 0..n-1 (as Firebase reads arrays back). */
    static Object plain(Object v) {
        if (!(v instanceof Map)) return v;
        Map<String, Object> m = (Map<String, Object>) v;
        long max = -1;
        for (String k : m.keySet()) max = Math.max(max, k.matches("0|[1-9]\\d{0,8}") ? Long.parseLong(k) : Long.MAX_VALUE / 4);
        if (max < 2L * m.size()) {
            List<Object> list = new ArrayList<>(Collections.nCopies((int) max + 1, null));
            for (Map.Entry<String, Object> e : m.entrySet()) list.set(Integer.parseInt(e.getKey()), plain(e.getValue()));
            return list;
        }
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<String, Object> e : m.entrySet()) out.put(e.getKey(), plain(e.getValue()));
        return out;
    }

    /** A child listener on a query: remembers the matching children it last reported and posts the differences. */
    private final class Reg {
        final Query q;
        final ChildEventListener l;
        volatile boolean active = true;
        Map<String, Object> last = Collections.emptyMap();

        Reg(Query q, ChildEventListener l) {
            this.q = q;
            this.l = l;
        }

        void update() {
            Map<String, Object> now = q.children(at(root, q.path));
            for (Map.Entry<String, Object> e : last.entrySet())
                if (!now.containsKey(e.getKey())) fire(2, e.getKey(), e.getValue(), null);
            String prev = null;
            for (Map.Entry<String, Object> e : now.entrySet()) {
                Object old = last.get(e.getKey());
                if (old == null) fire(0, e.getKey(), e.getValue(), prev);
                else if (!old.equals(e.getValue())) fire(1, e.getKey(), e.getValue(), prev);
                prev = e.getKey();
            }
            last = now;
        }

        private void fire(int kind, String key, Object value, String prev) {
            DataSnapshot s = new DataSnapshot(key, value);
            post(() -> {
                if (!active) return;
                if (kind == 0) l.onChildAdded(s, prev);
                else if (kind == 1) l.onChildChanged(s, prev);
                else l.onChildRemoved(s);
            });
        }
    }
}
