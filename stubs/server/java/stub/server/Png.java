/* Stand-in for the app's backend (test/start support, not app code): small PNG pictures the stand-in
 * serves (start page, captcha), drawn into an RGB buffer and encoded with java.util.zip only. */
package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Png {
    /** 3x5 glyphs, rows top to bottom, 3 bits each (left bit first). */
    private static final String GLYPHS = "0111101101101111 1010110010010111 2111001111100111 3111001111001111"
            + " 4101101111001001 5111100111001111 6111100111101111 7111001001010010 8111101111101111"
            + " 9111101111001111 A010101111101101 C111100100100111 H101101111101101 I111010010010111"
            + " Q111101101111011 T111010010010010";

    private static final java.util.Map<Character, String> FONT = new java.util.HashMap<>();

    static {
        for (String g : GLYPHS.split(" ")) FONT.put(g.charAt(0), g.substring(1));
    }

    final int width, height;
    final int[] rgb;

    Png(int width, int height, int color) {
        this.width = width;
        this.height = height;
        this.rgb = new int[width * height];
        java.util.Arrays.fill(rgb, color);
    }

    void fill(int x0, int y0, int w, int h, int color) {
        for (int y = Math.max(0, y0); y < Math.min(height, y0 + h); y++)
            for (int x = Math.max(0, x0); x < Math.min(width, x0 + w); x++)
                rgb[y * width + x] = color;
    }

    /** Draws text with the 3x5 glyphs, each pixel a scale x scale block; returns the end x. */
    int text(String s, int x, int y, int scale, int color) {
        for (char c : s.toCharArray()) {
            String g = FONT.getOrDefault(c, "");
            for (int b = 0; b < g.length(); b++)
                if (g.charAt(b) == '1') fill(x + (b % 3) * scale, y + (b / 3) * scale, scale, scale, color);
            x += 4 * scale;
        }
        return x;
    }

    byte[] encode() {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(raw);
            for (int y = 0; y < height; y++) {
                z.write(0);
                for (int x = 0; x < width; x++) {
                    int p = rgb[y * width + x];
                    z.write(p >> 16);
                    z.write(p >> 8);
                    z.write(p);
                }
            }
            z.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(ihdr);
            h.writeInt(width);
            h.writeInt(height);
            h.write(new byte[]{8, 2, 0, 0, 0});
            chunk(d, "IHDR", ihdr.toByteArray());
            chunk(d, "IDAT", raw.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        d.writeInt(data.length);
        byte[] t = type.getBytes("US-ASCII");
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** The start page: a coloured screen with the product name. */
    static byte[] startPage(int color) {
        Png p = new Png(360, 640, color);
        p.fill(0, 400, 360, 8, 0xFFFFFF);
        p.text("QICHAT", 62, 250, 10, 0xFFFFFF);
        return p.encode();
    }

    /** A captcha picture of the code's digits on a light ground with some noise. */
    static byte[] captcha(String code, Random random) {
        Png p = new Png(100, 40, 0xEEF2F7);
        for (int i = 0; i < 60; i++) p.fill(random.nextInt(100), random.nextInt(40), 2, 2, 0x9AA5B1);
        int x = 8;
        for (char c : code.toCharArray()) {
            p.text(String.valueOf(c), x, 5 + random.nextInt(8), 5, 0x1F3A5F);
            x += 22;
        }
        return p.encode();
    }
}
