/*
 * Tests GifDecoder on GIFs built in memory, so the colour and delay of each frame are known
 * exactly. gif writes a 2x2 image with a four-entry global colour table and one solid frame per
 * index. decode runs a decoder on the calling thread and records each callback as ok:count. The
 * tests cover frame order and looping, short reads from a stream, and data that is broken, cut
 * short or has no colour table.
 */
package com.jallarex.android.pumpkin.anime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.jallarex.android.pumpkin.view.GifDecoder;
import com.jallarex.android.pumpkin.view.GifFrame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GifDecoder, which the preview plays: a GIF of several frames, and broken data. */
@RunWith(RobolectricTestRunner.class)
public class GifDecoderTest {
	/**
	 * Colour table entries in ARGB; only the low three bytes are written, since a GIF table holds
	 * red, green and blue.
	 */
	static final int[] COLOURS = { 0xffff0000, 0xff00ff00, 0xff0000ff, 0xffffffff };

	/** A 2x2 GIF: one frame a colour index, each frame's delay in hundredths. */
	static byte[] gif(int[] indexes, int[] delays) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write("GIF89a".getBytes(), 0, 6);
		out.write(new byte[] { 2, 0, 2, 0, (byte) 0x81, 0, 0 }, 0, 7); // 4-colour global table
		for (int c : COLOURS) {
			// Three bytes per colour, so the header plus the table take 6 + 7 + 12 = 25 bytes.
			out.write(new byte[] { (byte) (c >> 16), (byte) (c >> 8), (byte) c }, 0, 3);
		}
		for (int f = 0; f < indexes.length; f++) {
			// A graphic control block for each frame carries its delay in hundredths of a second,
			// which the decoder reports in milliseconds: 20 becomes 200.
			out.write(new byte[] { 0x21, (byte) 0xf9, 4, 0, (byte) delays[f], 0, 0, 0 }, 0, 8);
			out.write(new byte[] { 0x2c, 0, 0, 0, 0, 2, 0, 2, 0, 0, 2 }, 0, 11);
			// 3-bit codes: clear, p, p, clear, p, p, end
			int p = indexes[f];
			// Every pixel code is p, giving four pixels of one index.
			int[] codes = { 4, p, p, 4, p, p, 5 };
			int bits = 0;
			for (int i = 0; i < codes.length; i++) {
				// Packs the seven 3-bit codes least significant first: 21 bits, which fit in the 3
				// data bytes written next.
				bits |= codes[i] << (3 * i);
			}
			// A sub-block of length 3 and a zero block that ends the frame, so each frame takes 8
			// + 11 + 5 = 24 bytes.
			out.write(new byte[] { 3, (byte) bits, (byte) (bits >> 8), (byte) (bits >> 16), 0 }, 0, 5);
		}
		out.write(0x3b);
		return out.toByteArray();
	}

	static List<String> decode(GifDecoder[] decoder, byte[] data) {
		List<String> calls = new ArrayList<String>();
		// The decoder is handed back through the array because the method returns the callback
		// list.
		decoder[0] = new GifDecoder(data, (ok, count) -> calls.add(ok + ":" + count));
		// run is called directly, so decoding has finished before the checks.
		decoder[0].run();
		return calls;
	}

	@Test
	public void framesComeInOrderWithTheirDelaysAndLoop() {
		GifDecoder[] d = new GifDecoder[1];
		List<String> calls = decode(d, gif(new int[] { 0, 1, 2 }, new int[] { 10, 20, 30 }));
		GifDecoder decoder = d[0];

		// One callback per decoded frame with the running count, then -1 when the data ends.
		assertEquals(Arrays.asList("true:1", "true:2", "true:3", "true:-1"), calls);
		assertEquals(3, decoder.getFrameCount());
		assertEquals(2, decoder.width);
		// nextFrame starts at the first frame, whose bitmap is the same object getFirstFrame
		// returns.
		assertSame(decoder.getFirstFrame(), decoder.nextFrame().bitmap);
		GifFrame second = decoder.nextFrame();
		GifFrame third = decoder.nextFrame();
		assertEquals(200, second.delay);
		assertEquals(300, third.delay);
		assertEquals(COLOURS[0], decoder.getFirstFrame().getPixel(1, 1));
		assertEquals(COLOURS[1], second.bitmap.getPixel(1, 1));
		assertEquals(COLOURS[2], third.bitmap.getPixel(0, 0));
		// After the third frame, nextFrame wraps round to the first.
		assertSame(decoder.getFirstFrame(), decoder.nextFrame().bitmap);
	}

	@Test
	public void aStreamThatGivesAFewBytesAtATimeDecodesTheSame() {
		List<String> calls = new ArrayList<String>();
		new GifDecoder(new FilterInputStream(new ByteArrayInputStream(gif(new int[] { 2 }, new int[] { 10 }))) {
			@Override
			public int read(byte[] b, int off, int len) throws java.io.IOException {
				// Caps each read at 5 bytes, so most blocks span several reads.
				return super.read(b, off, Math.min(len, 5));
			}
		}, (ok, count) -> calls.add(ok + ":" + count)).run();
		assertEquals(Arrays.asList("true:1", "true:-1"), calls);
	}

	@Test
	public void brokenDataGivesNoFrameAndACutGifKeepsWhatCame() {
		GifDecoder[] d = new GifDecoder[1];
		List<String> failed = Arrays.asList("false:-1");
		// Text that isn't a GIF fails with false:-1 and leaves no frame.
		assertEquals(failed, decode(d, "not a picture".getBytes()));
		assertEquals(0, d[0].getFrameCount());
		assertNull(d[0].getFirstFrame());
		assertNull(d[0].nextFrame());

		byte[] whole = gif(new int[] { 3, 1 }, new int[] { 10, 10 });
		// Cutting 12 bytes drops the trailer, the second frame's 5 data bytes and the last 6 of
		// its 11-byte descriptor. Only the first frame survives, and the decoder still reports
		// success.
		List<String> calls = decode(d, Arrays.copyOf(whole, whole.length - 12));
		assertEquals(Arrays.asList("true:1", "true:-1"), calls);
		assertEquals(1, d[0].getFrameCount());
		assertEquals(COLOURS[3], d[0].getFirstFrame().getPixel(0, 1));

		// 13 + 6 bytes stop two colours into the 12-byte table.
		assertEquals(failed, decode(d, Arrays.copyOf(whole, 13 + 6))); // the colour table cut short
		whole[10] = 0; // no global colour table
		whole[28] = 1; // the first frame's transparency flag
		ByteArrayOutputStream noTable = new ByteArrayOutputStream();
		noTable.write(whole, 0, 13);
		// Skips bytes 13 to 24, the colour table itself, so the frame's indexes have no colours to
		// refer to and decoding fails.
		noTable.write(whole, 25, whole.length - 25);
		assertEquals(failed, decode(d, noTable.toByteArray()));
	}
}
