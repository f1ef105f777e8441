package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A JSON object read from its text (the car files). Each member keeps its value's text, which is
 * read when asked for: as an object, an array, a string or a number.
 */
public final class JsonObject
{
    private final String text;
    private Hashtable members;

    public JsonObject(String text)
    {
        this.text = text.trim();
    }

    /** @return the member's value text, or null when there is no such member. */
    public final String getRaw(String key) throws GameException
    {
        if (members == null) {
            members = new Hashtable();
            Vector parts = split(text, '{', '}');
            for (int i = 0; i < parts.size(); i++) {
                String part = (String) parts.elementAt(i);
                int keyEnd = valueEnd(part, 0);
                int colon = valueEnd(part, keyEnd);
                if (part.charAt(0) != '"' || colon >= part.length() || part.charAt(colon) != ':') {
                    throw new GameException("Bad JSON member: " + part);
                }
                members.put(unquote(part.substring(0, keyEnd)), part.substring(colon + 1).trim());
            }
        }
        return (String) members.get(key);
    }

    public final JsonObject getObject(String key) throws GameException
    {
        String raw = getRaw(key);
        return raw == null ? null : new JsonObject(raw);
    }

    public final JsonArray getArray(String key) throws GameException
    {
        JsonArray array = getOptionalArray(key);
        if (array == null) {
            throw new GameException("No array: " + key);
        }
        return array;
    }

    public final JsonArray getOptionalArray(String key) throws GameException
    {
        String raw = getRaw(key);
        return raw == null ? null : new JsonArray(raw);
    }

    /** @return the member as text (numbers and booleans as written), or null when absent. */
    public final String getString(String key) throws GameException
    {
        return unquote(getRaw(key));
    }

    public final String getOptionalString(String key) throws GameException
    {
        return getString(key);
    }

    public final double getNumber(String key) throws GameException
    {
        String raw = getRaw(key);
        if (raw == null) {
            throw new GameException("No number: " + key);
        }
        return Double.parseDouble(raw);
    }

    public final String toString()
    {
        return text;
    }

    /** Splits the text between open and close into the texts of its comma-separated elements. */
    static Vector split(String text, char open, char close) throws GameException
    {
        if (text.length() < 2 || text.charAt(0) != open || text.charAt(text.length() - 1) != close) {
            throw new GameException("Bad JSON: " + text);
        }
        Vector parts = new Vector();
        String body = text.substring(1, text.length() - 1).trim();
        int start = 0;
        while (start < body.length()) {
            int end = start;
            while (end < body.length() && body.charAt(end) != ',') {
                end = valueEnd(body, end);
                if (end < body.length() && body.charAt(end) == ':') {
                    end++;
                }
            }
            parts.addElement(body.substring(start, end).trim());
            start = end + 1;
        }
        return parts;
    }

    /** @return the index just past the string, object, array or plain value that starts at or after i. */
    static int valueEnd(String s, int i)
    {
        while (i < s.length() && s.charAt(i) <= ' ') {
            i++;
        }
        int depth = 0;
        boolean quoted = false;
        for (; i < s.length(); i++) {
            char c = s.charAt(i);
            if (quoted) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    quoted = false;
                    if (depth == 0) {
                        return i + 1;
                    }
                }
            } else if (c == '"') {
                quoted = true;
            } else if (c == '{' || c == '[') {
                depth++;
            } else if (c == '}' || c == ']') {
                if (--depth == 0) {
                    return i + 1;
                }
            } else if (depth == 0 && (c == ',' || c == ':' || c <= ' ')) {
                return i;
            }
        }
        return i;
    }

    /** @return the text of a string value without its quotes and escapes, other values as written, null for null. */
    static String unquote(String raw)
    {
        if (raw == null || raw.equals("null")) {
            return null;
        }
        if (!raw.startsWith("\"")) {
            return raw;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 1; i < raw.length() - 1; i++) {
            char c = raw.charAt(i);
            if (c == '\\') {
                c = raw.charAt(++i);
                if (c == 'n') {
                    c = '\n';
                } else if (c == 't') {
                    c = '\t';
                } else if (c == 'u') {
                    c = (char) Integer.parseInt(raw.substring(i + 1, i + 5), 16);
                    i += 4;
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
