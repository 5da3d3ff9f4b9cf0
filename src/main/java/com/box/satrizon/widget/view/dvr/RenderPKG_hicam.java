/*
 * Keeps up to eight camera channels, each tied to a shared camera unit from HiCamDataPack, and
 * shows their live video on GL monitors. initCamera fills the slots and registers a listener per
 * channel, whose callbacks set and clear the mblnIsLive flags. A polling thread per channel then
 * starts the live show or moves it to a newer monitor. setStartStream and setStopStream attach or
 * detach a caller's view, and the himonitorMedia array supplies a fallback monitor. stop raises
 * mblnThreadStop, which stays set until initRender clears it, then stops streams, render modes and
 * listeners in that order.
 */
package com.box.satrizon.widget.view.dvr;

import android.content.Context;

import com.box.satrizon.iotmhomeplusdev.utility.HiCamDataPack;
import com.box.satrizon.utility.LogCollect;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.control.HiCamera;
import com.velrevia.control.HiGLMonitor;

import java.util.Arrays;

public class RenderPKG_hicam
{
    public final static String TAG = "RenderPKG_hicam";
    /**
     * Fixed slot count for every per-channel array; channel indexes given to the public methods
     * must stay below both this and mintChannelNum.
     */
    public final static int RENDERNUM = 8;
    /**
     * Set from the UID array length in initCamera; the bounds checks use it, and the live threads
     * keep looping only while it is above zero.
     */
    public int mintChannelNum = 0;

    private Thread[] mthread_live;
    private Context mCtx;

    public int[] mintModeBelong;
    public HiCamDataPack.HiCamDataUnit[] maHiCamera;
    private clsHiCamIOSession_hicam[] maHiIOSession;

    /**
     * Per-channel live flag, written by the session callback and by setStopStream and read by the
     * live threads; command 4097 sets it and 4098 clears it.
     */
    private volatile boolean[] mblnIsLive;

    /**
     * Checked by every live thread before and after each sleep; set by stop and cleared only by
     * initRender, so a thread started after stop but before initRender exits without starting a
     * show.
     */
    private volatile boolean mblnThreadStop;

    private HiGLMonitor[] m_glViews;
    /**
     * Fallback monitors from setDefaultMonitor, indexed by channel; a live thread uses one only
     * while the channel has no view from setStartStream.
     */
    private HiGLMonitor[] himonitorMedia;

    /**
     * HiCam
     */
    public RenderPKG_hicam(Context ctx)
    {
        mCtx = ctx;

        maHiCamera				= new HiCamDataPack.HiCamDataUnit[RENDERNUM];
        maHiIOSession 			= new clsHiCamIOSession_hicam[RENDERNUM];
        mintModeBelong			= new int[RENDERNUM];
        mblnIsLive				= new boolean[RENDERNUM];
        m_glViews				= new HiGLMonitor[RENDERNUM];
        mthread_live			= new Thread[RENDERNUM];
    }
    public void setDefaultMonitor(HiGLMonitor[] aM)
    {
        himonitorMedia=aM;
    }

    public void initCamera(String[] straUID,String[] straUser,String[] straPass)
    {
        if(straUID != null)
        {
            // Empties every slot, so channels beyond the new UID count read as null and fail the
            // bounds checks.
            Arrays.fill(maHiCamera, null);

            HiCamDataPack mHiPack = HiCamDataPack.getInstance();
            mintChannelNum = straUID.length;

            for (int i = 0; i<straUID.length;i++)
            {
                // A null or empty UID leaves the slot null, so every per-channel call on that
                // index returns early.
                if (straUID[i] != null && ! straUID[i].equals(""))
                {
                    // An existing shared unit is reused; otherwise the else branch asks
                    // HiCamDataPack to create one with the user and password at the same index,
                    // then looks it up again.
                    maHiCamera[i] = mHiPack.getHiCamDataUnit(straUID[i]);
                    if ( maHiCamera[i] != null)
                    {

                        LogCollect.d(TAG, "Hi Cam Exist:" + straUID[i]);
                        // The new listener is bound to index i, so its callbacks write into this
                        // slot's flags.
                        maHiIOSession[i] = new clsHiCamIOSession_hicam(i);
                        maHiCamera[i].registerIOSessionListener(maHiIOSession[i]);

                        mblnIsLive[i]	 = false;

                        // At most one live thread per channel: a new one starts only if none has
                        // run yet or the last one has ended.
                        if (mthread_live[i] == null || ! mthread_live[i].isAlive())
                        {
                            mthread_live[i] = new Thread(new clsRunnable_live(i));
                            mthread_live[i].start();
                        }
                    }
                    else
                    {
                        LogCollect.d(TAG, "Hi Cam Try ADD:"+straUID[i]);
                        mHiPack.setHiCamDataUnit(mCtx, straUID[i], straUser[i], straPass[i]);
                        maHiCamera[i] = mHiPack.getHiCamDataUnit(straUID[i]);
                        if ( maHiCamera[i] != null)
                        {
                            LogCollect.d(TAG, "Hi Cam ADD OK:"+straUID[i]);
                            maHiIOSession[i] = new clsHiCamIOSession_hicam(i);
                            maHiCamera[i].registerIOSessionListener(maHiIOSession[i]);

                            mblnIsLive[i]	 = false;

                            if (mthread_live[i] == null || ! mthread_live[i].isAlive())
                            {
                                mthread_live[i] = new Thread(new clsRunnable_live(i));
                                mthread_live[i].start();
                            }
                        }
                    }
                }

            }
        }

    }

    public void clearCamera(int no)
    {
        if ((no <0) || (no >= mintChannelNum) || (maHiCamera[no] == null))
        {
            return;
        }
        // Passing null as the listener detaches this channel's callbacks before the slot is
        // emptied.
        maHiCamera[no].registerIOSessionListener(null);
        maHiCamera[no] = null;
    }


    public void initRender(int no,int mode_belong)
    {
        if ((no <0) || (no >= mintChannelNum) || (maHiCamera[no] == null))
        {
            return;
        }
        mintModeBelong[no]		= mode_belong;
        // Clearing the shared stop flag here re-enables every channel's live thread after an
        // earlier stop, not just this one.
        mblnThreadStop          = false;
    }

    public void clearRender(int no)
    {


        if ((no <0) || (no >= mintChannelNum) || (maHiCamera[no] == null))
        {
            return;
        }
        mintModeBelong[no]		= 0;
    }

    public boolean setStartStream(int no,HiGLMonitor glView)
    {
        if ((no <0) || (no >= mintChannelNum) || (maHiCamera[no] == null))
        {
            return false;
        }
        // The view is stored even when no thread is started, so a running live thread picks it up
        // on its next poll.
        m_glViews[no]=glView;

        // If already live the monitor is swapped at once; otherwise a live thread is started when
        // none is running, and that thread starts the show.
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
        if (no <0 || no>=mintChannelNum||maHiCamera[no]==null)
            return;
        m_glViews[no]=null;
        // Only a live channel gets stopLiveShow; the flag is cleared either way so the next live
        // thread starts a fresh show.
        if(mblnIsLive[no])
            maHiCamera[no].stopLiveShow();
        mblnIsLive[no]				= false;
    }

    public void stop()
    {
        // The flag is set before interrupting, because an interrupt that lands during sleep is
        // consumed by the caught exception and the thread then exits only through the
        // mblnThreadStop check that follows.
        mblnThreadStop = true;

        for (int k = 0;k <RENDERNUM;k++)
        {
            if (mthread_live[k] != null){mthread_live[k].interrupt();}
        }

        for(int k=0;k<RENDERNUM;k++)
            setStopStream(k);
        // Render modes and listeners are cleared on a separate thread, after setStopStream has run
        // for every slot on the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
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
                // Result code 4 starts the channel's live thread if none is running, then falls
                // through to default, which only breaks.
                case 4:
                    if (maHiCamera[cam_index] != null)
                    {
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
                // Commands 4097 and 4098 change the live flag only while the slot still holds a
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

    class clsRunnable_live implements Runnable
    {
        private int cam_index=-1;
        private long sleepTime;
        /**
         * Becomes true once a view from setStartStream has been used; together with the live flag
         * it ends the loop, so a fallback monitor alone keeps the thread polling.
         */
        private boolean blnIsOkScreen;
        /**
         * Last monitor handed to the camera; a call is made only when the chosen monitor differs
         * from it, so the show is not restarted on every poll.
         */
        private HiGLMonitor hM;

        public clsRunnable_live(int idx)
        {
            cam_index=idx;
            // Staggers channels by 100 ms each, e.g. channel 0 polls every 1300 ms and channel 3
            // every 1600 ms.
            sleepTime =( idx * 100) + 1300;
            blnIsOkScreen=false;
            hM = null;
        }

        public void run()
        {
            while(! Thread.interrupted() && ! mblnThreadStop && mintChannelNum >0)
            {

                try{Thread.sleep(sleepTime);}catch (InterruptedException e){e.printStackTrace();}

                // The calls below use the unit read here even if clearCamera empties the slot
                // meanwhile.
                HiCamDataPack.HiCamDataUnit cam = maHiCamera[cam_index];
                if(mblnThreadStop || cam == null) break;
                if((!mblnIsLive[cam_index])||(! blnIsOkScreen))
                {
                    HiGLMonitor hM_new=null;
                    if(m_glViews[cam_index]!=null)
                    {
                        hM_new=m_glViews[cam_index];
                        blnIsOkScreen=true;

                    }
                    else if(himonitorMedia!=null&&himonitorMedia[cam_index]!=null)
                    {
                        hM_new=himonitorMedia[cam_index];
                    }

                    // Example: live on a default monitor, then setStartStream supplies a new view;
                    // the two differ, so setLiveShowMonitor moves the show and blnIsOkScreen lets
                    // the next poll exit.
                    if( hM_new != null && (hM ==null || !hM.equals(hM_new)))
                    {
                        hM =hM_new;
                        if(mblnIsLive[cam_index])
                        {
                            cam.setLiveShowMonitor(hM);

                            LogCollect.d(TAG, "Hi Cam LIVE ChangeScreen:" + cam.strUID);
                        }
                        else
                        {
                            // Not yet live, so the show is started; the live flag turns true only
                            // later, when the 4097 callback arrives.
                            cam.startLiveShow(1, hM);

                            LogCollect.d(TAG, "Hi Cam LIVE:" + cam.strUID);
                        }
                    }
                }
                else break;

            }

        }
    }

}
