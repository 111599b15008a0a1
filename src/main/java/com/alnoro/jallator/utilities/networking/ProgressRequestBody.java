/*
 * Streams a file as an OkHttp request body while reporting upload progress, as a fraction from 0
 * to 1, to an optional listener. writeTo copies the file into the sink 2048 bytes at a time and
 * flushes after each chunk. It reports only when the fraction has grown by at least
 * minProgressStep since the last report, then reports 1 once the loop finishes.
 */
package com.alnoro.jallator.utilities.networking;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class ProgressRequestBody extends RequestBody 
{
	public interface ProgressListener 
	{
		public void onProgress(float progress);
	}
	
	private File file;
	private ProgressListener listener;
	/**
	 * With 0.05 a 100,000-byte file first reports at 6,144 bytes (about 0.061), so there are at
	 * most about twenty callbacks before the final 1.
	 */
	private static float minProgressStep = 0.05f;

	/**
	 * Leaves file null, so contentLength and writeTo need the other constructor.
	 */
	public ProgressRequestBody() 
	{
	}

	public ProgressRequestBody(File file, ProgressListener listener) 
	{
		this.file = file;
		this.listener = listener;
	}

	@Override
	public long contentLength() throws IOException 
	{
		return file.length();
	}

	@Override
	public MediaType contentType() 
	{
		return MediaType.parse("image/*");
	}

	@Override
	public void writeTo(BufferedSink bufferedSink) throws IOException {
		long fileLength = file.length();
		long read = 0;
		Source source = null;
		try {
			source = Okio.source(file);
			
			long incrementalLength;
			float percentageOfCompleteness = 0;
			float lastProgress = 0;
			// The fraction counts bytes handed to the sink and flushed, read straight into the
			// sink's buffer.
			while((incrementalLength = source.read(bufferedSink.buffer(), 2048)) != -1) {
				read += incrementalLength;
				bufferedSink.flush();
				percentageOfCompleteness = (float)read /(float) fileLength;
				// Report progress only in steps of at least minProgressStep
				if (listener != null && percentageOfCompleteness - lastProgress >= minProgressStep) 
				{
					listener.onProgress(percentageOfCompleteness);
					lastProgress = percentageOfCompleteness;
				}
			}
			if (listener != null) 
			{
				listener.onProgress(1f);
			}
		}
		finally {
			// Runs even when reading fails, so the file source is closed on every path.
			Util.closeQuietly(source);
		}
	}
	
}
