/*
 * Holds the request fields with plain getters and setters and no defaults, so any field that is
 * never set stays null. Every value is a String, the paging numbers included, so callers turn
 * numbers into text before setting them, for example "20" rather than 20.
 */
package com.ixvavan.instazz.template;

/** JSON body of the server's list calls: platform and app version, paging (skip, total), search text, template id. */
public class TemplateApiRequest {
    private String os;
    private String version;
    private String versionNo;
    private String search;
    private String skip;
    private String total;
    private String id;

    public String getOs() { return os; }
    public void setOs(String os) { this.os = os; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getVersionNo() { return versionNo; }
    public void setVersionNo(String versionNo) { this.versionNo = versionNo; }
    public String getSearch() { return search; }
    public void setSearch(String search) { this.search = search; }
    public String getSkip() { return skip; }
    public void setSkip(String skip) { this.skip = skip; }
    public String getTotal() { return total; }
    public void setTotal(String total) { this.total = total; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
}
