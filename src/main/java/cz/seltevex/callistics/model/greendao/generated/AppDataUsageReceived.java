/*
 * Plain entity holding a key, a byte count and a uid, all as nullable wrapper types. DaoSession
 * registers it with AppDataUsageReceivedDao, and it mirrors AppDataUsageSend field for field.
 */
package cz.seltevex.callistics.model.greendao.generated;

public class AppDataUsageReceived {

    private Long key;
    private Long bytes;
    private Integer uid;


    /**
     * Leaves every field null until a setter is called.
     */
    public AppDataUsageReceived() {
    }

    public AppDataUsageReceived(Long key, Long bytes, Integer uid) {
        this.key = key;
        this.bytes = bytes;
        this.uid = uid;
    }

    public Long getKey() {
        return key;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public void setKey(Long key) {
        this.key = key;
    }

    public Long getBytes() {
        return bytes;
    }

    public void setBytes(Long bytes) {
        this.bytes = bytes;
    }

    public Integer getUid() {
        return uid;
    }
}
