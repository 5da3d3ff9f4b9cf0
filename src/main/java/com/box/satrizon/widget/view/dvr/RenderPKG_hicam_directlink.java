/*
 * Drives up to eight camera channels, each with its own HiCamera built from UID, user and
 * password, and shows their live video on GL monitors. initRender calls connect; the session
 * callback for result code 4 marks the channel initialised and starts a polling thread, which
 * starts the live show once a monitor is known, while command callbacks 4097 and 4098 keep the
 * live flag. setStartStream and setStopStream attach or detach a caller's view and take effect
 * only on an initialised channel. stop waits briefly for the threads, then a background thread
 * disconnects and drops every camera.
 */
package com.box.satrizon.widget.view.dvr;

import android.content.Context;

import com.box.satrizon.utility.LogCollect;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.control.HiCamera;
import com.velrevia.control.HiGLMonitor;

import java.util.Arrays;

public class RenderPKG_hicam_directlink
{
    public final static String TAG = "RenderPKG_hicam";
    public final static int RENDERNUM = 8;
    public int mintChannelNum = 0;

    private Thread[] mthread_live;
    private Context mCtx;

    public int[] mintModeBelong;
    public HiCamera[] maHiCamera;
    private clsHiCamIOSession_hicam[] maHiIOSession;

    /**
     * True after the result code 4 callback for the channel; cleared by clearRender and
     * clearCamera, and setStartStream, setStopStream and the live thread act only while it is set.
     */
    private volatile boolean[] mblnIsInit;
    private volatile boolean[] mblnIsLive;

    private volatile boolean mblnThreadStop;

    private HiGLMonitor[] m_glViews;
    private HiGLMonitor[] himonitorMedia;

    /**
     * HiCam
     */
    public RenderPKG_hicam_directlink(Context ctx,String[] straUID,String[] straUser,String[] straPass)
    {
        mCtx = ctx;

        maHiCamera				= new HiCamera[RENDERNUM];
        maHiIOSession 			= new clsHiCamIOSession_hicam[RENDERNUM];

        mintModeBelong			= new int[RENDERNUM];

        mblnIsInit				= new boolean[RENDERNUM];
        mblnIsLive				= new boolean[RENDERNUM];

        m_glViews				= new HiGLMonitor[RENDERNUM];
        mthread_live			= new Thread[RENDERNUM];

        // Without UIDs the instance starts with no channels, and every per-channel call returns
        // early until initCamera supplies them.
        if(straUID != null)
        {
            Arrays.fill(mblnIsInit, false);
            Arrays.fill(mblnIsLive, false);
            Arrays.fill(maHiCamera, null);
            mintChannelNum = straUID.length;

            for (int i = 0; i<straUID.length;i++)
            {
                // connect is called from initRender, not here; each camera gets a listener bound
                // to its index.
                maHiCamera[i] = new HiCamera(mCtx, straUID[i], straUser[i], straPass[i]);
                maHiIOSession[i] = new clsHiCamIOSession_hicam(i);
                maHiCamera[i].registerIOSessionListener(maHiIOSession[i]);
            }
        }
    }

    public RenderPKG_hicam_directlink(Context ctx)
    {
        this(ctx,null,null,null);
    }

    public void setDefaultMonitor(HiGLMonitor[] aM)
    {
        himonitorMedia=aM;
    }

    public void initCamera(String[] straUID,String[] straUser,String[] straPass)
    {
        if(straUID != null)
        {
            // Old cameras are disconnected and their listeners removed while mintChannelNum still
            // holds the previous count, since clearCamera bounds-checks against it.
            for (int k = 0; k < RENDERNUM; k++)
                clearCamera(k);
            Arrays.fill(maHiCamera, null);
            mintChannelNum = straUID.length;

            for (int i = 0; i<straUID.length;i++)
            {
                if (maHiCamera[i] == null)
                {
                    maHiCamera[i] = new HiCamera(mCtx, straUID[i], straUser[i], straPass[i]);
                    // The listener object for an index is kept across calls and registered again
                    // on the new camera.
                    if (maHiIOSession[i]==null)
                    {
                        maHiIOSession[i] = new clsHiCamIOSession_hicam(i);
                    }
                    maHiCamera[i].registerIOSessionListener(maHiIOSession[i]);
                    mblnIsInit[i]	 = false;
                    mblnIsLive[i]	 = false;
                }
            }
        }

    }

    /**
     * Disconnects the channel, also one still connecting, then drops the listener and the slot. initRender
     * ignores this channel until initCamera fills it again.
     */
    public void clearCamera(int no)
    {
        if ((no <0) || (no >= mintChannelNum) || (maHiCamera[no] == null))
        {
            return;
        }

        maHiCamera[no].disconnect(1);
        mblnIsInit[no]	 = false;

        if(maHiIOSession[no] != null)
        {
            maHiCamera[no].unregisterIOSessionListener(maHiIOSession[no]);
        }
        maHiCamera[no] = null;
    }


    public void initRender(int no,int mode_belong)
    {
        if ((no <0) || (no >= mintChannelNum) || (maHiCamera[no] == null))
        {
            return;
        }

        // connect is skipped for an initialised channel, so calling initRender again only updates
        // the mode and the stop flag.
        if (! mblnIsInit[no])
        {
            maHiCamera[no].connect();
        }
        mintModeBelong[no]		= mode_belong;

        // Clearing the shared stop flag re-enables the live threads of every channel, not only
        // this one.
        mblnThreadStop          = false;
    }

    public void clearRender(int no)
    {


        if ((no <0) || (no >= mintChannelNum) || (maHiCamera[no] == null))
        {
            return;
        }
        // disconnect is called only for an initialised channel; the live flag is cleared without
        // stopLiveShow.
        if(mblnIsInit[no]){maHiCamera[no].disconnect(1);}
        mblnIsInit[no]	 = false;
        mblnIsLive[no]	 = false;

        mintModeBelong[no]		= 0;
    }

    public boolean setStartStream(int no,HiGLMonitor glView)
    {
        if ((no <0) || (no >= mintChannelNum) || (maHiCamera[no] == null))
        {
            return false;
        }
        // The view is kept even before initialisation and the call returns false; the thread later
        // started by the result code 4 callback reads it from m_glViews.
        m_glViews[no]=glView;
        if(! mblnIsInit[no])
        {
            return false;
        }
        if(mblnIsLive[no])
            maHiCamera[no].setLiveShowMonitor(glView);
        else if (mthread_live[no] == null || ! mthread_live[no].isAlive())
        {
            mthread_live[no] = new Thread(new clsRunnable_live(no));
            mthread_live[no].start();
        }
        return true;
    }

    public void setStopStream(int no)
    {
        // On a channel that is not initialised nothing changes, and m_glViews keeps its view.
        if (no <0 || no>=mintChannelNum||maHiCamera[no]==null||(!mblnIsInit[no]))
            return;
        m_glViews[no]=null;
        if(mblnIsLive[no])
            maHiCamera[no].stopLiveShow();
        mblnIsLive[no]				= false;
    }

    public void stop()
    {
        mblnThreadStop = true;

        // Counted across all slots: waiting ends after about 100 sleeps of 10 ms in total, roughly
        // one second, even if threads are still alive.
        int duty_count=0;
        for (int k = 0;k <RENDERNUM;k++)
        {
            if (mthread_live[k] != null)
            {
                mthread_live[k].interrupt();
                if(mthread_live[k].isAlive())
                {
                    try
                    {
                        Thread.sleep(10);
                    }
                    catch (InterruptedException e){e.printStackTrace();}

                    duty_count++;
                    if(duty_count>100)
                        break;
                    k--;//再檢查同一個執行緒
                }
            }
        }

        for(int k=0;k<RENDERNUM;k++)
            setStopStream(k);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    // The 100 ms pause separates the stopLiveShow calls above from the disconnects
                    // below.
                    Thread.sleep(100);
                }
                catch (InterruptedException e){e.printStackTrace();}

                // clearRender runs first and resets mblnIsInit, then clearCamera disconnects any
                // remaining connection and drops the camera.
                for(int k=0;k<RENDERNUM;k++)
                    clearRender(k);
                for(int k=0;k<RENDERNUM;k++)
                    clearCamera(k);
            }
        }).start();
    }

    class clsHiCamIOSession_hicam implements ICameraIOSessionCallback
    {
        private int cam_index=-1;

        public clsHiCamIOSession_hicam(int idx)
        {
            cam_index=idx;
        }

        @Override
        public void receiveSessionState(HiCamera camera, int resultCode)
        {
            switch (resultCode)
            {
                // Sets the init flag only while the slot holds a camera but starts the live thread
                // either way; that thread exits on its first poll if the slot is empty. Falls
                // through to default, which only breaks.
                case 4:
                    if (maHiCamera[cam_index] != null)
                    {
                        mblnIsInit[cam_index] = true;
                        LogCollect.d(TAG, "Init "+cam_index +" OK!");
                    }

                    if (mthread_live[cam_index] == null || ! mthread_live[cam_index].isAlive())
                    {
                        mthread_live[cam_index] = new Thread(new clsRunnable_live(cam_index));
                        mthread_live[cam_index].start();
                    }
                default:
                    break;
            }
        }

        @Override
        public void receiveIOCtrlData(HiCamera camera, int commandType, byte[] avData, int resultCode)
        {

            switch (commandType)
            {
                // 4097 and 4098 set and clear the live flag only while the slot still holds a
                // camera.
                case 4097:
                    if (maHiCamera[cam_index] != null)
                    {
                        mblnIsLive[cam_index] = true;
                        LogCollect.d(TAG, "Live "+cam_index +" OK!");
                    }
                    break;
                case 4098:
                    if (maHiCamera[cam_index] != null)
                    {
                        mblnIsLive[cam_index] = false;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Polling thread for one channel: each pass starts the live show while the channel is
     * initialised but not live, and the loop ends once it is live or no longer initialised.
     */
    class clsRunnable_live implements Runnable
    {
        private int cam_index=-1;
        private long sleepTime;

        public clsRunnable_live(int idx)
        {
            cam_index=idx;
            // Channels are staggered by 100 ms over a 2000 ms base, e.g. channel 2 polls every
            // 2200 ms.
            sleepTime =( idx * 100) + (20*100);
        }

        public void run()
        {
            while(! Thread.interrupted() && ! mblnThreadStop && mintChannelNum >0)
            {

                // An interrupt during sleep is consumed by this catch, so after stop the thread
                // leaves through the mblnThreadStop check below.
                try{Thread.sleep(sleepTime);}catch (InterruptedException e){e.printStackTrace();}

                if(mblnThreadStop || maHiCamera[cam_index] == null) break;
                if(mblnIsInit[cam_index] && !mblnIsLive[cam_index])
                {
                    HiGLMonitor hM=null;
                    if(m_glViews[cam_index]!=null)
                        hM=m_glViews[cam_index];
                    else if(himonitorMedia!=null&&himonitorMedia[cam_index]!=null)
                        hM=himonitorMedia[cam_index];
                    // With no monitor yet the pass does nothing and polling goes on; once a
                    // monitor exists, startLiveShow is called on every pass until the 4097
                    // callback sets the live flag.
                    if(hM!=null)
                        maHiCamera[cam_index].startLiveShow(1, hM);
                }
                else break;

            }

        }
    }

}
