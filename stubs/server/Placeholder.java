/*
 * Stand-in for the app's backend server (not part of the project): placeholder images. Every image the
 * server names is a small solid PNG whose colour follows from its path.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class Placeholder {
	private Placeholder() {
	}

	/** A 160 x 120 PNG in a mid colour picked from the path. */
	public static byte[] forPath(String path) {
		int hash = path.hashCode();
		int r = 64 + ((hash >>> 16) & 0x7f);
		int g = 64 + ((hash >>> 8) & 0x7f);
		int b = 64 + (hash & 0x7f);
		return png(160, 120, (r << 16) | (g << 8) | b);
	}

	/** A solid PNG of width x height in colour rgb (0xRRGGBB). */
	public static byte[] png(int width, int height, int rgb) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			DeflaterOutputStream deflate = new DeflaterOutputStream(raw);
			byte[] row = new byte[1 + width * 3];
			for (int x = 0; x < width; x++) {
				row[1 + x * 3] = (byte) (rgb >> 16);
				row[2 + x * 3] = (byte) (rgb >> 8);
				row[3 + x * 3] = (byte) rgb;
			}
			for (int y = 0; y < height; y++) {
				deflate.write(row);
			}
			deflate.close();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
			byte[] header = new byte[13];
			putInt(header, 0, width);
			putInt(header, 4, height);
			header[8] = 8; // bit depth
			header[9] = 2; // RGB
			chunk(out, "IHDR", header);
			chunk(out, "IDAT", raw.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] length = new byte[4];
		putInt(length, 0, data.length);
		out.write(length);
		byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
		out.write(typeBytes);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(data);
		byte[] sum = new byte[4];
		putInt(sum, 0, (int) crc.getValue());
		out.write(sum);
	}

	private static void putInt(byte[] to, int at, int value) {
		to[at] = (byte) (value >>> 24);
		to[at + 1] = (byte) (value >>> 16);
		to[at + 2] = (byte) (value >>> 8);
		to[at + 3] = (byte) value;
	}
}
