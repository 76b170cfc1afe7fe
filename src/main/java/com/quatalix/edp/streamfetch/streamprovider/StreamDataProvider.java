/*
 * Contract for reading a stream from, and writing a stream to, a source of type T, with every
 * failure reported as IoStreamFetchException.
 */
package com.quatalix.edp.streamfetch.streamprovider;

import com.quatalix.edp.streamfetch.exception.IoStreamFetchException;
import com.quatalix.edp.streamfetch.model.StreamSource;

import java.io.InputStream;

public interface StreamDataProvider<T extends StreamSource> {
	public InputStream getStream(T streamSource)
			throws IoStreamFetchException;
	
	public void uploadStream(T destinationStreamSource , InputStream inputStream)
			throws IoStreamFetchException;
}
