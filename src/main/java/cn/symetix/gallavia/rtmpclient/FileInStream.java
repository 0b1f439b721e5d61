/*
 * Decodes the first video track of a file into frames on one background thread and hands them to
 * readers through a bounded queue. startDecode starts that thread once. decode feeds samples from
 * MediaExtractor into a MediaCodec decoder, copies each output buffer into a VideoFrame stamped
 * with its time in ms, and blocks when the queue holds eight frames. However decoding ends (end of
 * stream, no video track or an exception), the finally block releases the codec and extractor and
 * queues an end frame. readVideo polls the queue, and before startDecode it returns an end frame
 * at once.
 */
package cn.symetix.gallavia.rtmpclient;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Decodes the video track of a local file into YUV420 planar frames on its own thread. Readers
 * take frames in order with readVideo; after the last frame (or when the file cannot be read)
 * they get an end frame, whose size has isEnd == 1.
 */
public class FileInStream {

	/**
	 * The bound makes the decoder thread wait in put when the reader is slow, so at most eight
	 * frames are held.
	 */
	private static final int MAX_QUEUED_FRAMES = 8;
	/**
	 * The wait for codec buffers is in microseconds, here 10 ms, so the loop keeps alternating
	 * between input and output.
	 */
	private static final long TIMEOUT_US = 10000;

	private final String mPath;
	private final LinkedBlockingQueue<VideoFrame> mFrames = new LinkedBlockingQueue<VideoFrame>(MAX_QUEUED_FRAMES);
	/**
	 * Volatile because readVideo checks it on other threads; it also keeps startDecode from
	 * starting a second decoder.
	 */
	private volatile boolean mStarted = false;

	public FileInStream(String path) {
		mPath = path;
	}

	public void startDecode() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		new Thread(this::decode, "FileInStream").start();
	}

	/** The next frame; null while none is ready yet (waits up to 100 ms). */
	public VideoFrame readVideo() {
		if (!mStarted) {
			return VideoFrame.endFrame();
		}
		try {
			return mFrames.poll(100, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			// Restores the interrupt flag; the caller sees null, just as when no frame is ready.
			Thread.currentThread().interrupt();
			return null;
		}
	}

	private void put(VideoFrame frame) {
		try {
			mFrames.put(frame);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private void decode() {
		MediaExtractor extractor = new MediaExtractor();
		MediaCodec codec = null;
		try {
			extractor.setDataSource(mPath);
			int track = -1;
			MediaFormat format = null;
			for (int i = 0; i < extractor.getTrackCount(); i++) {
				MediaFormat f = extractor.getTrackFormat(i);
				String mime = f.getString(MediaFormat.KEY_MIME);
				if (mime != null && mime.startsWith("video/")) {
					track = i;
					format = f;
					break;
				}
			}
			// With no video track the method returns, and the finally block still queues the end
			// frame.
			if (track < 0) {
				return;
			}
			extractor.selectTrack(track);
			int width = format.getInteger(MediaFormat.KEY_WIDTH);
			int height = format.getInteger(MediaFormat.KEY_HEIGHT);
			format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
			codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
			codec.configure(format, null, null, 0);
			codec.start();
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			boolean inputDone = false;
			while (!Thread.currentThread().isInterrupted()) {
				if (!inputDone) {
					int in = codec.dequeueInputBuffer(TIMEOUT_US);
					if (in >= 0) {
						ByteBuffer buffer = codec.getInputBuffer(in);
						int size = extractor.readSampleData(buffer, 0);
						if (size < 0) {
							// An empty buffer flagged as end of stream lets the decoder flush its
							// remaining frames and then mark its last output with the same flag.
							codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
							inputDone = true;
						} else {
							// The sample time in microseconds passes through the decoder into
							// info.presentationTimeUs.
							codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
							extractor.advance();
						}
					}
				}
				// Negative results such as "try again later" or "format changed" simply go round
				// the loop again.
				int out = codec.dequeueOutputBuffer(info, TIMEOUT_US);
				if (out >= 0) {
					if (info.size > 0) {
						ByteBuffer buffer = codec.getOutputBuffer(out);
						// Capped at one 4:2:0 frame, width * height * 3 / 2; for 640x480 that is
						// 460800 bytes, and any extra output bytes are left out.
						byte[] data = new byte[Math.min(info.size, width * height * 3 / 2)];
						buffer.position(info.offset);
						buffer.get(data, 0, data.length);
						VideoSize size = new VideoSize(width, height);
						// Microseconds to milliseconds: 33366 becomes 33.
						size.mCurrent = info.presentationTimeUs / 1000;
						put(new VideoFrame(data, size));
					}
					// The buffer goes back to the codec only after its bytes are copied; false
					// means it is not rendered to a surface.
					codec.releaseOutputBuffer(out, false);
					if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
						break;
					}
				}
			}
		} catch (Exception e) {
			// an unreadable file simply ends the stream
		} finally {
			if (codec != null) {
				try {
					// stop can throw when the codec never started, so its failure is ignored and
					// release still runs.
					codec.stop();
				} catch (Exception ignored) {
					// not started
				}
				codec.release();
			}
			extractor.release();
			// Queued whatever the outcome, so a reader always ends up seeing isEnd == 1.
			put(VideoFrame.endFrame());
		}
	}
}
