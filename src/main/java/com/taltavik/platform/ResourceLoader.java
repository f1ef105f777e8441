/*
 * Reads classpath resources either as whole text or as arrays of numbers written as
 * comma-separated tokens. Each reader adds a leading slash to relative paths and opens the stream
 * through a class object that is looked up by name once and cached. Characters are pulled in
 * chunks of up to 1000 from readChunk. The three array readers share one parsing loop and differ
 * only in element type, and every reader logs and returns null on any exception.
 */
package com.taltavik.platform;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ResourceLoader {
    /**
     * Set by getResourceAsStream on first use.
     */
    private static Class resourceClass = null;

    public static String readText(String _path) {
        if (!_path.startsWith("/")) _path = "/" + _path;

        try {
            InputStream is = getResourceAsStream(_path);

            InputStreamReader in = new InputStreamReader(is);
            char[] buffer = null;
            String text = "";
            // Appends chunks until readChunk reports the end of the stream.
            while ((buffer = readChunk(in)) != null)
                text += new String(buffer);
            in.close();
            return text;
        } catch (Exception ex) {
            Logger.logObject(ex);
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Expects tokens separated by commas and ended by a "}" token followed by a comma; for example
     * "3,14,-2,}," yields {3, 14, -2}. Tokens are parsed exactly as read, so a space or line break
     * inside one makes parsing throw and the method return null.
     */
    public static int[] readIntArray(String _path) {
        if (!_path.startsWith("/")) _path = "/" + _path;

        int count = 0;

        int[] values = new int[1000];

        char[] buffer = null;
        InputStream is = null;
        InputStreamReader in = null;
        String token = "";

        try {
            is = getResourceAsStream(_path);

            in = new InputStreamReader(is);
            buffer = readChunk(in);
            int pos = 0;
            char c;
            while (true) {
                // The next chunk is fetched right after the last char of the current one is taken,
                // so that char is still handled. At the end of the stream buffer becomes null, and
                // a further read throws unless the terminator was already reached.
                c = buffer[pos++];
                if (pos >= buffer.length) {
                    pos = 0;
                    buffer = readChunk(in);
                }

                if (c == ',') {
                    if (token.equals("}")) {
                        in.close();
                        break;
                    }

                    // Grows the array by 1000 slots at a time; the 1001st value triggers a copy
                    // into a 2000-slot array.
                    if (count >= values.length) {
                        int[] grown = new int[values.length + 1000];
                        System.arraycopy(values, 0, grown, 0, values.length);
                        values = grown;
                    }
                    values[count] = Integer.parseInt(token);
                    token = "";
                    count++;
                } else {
                    token = token + c;
                }
            }
        } catch (Exception e) {
            Logger.logMessage("Exception LoadResources:" + e);
            e.printStackTrace();
            // in is still null if opening the stream failed; the inner catch absorbs that.
            try {
                in.close();
            } catch (Exception ex) {
            }
            return null;
        }

        // Trims the working array to the number of values actually parsed.
        int[] result = new int[count];
        System.arraycopy(values, 0, result, 0, result.length);
        return result;
    }

    /**
     * Uses the same format and loop as readIntArray but parses shorts, so a token outside
     * -32768..32767 makes parsing throw and returns null.
     */
    public static short[] readShortArray(String _path) {

        if (!_path.startsWith("/")) _path = "/" + _path;

        Logger.logMessage("file:" + _path);

        int count = 0;

        short[] values = new short[1000];

        char[] buffer = null;
        InputStream is = null;
        InputStreamReader in = null;
        String token = "";

        try {
            is = getResourceAsStream(_path);

            in = new InputStreamReader(is);
            buffer = readChunk(in);
            int pos = 0;
            char c;
            while (true) {
                c = buffer[pos++];
                if (pos >= buffer.length) {
                    pos = 0;
                    buffer = readChunk(in);
                }

                if (c == ',') {
                    if (token.equals("}")) {
                        in.close();
                        break;
                    }

                    if (count >= values.length) {
                        short[] grown = new short[values.length + 1000];
                        System.arraycopy(values, 0, grown, 0, values.length);
                        values = grown;
                    }
                    values[count] = Short.parseShort(token);
                    token = "";
                    count++;
                } else {
                    token = token + c;
                }
            }
        } catch (Exception e) {
            Logger.logMessage("Exception LoadResources:" + e);
            e.printStackTrace();
            try {
                in.close();
            } catch (Exception ex) {
            }
            return null;
        }

        short[] result = new short[count];
        System.arraycopy(values, 0, result, 0, result.length);
        return result;
    }

    /**
     * Uses the same format and loop but parses each value as a signed byte, so tokens must lie in
     * -128..127.
     */
    public static byte[] readByteArray(String _path) {
        if (!_path.startsWith("/")) _path = "/" + _path;

        int count = 0;

        byte[] values = new byte[1000];

        char[] buffer = null;
        InputStream is = null;
        InputStreamReader in = null;
        String token = "";

        try {
            is = getResourceAsStream(_path);

            in = new InputStreamReader(is);
            buffer = readChunk(in);
            int pos = 0;
            char c;
            while (true) {
                c = buffer[pos++];
                if (pos >= buffer.length) {
                    pos = 0;
                    buffer = readChunk(in);
                }


                if (c == ',') {
                    if (token.equals("}")) {
                        in.close();
                        break;
                    }

                    if (count >= values.length) {
                        byte[] grown = new byte[values.length + 1000];
                        System.arraycopy(values, 0, grown, 0, values.length);
                        values = grown;
                    }
                    values[count] = Byte.parseByte(token);
                    token = "";
                    count++;
                } else {
                    token = token + c;
                }
            }
        } catch (Exception e) {
            Logger.logMessage("Exception LoadResources:" + e);
            e.printStackTrace();
            try {
                in.close();
            } catch (Exception ex) {
            }
            return null;
        }

        byte[] result = new byte[count];
        System.arraycopy(values, 0, result, 0, result.length);
        return result;
    }

    /**
     * Returns null at the end of the stream. A read shorter than 1000 chars is copied into an
     * array of exactly that size, so callers can use its length as the char count.
     */
    private static char[] readChunk(InputStreamReader in) throws IOException {
        char[] buffer = new char[1000];
        int count = in.read(buffer, 0, buffer.length);
        if (count == -1) {
            return null;
        }
        if (count < buffer.length) {
            char[] chunk = new char[count];
            System.arraycopy(buffer, 0, chunk, 0, count);
            return chunk;
        }
        return buffer;
    }

    /**
     * Resolves the path against the ResourceLoader class, which is loaded by name on the first
     * call and reused afterwards.
     */
    private static InputStream getResourceAsStream(String path) {

        return (resourceClass != null ? resourceClass : (resourceClass = loadClass("com.taltavik.platform.ResourceLoader"))).getResourceAsStream(path);

    }

    /**
     * Turns a ClassNotFoundException into an unchecked NoClassDefFoundError, so callers need no
     * checked-exception handling.
     */
    private static Class loadClass(String _className) {
        try {
            return Class.forName(_className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
