/*
 * Percent-encodes strings byte by byte after converting them with a named charset. It also holds a
 * body's name and its list of meshes (a Body's user data); each constructor starts the list empty.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import com.taltavik.platform.KeyValueStore;
import com.taltavik.platform.SimpleList;

// Class that encodes text in URL-format.
public class UrlEncoder implements Encodable {

    public String name;
    public SimpleList meshes;

    UrlEncoder(String name, KeyValueStore data) {

        this.meshes = new SimpleList();
        this.name = name;

    }

    UrlEncoder(String name, KeyValueStore data, Body parentBody) {

        this.meshes = new SimpleList();
        this.name = name;

    }

    /**
     * Uses the device's microedition.encoding property; when that property is absent, encode
     * receives null and falls back to UTF-8.
     */
    public static String encodeDefault(String string) {
        return encode(string, System.getProperty("microedition.encoding"));
    }

    /**
     * Encode a String using the specified encoding.
     *
     * @param string The String to encode.
     * @return The encoded String.
     */
    public static String encode(String string, String enc) {

        if (string == null) {
            throw new IllegalArgumentException("String must not be null");
        }

        if (enc == null) {
            enc = "UTF-8";
        }

        // An unknown charset name falls back to the platform default encoding instead of failing.
        ByteArrayInputStream bais;
        try {
            bais = new ByteArrayInputStream(string.getBytes(enc));
        } catch (UnsupportedEncodingException uee) {
            bais = new ByteArrayInputStream(string.getBytes());
        }

        int i = bais.read();
        StringBuffer buf = new StringBuffer();
        while (i >= 0) {

            // alpha-numeric characters and '-_.*' stay the same
            if ((i >= 'a' && i <= 'z') || (i >= 'A' && i <= 'Z') || (i >= '0' && i <= '9') || i == '.' || i == '-' || i == '*' || i == '_') {
                buf.append((char) i);
            } else if (i == ' ') {
                buf.append("%20");
            } // byte value less than 128 = single byte encoding
            else if (i < 128) {
                buf.append(hexEscape(i));
            } // lead byte less than 224 = two byte encoding
            else if (i < 224) {
                // Lead bytes from 128 to 223 take one following byte, 224 to 239 two and 240 up three,
                // all escaped. In UTF-8, é is 0xC3 0xA9, and 0xC3 is 195, so it becomes %C3%A9.
                buf.append(hexEscape(i));
                buf.append(hexEscape(bais.read()));
            } // lead byte less than 240 = three byte encoding
            else if (i < 240) {
                buf.append(hexEscape(i));
                buf.append(hexEscape(bais.read()));
                buf.append(hexEscape(bais.read()));
            } // lead byte 240 or more = four byte encoding
            else {
                buf.append(hexEscape(i));
                buf.append(hexEscape(bais.read()));
                buf.append(hexEscape(bais.read()));
                buf.append(hexEscape(bais.read()));
            }

            i = bais.read();
        }

        return buf.toString();

    }

    /**
     * Pads values below 0x10 with a zero and uses capital hex digits, so 10 becomes %0A and 255
     * becomes %FF. The end of the bytes (-1, where a single-byte charset's letter from 128 up ends
     * them) gives nothing.
     */
    private static String hexEscape(int i) {
        return i < 0 ? "" : "%" + (i < 0x10 ? "0" : "")
                + Integer.toHexString(i).toUpperCase();
    }

    private UrlEncoder() {
    }
}
