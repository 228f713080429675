// Stand-in for the monitoring SDK's tape QueueFile (outside code): creates, opens and checks the file.
package io.sentry.cache.tape;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class j_2 {
    static final int HEADER = 32, INITIAL = 4096;

    /** Creates a missing file (versioned header, via a .tmp and a rename), then opens it. */
    public static RandomAccessFile I(File file, boolean sync) throws IOException {
        if (!file.exists()) {
            File tmp = new File(file.getPath() + ".tmp");
            try (RandomAccessFile r = open(tmp, sync)) {
                r.setLength(INITIAL);
                r.seek(0);
                r.writeInt(0x80000001);
                r.writeLong(INITIAL);
            }
            if (!tmp.renameTo(file)) throw new IOException("Rename failed!");
        }
        return open(file, sync);
    }

    private static RandomAccessFile open(File f, boolean sync) throws IOException {
        return new RandomAccessFile(f, sync ? "rwd" : "rw");
    }

    /**
     * Only the version and the stored length are checked, and nothing is kept. The maxElements and
     * sync arguments are unused, while the tape library's QueueFile also reads the element count
     * and the first and last positions, and keeps the file open.
     */
    public j_2(File file, RandomAccessFile raf, int maxElements, boolean sync) throws IOException {
        byte[] h = new byte[HEADER];
        raf.seek(0);
        raf.readFully(h);
        ByteBuffer b = ByteBuffer.wrap(h);
        int version = b.getInt() & 0x7FFFFFFF;
        if (version != 1) throw new IOException("Unable to read version " + version + " format.");
        long fileLength = b.getLong();
        if (fileLength > raf.length()) {
            throw new IOException("File is truncated. Expected length: " + fileLength + ", Actual length: " + raf.length());
        }
        if (fileLength <= HEADER) throw new IOException("File is corrupt; length stored in header (" + fileLength + ") is invalid.");
    }
}
