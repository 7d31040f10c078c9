/*
 * Checks the Okio-style adapters in StreamsKt, called from Java as static methods of the Kotlin
 * file class. They cover sinks and sources over files, streams and sockets, buffering wrappers, a
 * discarding sink, and a check for one Android socket AssertionError. File tests work in a
 * temporary folder that the rule deletes after each test. write() closes its buffered sink, so the
 * bytes reach the file before it is read back.
 */
package streams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Sink;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class StreamsKtTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Closing the buffered sink flushes its pending bytes and closes the wrapped sink.
     */
    static void write(Sink sink, String text) throws IOException {
        BufferedSink buffered = StreamsKt.buffer(sink);
        buffered.writeUtf8(text);
        buffered.close();
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Creates a fresh file in the rule's folder holding the given text as UTF-8.
     */
    File file(String text) throws IOException {
        File file = folder.newFile();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void sinkOfAFileReplacesItsContent() throws IOException {
        File file = file("old");
        write(StreamsKt.sink(file), "new");
        assertEquals("new", read(file));
    }

    @Test
    public void sinkOfAFileWithAppendAddsToIt() throws IOException {
        File file = file("a");
        write(StreamsKt.sink(file, true), "b");
        assertEquals("ab", read(file));
    }

    @Test
    public void sinkDefaultDoesNotAppend() throws IOException {
        File file = file("old");
        // sink$default is Kotlin's bridge for default arguments: mask 1 marks the append argument
        // as defaulted, so the true passed here is ignored and the default is expected to replace
        // the content.
        write(StreamsKt.sink$default(file, true, 1, null), "new");
        assertEquals("new", read(file));
    }

    @Test
    public void appendingSinkAddsToTheFile() throws IOException {
        File file = file("a");
        write(StreamsKt.appendingSink(file), "b");
        assertEquals("ab", read(file));
    }

    @Test
    public void blackholeSinkSwallowsWhatIsWritten() throws IOException {
        Buffer buffer = new Buffer().writeUtf8("gone");
        // Writing consumes the bytes from the source buffer even though they go nowhere, which is
        // why its size drops to 0.
        StreamsKt.blackholeSink().write(buffer, buffer.size());
        assertEquals(0, buffer.size());
    }

    @Test
    public void bufferOfASinkWritesThrough() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BufferedSink sink = StreamsKt.buffer(StreamsKt.sink(out));
        // flush pushes the buffered bytes into the stream; without it out would still be empty.
        sink.writeUtf8("hi").flush();
        assertEquals("hi", out.toString("UTF-8"));
    }

    @Test
    public void bufferOfASourceReadsThrough() throws IOException {
        BufferedSource source = StreamsKt.buffer(StreamsKt.source(new ByteArrayInputStream("hi".getBytes(StandardCharsets.UTF_8))));
        assertEquals("hi", source.readUtf8());
    }

    @Test
    public void sinkOfAStreamWritesToIt() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(StreamsKt.sink(out), "text");
        assertEquals("text", out.toString("UTF-8"));
    }

    @Test
    public void sourceOfAStreamReadsIt() throws IOException {
        Buffer buffer = new Buffer();
        // Asks for up to 10 bytes; the stream holds 3, so the read moves just those.
        StreamsKt.source(new ByteArrayInputStream(new byte[] {1, 2, 3})).read(buffer, 10);
        assertEquals(3, buffer.size());
    }

    @Test
    public void sourceOfAFileReadsIt() throws IOException {
        assertEquals("content", StreamsKt.buffer(StreamsKt.source(file("content"))).readUtf8());
    }

    @Test
    public void isAndroidGetsocknameErrorTellsThatAssertionApart() {
        // The first AssertionError carries the getsockname message and a cause; the second has
        // neither and must not be taken for it.
        assertTrue(StreamsKt.isAndroidGetsocknameError(new AssertionError("libcore.io.ErrnoException: getsockname failed: EBADF", new IOException("EBADF"))));
        assertFalse(StreamsKt.isAndroidGetsocknameError(new AssertionError("other")));
    }

    @Test
    public void sinkAndSourceOfASocketCarryBytes() throws IOException {
        // Port 0 picks a free port and a backlog of 1 holds the single client; the client connects
        // before accept is called, and accept then returns that queued connection.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
             Socket accepted = server.accept()) {
            // A 5-second read timeout makes a lost byte fail the test instead of hanging it.
            client.setSoTimeout(5000);
            accepted.setSoTimeout(5000);
            BufferedSink sink = StreamsKt.buffer(StreamsKt.sink(client));
            sink.writeUtf8("ping").flush();
            // readUtf8(4) waits for exactly the four bytes of "ping".
            assertEquals("ping", StreamsKt.buffer(StreamsKt.source(accepted)).readUtf8(4));
        }
    }
}
