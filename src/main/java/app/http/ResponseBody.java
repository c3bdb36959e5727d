/*
 * Abstract HTTP response body whose subclasses supply the content type, length and a buffered
 * source. Two factories build one from a given source or from a byte array. string() reads the
 * whole source as text and closes it afterwards. Its charset comes from a byte-order mark if one
 * is present, else from the content type's charset parameter, else UTF-8.
 */
package app.http;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.Charset;

import javax.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.internal.Util;
import okio.Buffer;
import okio.BufferedSource;

public abstract class ResponseBody implements Closeable {
	public abstract
	@Nullable
	MediaType contentType();

	public abstract long contentLength();

	public abstract BufferedSource source();

	/**
	 * Reads until the source is exhausted; the finally block closes the source even when reading
	 * or decoding throws.
	 */
	public final String string() throws IOException {
		BufferedSource source = source();
		try {
			return source.readString(Util.bomAwareCharset(source, charset()));
		} finally {
			Util.closeQuietly(source);
		}
	}

	private Charset charset() {
		MediaType bodyContentType = contentType();
		// A content type with no charset parameter also falls back to UTF-8.
		return bodyContentType != null ? bodyContentType.charset(Util.UTF_8) : Util.UTF_8;
	}

	@Override
	public void close() {
		Util.closeQuietly(source());
	}

	public static ResponseBody create(@Nullable final MediaType contentType, final long contentLength, final BufferedSource source) {
		if (source == null) {
			throw new NullPointerException("source == null");
		}
		return new ResponseBody() {
			@Override
			public
			@Nullable
			MediaType contentType() {
				return contentType;
			}

			@Override
			public long contentLength() {
				return contentLength;
			}

			@Override
			public BufferedSource source() {
				return source;
			}
		};
	}

	/**
	 * The reported length is the array length, so a 5-byte array gives contentLength() of 5.
	 */
	public static ResponseBody createFromBytes(@Nullable final MediaType contentType, byte[] content) {
		Buffer buffer = new Buffer();
		buffer.write(content);
		return create(contentType, content.length, buffer);
	}
}
