/* Stand-in for the MP4 fast-start helper net.b.a.a_2: rewrites an MP4 file so that its moov atom
 * stands before its mdat atom (chunk offsets in stco/co64 shifted to match), letting playback
 * start before the whole file has arrived. */
package net.b.a;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class a_2 {

    private static final int MOOV = 0x6d6f6f76;
    private static final int MDAT = 0x6d646174;
    private static final int TRAK = 0x7472616b;
    private static final int MDIA = 0x6d646961;
    private static final int MINF = 0x6d696e66;
    private static final int STBL = 0x7374626c;
    private static final int CMOV = 0x636d6f76;
    private static final int STCO = 0x7374636f;
    private static final int CO64 = 0x636f3634;

    /**
     * Writes the fast-start form of in to out. Returns false, leaving out unusable, when in is
     * not a plain MP4 that needs the change (moov already first, atoms missing, compressed moov).
     */
    public static boolean fastStart(File in, File out) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(in, "r");
        try {
            long len = raf.length();
            List<long[]> atoms = new ArrayList<>();
            long pos = 0;
            while (pos + 8 <= len) {
                raf.seek(pos);
                long size = raf.readInt() & 0xffffffffL;
                int type = raf.readInt();
                if (size == 1) {
                    if (pos + 16 > len) return false;
                    size = raf.readLong();
                } else if (size == 0) {
                    size = len - pos;
                }
                if (size < 8 || pos + size > len) return false;
                atoms.add(new long[]{pos, size, type});
                pos += size;
            }
            int moovIdx = -1, mdatIdx = -1;
            for (int i = 0; i < atoms.size(); i++) {
                int type = (int) atoms.get(i)[2];
                if (type == MOOV && moovIdx < 0) moovIdx = i;
                if (type == MDAT && mdatIdx < 0) mdatIdx = i;
            }
            if (moovIdx < 0 || mdatIdx < 0 || moovIdx < mdatIdx) return false;
            long[] moovAtom = atoms.get(moovIdx);
            if (moovAtom[1] > Integer.MAX_VALUE) return false;
            byte[] moov = new byte[(int) moovAtom[1]];
            raf.seek(moovAtom[0]);
            raf.readFully(moov);
            // Everything from the first mdat up to the old moov moves back by the moov size.
            if (!patch(moov, 0, moov.length, atoms.get(mdatIdx)[0], moovAtom[0], moov.length)) {
                return false;
            }
            OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
            try {
                byte[] buf = new byte[64 * 1024];
                for (int i = 0; i < atoms.size(); i++) {
                    if (i == mdatIdx) os.write(moov);
                    if (i == moovIdx) continue;
                    long[] a = atoms.get(i);
                    raf.seek(a[0]);
                    long left = a[1];
                    while (left > 0) {
                        int n = raf.read(buf, 0, (int) Math.min(buf.length, left));
                        if (n < 0) throw new IOException("unexpected end of " + in);
                        os.write(buf, 0, n);
                        left -= n;
                    }
                }
            } finally {
                os.close();
            }
            return true;
        } finally {
            raf.close();
        }
    }

    private static boolean patch(byte[] b, int start, int end, long from, long to, long delta) {
        int p = start;
        while (p + 8 <= end) {
            long size = u32(b, p);
            int type = (int) u32(b, p + 4);
            int hdr = 8;
            if (size == 1) {
                if (p + 16 > end) return false;
                size = u64(b, p + 8);
                hdr = 16;
            } else if (size == 0) {
                size = end - p;
            }
            if (size < hdr || p + size > end) return false;
            int q = p + hdr;
            int e = (int) (p + size);
            if (type == MOOV || type == TRAK || type == MDIA || type == MINF || type == STBL) {
                if (!patch(b, q, e, from, to, delta)) return false;
            } else if (type == CMOV) {
                return false;
            } else if (type == STCO || type == CO64) {
                int width = type == STCO ? 4 : 8;
                if (q + 8 > e) return false;
                long count = u32(b, q + 4);
                if (q + 8 + count * width > e) return false;
                for (int i = 0; i < count; i++) {
                    int off = q + 8 + i * width;
                    long v = width == 4 ? u32(b, off) : u64(b, off);
                    if (v >= from && v < to) v += delta;
                    if (width == 4) {
                        if (v > 0xffffffffL) return false;
                        put(b, off, v, 4);
                    } else {
                        put(b, off, v, 8);
                    }
                }
            }
            p = e;
        }
        return true;
    }

    private static long u32(byte[] b, int p) {
        return ((b[p] & 0xffL) << 24) | ((b[p + 1] & 0xffL) << 16) | ((b[p + 2] & 0xffL) << 8) | (b[p + 3] & 0xffL);
    }

    private static long u64(byte[] b, int p) {
        return (u32(b, p) << 32) | u32(b, p + 4);
    }

    private static void put(byte[] b, int p, long v, int width) {
        for (int i = width - 1; i >= 0; i--) {
            b[p + i] = (byte) v;
            v >>>= 8;
        }
    }
}
