/*
 * Reassembles packets from a byte stream whose chunks may split or merge packets. Each insertData
 * call appends to a pending buffer, scans it for the "$SAT" magic, checks the XOR checksum over
 * header bytes 0-11, and turns each complete packet into a SATDVRCore placed on a queue. Bytes
 * after the last consumed packet stay buffered for the next call. getReadCmd drains results one at
 * a time, and clear drops both the queue and the pending bytes.
 */
package com.box.satrizon.netservice;

import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SATDVRParser {
    /**
     * Bytes carried between insertData calls; null when nothing is pending.
     */
    private byte[] m_baInBuf = null;

    private volatile ConcurrentLinkedQueue<SATDVRCore> mqueueSATDVRCmd;

    public SATDVRParser()
    {
        mqueueSATDVRCmd = new ConcurrentLinkedQueue<SATDVRCore>();
    }

    public void insertData(byte[] baIn, int intInLength) {
        byte[] baInput;
        if(baIn != null && intInLength > 0)
        {
            // When the length equals the array size, the caller's array is used as is and may
            // become the pending buffer, so it should not be rewritten afterward.
            if(baIn.length != intInLength)
                baInput = Arrays.copyOf(baIn, intInLength);
            else
                baInput = baIn;

            if(m_baInBuf == null)
            {
                m_baInBuf = baInput;
            }
            else
            {
                byte[] baOrg = m_baInBuf;
                m_baInBuf = new byte[baOrg.length + baInput.length];
                System.arraycopy(baOrg, 0, m_baInBuf, 0, baOrg.length);
                System.arraycopy(baInput, 0, m_baInBuf, baOrg.length, baInput.length);
            }

            // Fewer than 13 pending bytes cannot hold a header, so they are only kept.
            if(m_baInBuf.length >= SATDVRCore.HEADSIZE)
            {
                int intIndexOfCommandHead=0;
                int intCurrentArrayLength = m_baInBuf.length;
                byte thisChksum;
                int dataLen, pkgLen;
                // The loop runs only while at least 13 bytes remain from the current index, which
                // keeps the reads up to index + 12 in bounds.
                while(intCurrentArrayLength >= SATDVRCore.HEADSIZE){
                    if(m_baInBuf[intIndexOfCommandHead] == '$' &&
                            m_baInBuf[intIndexOfCommandHead + 1] == 'S' &&
                            m_baInBuf[intIndexOfCommandHead + 2] == 'A' &&
                            m_baInBuf[intIndexOfCommandHead + 3] == 'T' ) {
                        thisChksum = 0;
                        for (int i=0; i<12; i++)
                        {
                            thisChksum = (byte) (thisChksum ^ m_baInBuf[intIndexOfCommandHead + i]);
                        }

                        // A magic match with a wrong checksum falls through to the single-byte
                        // advance below, so a stray "$SAT" inside data does not stop the scan.
                        if(thisChksum == m_baInBuf[intIndexOfCommandHead + 12])
                        {
                            // data_length is read low byte first from bytes 8-11; for example,
                            // bytes 05 01 00 00 give 261.
                            dataLen = (m_baInBuf[intIndexOfCommandHead + 8] & 0xFF)
                                    | ((m_baInBuf[intIndexOfCommandHead + 9] << 8) & 0xFF00)
                                    | ((m_baInBuf[intIndexOfCommandHead + 10] << 16) & 0xFF0000)
                                    | ((m_baInBuf[intIndexOfCommandHead + 11] << 24) & 0xFF000000);
                            // A set top bit makes dataLen negative, and such a header is skipped
                            // by one byte. The upper bound keeps dataLen + 13 from overflowing an
                            // int.
                            if(dataLen < 0 || dataLen > Integer.MAX_VALUE - SATDVRCore.HEADSIZE)
                            {
                                intIndexOfCommandHead++;
                                intCurrentArrayLength = m_baInBuf.length - intIndexOfCommandHead;
                                continue;
                            }
                            pkgLen = dataLen + SATDVRCore.HEADSIZE;

                            // The sum is taken as a long. If it exceeds intCurrentArrayLength, the
                            // scan stops with the index on the magic, so this packet is tried
                            // again once more bytes arrive.
                            if(((long) intIndexOfCommandHead + pkgLen) <= intCurrentArrayLength)
                            {
                                SATDVRCore sdvrCmd = new SATDVRCore();
                                sdvrCmd.main_type = m_baInBuf[intIndexOfCommandHead + 4];
                                // sub_type is built low byte first from bytes 5 and 6.
                                sdvrCmd.sub_type = (short) (((short)m_baInBuf[intIndexOfCommandHead + 5] & 0xFF) | ((short)(m_baInBuf[intIndexOfCommandHead + 6] << 8) & 0xFF00));
                                sdvrCmd.extra_flag = m_baInBuf[intIndexOfCommandHead + 7];
                                sdvrCmd.data_length = dataLen;
                                sdvrCmd.checksum = m_baInBuf[intIndexOfCommandHead + 12];
                                if(dataLen > 0)
                                {
                                    sdvrCmd.data = new byte[dataLen];
                                    System.arraycopy(m_baInBuf, intIndexOfCommandHead + 13, sdvrCmd.data, 0, dataLen);
                                }

                                mqueueSATDVRCmd.offer(sdvrCmd);
                                intIndexOfCommandHead += pkgLen;
                                intCurrentArrayLength = m_baInBuf.length - intIndexOfCommandHead;
                                continue;
                            }
                            else
                            {
                                break;
                            }
                        }
                    }
                    intIndexOfCommandHead++;
                    intCurrentArrayLength = m_baInBuf.length - intIndexOfCommandHead;
                }
                // If everything was consumed, the buffer is dropped. Otherwise the bytes from the
                // stop index on, including any partial header or packet, move to a new buffer; at
                // index 0 the buffer is kept unchanged.
                if(intIndexOfCommandHead >= m_baInBuf.length)
                {
                    m_baInBuf = null;
                }
                else if(intIndexOfCommandHead > 0)
                {
                    byte[] baOrg = m_baInBuf;
                    int intRemainLength = m_baInBuf.length - intIndexOfCommandHead;
                    m_baInBuf = new byte[intRemainLength];
                    System.arraycopy(baOrg, intIndexOfCommandHead, m_baInBuf, 0, intRemainLength);
                }
            }
        }
    }

    public void insertData(byte[] baIn)
    {
        if(baIn != null)
        {
            insertData(baIn, baIn.length);
        }
    }

    /**
     * Returns the oldest parsed packet, or null when none is queued.
     */
    public SATDVRCore getReadCmd()
    {
        if(mqueueSATDVRCmd.isEmpty()) {
            return null;
        }
        return mqueueSATDVRCmd.poll();
    }

    public void clear()
    {
        mqueueSATDVRCmd.clear();
        m_baInBuf = null;
    }
}
