/*
 * Runs in two steps. Starting it as a service schedules the job, and each periodic run of that job
 * starts GrayService and WhiteService. The job points back at this same class, so one class both
 * schedules the job and runs it.
 */
package com.dorravik.libs.keeplive;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Started by KeepLiveManager: it schedules a periodic job that starts the keep-alive services
 * again.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class KeepLiveJobService extends JobService {
    /**
     * A fixed id means each new schedule() call replaces the job already scheduled under that id.
     * Repeated starts therefore keep a single job.
     */
    static final int JOB_ID = 0x6b6c;
    /**
     * 15 × 60 × 1000 = 900000 ms between runs.
     */
    private static final long PERIOD_MS = 15 * 60 * 1000L;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        JobScheduler scheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(this, KeepLiveJobService.class))
                .setPeriodic(PERIOD_MS)
                .build();
        scheduler.schedule(job);
        return START_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        startService(new Intent(this, GrayService.class));
        startService(new Intent(this, WhiteService.class));
        // false tells the scheduler the work is finished within this call, since both services are
        // started synchronously.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false asks for no retry of a run that was stopped. The periodic schedule itself stays.
        return false;
    }
}
