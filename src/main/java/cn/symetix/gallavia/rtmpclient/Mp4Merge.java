package cn.symetix.gallavia.rtmpclient;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.nio.ByteBuffer;

/**
 * MP4 track copying without re-encoding: joins the audio of one file with the video of another,
 * or takes the audio out of a video file. Results are 0 for success and negative for failure.
 */
public class Mp4Merge {

	/**
	 * Each sample is read whole into this buffer, so its size bounds the largest sample copied.
	 */
	private static final int BUFFER_SIZE = 1024 * 1024;

	/** Writes outPath with the audio track of audioPath and the video track of videoPath. */
	public int mp4merge(String audioPath, String videoPath, String outPath) {
		MediaExtractor audio = new MediaExtractor();
		MediaExtractor video = new MediaExtractor();
		MediaMuxer muxer = null;
		try {
			audio.setDataSource(audioPath);
			video.setDataSource(videoPath);
			int audioTrack = selectTrack(audio, "audio/");
			int videoTrack = selectTrack(video, "video/");
			// -1 means an input lacks the needed track; any exception gives -2.
			if (audioTrack < 0 || videoTrack < 0) {
				return -1;
			}
			muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			// Both tracks are added before start, which MediaMuxer requires.
			int outVideo = muxer.addTrack(video.getTrackFormat(videoTrack));
			int outAudio = muxer.addTrack(audio.getTrackFormat(audioTrack));
			muxer.start();
			// The tracks are written one after the other, not interleaved.
			copy(video, muxer, outVideo);
			copy(audio, muxer, outAudio);
			muxer.stop();
			return 0;
		} catch (Exception e) {
			// Covers unreadable inputs, an unwritable outPath and a failed stop.
			return -2;
		} finally {
			// The extractors are released on every path, the early -1 return included.
			audio.release();
			video.release();
			if (muxer != null) {
				try {
					muxer.release();
				} catch (Exception ignored) {
					// already released by a failed stop
				}
			}
		}
	}

	/** Writes audioOutPath with only the audio track of videoPath. */
	public int mp4audio(String videoPath, String audioOutPath) {
		MediaExtractor extractor = new MediaExtractor();
		MediaMuxer muxer = null;
		try {
			extractor.setDataSource(videoPath);
			int audioTrack = selectTrack(extractor, "audio/");
			if (audioTrack < 0) {
				return -1;
			}
			muxer = new MediaMuxer(audioOutPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			int outAudio = muxer.addTrack(extractor.getTrackFormat(audioTrack));
			muxer.start();
			copy(extractor, muxer, outAudio);
			muxer.stop();
			return 0;
		} catch (Exception e) {
			return -2;
		} finally {
			extractor.release();
			if (muxer != null) {
				try {
					muxer.release();
				} catch (Exception ignored) {
					// already released by a failed stop
				}
			}
		}
	}

	/** Selects the first track whose mime type starts with prefix; -1 when there is none. */
	private static int selectTrack(MediaExtractor extractor, String prefix) {
		for (int i = 0; i < extractor.getTrackCount(); i++) {
			String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
			if (mime != null && mime.startsWith(prefix)) {
				// Selecting the track here makes readSampleData read only that track.
				extractor.selectTrack(i);
				return i;
			}
		}
		return -1;
	}

	private static void copy(MediaExtractor extractor, MediaMuxer muxer, int outTrack) {
		ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		while (true) {
			// The buffer is reused, so every sample is written from offset 0.
			info.offset = 0;
			info.size = extractor.readSampleData(buffer, 0);
			// A negative size means the track has no more samples.
			if (info.size < 0) {
				break;
			}
			info.presentationTimeUs = extractor.getSampleTime();
			// Only the sync flag carries over, as the key-frame flag the muxer takes.
			info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
					? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
			muxer.writeSampleData(outTrack, buffer, info);
			extractor.advance();
		}
	}
}
