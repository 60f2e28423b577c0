/* Stand-in for the app's backend (test/start support, not app code): writes a small SQLite 3 database
 * file (text columns, tables of rows that each fit in a page) without any SQLite library, for the
 * contact sync files the stand-in sends. */
package stub.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class SqliteFile {
    private static final int PAGE = 4096;
    private final List<String> names = new ArrayList<>();
    private final List<String[]> columns = new ArrayList<>();
    private final List<List<String[]>> rows = new ArrayList<>();

    /** Adds a table of TEXT columns; each row holds one value per column (null: SQL NULL). */
    SqliteFile table(String name, String[] cols, List<String[]> tableRows) {
        names.add(name);
        columns.add(cols);
        rows.add(tableRows);
        return this;
    }

    byte[] build() {
        List<byte[]> pages = new ArrayList<>();
        pages.add(null); // page 1: sqlite_master, written last
        List<byte[]> master = new ArrayList<>();
        for (int t = 0; t < names.size(); t++) {
            List<byte[]> cells = new ArrayList<>();
            long rowid = 0;
            for (String[] row : rows.get(t)) cells.add(cell(++rowid, record((Object[]) row)));
            int root = writeTable(pages, cells);
            StringBuilder sql = new StringBuilder("CREATE TABLE ").append(names.get(t)).append(" (");
            for (int c = 0; c < columns.get(t).length; c++) sql.append(c > 0 ? ", " : "").append(columns.get(t)[c]).append(" TEXT");
            sql.append(')');
            master.add(cell(t + 1, record("table", names.get(t), names.get(t), root, sql.toString())));
        }
        byte[] first = leaf(master, 100);
        // The whole schema must fit on page 1 here, whereas SQLite lets sqlite_master grow into a
        // b-tree over further pages.
        if (first == null) throw new IllegalStateException("schema too large for page 1");
        byte[] h = "SQLite format 3\0".getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(h, 0, first, 0, 16);
        put(first, 16, PAGE, 2);
        first[18] = 1;
        first[19] = 1;
        first[21] = 64;
        first[22] = 32;
        first[23] = 32;
        put(first, 24, 1, 4);            // change counter
        put(first, 28, pages.size(), 4); // pages in the file
        put(first, 40, 1, 4);            // schema cookie
        put(first, 44, 4, 4);            // schema format
        put(first, 56, 1, 4);            // UTF-8
        put(first, 92, 1, 4);            // version-valid-for = change counter
        put(first, 96, 3045000, 4);
        pages.set(0, first);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : pages) out.write(p, 0, PAGE);
        return out.toByteArray();
    }

    /** Writes the table's b-tree (one leaf, or an interior root over leaves); returns its root page. */
    private static int writeTable(List<byte[]> pages, List<byte[]> cells) {
        List<List<byte[]>> leaves = new ArrayList<>();
        List<Long> lastKeys = new ArrayList<>();
        List<byte[]> cur = new ArrayList<>();
        int used = 8;
        long key = 0;
        for (byte[] c : cells) {
            if (used + c.length + 2 > PAGE && !cur.isEmpty()) {
                leaves.add(cur);
                lastKeys.add(key);
                cur = new ArrayList<>();
                used = 8;
            }
            cur.add(c);
            used += c.length + 2;
            key++;
        }
        leaves.add(cur);
        lastKeys.add(key);
        // The tree built here has at most one interior level above the leaves, while SQLite adds
        // further interior levels when a root interior page fills up.
        if (leaves.size() == 1) {
            pages.add(leaf(cur, 0));
            return pages.size();
        }
        pages.add(null);
        int root = pages.size();
        List<Integer> leafPages = new ArrayList<>();
        for (List<byte[]> l : leaves) {
            pages.add(leaf(l, 0));
            leafPages.add(pages.size());
        }
        byte[] p = new byte[PAGE];
        p[0] = 5;
        int n = leaves.size() - 1, content = PAGE;
        for (int i = 0; i < n; i++) {
            ByteArrayOutputStream c = new ByteArrayOutputStream();
            c.write(leafPages.get(i) >>> 24);
            c.write(leafPages.get(i) >>> 16);
            c.write(leafPages.get(i) >>> 8);
            c.write(leafPages.get(i));
            varint(c, lastKeys.get(i));
            byte[] b = c.toByteArray();
            content -= b.length;
            System.arraycopy(b, 0, p, content, b.length);
            put(p, 12 + 2 * i, content, 2);
        }
        put(p, 3, n, 2);
        put(p, 5, content, 2);
        put(p, 8, leafPages.get(n), 4);
        pages.set(root - 1, p);
        return root;
    }

    /** A table leaf page with its header at offset h, or null when the cells don't fit. */
    private static byte[] leaf(List<byte[]> cells, int h) {
        byte[] p = new byte[PAGE];
        p[h] = 13;
        int content = PAGE;
        for (int i = 0; i < cells.size(); i++) {
            byte[] c = cells.get(i);
            content -= c.length;
            if (content < h + 8 + 2 * cells.size()) return null;
            System.arraycopy(c, 0, p, content, c.length);
            put(p, h + 8 + 2 * i, content, 2);
        }
        put(p, h + 3, cells.size(), 2);
        put(p, h + 5, content, 2);
        return p;
    }

    private static byte[] cell(long rowid, byte[] payload) {
        // Payloads larger than the page can hold directly throw here, whereas SQLite itself keeps
        // such rows by spilling the rest of the payload onto overflow pages.
        if (payload.length > PAGE - 35) throw new IllegalStateException("row too large");
        ByteArrayOutputStream c = new ByteArrayOutputStream();
        varint(c, payload.length);
        varint(c, rowid);
        c.write(payload, 0, payload.length);
        return c.toByteArray();
    }

    /** A record: header of serial types, then the values (text, int or null). */
    private static byte[] record(Object... values) {
        ByteArrayOutputStream types = new ByteArrayOutputStream(), body = new ByteArrayOutputStream();
        for (Object v : values) {
            if (v == null) {
                varint(types, 0);
            } else if (v instanceof Integer) {
                int i = (Integer) v;
                varint(types, 4);
                body.write(i >>> 24);
                body.write(i >>> 16);
                body.write(i >>> 8);
                body.write(i);
            } else {
                byte[] b = v.toString().getBytes(StandardCharsets.UTF_8);
                varint(types, 13 + 2L * b.length);
                body.write(b, 0, b.length);
            }
        }
        int len = types.size() + 1;
        if (len > 127) len++;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        varint(out, len);
        out.write(types.toByteArray(), 0, types.size());
        out.write(body.toByteArray(), 0, body.size());
        return out.toByteArray();
    }

    private static void varint(ByteArrayOutputStream o, long v) {
        byte[] b = new byte[9];
        int n = 0;
        do {
            b[n++] = (byte) ((v & 0x7f) | 0x80);
            v >>>= 7;
        } while (v != 0);
        b[0] &= 0x7f;
        for (int i = n - 1; i >= 0; i--) o.write(b[i]);
    }

    private static void put(byte[] p, int at, long v, int bytes) {
        for (int i = bytes - 1; i >= 0; i--, v >>>= 8) p[at + i] = (byte) v;
    }
}
