package streams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Static entry points that only forward to JvmStreams or Streams, passing their arguments
 * unchanged.
 */
public final class StreamsKt {

    public static final Sink sink(File file) throws FileNotFoundException {
        return JvmStreams.sink(file);
    }

    public static final Sink blackholeSink() {
        return Streams.blackholeSink();
    }

    public static final BufferedSink buffer(Sink sink) {
        return Streams.buffer(sink);
    }

    public static final BufferedSource buffer(Source source) {
        return Streams.buffer(source);
    }

    public static final boolean isAndroidGetsocknameError(AssertionError assertionError) {
        return JvmStreams.isAndroidGetsocknameError(assertionError);
    }

    public static final Sink appendingSink(File file) throws FileNotFoundException {
        return JvmStreams.appendingSink(file);
    }

    /**
     * Forwards all four arguments as received to JvmStreams.sink$default.
     */
    public static Sink sink$default(File file, boolean z, int i, Object obj) throws FileNotFoundException {
        return JvmStreams.sink$default(file, z, i, obj);
    }

    public static final Source source(File file) throws FileNotFoundException {
        return JvmStreams.source(file);
    }

    public static final Sink sink(File file, boolean z) throws FileNotFoundException {
        return JvmStreams.sink(file, z);
    }

    public static final Sink sink(OutputStream outputStream) {
        return JvmStreams.sink(outputStream);
    }

    public static final Source source(InputStream inputStream) {
        return JvmStreams.source(inputStream);
    }

    /**
     * The socket variants can throw IOException, unlike the stream variants.
     */
    public static final Sink sink(Socket socket) throws IOException {
        return JvmStreams.sink(socket);
    }

    public static final Source source(Socket socket) throws IOException {
        return JvmStreams.source(socket);
    }
}
