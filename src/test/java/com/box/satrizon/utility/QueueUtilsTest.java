/*
 * Feeds byte chunks into a QueueUtils as socket reads would, then pulls out whole 262-byte frames.
 * nextFrame repeats one check per pass: checkDataAvailable returning 0 means a full frame heads
 * the queue and is moved out, 2 means bytes at the head are dropped and the check runs again, and
 * any other value means it waits for more data. The last test fills a send queue to capacity and
 * checks the first-in, first-out order across the wrap.
 */
package com.box.satrizon.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** Reassembly of 262-byte frames from socket reads, as the service's processing threads do it. */
public class QueueUtilsTest {

	private static byte[] frame(int cmd, int fill) {
		// Every byte is set to the filler before the header, so the fill also stands in the
		// checksum and size bytes.
		byte[] f = new byte[262];
		Arrays.fill(f, (byte) fill);
		f[0] = '$';
		f[1] = 0;
		f[2] = (byte) cmd;
		return f;
	}

	private static void read(QueueUtils q, byte[]... parts) {
		for (byte[] p : parts) assertTrue(QueueUtils.CommonTool.moveByteArrayToQ(p, q));
	}

	/** The service's per-pass check (CSTBNetService local/server/UDP threads), repeated while it drops bytes. */
	private static byte[] nextFrame(QueueUtils recvQ) {
		// A capacity of 263 holds one 262-byte frame, since a queue of capacity n takes n - 1
		// bytes (see the 3931 case below).
		QueueUtils buffQ = new QueueUtils(263);
		// Five passes bound the loop, so a queue that keeps asking for drops fails the test
		// instead of spinning forever.
		for (int pass = 0; pass < 5; pass++) {
			switch (QueueUtils.CSTBTool.checkDataAvailable(recvQ)) {
			case 0:
				QueueUtils.CSTBTool.movePkgData(recvQ, buffQ);
				byte[] out = new byte[262];
				assertTrue(QueueUtils.CSTBTool.moveQToByteArray(buffQ, out));
				return out;
			case 2:
				QueueUtils.CSTBTool.discardInvalidData(recvQ);
				break;
			default:
				return null;
			}
		}
		throw new AssertionError("queue does not resynchronise");
	}

	@Test
	public void aFrameSplitAcrossReadsIsTakenOnlyWhenComplete() {
		QueueUtils q = new QueueUtils(65501);
		byte[] f = frame(28, 0x11);
		read(q, Arrays.copyOfRange(f, 0, 100));
		assertNull(nextFrame(q));
		// Nothing is taken from an incomplete frame: all 100 bytes stay queued.
		assertEquals(100, q.size());
		read(q, Arrays.copyOfRange(f, 100, 261));
		assertNull(nextFrame(q));
		read(q, Arrays.copyOfRange(f, 261, 262));
		assertArrayEquals(f, nextFrame(q));
		assertTrue(q.isEmpty());
	}

	@Test
	public void bytesBeforeTheStartByteAreDropped() {
		QueueUtils q = new QueueUtils(65501);
		byte[] f = frame(2, 7);
		// None of the 300 bytes of 0x41 is '$', so all of them go before the frame is found.
		byte[] garbage = new byte[300];
		Arrays.fill(garbage, (byte) 0x41);
		read(q, garbage, f);
		assertArrayEquals(f, nextFrame(q));
		assertTrue(q.isEmpty());
	}

	/** A start byte followed by a command of 0xEC or more heads no frame: the reader skips to the next one. */
	@Test
	public void aFrameWithACommandOfEcOrMoreIsDroppedAndTheNextTaken() {
		QueueUtils q = new QueueUtils(65501);
		byte[] good = frame(28, 5);
		// The first frame has the '$' start but the command 0xEC. Its filler 4 holds no '$', so
		// the drop reaches the good frame.
		read(q, frame(0xEC, 4), good);
		assertArrayEquals(good, nextFrame(q));
		assertTrue(q.isEmpty());
	}

	@Test
	public void twoFramesInOneReadComeOutInOrderAndAPartialThirdWaits() {
		QueueUtils q = new QueueUtils(65501);
		// -61 is 0xC3, which lies below 0xEC and so is accepted.
		byte[] a = frame(28, 1), b = frame(-61, 2), c = frame(5, 3);
		byte[] one = new byte[262 * 2 + 50];
		System.arraycopy(a, 0, one, 0, 262);
		System.arraycopy(b, 0, one, 262, 262);
		System.arraycopy(c, 0, one, 524, 50);
		read(q, one);
		assertArrayEquals(a, nextFrame(q));
		assertArrayEquals(b, nextFrame(q));
		assertNull(nextFrame(q));
		assertEquals(50, q.size());
	}

	@Test
	public void sendQueueTakesFifteenFramesRefusesMoreAndWrapsAround() {
		// 3931 = 15 × 262 + 1, so the queue holds exactly 15 frames, and isFull(262) reports no
		// room for a 16th.
		QueueUtils q = new QueueUtils(3931);
		for (int i = 0; i < 15; i++) assertTrue(QueueUtils.CSTBTool.moveByteArrayToQ(frame(i, i), q));
		assertTrue(q.isFull(262));
		assertFalse(QueueUtils.CSTBTool.moveByteArrayToQ(frame(15, 15), q));
		assertEquals(15 * 262, q.size());

		byte[] out = new byte[262];
		assertTrue(QueueUtils.CSTBTool.moveQToByteArray(q, out));
		assertArrayEquals(frame(0, 0), out);
		// Once one frame has left, the 16th fits and wraps around the end of the buffer, and the
		// frames still come out as 1..15.
		assertTrue(QueueUtils.CSTBTool.moveByteArrayToQ(frame(15, 15), q));
		for (int i = 1; i <= 15; i++) {
			assertTrue(QueueUtils.CSTBTool.moveQToByteArray(q, out));
			assertArrayEquals(frame(i, i), out);
		}
		assertFalse(QueueUtils.CSTBTool.moveQToByteArray(q, out));
	}
}
