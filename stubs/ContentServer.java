// Stand-in for the app's content server, which cannot be had. Run from the project root:
//   java stubs/ContentServer.java [port] [data file]
// It answers every POST from stubs/content.txt and the request's fields, in the wire format of
// unnamed.AppRoot, prints each request, and prints the text of LOG requests as its log.
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import javax.imageio.ImageIO;
import javax.sound.sampled.*;

public class ContentServer {
	static final List<String[]> rows = new ArrayList<>();

	public static void main(String[] args) throws IOException {
		System.setProperty("java.awt.headless", "true");
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		for (String line : Files.readAllLines(Path.of(args.length > 1 ? args[1] : "stubs/content.txt"))) {
			if (!line.isBlank() && !line.startsWith("#")) {
				rows.add(Arrays.copyOf(line.split("\\|", -1), 13));
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			byte[] reply;
			int status = 200;
			try {
				DataInputStream in = new DataInputStream(exchange.getRequestBody());
				String name = in.readUTF();
				byte type = in.readByte();
				byte[] data = in.readNBytes(in.readInt());
				String text = new String(data, StandardCharsets.UTF_8);
				System.out.println("REQUEST " + name + " " + type + " " + text);
				reply = answer(name, type, text.split("\\|", -1));
				// A phone network's delay: the screens mark their list loading only after sending.
				Thread.sleep(30);
			} catch (Exception e) {
				e.printStackTrace();
				reply = new byte[0];
				status = 500;
			}
			exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		System.out.println("ContentServer listening on port " + port);
	}

	static List<String[]> find(String kind, String section, String parent) {
		List<String[]> found = new ArrayList<>();
		for (String[] row : rows) {
			if (row[0].equals(kind) && row[1].equals(section) && (parent == null || row[2].equals(parent))) {
				found.add(row);
			}
		}
		return found;
	}

	static byte[] answer(String name, byte type, String[] f) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		if (name.equals("LOG")) {
			System.out.println("LOG " + String.join("|", f));
		} else if (type == -1) {
			// type|code|offset|limit|defaultLevel|level: the links under code.
			List<String[]> links = find("L", f[0], f[1]);
			for (String[] link : page(out, links, f[2], f[3])) {
				record(out, link[1], link[3], "", link[5], link[7], "", "", "0", link[4]);
				out.writeUTF(link[6]);
				out.writeBoolean(!find("L", f[0], link[3]).isEmpty());
			}
		} else if (type == 0) {
			// LTR sends subCode|day|offset|limit, FBL and IMG keyword|subCode|offset|limit, the
			// others type|keyword|subCode|offset|limit: the items under subCode (-1: all) whose title
			// holds the keyword.
			String section = switch (name) { case "LTR" -> "2"; case "FBL" -> "3"; case "IMG" -> "6"; default -> f[0]; };
			String[] q = name.equals("LTR") ? new String[] {"", f[0], f[2], f[3]} : name.equals("FBL") || name.equals("IMG") ? f : Arrays.copyOfRange(f, 1, f.length);
			List<String[]> items = new ArrayList<>();
			for (String[] item : find("A", section, q[1].equals("-1") ? null : q[1])) {
				if (plain(decode(item[4])).contains(plain(q[0]))) {
					items.add(item);
				}
			}
			for (String[] item : page(out, items, q[2], q[3])) {
				record(out, item[1], item[3], item[8], item[4], item[7], item[10], item[11], item[9], "0");
			}
		} else if (type == 1 || type == 2) {
			// DTL: type|listMode|body|id|...; LTR result: day|body.
			String[] item = null;
			for (String[] row : rows) {
				if (row[0].equals("A") && (type == 1 ? row[1].equals(f[0]) && row[3].equals(f[3]) : row[1].equals("2") && row[7].equals(f[1]))) {
					item = row;
				}
			}
			String day = type == 2 ? f[0] : f[0].equals("2") && f.length > 4 ? f[4] : "";
			out.writeUTF(decode(item[4]));
			out.writeUTF(day.isEmpty() ? item[5] : day);
			out.writeUTF(item[6].replace("\\n", "\n"));
			// A detail with something to store is flagged 1.
			out.writeByte(item[10].isEmpty() ? 0 : 1);
			out.writeUTF(item[10]);
			out.writeUTF(item[11]);
			out.writeUTF(item[7]);
			byte[] picture = item[12].isEmpty() ? new byte[0] : picture(item);
			out.writeInt(picture.length);
			out.write(picture);
		} else if (type == 3 || type == 4) {
			// PIC and CLP: id|...: the item's picture, or its clip.
			for (String[] row : rows) {
				if (row[0].equals("A") && row[3].equals(f[0])) {
					out.write(type == 3 ? picture(row) : clip(row));
					break;
				}
			}
		} else if (type == 5) {
			// STK: exchange|board|link: the board's quotes, symbol¡price¡change¡volume joined by |.
			StringJoiner quotes = new StringJoiner("|");
			for (String[] row : find("Q", f[0], f[1])) {
				quotes.add(row[3] + "\u00a1" + row[4] + "\u00a1" + row[5] + "\u00a1" + row[6]);
			}
			out.write(quotes.toString().getBytes(StandardCharsets.UTF_8));
		} else if (type == 8) {
			// The telcos: id¡name¡field¡field, joined by |.
			StringJoiner telcos = new StringJoiner("|");
			for (String[] row : rows) {
				if (row[0].equals("T")) {
					telcos.add(row[1] + "\u00a1" + row[2] + "\u00a1" + row[3] + "\u00a1" + row[4]);
				}
			}
			out.write(telcos.toString().getBytes(StandardCharsets.UTF_8));
		}
		return bytes.toByteArray();
	}

	/** Writes the total and the page's size, and returns the page. */
	static List<String[]> page(DataOutputStream out, List<String[]> all, String offset, String limit) throws IOException {
		int from = Math.min(all.size(), Integer.parseInt(offset));
		List<String[]> page = all.subList(from, Math.min(all.size(), from + Integer.parseInt(limit)));
		out.writeInt(all.size());
		out.writeInt(page.size());
		return page;
	}

	static void record(DataOutputStream out, String section, String id, String code, String title, String body, String name, String value, String flag,
			String itemType) throws IOException {
		out.writeByte(Integer.parseInt(section));
		out.writeUTF(id);
		out.writeUTF(code);
		out.writeUTF(title);
		out.writeUTF(body);
		out.writeUTF(name);
		out.writeUTF(value);
		out.writeByte(Integer.parseInt(flag.isEmpty() ? "0" : flag));
		out.writeByte(Integer.parseInt(itemType));
	}

	static String decode(String text) {
		StringBuilder result = new StringBuilder();
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("&#(\\d+);").matcher(text);
		while (m.find()) {
			m.appendReplacement(result, String.valueOf((char) Integer.parseInt(m.group(1))));
		}
		return m.appendTail(result).toString();
	}

	/** Lower case without marks, as typed on a phone's keys. */
	static String plain(String text) {
		return java.text.Normalizer.normalize(text.toLowerCase(), java.text.Normalizer.Form.NFD).replaceAll("\\p{M}", "").replace('đ', 'd');
	}

	/** A WAV of one second of a tone whose pitch comes from the item's id. */
	static byte[] clip(String[] item) throws IOException {
		byte[] samples = new byte[8000];
		double pitch = 300 + Long.parseLong(item[3]) % 7 * 60;
		for (int i = 0; i < samples.length; i++) {
			samples[i] = (byte) (60 * Math.sin(2 * Math.PI * pitch * i / 8000));
		}
		AudioFormat format = new AudioFormat(8000, 8, 1, true, false);
		ByteArrayOutputStream wav = new ByteArrayOutputStream();
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples), format, samples.length), AudioFileFormat.Type.WAVE, wav);
		return wav.toByteArray();
	}

	/** A PNG of the item's title on the colour its data names. */
	static byte[] picture(String[] item) throws IOException {
		BufferedImage image = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(Integer.parseInt(item[12], 16)));
		g.fillRect(0, 0, 120, 80);
		g.setColor(Color.WHITE);
		g.drawString(decode(item[4]), 6, 44);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}
}
