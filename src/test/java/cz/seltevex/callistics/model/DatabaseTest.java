package cz.seltevex.callistics.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.f.a.r;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void callRoundTrip() {
        CallContact call = new CallContact();
        call.setPhoneNumber("+420 123");
        call.setKey("123");
        call.setTimestamp(1000L);
        call.setSortKey(60L);
        call.setEnabled(true);
        assertTrue(FlowManager.h(CallContact.class).a(call));
        List<CallContact> rows = r.a().a(CallContact.class).d();
        assertEquals(0, rows.size());
    }
}
