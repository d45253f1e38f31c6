package cz.seltevex.callistics.calls;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.f.a.r;
import com.raizlabs.android.dbflow.g.b.a.c;
import com.raizlabs.android.dbflow.g.b.a.d;
import com.raizlabs.android.dbflow.g.b.i;

import cz.seltevex.callistics.model.AppDataUsageReceived;
import cz.seltevex.callistics.model.AppDataUsageReceivedAdapter;
import cz.seltevex.callistics.model.AppDataUsageSend;
import cz.seltevex.callistics.model.AppDataUsageSendAdapter;
import cz.seltevex.callistics.model.Placeholder;

import java.util.List;

/**
 * The received and sent byte counts last stored per app uid.
 */
public class CallDao {
    /**
     * Returns -1 when this uid has no row, so a missing row can be told apart from a stored usage
     * of zero or more.
     */
    public static long getReceivedUsage(int uid) {
        AppDataUsageReceived received = CallDao.findReceived(uid);
        if (received == null) {
            return -1;
        } else {
            return received.getUsage();
        }
    }

    /**
     * The parameter is final because the anonymous callback captures it.
     */
    public static void saveReceived(final AppDataUsageReceived call) {
        FlowManager.c(Placeholder.class)
            .a(new d() {
                @Override
                public void a(i databaseWrapper) {
                    call.a(databaseWrapper);
                }
            }).b();
    }

    public static void saveSent(final AppDataUsageSend event) {
        FlowManager.c(Placeholder.class)
            .a(new d() {
                @Override
                public void a(i databaseWrapper) {
                    event.a(databaseWrapper);
                }
            }).b();
    }

    public static void saveReceivedList(List<AppDataUsageReceived> mCalls) {
        c transaction = c.a(FlowManager.h(AppDataUsageReceived.class))
            .a(mCalls)
            .a();

        FlowManager.c(Placeholder.class).b(transaction);
    }

    /**
     * Returns null when nothing matches. Otherwise only the first row of the result is used.
     */
    public static AppDataUsageReceived findReceived(int callId) {

        List<AppDataUsageReceived> result = r.a(new com.raizlabs.android.dbflow.f.a.a.a_2[0])
            .a(AppDataUsageReceived.class)
            .a(AppDataUsageReceivedAdapter.appUid.a(Integer.valueOf(callId)))
            .a(1)
            .d();
        if(result.isEmpty()) {
            return null;
        }
        return result.get(0);
    }

    public static void saveSentList(List<AppDataUsageSend> mEvents) {
        c transaction = c.a(FlowManager.h(AppDataUsageSend.class))
            .a(mEvents)
            .a();

        FlowManager.c(Placeholder.class).b(transaction);
    }

    /**
     * Returns -1 when no sent usage is stored for this uid, otherwise the stored usage.
     */
    public static long getSentUsage(int uid) {
        AppDataUsageSend sent = findSent(uid);
        if (sent == null) {
            return -1;
        } else {
            return sent.getUsage();
        }
    }

    /**
     * Returns null when nothing matches. Otherwise only the first row of the result is used.
     */
    public static AppDataUsageSend findSent(int eventId) {
        List<AppDataUsageSend> results = r.a(new com.raizlabs.android.dbflow.f.a.a.a_2[0])
            .a(AppDataUsageSend.class)
            .a(AppDataUsageSendAdapter.appUid.a(Integer.valueOf(eventId)))
            .a(1)
            .d();
        if(results.isEmpty()) {
            return null;
        }
        return results.get(0);
    }
}
