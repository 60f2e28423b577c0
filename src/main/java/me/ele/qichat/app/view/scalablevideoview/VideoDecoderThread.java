/*
 * Decodes a file's video track onto a Surface on its own thread and replays it in a loop until
 * stopped. run() first has setupDecoder open a MediaExtractor, pick the first track whose MIME
 * type starts with video/ and start a MediaCodec that renders to the surface. It then feeds
 * samples in, renders output paced against the wall clock, reports the first frame to the listener
 * and rewinds at end of stream. markClose() ends the loop from another thread, and release() frees
 * the codec and extractor when run() finishes.
 */
package me.ele.qichat.app.view.scalablevideoview;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoDecoderThread extends Thread {
    boolean running;
    /**
     * Volatile so that a markClose call from another thread is seen by the decode loop.
     */
    private volatile boolean closeRequested;
    String sourcePath;
    Surface surface;
    FirstFrameListener listener;

    public VideoDecoderThread(String path, Surface outputSurface, FirstFrameListener listener) {
        sourcePath = path;
        surface = outputSurface;
        this.listener = listener;
    }

    /**
     * Each step has its own try, so a failing stop still lets the codec and the extractor be
     * released.
     */
    private void release() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception e) {
                Log.e("VideoDecoderThread", "" + e.toString());
            }
            try {
                codec.release();
            } catch (Exception e) {
                Log.e("VideoDecoderThread", "" + e.toString());
            }
            codec = null;
        }
        if (extractor != null) {
            try {
                extractor.release();
            } catch (Exception e) {
                Log.e("VideoDecoderThread", "" + e.toString());
            }
            extractor = null;
        }
        running = false;
    }

    private MediaExtractor extractor;
    private MediaCodec codec;

    private boolean decoderReady;

    private boolean setupDecoder(Surface surface, String location) {
        decoderReady = false;
        running = true;

        try {
            extractor = new MediaExtractor();
            try {
                extractor.setDataSource(location);
            } catch (IOException e) {
                Log.e("VideoDecoderThread", e.toString() + " mExtractor.setDataSource " + location);
                return false;
            }
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("video/")) {
                    extractor.selectTrack(i);
                    try {
                        codec = MediaCodec.createDecoderByType(mime);
                    } catch (IOException e) {
                        Log.e("VideoDecoderThread", "MediaCodec.createDecoderByType(mime) '" + mime + "' failed configuration. " + e);
                        return false;
                    }
                    try {
                        // Overriding the track's rotation-degrees with 0 before configure keeps
                        // the codec from rotating the frames it renders to the surface.
                        format.setInteger("rotation-degrees", 0);
                        codec.configure(format, surface, null, 0);
                    } catch (IllegalStateException e) {
                        Log.e("VideoDecoderThread", "codec '" + mime + "' failed configuration. " + e);
                        return false;
                    }
                    codec.start();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Setting both flags makes the loop condition in run() fail at its next check. Decoding stops
     * within about one 100 ms dequeue timeout plus any pacing sleep.
     */
    public void markClose() {
        closeRequested = true;
        running = false;
    }

    @Override
    public void run() {
        running = true;

        if (!setupDecoder(surface, sourcePath)) {
            release();
            return;
        }

        boolean sawEOS = false;
        boolean first = true;

        // timeBase is the wall-clock millisecond at which the first output of the current pass
        // through the video was rendered; started tells whether it has been set yet.
        long timeBase = 0;
        boolean started = false;

        try {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Uses the buffer-array API, so input buffers are looked up by index in this array.
            ByteBuffer[] codecInputBuffers = codec.getInputBuffers();
            codec.getOutputBuffers();
            while (running && !closeRequested) {
                if (!sawEOS) {
                    // Waits up to 100000 microseconds, which is 100 ms, for a free input buffer; a
                    // negative index skips feeding on this pass.
                    int inputIndex = codec.dequeueInputBuffer(100000);
                    if (inputIndex >= 0) {
                        ByteBuffer buffer = codecInputBuffers[inputIndex];
                        int sampleSize = extractor.readSampleData(buffer, 0);
                        // A failed read queues an empty end-of-stream buffer.
                        // Input feeding then stops until the rewind below.
                        if (sampleSize < 0) {
                            codec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            sawEOS = true;
                        } else {
                            codec.queueInputBuffer(inputIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }

                // Uses the same 100 ms timeout. The negative INFO_ constants handled below are
                // status codes, not buffer indices.
                int outputIndex = codec.dequeueOutputBuffer(info, 100000);
                switch (outputIndex) {
                    case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                        codec.getOutputBuffers();
                        break;
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                        break;
                    case MediaCodec.INFO_TRY_AGAIN_LATER:
                        break;
                    default:
                        if (!started) {
                            timeBase = System.currentTimeMillis();
                            started = true;
                        }

                        try {
                            // Sleeps until the frame's presentation time measured from timeBase.
                            // For example, a frame at 500000 us reached 200 ms after timeBase
                            // gives dt = 500 - 200 = 300 ms. Late frames, where dt <= 0, render at
                            // once.
                            long dt = info.presentationTimeUs / 1000 - (System.currentTimeMillis() - timeBase);
                            if (dt > 0) {
                                Thread.sleep(dt);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        if (first) {
                            first = false;
                            // first is never reset on rewind, so the listener fires at most once
                            // per thread. It does not fire at all if the first output buffer is
                            // empty.
                            if (info.size != 0 && listener != null) {
                                listener.onFirstFrameArrived(sourcePath);
                            }
                        }

                        codec.releaseOutputBuffer(outputIndex, true);
                        break;
                }

                // End of stream: rewind and loop the video from the start
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    // A fresh BufferInfo clears the EOS flag, so this block does not run again on
                    // a pass where dequeue returns a status code. flush drops pending codec
                    // buffers, and started=false makes the next frame set a new timeBase.
                    info = new MediaCodec.BufferInfo();
                    extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                    sawEOS = false;
                    codec.flush();
                    started = false;
                }
            }
        } catch (Exception e) {
            Log.e("VideoDecoderThread", "codec running failed. " + e);
        } finally {
            // Frees the codec and extractor both on normal exit and after an exception.
            release();
        }
    }
}
