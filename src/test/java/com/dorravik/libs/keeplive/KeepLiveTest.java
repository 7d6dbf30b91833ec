package com.dorravik.libs.keeplive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class KeepLiveTest {

    @Test
    public void theJobIsScheduledAndRestartsTheServices() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        shadowApp.clearStartedServices();

        KeepLiveJobService service = Robolectric.buildService(KeepLiveJobService.class).create().startCommand(0, 1).get();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(1, scheduler.getAllPendingJobs().size());
        JobInfo job = scheduler.getAllPendingJobs().get(0);
        assertTrue(job.isPeriodic());
        assertEquals(KeepLiveJobService.class.getName(), job.getService().getClassName());

        service.onStartJob(null);
        assertEquals(GrayService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        assertEquals(WhiteService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
    }
}
