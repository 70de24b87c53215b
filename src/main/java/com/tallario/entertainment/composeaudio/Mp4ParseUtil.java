/*
 * Rebuilds mp4 files with mp4parser. muxM4AMp4 keeps a video's picture tracks and adds audio from
 * another file, trimmed by cutTo to the length of the longest video track as computed by seconds.
 * splitMp4 keeps only the picture tracks. Both assemble a new Movie and hand it to write for
 * DefaultMp4Builder serialization. Both close every track they opened in a finally block, after
 * write has finished, because the output movie reads its samples from those tracks.
 */
package com.tallario.entertainment.composeaudio;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.googlecode.mp4parser.authoring.tracks.MP3TrackImpl;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Track editing of mp4 files (mp4parser's isoparser): background music in, sound out.
 */
public class Mp4ParseUtil {

	/**
	 * Writes outPath: the video track(s) of videoPath with the audio of audioPath (an
	 * .aac (ADTS) or .mp3 file, else an mp4/m4a whose sound track is taken) in place of the
	 * video's own sound, cut to the video's length.
	 */
	public static void muxM4AMp4(String audioPath, String videoPath, String outPath)
			throws IOException {
		// Everything opened here, including the non-sound tracks of the audio file, is collected
		// so the finally block closes it even when a step throws.
		List<Closeable> opened = new ArrayList<Closeable>();
		try {
			Movie video = MovieCreator.build(videoPath);
			opened.addAll(video.getTracks());
			Movie out = new Movie();
			// Length of the longest video track. It stays 0 when the video has no picture track,
			// and cutTo then keeps the audio whole.
			double seconds = 0;
			for (Track track : video.getTracks()) {
				if ("vide".equals(track.getHandler())) {
					out.addTrack(track);
					seconds = Math.max(seconds, seconds(track));
				}
			}
			List<Track> audioTracks = new ArrayList<Track>();
			String lower = audioPath.toLowerCase();
			// The format is chosen from the extension, ignoring case; anything other than .aac or
			// .mp3 is parsed as an mp4 container.
			if (lower.endsWith(".aac")) {
				audioTracks.add(new AACTrackImpl(new FileDataSourceImpl(audioPath)));
			} else if (lower.endsWith(".mp3")) {
				audioTracks.add(new MP3TrackImpl(new FileDataSourceImpl(audioPath)));
			} else {
				for (Track track : MovieCreator.build(audioPath).getTracks()) {
					if ("soun".equals(track.getHandler())) {
						audioTracks.add(track);
					} else {
						opened.add(track);
					}
				}
			}
			opened.addAll(audioTracks);
			// This check comes after the tracks are recorded in opened, so they are still closed
			// when it throws.
			if (audioTracks.isEmpty()) {
				throw new IOException("no audio track in " + audioPath);
			}
			for (Track audio : audioTracks) {
				out.addTrack(cutTo(audio, seconds));
			}
			write(out, outPath);
		} finally {
			closeAll(opened);
		}
	}

	/**
	 * Writes outPath: videoPath with its video track(s) only (the sound removed).
	 */
	public static void splitMp4(String videoPath, String outPath) throws IOException {
		Movie video = MovieCreator.build(videoPath);
		try {
			Movie out = new Movie();
			for (Track track : video.getTracks()) {
				if ("vide".equals(track.getHandler())) {
					out.addTrack(track);
				}
			}
			if (out.getTracks().isEmpty()) {
				throw new IOException("no video track in " + videoPath);
			}
			write(out, outPath);
		} finally {
			closeAll(new ArrayList<Closeable>(video.getTracks()));
		}
	}

	private static double seconds(Track track) {
		long total = 0;
		for (long d : track.getSampleDurations()) {
			total += d;
		}
		// Sum of the sample durations in timescale units, divided by the timescale: 300 samples of
		// 3000 units at timescale 90000 give 10.0 seconds.
		return (double) total / track.getTrackMetaData().getTimescale();
	}

	/** The track's samples up to the given length in seconds (whole track if shorter). */
	private static Track cutTo(Track track, double seconds) {
		if (seconds <= 0) {
			return track;
		}
		long[] durations = track.getSampleDurations();
		double timescale = track.getTrackMetaData().getTimescale();
		double time = 0;
		int end = 0;
		// Counts samples until their summed time reaches the target, including the sample that
		// crosses it. With 1024-unit samples at 44100 and a 10 s video, end becomes 431, about
		// 10.008 s, so the audio can run slightly past the video.
		while (end < durations.length && time < seconds) {
			time += durations[end] / timescale;
			end++;
		}
		// Audio that is no longer than the video is returned uncropped.
		if (end >= durations.length) {
			return track;
		}
		return new CroppedTrack(track, 0, end);
	}

	private static void write(Movie movie, String outPath) throws IOException {
		Container container = new DefaultMp4Builder().build(movie);
		FileOutputStream fos = new FileOutputStream(outPath);
		try {
			container.writeContainer(fos.getChannel());
		} finally {
			fos.close();
		}
	}

	private static void closeAll(List<? extends Closeable> list) {
		// Close errors are swallowed so that one failing track does not stop the rest from being
		// closed.
		for (Closeable c : list) {
			try {
				c.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}
}
