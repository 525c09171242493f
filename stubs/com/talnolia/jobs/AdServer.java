// Stand-in for the ad network's server behind BannerView/DataManager, which is absent here.
// It answers an ad request with the data stored for the requested unit in a local directory
// (system property "adserver.dir", default <java.io.tmpdir>/adserver): the file <unit>.json, as is.
// Reports it receives are appended to reports.log there, one JSON object a line.
package com.talnolia.jobs;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public class AdServer {

	static File dataDir() {
		return new File(System.getProperty("adserver.dir",
				new File(System.getProperty("java.io.tmpdir"), "adserver").getPath()));
	}

	/** The stored answer for request's "unit", or null when none is stored. */
	public static JSONObject query(JSONObject request) throws IOException, JSONException {
		File file = new File(dataDir(), request.getString("unit") + ".json");
		if (!file.isFile()) {
			return null;
		}
		byte[] data = new byte[(int) file.length()];
		InputStream in = new FileInputStream(file);
		try {
			int n = 0;
			while (n < data.length) {
				int r = in.read(data, n, data.length - n);
				if (r < 0) break;
				n += r;
			}
		} finally {
			in.close();
		}
		return new JSONObject(new String(data, "UTF-8"));
	}

	public static synchronized void report(JSONObject report) throws IOException {
		File dir = dataDir();
		dir.mkdirs();
		FileWriter out = new FileWriter(new File(dir, "reports.log"), true);
		try {
			out.write(report.toString() + "\n");
		} finally {
			out.close();
		}
	}
}
