/*
 * Collects utm name and value pairs in two parallel Vectors and joins them into a request URL. The
 * constructor fills in the defaults, including a random utmn from a shared Random seeded with the
 * start time. setParameter replaces a value in place or appends a new pair, keeping both Vectors
 * the same length and in the order names were first added. buildRequestUrl puts the stored base
 * string before the query built from non-empty pairs, and equals, hashCode and toString are all
 * derived from that URL.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

final class AnalyticsTracker {

    /**
     * Random used for creating random numbers for the request URL
     */
    private static final Random random = new Random(System.currentTimeMillis());
    /**
     * The names of the GA Parameters
     */
    private Vector paramNames = new Vector();
    /**
     * The values of GA Parameters
     */
    private Vector paramValues = new Vector();

    /**
     * Constructs and initiailizes an AnalyticsTracker
     */
    public AnalyticsTracker() {
        // Replaces the field initializers with Vectors of capacity 15, which is room for the 12
        // defaults plus a few more.
        paramNames = new Vector(15);
        paramValues = new Vector(15);
        // version number
        setParameter("utmwv", "1");
        // random number
        setParameter("utmn", String.valueOf(Math.abs(random.nextInt())));
        // character set
        setParameter("utmcs", System.getProperty("microedition.encoding"));
        // default language
        setParameter("utmul", System.getProperty("microedition.locale"));
        // java enabled
        setParameter("utmje", "1");
        // parameters with no default set
        setParameter("utmdt", "");
        // A non-empty default, so it is always sent unless overwritten with an empty value. The
        // empty defaults around it only reserve a position in the order.
        setParameter("utmhn", "localhost");
        setParameter("utmr", "");
        setParameter("utmt", "");
        setParameter("utme", "");
        setParameter("utmp", "");
    }

    /**
     * Sets the GA parameter name to value.
     *
     * @param name  name of the parameters as document in the official GA
     *              documentation
     * @param value parameter value
     */
    public final void setParameter(String name, String value) {
        // Looks names up by linear search. A repeated name keeps its original position and only
        // its value changes.
        if (paramNames.contains(name)) {
            paramValues.setElementAt(value, paramNames.indexOf(name));
        } else {
            // Names and values are added together so that the same index always pairs them.
            paramNames.addElement(name);
            paramValues.addElement(value);
        }
    }

    /**
     * Builds and returns the GA url to visit
     *
     * @return GA request URL for the specified parameters.
     */
    public final String buildRequestUrl() {
        // The query is appended to the stored base string as it is, with nothing escaped.
        return new StringBuffer().append("hotpmajwawmgooglemanalyticsacomaajutmjgifa").append(buildQueryString()).toString();
    }

    /**
     * compares this object for equality
     *
     * @param o object to compare with
     * @return true if object is an AnalyticsTracker instance and it has the
     *         same string representation
     */
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Two trackers are equal when they would build the same URL, whatever order their calls
        // came in.
        return ((o != null) && (o instanceof AnalyticsTracker)
                ? toString().equals(o.toString()) : false);
    }

    /**
     * Calculates the hash code for this object
     *
     * @return the hash code for this object
     */
    public final int hashCode() {
        // Matches equals by hashing the same URL string, so equal trackers always share a hash.
        return buildRequestUrl().hashCode();
    }

    /**
     * @return a String representation of this object
     */
    public final String toString() {
        return buildRequestUrl();
    }

    /**
     * generates the utm parameters for GA request
     *
     * @return the parameter string
     */
    private String buildQueryString() {
        StringBuffer sb = new StringBuffer();
        int size = paramNames.size();
        for (int i = 0; i < size; ++i) {
            String name = (String) paramNames.elementAt(i);
            String value = (String) paramValues.elementAt(i);
            // name/value pairs that were not set are not sent
            if (!StringUtil.isEmpty(name) && !StringUtil.isEmpty(value)) {
                // Every kept pair is followed by "&", so the string ends with a trailing
                // separator.
                sb.append(name).append("=").append(value).append("&");
            }
        }
        String out = sb.toString();
        // Drops only that trailing "&": pairs utmwv=1 and utmn=42 give "utmwv=1&utmn=42". If no
        // pair has a value, the result is empty.
        if (out.endsWith("&")) {
            out = out.substring(0, out.length() - 1);
        }
        return out;
    }
}
