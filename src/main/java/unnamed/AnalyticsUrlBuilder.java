/*
 * Builds Google Analytics GIF request URLs from ordered name/value pairs kept in two parallel
 * Vectors. The constructor seeds eleven default parameters, including a random cache token. put
 * replaces or appends a pair, and buildUrl joins the pairs onto the fixed endpoint. equals,
 * hashCode and toString all work on the built URL text, so two builders are equal only when their
 * URLs match. The random token usually makes two fresh builders differ.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

/**
 * Utility class for creating a properly formatted URL that can be accepted by
 * Google Analytics
 */
final class AnalyticsUrlBuilder {

    /**
     * Random number generator to give each request a unique cache token.
     */
    private static final Random random = new Random(System.currentTimeMillis());
    /**
     * Variables used to store the key/value pairs for the request.
     */
    private Vector keys = new Vector();
    /**
     * Element i of values belongs to element i of keys; put is the only writer, and it keeps both
     * Vectors the same length.
     */
    private Vector values = new Vector();

    /**
     * Public constructor for a Google Analytics URL builder. A set of default
     * variable values are initialized in constructor.
     */
    public AnalyticsUrlBuilder() {
        // These replace the Vectors created by the field initializers with ones sized for 15
        // entries, enough for the eleven defaults.
        keys = new Vector(15);
        values = new Vector(15);

        // add default generic transaction variables to the request URI
        this.put("utmwv", "1");
        this.put("utmn", String.valueOf(Math.abs(random.nextInt())));
        this.put("utmcs", System.getProperty("microedition.encoding"));
        this.put("utmul", System.getProperty("microedition.locale"));
        this.put("utmje", "1");
        this.put("utmdt", "");
        this.put("utmhn", "localhost");
        this.put("utmr", "");
        this.put("utmt", "");
        this.put("utme", "");
        this.put("utmp", "");
    }

    /**
     * Adds a new variable name and value to the GIF request URL.
     *
     * @param name The variable name.
     * @param value The variable value.
     */
    public final void put(String name, String value) {
        // Names are matched with equals, so putting an existing name overwrites its value in place
        // and keeps the pair at its original position in the query.
        if (this.keys.contains(name)) {
            this.values.setElementAt(value, this.keys.indexOf(name));
        } else {
            this.keys.addElement(name);
            this.values.addElement(value);
        }
    }

    /**
     * Returns a complete request URL to GIF file posted as a Google Analytics
     * event.
     *
     * @return A complete Google Analytics GIF request URL.
     */
    public final String buildUrl() {
        // Values are joined exactly as stored, so any escaping must be done before put.
        return new StringBuffer().append("http://www.google-analytics.com/__utm.gif?").append(buildQuery()).toString();
    }

    /**
     * Compares the given AnalyticsUrlBuilder with another AnalyticsUrlBuilder
     *
     * @param other Other AnalyticsUrlBuilder to compare with
     * @return TRUE if both are equals, else FALSE
     */
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (other == null || !(other instanceof AnalyticsUrlBuilder)) {
            return false;
        }

        return this.toString().equals(other.toString());
    }

    /**
     * Gets a hash code value for this request.
     *
     * @return A hash code value for this object.
     */
    public final int hashCode() {
        return buildUrl().hashCode();
    }

    /**
     * Returns a string representation of this
     * <code>AnalyticsUrlBuilder</code> object.
     *
     * @return A properly formatted Google Analytics GIF request URL.
     */
    public final String toString() {
        return buildUrl();
    }

    // ---------------------------------------------------------------------------------------------------------
    // Private methods
    // ---------------------------------------------------------------------------------------------------------
    /**
     * Concatenates an array of variables into a properly formatted Google
     * Analytics URL parameter string.
     *
     * @return A properly formatted Google Analytics URL parameter string.
     */
    private String buildQuery() {
        StringBuffer buf = new StringBuffer();

        // Pairs whose key or value StringUtil.isEmpty flags are left out. For the pairs (a, 1) and
        // (c, 2) the buffer becomes a=1&c=2& before the trailing separator is cut.
        for (int i = 0, length = keys.size(); i < length; i++) {
            String key = (String) keys.elementAt(i);
            String value = (String) values.elementAt(i);

            if (StringUtil.isEmpty(key) || StringUtil.isEmpty(value)) {
                continue;
            }
            // append the variable + value to the query
            buf.append(key);
            buf.append("=");
            buf.append(value);
            buf.append("&");
        }

        // remove & at the end
        String query = buf.toString();
        // If no pair was written, the buffer is empty and an empty query is returned.
        if (query.endsWith("&")) {
            query = query.substring(0, query.length() - 1);
        }

        return query;
    }
}
