package com.taltavik.platform;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ResourceLoader {
    private static Class resourceClass = null;

    public static String readText(String _path) {
        if (!_path.startsWith("/")) _path = "/" + _path;

        try {
            InputStream is = getResourceAsStream(_path);

            InputStreamReader in = new InputStreamReader(is);
            char[] buffer = null;
            String s = "";
            while ((buffer = readChunk(in)) != null)
                s += new String(buffer);
            in.close();
            return s;
        } catch (Exception ex) {
            Logger.logObject(ex);
            ex.printStackTrace();
        }

        return null;
    }

    public static int[] readIntArray(String _path) {
        if (!_path.startsWith("/")) _path = "/" + _path;

        int count = 0;

        int[] temp = new int[1000];

        char[] buffer = null;
        InputStream is = null;
        InputStreamReader in = null;
        String s = "";

        try {
            is = getResourceAsStream(_path);

            in = new InputStreamReader(is);
            buffer = readChunk(in);
            int k = 0;
            char fromCharBuffer;
            while (true) {
                fromCharBuffer = buffer[k++];
                if (k >= buffer.length) {
                    k = 0;
                    buffer = readChunk(in);
                }

                if (fromCharBuffer == ',') {
                    if (s.equals("}")) {
                        in.close();
                        break;
                    }

                    if (count >= temp.length) {
                        int[] temp2 = new int[temp.length + 1000];
                        System.arraycopy(temp, 0, temp2, 0, temp.length);
                        temp = temp2;
                    }
                    temp[count] = Integer.parseInt(s);
                    s = "";
                    count++;
                } else {
                    s = s + fromCharBuffer;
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

        int[] _array = new int[count];
        System.arraycopy(temp, 0, _array, 0, _array.length);
        return _array;
    }

    public static short[] readShortArray(String _path) {

        if (!_path.startsWith("/")) _path = "/" + _path;

        Logger.logMessage("file:" + _path);

        int count = 0;

        short[] temp = new short[1000];

        char[] buffer = null;
        InputStream is = null;
        InputStreamReader in = null;
        String s = "";

        try {
            is = getResourceAsStream(_path);

            in = new InputStreamReader(is);
            buffer = readChunk(in);
            int k = 0;
            char fromCharBuffer;
            while (true) {
                fromCharBuffer = buffer[k++];
                if (k >= buffer.length) {
                    k = 0;
                    buffer = readChunk(in);
                }

                if (fromCharBuffer == ',') {
                    if (s.equals("}")) {
                        in.close();
                        break;
                    }

                    if (count >= temp.length) {
                        short[] temp2 = new short[temp.length + 1000];
                        System.arraycopy(temp, 0, temp2, 0, temp.length);
                        temp = temp2;
                    }
                    temp[count] = Short.parseShort(s);
                    s = "";
                    count++;
                } else {
                    s = s + fromCharBuffer;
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

        short[] _array = new short[count];
        System.arraycopy(temp, 0, _array, 0, _array.length);
        return _array;
    }

    public static byte[] readByteArray(String _path) {
        if (!_path.startsWith("/")) _path = "/" + _path;

        int count = 0;

        byte[] temp = new byte[1000];

        char[] buffer = null;
        InputStream is = null;
        InputStreamReader in = null;
        String s = "";

        try {
            is = getResourceAsStream(_path);

            in = new InputStreamReader(is);
            buffer = readChunk(in);
            int k = 0;
            char fromCharBuffer;
            while (true) {
                fromCharBuffer = buffer[k++];
                if (k >= buffer.length) {
                    k = 0;
                    buffer = readChunk(in);
                }


                if (fromCharBuffer == ',') {
                    if (s.equals("}")) {
                        in.close();
                        break;
                    }

                    if (count >= temp.length) {
                        byte[] temp2 = new byte[temp.length + 1000];
                        System.arraycopy(temp, 0, temp2, 0, temp.length);
                        temp = temp2;
                    }
                    temp[count] = Byte.parseByte(s);
                    s = "";
                    count++;
                } else {
                    s = s + fromCharBuffer;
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

        byte[] _array = new byte[count];
        System.arraycopy(temp, 0, _array, 0, _array.length);
        return _array;
    }

    private static char[] readChunk(InputStreamReader in) throws IOException {
        char[] buffer = new char[1000];
        int count = in.read(buffer, 0, buffer.length);
        if (count == -1) {
            return null;
        }
        if (count < buffer.length) {
            char[] _buffer = new char[count];
            System.arraycopy(buffer, 0, _buffer, 0, count);
            return _buffer;
        }
        return buffer;
    }

    private static InputStream getResourceAsStream(String path) {

        return (resourceClass != null ? resourceClass : (resourceClass = loadClass("com.taltavik.platform.ResourceLoader"))).getResourceAsStream(path);

    }

    private static Class loadClass(String _className) {
        try {
            return Class.forName(_className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
