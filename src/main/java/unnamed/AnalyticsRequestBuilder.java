/*
 * Collects visit and display values through the package-private setters and turns them into query
 * parameters on an AnalyticsUrlBuilder. buildRequest always adds the account and a cookie-style
 * string built from the six visit numbers. It adds screen size and colour depth only when those
 * values have been moved off their -1 default. Setters must run before buildRequest for their
 * values to appear in the result.
 */
package unnamed;

public abstract class AnalyticsRequestBuilder {

    private String account;
    private int domainHash;
    private int sessionId;
    private long firstVisit;
    private long previousVisit;
    private long currentVisit;
    private int visitCount;
    private int screenWidth;
    private int screenHeight;
    private int colorCount;

    /**
     * -1 marks width, height and colour count as unknown, so buildRequest leaves out utmsr and
     * utmsc until a setter stores a real value.
     */
    public AnalyticsRequestBuilder() {
        this.screenWidth = -1;
        this.screenHeight = -1;
        this.colorCount = -1;
    }

    final void setAccount(String account) {
        this.account = account;
    }

    final void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    final void setDomainHash(int domainHash) {
        this.domainHash = domainHash;
    }

    final void setFirstVisit(long firstVisit) {
        this.firstVisit = firstVisit;
    }

    final void setPreviousVisit(long previousVisit) {
        this.previousVisit = previousVisit;
    }

    final void setCurrentVisit(long currentVisit) {
        this.currentVisit = currentVisit;
    }

    final void setVisitCount(int visitCount) {
        this.visitCount = visitCount;
    }

    final void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    final void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    final void setColorCount(int colorCount) {
        this.colorCount = colorCount;
    }

    AnalyticsUrlBuilder buildRequest() {
        AnalyticsUrlBuilder urlBuilder = new AnalyticsUrlBuilder();
        urlBuilder.put("utmac", this.account);
        // Joins the six visit fields with dots after the encoded prefix and ends with a semicolon;
        // e.g. hash 5, session 7, visits 100/200/300 and count 3 give __utma%3D5.7.100.200.300.3;.
        String cookieValue = new StringBuffer().append("__utma%3D").append(this.domainHash).append(".").append(this.sessionId).append(".").append(this.firstVisit).append(".").append(this.previousVisit).append(".").append(this.currentVisit).append(".").append(this.visitCount).append(";").toString();
        urlBuilder.put("utmcc", cookieValue);
        // Both dimensions must be set for this parameter; e.g. a width of 240 and a height of 320
        // give 240x320.
        if (this.screenHeight != -1 && this.screenWidth != -1) {
            urlBuilder.put("utmsr", new StringBuffer().append(this.screenWidth).append("x").append(this.screenHeight).toString());
        }
        if (this.colorCount != -1) {
            int bitsPerPixel;
            // Maps each listed colour count to its bit depth, e.g. 256 gives 8-bit; any other
            // count falls through to 32-bit.
            switch (this.colorCount) {
                case 2:
                    bitsPerPixel = 1;
                    break;
                case 4:
                    bitsPerPixel = 2;
                    break;
                case 16:
                    bitsPerPixel = 4;
                    break;
                case 256:
                    bitsPerPixel = 8;
                    break;
                case 65536:
                    bitsPerPixel = 16;
                    break;
                case 16777216:
                    bitsPerPixel = 24;
                    break;
                default:
                    bitsPerPixel = 32;
                    break;
            }
            urlBuilder.put("utmsc", new StringBuffer().append(bitsPerPixel).append("-bit").toString());
        }
        return urlBuilder;
    }
}
