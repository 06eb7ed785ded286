/*
 * Decodes a GIF stream on its own thread into a linked list of full-canvas ARGB_4444 bitmaps,
 * which a player can read while decoding continues. run() wraps a byte array in a stream if needed
 * and calls decode(), which reads the header and global color table and then hands off to
 * readFrames(). readFrames() dispatches on block introducers: graphics control extensions set
 * disposal, transparency and delay for the next image, and each image descriptor goes to
 * readFrame(). readFrame() LZW-decodes the indices, composes them over earlier content and appends
 * a GifFrame, and the listener hears of each frame and of the final result. status is shared
 * state: 0 while decoding, 1 after a format or read error, 2 with no input, and -1 once all frames
 * are read; nextFrame() uses it to decide whether to wrap.
 */
package com.jallarex.android.pumpkin.view;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public final class GifDecoder extends Thread {
    public int width; // full image width
    public int height; // full image height
    private boolean hasGlobalColorTable; // global color table used
    private int globalColorTableSize; // size of global color table
    private int[] globalColorTable; // global color table
    private int[] localColorTable; // local color table
    private int[] activeColorTable; // active color table
    private int bgColor; // background color
    private int previousBgColor; // previous bg color
    private int pixelAspect; // pixel aspect ratio
    private boolean hasLocalColorTable; // local color table flag
    private boolean interlaced; // interlace flag
    private int localColorTableSize; // size of local color table
    private int frameLeft; // current frame location
    private int frameTop;
    private int frameWidth; // current frame dimensions
    private int frameHeight;
    private Bitmap currentBitmap;
    private int loopCount = 1; // Netscape loop count
    private GifFrame firstFrame;
    private GifFrame currentFrame = null;
    private int frameCount;
    /**
     * Set by the first nextFrame() call, which always returns firstFrame.
     */
    private boolean firstRead = false;
    /**
     * Holds one data sub-block, whose one-byte length field limits it to 255 bytes.
     */
    private byte[] block = new byte[256]; // current data block
    private int blockSize = 0; // block size
    /**
     * Every read step checks this field through hasError(), so a single failure stops all further
     * parsing.
     */
    private int status;
    private int bgColorIndex;
    /**
     * Disposal code from the latest graphics control extension; it stays 0 until one is read and
     * moves to lastDisposal after each frame.
     */
    private int disposalMethod = 0;
    private int lastDisposal = 0; // previous disposal method
    private boolean hasTransparency = false; // current frame has a transparent color
    private int delay = 0; // delay in milliseconds
    private int transparentIndex; // transparent color index
    private byte[] data = null;
    private InputStream input;
    /**
     * Reused across frames; the buffer is reallocated only when a frame has more pixels than it
     * holds.
     */
    private byte[] indexPixels; // pixels in indexed form
    private short[] prefix; // LZW decoder working
    private byte[] suffix; // arrays
    private byte[] pixelStack;
    /**
     * The last* fields describe the previous frame and drive the disposal step for the next one.
     */
    private Bitmap lastBitmap;
    private int lastLeft;
    private int lastTop;
    private int lastWidth;
    private int lastHeight;
    private SelectionCallback listener = null;

    /**
     * Nothing is read here; the stream is consumed when run() executes.
     */
    public GifDecoder(InputStream is, SelectionCallback listener) {
        input = is;
        this.listener = listener;
    }

    /**
     * The array is wrapped in a ByteArrayInputStream only when run() starts.
     */
    public GifDecoder(byte[] data, SelectionCallback listener) {
        this.data = data;
        this.listener = listener;
    }

    /** Returns the bitmap of the frame at the given position, or null. */
    private Bitmap getFrameBitmap(int position) {
        GifFrame f = firstFrame;
        int n = 0;
        Bitmap result = null;
        // Walks the list from firstFrame; a negative or too-large position runs off the end and
        // yields null.
        while (f != null) {
            if (n == position) {
                break;
            }
            f = f.next;
            n++;
        }

        if (f != null) {
            result = f.bitmap;
        }
        return result;
    }

    /**
     * Reads ncolors RGB triples and packs each as opaque ARGB, e.g. bytes 0x10, 0x20, 0x30 become
     * 0xFF102030.
     */
    private int[] readColorTable(int ncolors) {
        int l = 3 * ncolors;
        int[] tab = null;
        byte[] c = new byte[l];
        int n = 0;
        try {
            int count = 0;
            // read may return fewer bytes than requested, so the loop continues until l bytes
            // arrive or the stream ends.
            while (n < l && (count = input.read(c, n, l - n)) != -1) {
                n += count;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A short read sets status 1 and returns null, and callers treat null as no table.
        if (n < l) {
            status = 1; // bad color table
        } else {
            // Slots beyond ncolors stay 0, and the compositing step treats 0 as transparent, so an
            // index pointing there leaves the pixel below unchanged.
            tab = new int[256]; // max size to avoid bounds checks
            int i = 0;
            int j = 0;
            while (i < ncolors) {
                int r = c[j++] & 0xff;
                int g = c[j++] & 0xff;
                int b = c[j++] & 0xff;
                tab[i++] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return tab;
    }

    /**
     * Reads the header and all frames, then returns the status.
     */
    private int decode() {
        status = 0;
        frameCount = 0;
        firstFrame = null;
        globalColorTable = null;
        localColorTable = null;

        if (input != null) {
            // The six signature bytes are read as characters, and only the GIF prefix is checked.
            String id = "";
            for (int i = 0; i < 6; i++) {
                id += (char) readByte();
            }
            if (!id.startsWith("GIF")) {
                status = 1;
            } else {
                // set width and height;
                width = readShort();
                height = readShort();
                int packed = readByte();
                hasGlobalColorTable = (packed & 0x80) != 0; // global color table flag
                // The low three bits n give 2^(n+1) entries, e.g. packed & 7 == 7 gives 2 << 7 =
                // 256.
                globalColorTableSize = 2 << (packed & 7);
                bgColorIndex = readByte(); // background color index
                pixelAspect = readByte(); // pixel aspect ratio
                if (hasGlobalColorTable && !hasError()) {
                    // read global color table
                    globalColorTable = readColorTable(globalColorTableSize);
                    if (globalColorTable != null) {
                        bgColor = globalColorTable[bgColorIndex];
                    }
                }
            }
            if (!hasError()) {
                readFrames();
                // A stream that ends or fails after at least one frame still finishes with status
                // -1, so the frames read so far stay playable and nextFrame() will loop them.
                if (frameCount == 0) {
                    status = 1;
                    listener.onDecodeProgress(false, -1);
                } else {
                    status = -1; // decoding finished
                    listener.onDecodeProgress(true, -1);
                }
            } else {
                listener.onDecodeProgress(false, -1);
            }
            // The stream is closed on every path where one existed.
            try {
                input.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            status = 2;
            listener.onDecodeProgress(false, -1);
        }
        return status;
    }

    private boolean hasError() {
        return status != 0;
    }

    /** Reads a single byte from the input. */
    private int readByte() {
        int currentByte = 0;
        try {
            // At end of stream read returns -1, which is passed back without setting status; only
            // an exception marks an error.
            currentByte = input.read();
        } catch (Exception e) {
            status = 1;
        }
        return currentByte;
    }

    /** Reads next variable length block from input. */
    private int readBlock() {
        // The first byte is the sub-block length, 0 to 255; 0 is the block terminator and nothing
        // more is read.
        blockSize = readByte();
        int n = 0;
        if (blockSize > 0) {
            try {
                int count = 0;
                while (n < blockSize) {
                    count = input.read(block, n, blockSize - n);
                    if (count == -1)
                        break;
                    n += count;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Fewer bytes than the stated length means a truncated stream; n still reports how
            // many bytes did arrive.
            if (n < blockSize) {
                status = 1;
            }
        }
        return n;
    }

    private void readFrames() {
        boolean done = false;
        // Reads one introducer byte per pass until the trailer sets done or an error sets status.
        while (true) {
            if ((done) || (hasError()))
                break;
            switch (readByte()) {
                // Stray zero bytes between blocks are skipped.
                case 0:
                    continue;
                case 0x2c:
                    readFrame();
                    continue;
                case 0x21:
                    // Every inner branch ends with continue, so control never falls through into
                    // the trailer case.
                    switch (readByte()) {
                        case 0xf9:// graphics control extension
                            readByte(); // block size
                            int packed = readByte(); // packed fields
                            // Bits 2 to 4 of the packed byte, e.g. packed 0x09 gives 0x08 >> 2 = 2
                            // with the transparency bit set.
                            disposalMethod = (packed & 0x1c) >> 2; // disposal
                            // method
                            if (disposalMethod == 0) {
                                disposalMethod = 1;
                            }
                            hasTransparency = (packed & 1) != 0;
                            // The field counts hundredths of a second, e.g. 5 becomes 50 ms.
                            delay = readShort() * 10;// delay in milliseconds
                            transparentIndex = readByte(); // transparent color
                            // index
                            readByte(); // block terminator
                            continue;
                        case 0xff:// application extension
                            readBlock();
                            // The 11-byte identifier comes from the extension's first sub-block.
                            String app = "";
                            for (int i = 0; i < 11; i++) {
                                app += (char) block[i]; // app identifier
                            }
                            // Only the NETSCAPE2.0 looping extension is parsed; other application
                            // data is skipped sub-block by sub-block.
                            if (app.equals("NETSCAPE2.0")) {
                                readLoopExtension();
                            } else {
                                skipBlock(); // don't care
                            }
                            continue;
                        default:
                            // Comment, plain-text and unknown extensions are skipped through their
                            // terminator.
                            skipBlock();
                            continue;
                    }
                case 0x3b: // trailer
                    done = true;
                    // This break only leaves the switch; the while loop ends on its next check of
                    // done.
                    break;
                default:
                    // Any other byte is a format error; continue returns to the loop head, which
                    // then exits on hasError().
                    status = 1; // bad byte
                    continue;
            }
        }
    }

    private void readLoopExtension() {
        // Reads sub-blocks up to the zero terminator; one whose first byte is 1 carries a
        // little-endian loop count, e.g. bytes 1, 0x05, 0x00 give 5.
        do {
            readBlock();
            if (block[0] == 1) {
                // loop count sub-block
                int b1 = (block[1]) & 0xff;
                int b2 = (block[2]) & 0xff;
                loopCount = (b2 << 8) | b1;
            }
        } while ((blockSize > 0) && !hasError());
    }

    private int readShort() {
        // read 16-bit value, LSB first
        return readByte() | (readByte() << 8);
    }

    private void skipBlock() {
        // Consumes sub-blocks through the zero-length terminator, or until an error stops the
        // reads.
        do {
            readBlock();
        } while ((blockSize > 0) && !hasError());
    }

    /**
     * Reads next frame image
     */
    private void readFrame() {
        frameLeft = readShort(); // image position
        frameTop = readShort();
        frameWidth = readShort(); // image size
        frameHeight = readShort();

        int packed = readByte();
        hasLocalColorTable = (packed & 0x80) != 0; // 1 - local color table
        // flag
        interlaced = (packed & 0x40) != 0; // 2 - interlace flag
        // 3 - sort flag
        // 4-5 - reserved
        localColorTableSize = 2 << (packed & 7); // 6-8 - local color table
        // size
        if (hasLocalColorTable) {
            // A failed read leaves this table null, which sets status 1 a few lines down.
            localColorTable = readColorTable(localColorTableSize);
            activeColorTable = localColorTable;
        } else {
            activeColorTable = globalColorTable;
            // A frame using the global table gets a transparent background (0) when the background
            // index equals the current transparent index.
            if (bgColorIndex == transparentIndex) {
                bgColor = 0;
            }
        }
        // The transparent entry is zeroed in the active table, which may be the shared global one,
        // and is restored from save after compositing. Because 0 pixels are skipped, transparent
        // pixels leave the content below visible.
        int save = 0;
        if (hasTransparency && activeColorTable != null) {
            save = activeColorTable[transparentIndex];
            activeColorTable[transparentIndex] = 0;
        }
        if (activeColorTable == null) {
            status = 1; // format error
        }
        // Rejects negative positions or sizes and any pixel count too large for an int-indexed
        // array.
        if ((width <= 0) || (height <= 0) || (frameLeft < 0) || (frameTop < 0)
                || (frameWidth < 0) || (frameHeight < 0)
                || ((long) width * height > Integer.MAX_VALUE)
                || ((long) frameWidth * frameHeight > Integer.MAX_VALUE)) {
            status = 1; // bad image dimensions
        }

        if (hasError()) {
            return;
        }
        // decodeBitmapData consumes the LZW data, and skipBlock then drops any leftover sub-blocks
        // up to the terminator.
        decodeBitmapData();
        skipBlock();
        if (hasError()) {
            return;
        }
        frameCount++;
        currentBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_4444); // create bitmap
        // Full-canvas pixel buffer of width * height ints, starting fully transparent.
        int[] dest = new int[width * height];

        // fill in starting image contents based on last image's dispose code
        if (lastDisposal > 0) {
            if (lastDisposal == 3) {
                // use image before last
                int n = frameCount - 2;
                if (n > 0) {
                    lastBitmap = getFrameBitmap(n - 1);
                } else {
                    lastBitmap = null;
                }
            }

            if (lastBitmap != null) {
                lastBitmap.getPixels(dest, 0, width, 0, 0, width, height);
                // copy pixels
                if (lastDisposal == 2) {
                    // fill last image rect area with background color
                    int c = 0;
                    // If the current frame has transparency, the cleared rectangle becomes 0
                    // (transparent) rather than the previous background color.
                    if (!hasTransparency) {
                        c = previousBgColor;
                    }
                    // Rows and columns are clipped to the canvas, e.g. lastLeft 90, lastWidth 20
                    // and width 100 fill columns 90 to 99.
                    for (int i = 0; i < lastHeight; i++) {
                        int row = lastTop + i;
                        if (row >= height) {
                            break;
                        }
                        if (lastLeft >= width) {
                            break;
                        }
                        int n1 = row * width + lastLeft;
                        int n2 = row * width + Math.min(lastLeft + lastWidth, width);
                        for (int k = n1; k < n2; k++) {
                            dest[k] = c;
                        }
                    }
                }
            }
        }

        // copy each source line to the appropriate place in the destination
        int pass = 1;
        int inc = 8;
        int iline = 0;
        for (int i = 0; i < frameHeight; i++) {
            int line = i;
            if (interlaced) {
                if (iline >= frameHeight) {
                    pass++;
                    switch (pass) {
                        case 2:
                            iline = 4;
                            break;
                        case 3:
                            iline = 2;
                            inc = 4;
                            break;
                        case 4:
                            iline = 1;
                            inc = 2;
                            break;
                        default:
                            break;
                    }
                }
                line = iline;
                iline += inc;
            }
            line += frameTop;
            // Rows below the canvas are dropped and dlim clips the right edge, while sx still
            // starts each source row at i * frameWidth.
            if (line < height) {
                int k = line * width;
                int dx = k + frameLeft; // start of line in dest
                int dlim = dx + frameWidth; // end of dest line
                if ((k + width) < dlim) {
                    dlim = k + width; // past dest edge
                }
                int sx = i * frameWidth; // start of line in source
                while (dx < dlim) {
                    // map color and insert in destination
                    int index = ((int) indexPixels[sx++]) & 0xff;
                    int c = activeColorTable[index];
                    // 0 means transparent or an unused table slot, so the earlier canvas pixel
                    // stays.
                    if (c != 0) {
                        dest[dx] = c;
                    }
                    dx++;
                }
            }
        }
        currentBitmap = Bitmap
                .createBitmap(dest, width, height, Bitmap.Config.ARGB_4444);
        // add image to frame
        if (firstFrame != null) {
            GifFrame current = firstFrame;
            while (current.next != null) {
                current = current.next;
            }
            current.next = new GifFrame(currentBitmap, delay);
        } else {
            firstFrame = new GifFrame(currentBitmap, delay);

            // currentFrame is set only for the first frame; nextFrame() moves it after that.
            currentFrame = firstFrame;
        }
        if (hasTransparency) {
            activeColorTable[transparentIndex] = save;
        }

        // reset for next frame
        lastDisposal = disposalMethod;
        lastLeft = frameLeft;
        lastTop = frameTop;
        lastWidth = frameWidth;
        lastHeight = frameHeight;
        lastBitmap = currentBitmap;
        previousBgColor = bgColor;
        disposalMethod = 0;
        hasTransparency = false;
        delay = 0;

        localColorTable = null;
        // Reported after the frame is linked, so a player can start before decoding ends.
        listener.onDecodeProgress(true, frameCount);
    }

    /**
     * Decodes LZW image data into pixel array.
     */
    private void decodeBitmapData() {
        int nullCode = -1;
        int npix = frameWidth * frameHeight; // number of pixels to be read
        int available; // next free dictionary code
        int clear; // clear code
        int code_mask; // mask for current code size
        int code_size; // current code size
        int end_of_information; // end of information code

        // allocate the pixel buffer and the decoder tables when needed
        if ((indexPixels == null) || (indexPixels.length < npix)) {
            indexPixels = new byte[npix];
        }
        if (prefix == null) {
            prefix = new short[4096];
        }
        if (suffix == null) {
            suffix = new byte[4096];
        }
        if (pixelStack == null) {
            pixelStack = new byte[4097];
        }

        // Initialize GIF data stream decoder.
        int data_size = readByte();
        // data_size is the minimum code size, e.g. 8 gives clear 256, end 257, first free code 258
        // and an initial 9-bit width with mask 0x1FF.
        clear = 1 << data_size;
        end_of_information = clear + 1;
        available = clear + 2;
        int old_code = nullCode; // old code
        code_size = data_size + 1;
        code_mask = (1 << code_size) - 1;
        // Codes below clear are single-pixel roots.
        for (int code = 0; code < clear; code++) {
            prefix[code] = 0;
            suffix[code] = (byte) code;
        }

        // Decode GIF pixel stream.

        int bi = 0; // position in the current data block
        int pi = 0; // index into the pixel buffer
        int top = 0; // top of the pixel stack
        int first = 0; // first byte of the last decoded string
        int count = 0; // bytes left in the current data block
        int bits = 0; // number of bits held in datum
        int in = 0;
        int datum = 0;
        // Each pass pulls one byte into datum, extracts one code onto the stack, or pops one
        // pixel; i counts only the popped pixels.
        for (int i = 0; i < npix;) {
            // Read a new data block.
            if (top == 0) {
                // Bits are collected least significant first, and a new sub-block is read only
                // when the current one is used up; a zero or failed read ends decoding.
                if (bits < code_size) {
                    if (count == 0) {
                        count = readBlock();
                        if (count <= 0)
                            break;
                        bi = 0;
                    }
                    datum += (((int) block[bi]) & 0xff) << bits;
                    bits += 8;
                    bi++;
                    count--;
                    continue;
                }

                in = datum & code_mask;
                datum >>= code_size;
                bits -= code_size;
                // Invalid code
                if (in > available) {
                    break;
                }
                // End of Information
                if (in == end_of_information) {
                    break;
                }
                // Reset on clear code
                if (in == clear) {
                    code_size = data_size + 1;
                    code_mask = (1 << code_size) - 1;
                    available = clear + 2;
                    old_code = nullCode;
                    continue;
                }
                // Initialize first entry.
                if (old_code == nullCode) {
                    pixelStack[top++] = suffix[in];
                    old_code = in;
                    first = in;
                    continue;
                }

                int code = in;
                // A code not yet defined stands for the previous string plus its own first byte;
                // that byte is pushed first because the stack pops in reverse.
                if (code == available) {
                    pixelStack[top++] = (byte) first;
                    code = old_code;
                }

                // Push the string for this code onto the pixel stack
                while (code > clear) {
                    pixelStack[top++] = suffix[code];
                    code = prefix[code];
                }

                first = suffix[code] & 0xff;

                // Once all 4096 codes are in use, decoding of this frame stops.
                if (available >= 4096) {
                    break;
                }
                pixelStack[top++] = (byte) first;
                prefix[available] = (short) old_code;
                suffix[available] = (byte) first;
                available++;

                // The code width grows when available reaches a power of two, up to 12 bits, e.g.
                // at width 9 available 512 gives width 10 and mask 0x1FF + 512 = 0x3FF.
                if (((available & code_mask) == 0) && (available < 4096)) {
                    code_size++;
                    code_mask += available;
                }
                old_code = in;
            }

            // Pop a pixel off the pixel stack.

            top--;
            indexPixels[pi++] = pixelStack[top];
            i++;
        }

        // If the data runs out early, the remaining pixels become index 0.
        for (int l = pi; l < npix; l++) {
            indexPixels[l] = 0; // clear missing pixels
        }
    }
    
    //内存回收
	public final void recycle() {
		 // Drops each frame's bitmap reference while advancing firstFrame, which ends null; it
		 // then closes any stream and drops the byte array.
		 GifFrame f = firstFrame; 
		 while(f != null) {
	         f.bitmap = null;
	         firstFrame = firstFrame.next;
	         f = firstFrame;
	     }
	
		 if(input != null) {
			try {
				input.close();
			} catch(Exception e) {
				// Do nothing
			}
			input = null;
		 }
		 data = null;
	}

    public final int getFrameCount() {
        return frameCount;
    }

    /**
     * Gets the first (or only) image read.
     * 
     * @return Bitmap of the first frame, or null if none.
     */
    public final Bitmap getFirstFrame() {
        return getFrameBitmap(0);
    }

    /**
     * Returns the next frame in a multiframe image, including delay time info.
     * 
     * @return GifFrame containing next "frame", or null if none.
     */
    public final GifFrame nextFrame() {
        GifFrame gif = null;
        // The first call, or any call while currentFrame is null, returns firstFrame, which is
        // null until a frame is decoded.
        if (!firstRead || currentFrame == null) {
            firstRead = true;
            gif = firstFrame;
        } else {
            // While decoding (status 0) playback holds on the newest frame instead of wrapping;
            // once any non-zero status is set it cycles back to firstFrame after the last frame.
            if (status == 0) {
                // still decoding: advance only if the next frame exists
                if (currentFrame.next != null) {
                    currentFrame = currentFrame.next;
                }
            } else {
                currentFrame = currentFrame.next;
                if (currentFrame == null) {
                    currentFrame = firstFrame;
                }
            }
            gif = currentFrame;
        }
        return gif;
    }

    @Override
    public final void run() {
        // A stream given to the constructor takes precedence; the array reference is dropped once
        // wrapped, so it is decoded only once.
        if (input != null) {
            decode();
        } else if (data != null) {
            input = new ByteArrayInputStream(data);
            data = null;
            decode();
        }
    }
}
