package message;

/** Stand-in for the HeyTap push SDK (not served, a push service): the ids and extras a message event carries. */
public class MessageOptions {
    private final String messageId;
    private final String taskId;
    private final String globalId;
    private final String statisticsExtra;
    private final String dataExtra;

    public MessageOptions(String messageId, String taskId, String globalId, String statisticsExtra, String dataExtra) {
        this.messageId = messageId;
        this.taskId = taskId;
        this.globalId = globalId;
        this.statisticsExtra = statisticsExtra;
        this.dataExtra = dataExtra;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getGlobalId() {
        return globalId;
    }

    public String getStatisticsExtra() {
        return statisticsExtra;
    }

    public String getDataExtra() {
        return dataExtra;
    }
}
