/*
 * Entity with thirteen nullable columns, keyed by rowKey. Only rowKey, packageName, appName,
 * displayName, category and mode have setters, which covers what MyIgnoreApps fills in from a Data
 * record. The other seven values can only be given through the full constructor and are read back
 * through getters.
 */
package cz.seltevex.callistics.model.greendao.generated;

public class IgnoreApps {

    /**
     * Wrapper types let every column be null, so callers must check before unboxing; for example,
     * getEnabled() on a fresh instance returns null.
     */
    private Long rowKey;
    private String packageName;
    private String appName;
    private String displayName;
    private String category;
    private Long lastSeen;
    private Integer flags;
    private Integer priority;
    private Long updatedAt;
    private Integer mode;
    private Boolean enabled;
    private Integer mask;
    private String note;

    /**
     * Leaves all thirteen fields null.
     */
    public IgnoreApps() {
    }

    /**
     * The arguments follow the field order, from rowKey through note.
     */
    public IgnoreApps(Long rowKey, String packageName, String appName, String displayName, String category, Long lastSeen, Integer flags, Integer priority, Long updatedAt, Integer mode, Boolean enabled, Integer mask, String note) {
        this.rowKey = rowKey;
        this.packageName = packageName;
        this.appName = appName;
        this.displayName = displayName;
        this.category = category;
        this.lastSeen = lastSeen;
        this.flags = flags;
        this.priority = priority;
        this.updatedAt = updatedAt;
        this.mode = mode;
        this.enabled = enabled;
        this.mask = mask;
        this.note = note;
    }

    public Long getRowKey() {
        return rowKey;
    }

    /**
     * Besides rowKey, mode is the only non-String value that can be set after construction.
     */
    public void setMode(Integer mode) {
        this.mode = mode;
    }

    public void setRowKey(Long rowKey) {
        this.rowKey = rowKey;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public Long getLastSeen() {
        return lastSeen;
    }

    public Integer getFlags() {
        return flags;
    }

    public Integer getPriority() {
        return priority;
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }

    public Integer getMode() {
        return mode;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public Integer getMask() {
        return mask;
    }

    public String getNote() {
        return note;
    }

}
