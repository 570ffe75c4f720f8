/*
 * Builds statistics records that name the calling app's package as sender and passes them to
 * StatUtil in one batch per call. The entry points differ in where the rest of each record comes
 * from: a message text, a MessageOptions entry with ids and extras, or target package names.
 */
package push.sender;

import android.content.Context;

import com.heytap.mcssdk.utils.StatUtil;

import message.MessageOptions;
import message.MessageRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each method builds a list of MessageRecord and hands it to StatUtil.statisticMessage, returning its result.
 */
public class PushSender {
    public static boolean sendToSelf(Context context, String message) {
        List<MessageRecord> messages = new ArrayList<>();
        String packageName = context.getPackageName();
        // One record with this app's package and the message text, so the batch always holds
        // exactly one entry.
        messages.add(new MessageRecord(packageName, message));
        return StatUtil.statisticMessage(context, messages);
    }

    public static boolean sendWithOptions(Context context, String message, MessageOptions options) {
        List<MessageRecord> messages = new ArrayList<>();
        String packageName = context.getPackageName();
        // A null options falls back to the same two-argument record that sendToSelf builds.
        if (options == null) {
            messages.add(new MessageRecord(packageName, message));
        } else {
            // The eight-argument form carries the message id, task id and global id from options,
            // with null in the sixth position.
            messages.add(new MessageRecord(
                    options.getMessageId(),
                    packageName,
                    options.getTaskId(),
                    options.getGlobalId(),
                    message,
                    null,
                        options.getStatisticsExtra(),
                        options.getDataExtra()));
        }
        return StatUtil.statisticMessage(context, messages);
    }

    public static boolean sendToPackages(Context context, List<String> packages) {
        List<MessageRecord> messages = new ArrayList<>();
        String fromPkg = context.getPackageName();
        // A null or empty list still calls statisticMessage, with an empty batch. For ["a", "b"]
        // the batch holds two records.
        if (packages != null && packages.size() != 0) {
            for (String pkg : packages) {
                // Each target package takes the slot that sendToSelf fills with message text.
                messages.add(new MessageRecord(fromPkg, pkg));
            }
        }
        return StatUtil.statisticMessage(context, messages);
    }

    /**
     * A null map returns false without calling StatUtil.statisticMessage. A package mapped to null still gets one
     * plain record, while an empty options list adds none for that package.
     */
    public static boolean sendToAllPackages(Context context, Map<String, List<MessageOptions>> packagesMap) {
        if (packagesMap == null) {
            return false;
        }

        String fromPkg = context.getPackageName();
        List<MessageRecord> pushMessages = new ArrayList<>();

        // Records follow the map's keySet order. For {"a": null, "b": [o1, o2], "c": []} the batch
        // holds one plain record for "a" and two option records for "b", three in all.
        for (String toPkg : packagesMap.keySet()) {
            List<MessageOptions> messages = packagesMap.get(toPkg);
            if (messages != null) {
                // A null element in the list throws NullPointerException at
                // options.getMessageId().
                for (MessageOptions options : messages) {
                    pushMessages.add(new MessageRecord(
                            options.getMessageId(),
                            fromPkg,
                            options.getTaskId(),
                            options.getGlobalId(),
                            toPkg,
                            null,
                            options.getStatisticsExtra(),
                            options.getDataExtra()));
                }
            } else {
                pushMessages.add(new MessageRecord(fromPkg, toPkg));
            }
        }

        return StatUtil.statisticMessage(context, pushMessages);
    }
}
