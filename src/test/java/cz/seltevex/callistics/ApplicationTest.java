package cz.seltevex.callistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    @Test
    public void manifestStartsTheCallisticsApplication() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CallisticsApplication);
        assertEquals(app.getApplicationContext(), CallisticsApplication.getAppContext());
        assertEquals("Rate", app.getString(org.solnorio.AppraterResources.Strings.apprater_rate));
    }
}
