/*
 * Static helpers that each pass straight through to the matching Okio factory, opening sinks and
 * sources over files, streams and sockets or adding buffering.
 */
package streams;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Sink;
import okio.Source;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public final class StreamsKt {

    public static final Sink sink(File file) throws FileNotFoundException {
        return Okio.sink(file);
    }

    /**
     * The returned sink discards every byte written to it.
     */
    public static final Sink blackholeSink() {
        return Okio.blackhole();
    }

    public static final BufferedSink buffer(Sink sink) {
        return Okio.buffer(sink);
    }

    public static final BufferedSource buffer(Source source) {
        return Okio.buffer(source);
    }

    /**
     * Returns true when Okio recognises the error as the Android getsockname failure.
     */
    public static final boolean isAndroidGetsocknameError(AssertionError assertionError) {
        return Okio.isAndroidGetsocknameError(assertionError);
    }

    /**
     * Writes go after the file's existing content instead of replacing it.
     */
    public static final Sink appendingSink(File file) throws FileNotFoundException {
        return Okio.appendingSink(file);
    }

    /**
     * Opens the file like sink(File, boolean); when bit 1 of the mask is set, append takes its
     * default, false.
     */
    public static Sink sink$default(File file, boolean z, int i, Object obj) throws FileNotFoundException {
        // With i set to 1, the file opens for overwrite even if z is true; with i set to 0, z is
        // passed through unchanged.
        return Okio.sink(file, (i & 1) != 0 ? false : z);
    }

    public static final Source source(File file) throws FileNotFoundException {
        return Okio.source(file);
    }

    /**
     * z is the append flag.
     */
    public static final Sink sink(File file, boolean z) throws FileNotFoundException {
        return Okio.sink(file, z);
    }

    /**
     * Writes go to the given stream and are not buffered unless the sink is wrapped with buffer.
     */
    public static final Sink sink(OutputStream outputStream) {
        return Okio.sink(outputStream);
    }

    public static final Source source(InputStream inputStream) {
        return Okio.source(inputStream);
    }

    public static final Sink sink(Socket socket) throws IOException {
        return Okio.sink(socket);
    }

    public static final Source source(Socket socket) throws IOException {
        return Okio.source(socket);
    }
}
