/*
 * Reads the resource byte by byte, decodes it as UTF-8 and splits it on newlines into a key table;
 * getText returns the key itself when a key is absent.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * The game's texts, read from the resource /texts.txt: one KEY=text a line.
 */
final class DataStore {
	private Hashtable texts = new Hashtable();

	DataStore() {
		try {
			InputStream in = getClass().getResourceAsStream("/texts.txt");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) != -1) {
				out.write(b);
			}
			in.close();
			String data = new String(out.toByteArray(), "UTF-8");
			int start = 0;
			while (start < data.length()) {
				int end = data.indexOf('\n', start);
				if (end == -1) {
					end = data.length();
				}
				String line = data.substring(start, end).trim();
				// Splits at the first '=', so values may contain '='; lines that start with '=' or
				// lack one are skipped, and a repeated key keeps its last value.
				int eq = line.indexOf('=');
				if (eq > 0) {
					texts.put(line.substring(0, eq), line.substring(eq + 1));
				}
				start = end + 1;
			}
		} catch (Exception e) {
			Trace.log("DataStore: " + e);
		}
	}

	String getText(String key) {
		String text = (String) texts.get(key);
		return text == null ? key : text;
	}
}
