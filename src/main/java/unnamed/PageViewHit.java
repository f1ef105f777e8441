/*
 * Builds a page-view analytics request from a path. The constructor rejects an empty path and adds
 * a leading slash if one is missing. buildRequest adds the URL-encoded path as utmp to the
 * parent's parameters, and adds utmdt only for a non-empty title.
 */
package unnamed;

public final class PageViewHit extends AnalyticsRequestBuilder {

    private String title = null;
    private String path;

    public PageViewHit(String path) {
        this(null, path);
    }

    private PageViewHit(String title, String path) {
        if (StringUtil.isEmpty(path)) {
            throw new IllegalArgumentException("URI must not be empty.");
        }

        if (!path.startsWith("/")) {
            path = "/" + path;
        }

        this.path = path;
    }

    @Override
    final AnalyticsUrlBuilder buildRequest() {
        final AnalyticsUrlBuilder builder = super.buildRequest();
        builder.put("utmp", UrlEncoder.encodeDefault(path));
        if (!StringUtil.isEmpty(title)) {
            builder.put("utmdt", UrlEncoder.encodeDefault(title));
        }
        return builder;
    }
}
