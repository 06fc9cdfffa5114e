/*
 * Builds, writes and parses framed messages: a fixed magic byte sequence, "key: value" header
 * lines, a blank line, then an optional body. Headers live in an insertion-ordered map, and
 * setBody keeps a length header in step with the body. writeTo emits a frame. readFrom consumes
 * one from a stream, either requiring the magic at the current position or skipping ahead to it,
 * then parses headers and reads as many body bytes as a header names. verifyId and validate check
 * headers of a received message and throw IOException on a mismatch, while toString, preview and
 * sanitize turn a message into printable log text.
 */
package de.torrito.cezanne;

import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;

@CodeGroup("cezanne-core")
public class Message {

    private static final String[] strings = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode("")
    };

    protected static final CezanneLogger log = CezanneLogger.getLogger(Message.class);

    protected static final Charset charset = Charset.forName(decode(""));

    /**
     * Byte sequence that writeTo puts in front of every message and that readFrom requires or
     * searches for before it parses headers.
     */
    protected static final byte[] magic = decode("").getBytes(charset);

    /**
     * Insertion order sets the order writeTo emits headers in, and putting an existing key again
     * keeps its first position. Keys set to null stay in the map but are skipped by writeHeader
     * and toString.
     */
    protected LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();

    protected byte[] body;

    // XORs each character with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded strings share one pooled instance.
        return new String(chars).intern();
    }

    public Message() {
        this(null);
    }

    public Message(String id) {
        this(id, null);
    }

    /**
     * The id header is set before setBody adds the length header, so it is written first even when
     * the id is null and filled in later.
     */
    public Message(String id, byte[] body) {
        setId(id);
        setBody(body);
    }

    public Message(String id, byte[] body, int offset, int length) {
        this(id, copyRange(body, offset, length));
    }

    /**
     * Copies length bytes starting at offset, so offset 2 and length 3 on a 6-byte array give
     * bytes 2, 3 and 4. An out-of-range span makes System.arraycopy throw, and a negative length
     * fails at the allocation.
     */
    protected static byte[] copyRange(byte[] body, int offset, int length) {
        byte[] ret = new byte[length];
        System.arraycopy(body, offset, ret, 0, length);
        return ret;
    }

    public void setType(String type) {
        setHeader(strings[19], type);
    }

    public String getType() {
        return getHeader(strings[1]);
    }

    public void setUser(String user) {
        setHeader(strings[10], user);
    }

    public String getUser() {
        return getHeader(strings[13]);
    }

    public void setServer(String server) {
        setHeader(strings[9], server);
    }

    public void setSession(String session) {
        setHeader(strings[2], session);
    }

    public String getSession() {
        return getHeader(strings[14]);
    }

    public void setId(String id) {
        setHeader(strings[18], id);
    }

    public byte[] getBody() {
        return body;
    }

    /**
     * The array is stored as given, not copied. A 5-byte body sets the length header to "5", and a
     * null body sets it to null, so writeTo leaves that header out.
     */
    public void setBody(byte[] body) {
        this.body = body;
        String lengthHeaderValue = null;
        if (body != null) {
            lengthHeaderValue = Integer.toString(body.length);
        }
        setHeader(strings[0], lengthHeaderValue);
    }

    public String getHeader(String key) {
        return headers.get(key);
    }

    public void setHeader(String key, String value) {
        headers.put(key, value);
    }

    /**
     * Adds the parsed headers to those the message already holds and replaces the body only when a
     * length header parses as a number. End of stream at any stage throws EOFException.
     */
    public void readFrom(InputStream fis, boolean seekMagic) throws IOException {

        if (seekMagic) {
            // Discards bytes until the whole magic sequence arrives in a row. A mismatching byte
            // resets the match count to zero.
            for (int i = 0; i < magic.length; ) {
                int b = fis.read();
                if (b == -1) {
                    throw new EOFException();
                }
                if (b == magic[i]) {
                    i++;
                } else {
                    i = 0;
                }
            }
        } else {
            // The fixed 140-byte buffer must hold at least the magic sequence.
            byte[] buffer = new byte[140];

            int i;
            // Loops because read may return fewer bytes than asked for.
            for (i = 0; i < magic.length; ) {
                int read = fis.read(buffer, i, magic.length - i);
                if (read == -1) {
                    throw new EOFException();
                }
                i += read;
            }

            boolean match = true;
            for (int pos = 0; pos < magic.length; pos++) {
                if (magic[pos] != buffer[pos]) {
                    match = false;
                    break;
                }
            }
            if (!match) {
                // On a mismatch, pulls in only the bytes the stream reports as available, capped
                // at the buffer size, so the error text can show what came instead without
                // blocking.
                final int available = fis.available();
                if (available > 0) {
                    int limit = Math.min(magic.length + available, buffer.length);
                    while (i < limit) {
                        int read = fis.read(buffer, i, limit - i);
                        if (read == -1) {
                            break;
                        }
                        i += read;
                    }
                }
                throw new IOException(strings[22] + preview(buffer, i));
            }
        }

        StringBuilder line = new StringBuilder();
        final String separator = new String(new char[]{':'});

        // Reads one byte per character, so each byte maps straight to a char without the charset.
        // An empty line ends the headers.
        while (true) {
            int ch = fis.read();
            if (ch == -1) {
                throw new EOFException();
            }
            if (ch == '\n') {
                if (line.length() == 0) {
                    break;
                }
                // The line is split at its first colon and both parts are trimmed, so "a: b:c\r"
                // gives key "a" and value "b:c". Lines without a colon are dropped.
                int separatorIndex = line.indexOf(separator);
                if (separatorIndex != -1) {
                    String headerKey = line.substring(0, separatorIndex).trim();
                    String headerValue = line.substring(separatorIndex + 1).trim();
                    headers.put(headerKey, headerValue);
                }
                line.setLength(0);
            } else {
                line.append((char) ch);
            }
        }
        String lengthHeader = headers.get(strings[24]);
        if (lengthHeader != null) {
            try {
                // A length of 0 gives an empty body with no reads, and a negative length fails
                // when the array is created.
                int length = Integer.parseInt(lengthHeader);
                body = new byte[length];
                // Loops until exactly length bytes have been read, since one read can return
                // fewer.
                for (int offset = 0; offset < length; ) {
                    int read = fis.read(body, offset, length - offset);
                    if (read == -1) {
                        throw new EOFException();
                    }
                    offset += read;
                }
            } catch (NumberFormatException e) {
                // a non-numeric length leaves the body unread
            }
        }
        log.debug(this, strings[23], this);
    }

    public void verifyId(String expectedId) throws IOException {
        // A null expected value skips the check.
        if (expectedId == null) {
            return;
        }

        // Compares with the session header, so a missing session header counts as a mismatch.
        if (!expectedId.equals(getSession())) {
            throw new IOException(strings[15] + getSession() + strings[16] + expectedId + strings[17]);
        }
    }

    public void validate() throws IOException {
        String actual = getHeader(strings[7]);
        // Throws when a header differs from a fixed expected value, and the message includes the
        // session, the actual value and a second detail header.
        if (!strings[3].equals(actual)) {
            String detail = getHeader(strings[6]);
            throw new IOException(getSession() + strings[5] + actual + strings[8] + detail + strings[4]);
        }
    }

    public void writeTo(OutputStream stream) throws IOException {
        stream.write(magic);

        Iterator<Entry<String, String>> iter = this.headers.entrySet().iterator();
        while (iter.hasNext()) {
            Entry<String, String> entry = iter.next();
            writeHeader(stream, entry.getKey(), entry.getValue());
        }
        // The blank line ends the header section that readFrom parses.
        stream.write('\n');
        if (body != null) {
            stream.write(body);
        }
        log.debug(this, strings[25], this);
    }

    protected void writeHeader(OutputStream stream, final String key, final String value) throws IOException {
        // Headers with null values are left out entirely.
        if (value != null) {
            stream.write(key.getBytes(charset));
            stream.write(':');
            stream.write(' ');
            stream.write(value.getBytes(charset));
            stream.write('\n');
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(strings[20]);
        Iterator<Entry<String, String>> iter = headers.entrySet().iterator();
        while (iter.hasNext()) {
            Entry<String, String> entry = iter.next();
            if (entry.getValue() != null) {
                builder.append("\t").append(entry.getKey()).append(':').append(' ').append(entry.getValue()).append("\n");
            }
        }
        if (body != null) {
            builder.append(strings[21]);
            // Only the first 140 body bytes are shown.
            builder.append("\t").append(preview(body, 140)).append("\n");
        }
        return builder.toString();
    }

    protected String preview(byte[] bytes, int maxlength) {
        if (bytes == null) {
            return null;
        }
        // Decodes at most maxlength bytes, so a 200-byte array with a limit of 140 shows the first
        // 140.
        int length = Math.min(maxlength, bytes.length);
        return sanitize(new String(bytes, 0, length, charset));
    }

    protected String sanitize(String s) {
        if (s == null) {
            return s;
        }
        char[] chars = s.toCharArray();
        char[] result = new char[s.length()];
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            // Control characters and any character above '\232' (decimal 154) become '.', so tabs,
            // newlines and most non-ASCII text print as dots.
            if (c < ' ' || c > '\232') {
                c = '.';
            }
            result[i] = c;
        }

        return new String(result);
    }

    public static Message create(String type) {
        // The argument goes to the single-argument constructor, which stores it as the id header.
        // A fixed header is then added.
        Message ret = new Message(type);
        ret.setHeader(strings[12], strings[11]);
        return ret;
    }

}
