/*
 * Mutable holder for one queried notification: text content, a timestamp, a status that starts at
 * 1 and a type that starts at TYPE_DEFAULT.
 */
package push.client;

public class PushMessage {

    public static final int TYPE_DEFAULT = 0;

    public static final int TYPE_ALTERNATE = 1;

    public String content;

    public long timestamp;

    public int status = 1;

    public int type = TYPE_DEFAULT;

    public String getContent() {
        return content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getStatus() {
        return status;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(int type) {
        // Any int is accepted; nothing limits type to TYPE_DEFAULT or TYPE_ALTERNATE.
        this.type = type;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

}
