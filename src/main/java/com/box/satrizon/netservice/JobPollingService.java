/*
 * Android JobService whose three callbacks each call CSTBNetClient.init with their own tag when
 * service checking is enabled, plus a helper that looks up a pending job by id. The flag comes
 * from CSTBApplication.isCheckService when the application object is that class, and otherwise
 * from the default SharedPreferences key IS_CHECK_SERVICE, which defaults to true.
 */
package com.box.satrizon.netservice;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.widget.CSTBApplication;

@SuppressLint("NewApi")
public class JobPollingService extends JobService {

	@Override
	public boolean onStartJob(JobParameters params) {
		boolean mtbIsCheckService;
		Application tmpApp = getApplication();
		if(tmpApp instanceof CSTBApplication)
			mtbIsCheckService = ((CSTBApplication)tmpApp).isCheckService;
		else
			mtbIsCheckService = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("IS_CHECK_SERVICE", true);
		if(mtbIsCheckService) {
			CSTBNetClient.init(getApplicationContext(), "jobOnStartJob", "");
		}
		// Returning false tells JobScheduler that no work is still running on another thread, so
		// the job counts as finished once this returns.
		return false;
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		boolean mtbIsCheckService;
		Application tmpApp = getApplication();
		if(tmpApp instanceof CSTBApplication)
			mtbIsCheckService = ((CSTBApplication)tmpApp).isCheckService;
		else
			mtbIsCheckService = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("IS_CHECK_SERVICE", true);
		if(mtbIsCheckService) {
			CSTBNetClient.init(getApplicationContext(), "jobOnStopJob", "");
		}
		// Returning false asks JobScheduler not to reschedule the stopped job.
		return false;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		boolean mtbIsCheckService;
		Application tmpApp = getApplication();
		if(tmpApp instanceof CSTBApplication)
			mtbIsCheckService = ((CSTBApplication)tmpApp).isCheckService;
		else
			mtbIsCheckService = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("IS_CHECK_SERVICE", true);
		if(mtbIsCheckService) {
			CSTBNetClient.init(getApplicationContext(), "jobOnTaskRemoved", "");
		}
	}

	/**
	 * 判斷指定JobID的工作是否存在
	 * @param ctx Context
	 * @param jobId 要查詢的JobID
	 * @return 是否存在於待執行工作中
	 */
	public static boolean checkIsJobExist(Context ctx, int jobId) {
		// Stays false for a null context or when no JobScheduler is returned; otherwise every
		// pending job is scanned, null entries are skipped, and any id match sets it true.
		boolean isExist = false;
		
		if(ctx != null) {
			JobScheduler tmpJobScheduler = (JobScheduler) ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE);
			if(tmpJobScheduler != null) {
				for(JobInfo tmpJobInfo : tmpJobScheduler.getAllPendingJobs()) {
					if (tmpJobInfo != null) {
						if (tmpJobInfo.getId() == jobId)
							isExist = true;
					}
				}
			}
		}
		
		return isExist;
	}
}
