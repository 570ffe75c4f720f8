package com.zalratec.hailiangxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalratec.hailiangxs.bean.PushBean;
import com.zalratec.hailiangxs.bean.RewardVideoEvent;
import com.zalratec.hailiangxs.page.detail.BookDetailActivity;
import com.zalratec.hailiangxs.page.feedback.FeedbackListActivity;
import com.zalratec.hailiangxs.page.main.MainActivity;
import com.zalratec.hailiangxs.page.push.PushHandler;
import com.zalratec.hailiangxs.page.videoad.RewardVideoActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Push messages opening their targets, and the ad stand-in's no-fill path. */
public class PushAdsTest extends AppTestBase {

    private static PushBean push(String type, String id) {
        return new PushBean(type, id, "", "", "", "", "", "", "", "", "0", "");
    }

    @Test
    public void aPushMessageOpensWhatItsTypeSays() {
        MainActivity main = start(MainActivity.class);
        PushHandler.INSTANCE.handleNotification(main, push(PushHandler.TYPE_BOOK, "101"));
        android.content.Intent book = nextStarted();
        assertEquals(BookDetailActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(101, book.getIntExtra("bookId", 0));
        PushHandler.INSTANCE.handleNotification(main, push(PushHandler.TYPE_FEEDBACK, ""));
        assertEquals(FeedbackListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    private final List<RewardVideoEvent> rewards = new ArrayList<>();

    @Subscribe
    public void onReward(RewardVideoEvent event) {
        rewards.add(event);
    }

    @Test
    public void aRewardVideoWithNoAdClosesWithoutAReward() {
        EventBus.getDefault().register(this);
        try {
            RewardVideoActivity video = start(RewardVideoActivity.class);
            assertTrue(waitFor(video::isFinishing));
            assertEquals(1, rewards.size());
            assertFalse(rewards.get(0).startOrEnd);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
