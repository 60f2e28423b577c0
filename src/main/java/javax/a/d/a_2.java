/*
 * Serves a byte array, or a slice of it, as a SharedInputStream whose positions count from the
 * slice start and whose newStream hands out sub-slices of the same array.
 */
package javax.a.d;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.mail.internet.SharedInputStream;

public class a_2 extends ByteArrayInputStream
        implements SharedInputStream {

    protected int a = 0;

    public a_2(byte[] buf) {
        super(buf);
    }

    public a_2(byte[] buf, int offset, int len) {
        super(buf, offset, len);
        this.a = offset;
    }

    @Override
    public long getPosition() {
        return pos - a;
    }

    @Override
    public InputStream newStream(long position, long len) {
        if (position < 0) {
            throw new IllegalArgumentException("start < 0");
        }
        if (len == -1) {
            // read to the end of the stream
            len = count - a;
        }
        // The second argument acts as an end offset: with offset 10, position 5 and len 20, the
        // new stream starts at buf index 15 and spans 15 bytes.
        InputStream inputStream = new a_2(buf,
                a + (int) position, (int) (len - position));
        return inputStream;
    }
}
