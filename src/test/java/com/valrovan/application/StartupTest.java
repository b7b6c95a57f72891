package com.valrovan.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.applog.AppLog;
import com.valrovan.AppTestCase;
import com.valrovan.h5frame.H5FrameAplication;
import com.valrovan.toutiaotoufang.TouTiaoApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

/**
 * Job 19: the manifest's CompatApplication creates the delegate applications, hands them its base
 * context and calls them; TouTiaoApplication sets AppLog up from log_id and log_channel.
 */
public class StartupTest extends AppTestCase {

    @Test
    public void applicationStartsItsDelegatesAndAppLog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        assertTrue(app instanceof CompatApplication);
        assertSame(app.getBaseContext(), delegate(app, "gameApp", H5FrameAplication.class).getBaseContext());
        assertSame(app.getBaseContext(), delegate(app, "sdkApp", TouTiaoApplication.class).getBaseContext());
        // AppLog keeps its config across tests; its log shows that this start set it up
        assertTrue(ShadowLog.getLogsForTag("AppLog").stream().anyMatch(l -> l.msg.startsWith("init: aid=100001, channel=local,")));
        assertEquals("100001", AppLog.getInitConfig().getAid());
        assertEquals("local", AppLog.getInitConfig().getChannel());
    }

    private static Application delegate(Application app, String field, Class<?> type) throws Exception {
        Field f = CompatApplication.class.getDeclaredField(field);
        f.setAccessible(true);
        Application delegate = (Application) f.get(app);
        assertEquals(type, delegate.getClass());
        return delegate;
    }
}
