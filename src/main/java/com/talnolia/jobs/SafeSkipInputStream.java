/*
 * Input stream wrapper whose skip calls the wrapped stream's skip until n bytes are skipped or a
 * call skips nothing, then returns the total.
 */
package com.talnolia.jobs;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SafeSkipInputStream extends FilterInputStream {

	public SafeSkipInputStream(InputStream is) {
		super(is);
	}

	public long skip(long n) throws IOException {
		long m = 0L;
		while (m < n) {
			long _m = in.skip(n - m);
			if (_m == 0L)
				break;
			m += _m;
		}
		return m;
	}
}
