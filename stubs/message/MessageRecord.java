package message;

/** Stand-in for the HeyTap push SDK (not served, a push service): one message event sent to its statistics. */
public class MessageRecord {
    public final String messageId;
    public final String packageName;
    public final String taskId;
    public final String globalId;
    public final String content;
    public final String property;
    public final String statisticsExtra;
    public final String dataExtra;

    public MessageRecord(String packageName, String content) {
        this(null, packageName, null, null, content, null, null, null);
    }

    public MessageRecord(String messageId, String packageName, String taskId, String globalId, String content,
                         String property, String statisticsExtra, String dataExtra) {
        this.messageId = messageId;
        this.packageName = packageName;
        this.taskId = taskId;
        this.globalId = globalId;
        this.content = content;
        this.property = property;
        this.statisticsExtra = statisticsExtra;
        this.dataExtra = dataExtra;
    }
}
