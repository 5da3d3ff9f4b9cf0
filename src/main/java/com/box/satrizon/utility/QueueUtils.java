/*
 * A fixed-capacity circular byte queue with a cooperative lock, plus two static helper groups that
 * move bytes between queues and arrays. Bytes enter at mintTail_ and leave at mintHead_, both
 * wrapping at mintMaxSize_, while mintSize_ counts what is held. A push onto a full queue is
 * dropped and a pop from an empty one returns 0. The queue methods are not synchronized:
 * getPermission/releasePermission form a lock that the helpers take around each bulk move, while a
 * direct push or pop does not take it. CSTBTool treats the stream as 262-byte packets starting
 * with '$', which it checks, resynchronises and moves whole.
 */
package com.box.satrizon.utility;

public class QueueUtils {
	public static final String TAG = "QueueUtils";
    
    /**
     * Because the count is kept in mintSize_, head equal to tail can mean either empty or full,
     * and the count tells them apart.
     */
    private byte[] mu8Data_;
    private int mintTail_, mintHead_, mintSize_;
    private int mintMaxSize_;

    /**
     * Lock flag, read and written only inside the synchronized permission methods.
     */
    private boolean mblnIsLock_ = false;
    public QueueUtils(int maxLen) {
        mu8Data_ = new byte[maxLen];
        mintMaxSize_ = maxLen;

        mintTail_ = mintHead_ = mintSize_ = 0;
    }

    public synchronized void getPermission() throws InterruptedException {
        // Not reentrant: a thread that calls this twice without releasing waits forever on its own
        // lock.
        while(mblnIsLock_) {
            wait();
        }

        mblnIsLock_ = true;
    }

    public synchronized void releasePermission() throws InterruptedException {
        mblnIsLock_ = false;
        // notify wakes one waiter, which re-reads the flag in its while loop before taking the
        // lock.
        notify();
    }

    public void pushByte(byte _Src) {
        if(!isFull()) {
            mu8Data_[mintTail_++] = _Src;
            // Wraps the write index: with capacity 4, a tail of 3 becomes 4 and then 0.
            mintTail_ %= mintMaxSize_;
            mintSize_ ++;
        }
    }

    public byte popByte() {
        byte res;

        if(isEmpty()) {
            // A 0 returned here cannot be told apart from a stored zero byte, so check isEmpty or
            // size first.
            res = 0;
        }
        else {
            res = mu8Data_[mintHead_];
            mu8Data_[mintHead_] = 0;
            mintHead_ = (mintHead_+1)%mintMaxSize_;
            mintSize_ --;
        }

        return res;
    }

    public void clear() {
        // Only the indices are reset; old bytes stay in the array until overwritten.
        mintHead_ = mintTail_ = mintSize_ = 0;
    }
    
    public byte showByte(int index) {
        byte res;

        // The index is checked against capacity, not size(), so index 0 is the head byte and an
        // index at or past size() returns whatever that slot holds: zero after a pop, or stale
        // bytes after clear.
        if(index < 0 || index >= mintMaxSize_) {
            res = (byte)0;
        }
        else {
            res = mu8Data_[(mintHead_+index)%mintMaxSize_];
        }

        return res;
    }

    public int size() {
        return mintSize_;
    }

    public boolean isEmpty() {
        return (mintSize_==0);
    }

    public boolean isFull() {
        return (mintSize_>=mintMaxSize_);
    }

    public boolean isFull(int _intAddSize) {
        // Also true when the bytes would exactly fill the queue: with size 0 and capacity 10,
        // adding 10 gives true, so a bulk push through the helpers always leaves at least one slot
        // free.
        return (mintSize_ + _intAddSize >= mintMaxSize_);
    }

    public static class CommonTool {
        /**
         * Pops _baTarget.length bytes. If the queue holds fewer, the remaining entries become 0.
         */
        public static boolean moveQToByteArray(QueueUtils _qSrc, byte[] _baTarget) {
            boolean blnMoveDataOK = true;
            int i;

            if(_qSrc == null || _baTarget == null) {
                blnMoveDataOK = false;
            }

            if(blnMoveDataOK) {
                try {
                    _qSrc.getPermission();
                    // The lock is held across the whole loop, so another helper cannot interleave
                    // bytes; if the wait is interrupted, the lock was never taken and nothing
                    // needs releasing.
                    for(i=0;i<_baTarget.length;i++) {
                        _baTarget[i] = _qSrc.popByte();
                    }
                    _qSrc.releasePermission();
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                    blnMoveDataOK = false;
                }
            }

            return blnMoveDataOK;
        }

        public static boolean moveByteArrayToQ(byte[] _baSrc, QueueUtils _qTarget) {
            if(_baSrc == null || _qTarget == null) {
              return false;
            }
            return moveByteArrayToQ(_baSrc,_qTarget,_baSrc.length);
        }

        public static boolean moveByteArrayToQ(byte[] _baSrc, QueueUtils _qTarget,int intLength) {
            boolean blnMoveDataOK = true;
            int i;

            if(_baSrc == null || _qTarget == null) {
                blnMoveDataOK = false;
            }
            else if(_baSrc.length < intLength) {
                // All-or-nothing: the request is refused instead of pushing part of the array.
                blnMoveDataOK = false;
            }
            else if(_qTarget.isFull(intLength)) {
                blnMoveDataOK = false;
            }

            if(blnMoveDataOK) {
                try {
                    _qTarget.getPermission();
                    for(i=0;i<intLength;i++) {
                        _qTarget.pushByte(_baSrc[i]);
                    }
                    _qTarget.releasePermission();
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                    blnMoveDataOK = false;
                }
            }

            return blnMoveDataOK;
        }
        
        /**
         * Resets the queue under the lock, so it cannot run in the middle of another helper's bulk
         * move.
         */
        public static void clearQueue(QueueUtils qTarget) {
        	if(qTarget != null) {
        		try {
        			qTarget.getPermission();
        			qTarget.clear();
        			qTarget.releasePermission();
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
        	}
        }
    }
    
    public static class CSTBTool {

        public static boolean moveQToByteArray(QueueUtils _qSrc, byte[] _baTarget) {
            boolean blnMoveDataOK = true;
            int i;

            if(_qSrc == null || _baTarget == null) {
                blnMoveDataOK = false;
            }
            else if(_qSrc.size() < 262) {
                blnMoveDataOK = false;
            }
            else if(_baTarget.length < 262) {
                blnMoveDataOK = false;
            }

            if(blnMoveDataOK) {
                try {
                    _qSrc.getPermission();
                    for(i=0;i<262;i++) {
                        _baTarget[i] = _qSrc.popByte();
                    }
                    _qSrc.releasePermission();
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                    blnMoveDataOK = false;
                }
            }

            return blnMoveDataOK;
        }

        public static boolean moveByteArrayToQ(byte[] _baSrc, QueueUtils _qTarget) {
            // The default length is one 262-byte packet.
            return moveByteArrayToQ(_baSrc, _qTarget, 262);
        }

        public static boolean moveByteArrayToQ(byte[] _baSrc, QueueUtils _qTarget,int intLength) {
            boolean blnMoveDataOK = true;
            int i;

            if(_baSrc == null || _qTarget == null) {
                blnMoveDataOK = false;
            }
            else if(_baSrc.length < intLength) {
                blnMoveDataOK = false;
            }
            else if(_qTarget.isFull(intLength)) {
                blnMoveDataOK = false;
            }

            if(blnMoveDataOK) {
                try {
                    _qTarget.getPermission();
                    for(i=0;i<intLength;i++) {
                        _qTarget.pushByte(_baSrc[i]);
                    }
                    _qTarget.releasePermission();
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                    blnMoveDataOK = false;
                }
            }

            return blnMoveDataOK;
        }

        public static int checkDataAvailable(QueueUtils _qTarget) {
            // Result codes: 0 means a full packet with a valid header is at the head, 1 means
            // fewer than 262 bytes are queued, and 2 means a null queue or a bad header. It peeks
            // without popping and without taking the lock.
            int intRes = 0;
            boolean blnHeadOk = true;
            int k;
            byte[] u8aRecvHead = new byte[6];

            if(_qTarget == null) {
                intRes = 2;
            }
            else if(_qTarget.size() < 262){
                intRes = 1;
            }

            if(intRes == 0) {
                //Check header
                for(k=0;k<6;k++) {
                    u8aRecvHead[k] = _qTarget.showByte(k);
                }

                if(u8aRecvHead[0] != '$') {
                    blnHeadOk = false;
                }

                // The & 0xFF reads the third byte unsigned, so 0xEC (236) and above are rejected;
                // without the mask, 0xF0 would read as -16 and pass.
                if(blnHeadOk && ((u8aRecvHead[2] & 0xFF) >=236)) {
                    blnHeadOk = false;
                }

                if(!blnHeadOk) {
                    intRes = 2;
                }
            }

            return intRes;
        }

        /**
         * Pops the head byte, then bytes until '$' is at the head or the queue is empty, so the
         * queue resynchronises to the next packet start.
         */
        public static void discardInvalidData(QueueUtils _qTarget) {
            if(_qTarget != null) {
                try {
                    _qTarget.getPermission();

                    // The head byte is popped unconditionally, so the rejected packet's own '$' is
                    // skipped; a pop on an empty queue just returns 0.
                    _qTarget.popByte();
                    while (!_qTarget.isEmpty() && (_qTarget.showByte(0) != '$')) {
                        _qTarget.popByte();
                    }

                    _qTarget.releasePermission();
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Copies one packet by peeking 262 bytes from the source, then pops them. It does not
         * check sizes itself, so callers should first get 0 from checkDataAvailable. Each queue is
         * locked separately and never both at once.
         */
        public static void movePkgData(QueueUtils _qSrc, QueueUtils _qTarget) {
            int i;

            if(_qSrc != null && _qTarget != null) {
                try {
                    _qTarget.getPermission();

                    for (i = 0; i < 262; i++) {
                        // Bytes beyond the target's free space are dropped by pushByte, yet all
                        // 262 are still popped from the source.
                        _qTarget.pushByte(_qSrc.showByte(i));
                    }

                    _qTarget.releasePermission();

                    _qSrc.getPermission();
                    for (i = 0; i < 262; i++) {
                        _qSrc.popByte();
                    }
                    _qSrc.releasePermission();
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        public static void clearQueue(QueueUtils qTarget) {
            if(qTarget != null) {
                try {
                    qTarget.getPermission();
                    qTarget.clear();
                    qTarget.releasePermission();
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
