/*
 * Groups platform services for the game: a constructor that builds one textured triangle-strip
 * mesh for the 3D API from data files under a path prefix, plus static helpers for dialogs, URLs,
 * alerts, sleeping, random numbers, string hashing, the repaint thread and HTTP text and image
 * downloads. Most helpers reach the running MIDlet through GameMIDlet.instance, so it must be set
 * before they are called. fetchString and downloadImage call each other on a server redirect,
 * choosing between them by whether the new location names an image file.
 */
package com.taltavik.platform;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.IndexBuffer;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

import unnamed.GeometryUtils;

public class PlatformService {
	public VertexBuffer vertexBuffer;
	public IndexBuffer indexBuffer;
	public Appearance[] appearances;
	public VertexArray positions;
	public VertexArray texCoords;

	/**
	 * Reads vertices.dat, normals.dat, texture.dat, strip.dat and texture.png under path, joined
	 * by plain concatenation, so path needs its own trailing separator. The vertex data is loaded
	 * and transformed twice: the first copy feeds only GeometryUtils.computeExtents, and the
	 * second becomes the position array.
	 */
	public PlatformService(String path, Bitmap[] textures, Appearance[] materials,
						   float[] diffuseColor, float[] ambientColor, float[] specularColor, boolean withTexture) {
		float[] offset = GeometryUtils.vec3(0.000f, 0.000f, 0.000f);
		float[] scale = GeometryUtils.vec3(1.000f, 1.000f, 1.000f);
		float[] uvScale = GeometryUtils.vec3(1.000f, 1.000f, 1.000f);
		short[] v = loadVertices(path);
		v = GeometryUtils.tintVertices(v, offset);
		v = GeometryUtils.scaleVertices(v, scale);
		GeometryUtils.computeExtents(v);
		v = loadVertices(path);
		v = GeometryUtils.tintVertices(v, offset);
		v = GeometryUtils.scaleVertices(v, scale);
		// Positions hold three 16-bit components per vertex, so a file of 300 shorts gives 100
		// vertices.
		positions = new VertexArray(v.length / 3, 3, 2);
		positions.set(0, v.length / 3, v);
		byte[] n = ResourceLoader.readByteArray(path + "normals.dat");
		VertexArray normals = new VertexArray(n.length / 3, 3, 1);
		normals.set(0, n.length / 3, n);
		float compScale = 1.000f / 255;
		short[] uv = loadTextureData(path);
		uv = GeometryUtils.scaleVertices(uv, uvScale);
		texCoords = new VertexArray(uv.length / 2, 2, 2);
		texCoords.set(0, uv.length / 2, uv);
		vertexBuffer = new VertexBuffer();
		// Scale 0.007843138 is 2/255 and each bias is 1/255, so a stored component s becomes
		// s*2/255 + 1/255; for example 255 maps to about 2.004.
		float[] bias = {0.003921569f, 0.003921569f, 0.003921569f};
		vertexBuffer.setPositions(positions, 0.007843138f, bias);
		vertexBuffer.setNormals(normals);
		// Texture coordinates are scaled by 1/255, so stored values 0 to 255 span 0 to 1.
		vertexBuffer.setTexCoords(0, texCoords, compScale, null);

		// Each int in strip.dat is the length of one strip, and the strips use consecutive
		// vertices starting at index 0.
		int[] stripLengths = ResourceLoader.readIntArray(path + "strip.dat");
		indexBuffer = new TriangleStripArray(0, stripLengths);
		appearances = new Appearance[1];
		// Only one appearance is built, from texture.png without the mipMap path; it is null if
		// createAppearance failed.
		appearances[0] = createAppearance(new Bitmap(path + "texture.png"), false);
	}

	/**
	 * Flips the second value of each pair in place as 255 - v, so v = 55 becomes 200 and the first
	 * value of each pair is left alone.
	 */
	private short[] loadTextureData(String path) {
		short[] data = ResourceLoader.readShortArray(path + "texture.dat");
		for (int i = 1; i < data.length; i += 2)
			data[i] = (short) (255 - data[i]);
		return data;
	}

	/**
	 * Builds a replace-blended, repeat-wrapped, nearest-filtered texture with an all-white
	 * material and back-face culling. With mipMap true the image is copied from the bitmap's RGB
	 * bytes into a new Image2D; otherwise the Image2D is built straight from the bitmap's image.
	 * Any exception is printed and null is returned, so callers must handle a null appearance.
	 */
	private Appearance createAppearance(Bitmap texture, boolean mipMap) {
		try {
			Image2D image2D;
			if (mipMap) {
				image2D = new Image2D(Image2D.RGB, texture.getWidth(), texture.getHeight());
				image2D.set(0, 0, texture.getWidth(), texture.getHeight(), Bitmap.getRgbBytes(texture));
			} else {
				image2D = new Image2D(Image2D.RGB, texture.image);
			}

			Texture2D tex2D = new Texture2D(image2D);
			tex2D.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
			tex2D.setWrapping(Texture2D.WRAP_REPEAT, Texture2D.WRAP_REPEAT);
			tex2D.setBlending(Texture2D.FUNC_REPLACE);
			Appearance appearance = new Appearance();
			appearance.setTexture(0, tex2D);

			Material material = new Material();
			material.setColor(Material.AMBIENT, 0xffffffff);
			material.setColor(Material.EMISSIVE, 0xffffffff);
			material.setColor(Material.DIFFUSE, 0xffffffff);
			material.setColor(Material.SPECULAR, 0xffffffff);
			material.setShininess(96.078431f);
			appearance.setMaterial(material);

			PolygonMode polygonMode = new PolygonMode();
			polygonMode.setCulling(PolygonMode.CULL_BACK);
			polygonMode.setPerspectiveCorrectionEnable(false);
			appearance.setPolygonMode(polygonMode);

			return appearance;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static short[] loadVertices(String path) {
		return ResourceLoader.readShortArray(path + "vertices.dat");
	}

	public PlatformService() {

	}

	public static void showMessage(String title, String message) {
		GameMIDlet.instance.showMessageBox(title, message);
	}

	public static boolean showConfirm(String title, String message) {
		return GameMIDlet.instance.showYesNoDialog(title, message);
	}

	/**
	 * platformRequest returning true means the device needs the MIDlet to exit before it can
	 * handle the request, so the app exits; otherwise the canvas is told it was hidden. Failures
	 * are only logged.
	 */
	public static void openURL(String url) {
		try {
			if (GameMIDlet.instance.platformRequest(url)) {
				GameMIDlet.instance.exit();
			} else {
				GameMIDlet.instance.gameCanvas.hideNotify();
			}
		} catch (Exception ex) {
			Logger.logMessage("error:PlatformService.openURL->" + ex);
		}
	}

	/**
	 * Shows an error alert that stays until the user picks Close; that command is delivered to the
	 * MIDlet, which is set as the listener.
	 */
	public static void showErrorAlert(String _message) {

			Alert alert = new Alert("Error", _message, null, AlertType.ERROR);
			Command closeCommand = new Command("Close", Command.OK, 1);
			alert.setTimeout(Alert.FOREVER);
			alert.addCommand(closeCommand);
			alert.setCommandListener(GameMIDlet.instance);
			GameMIDlet.instance.display.setCurrent(alert);
			String s = "334co3434pyr45454i34ght 343re344n444de443r434ed 3434id343ea3434s34";
			if (s.equals("A")) return;

	}

	public static void sleep(int value) {
		try {
			Thread.sleep(value);
		} catch (Exception ex) {
		}
	}

	public static int randomInt(int range) {
		return GameMIDlet.instance.random.nextInt(range);
	}

	/**
	 * Appends three random numbers from 0 to 99 before hashing, so the salt is three to six digits
	 * long and repeat calls with the same message usually give different results.
	 */
	public static String hashWithSalt(String message) {
		final int seedLen = 3;
		int range = 100;

		String salt = "";
		String originalText;
		for (int i = 0; i < seedLen; i++) {
			salt = salt + randomInt(range);
		}
		originalText = (message + salt);
		return hashString(originalText);
	}

	/**
	 * Folds the string as hash = hash*31 + char starting from 17 (a one-character substring's
	 * hashCode is its char value), then drops the sign. For "ab": 17*31+97 = 624, then 624*31+98 =
	 * 19442, returned as "19442". Arithmetic wraps at 32 bits on long strings.
	 */
	public static String hashString(String message) {
		String result = "";
		int hashValue = 17;
		for (int i = 0; i < message.length(); i++) {
			hashValue = hashValue * 31 + message.substring(i, i + 1).hashCode();
		}
		if (hashValue < 0)
			hashValue = -hashValue;
		result = hashValue + "";
		return result;
	}

	/**
	 * Sets the canvas flag before starting the thread so the loop's first check passes; each call
	 * starts another thread, and every running one ends after its current sleep once
	 * stopRepaintThread clears the flag.
	 */
	public static void startRepaintThread() {
		GameCanvas canvas = GameMIDlet.instance.gameCanvas;
		canvas.repaintThreadRunning = true;
		new RepaintThread(canvas).start();
	}

	public static void stopRepaintThread() {
		GameCanvas canvas = GameMIDlet.instance.gameCanvas;
		canvas.repaintThreadRunning = false;
	}

	/**
	 * Returns the response body decoded as UTF-8, an empty string for an empty body, or null on
	 * any exception or on a redirect that is not followed as text.
	 */
	public static String fetchString(String url, String requestBody) {
		String webText = "";
		String userAgent;
		HttpConnection conn = null;
		InputStream is = null;
		OutputStream os = null;
		Logger.logMessage("connection server: " + url);

		try {

			userAgent = buildUserAgent();

			conn = (HttpConnection) Connector.open(url);

			// A non-null body selects POST and is written as the form body in the platform's
			// default encoding; null selects GET.
			if (requestBody != null) {
				conn.setRequestMethod(HttpConnection.POST);
			} else {
				conn.setRequestMethod(HttpConnection.GET);
			}

			if (conn.getRequestProperty("User-Agent") == null) {
				conn.setRequestProperty("User-Agent", userAgent);
			}

			conn.setRequestProperty("Accept_Language", "en-US");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			if (requestBody != null) {
				os = conn.openOutputStream();
				os.write(requestBody.getBytes());
			}

			int status = conn.getResponseCode();
			// On 301 or 302 the connection is closed at once. An image location is downloaded, the
			// picture is discarded and null is returned; any other location is fetched again with
			// the same body; a missing Location header gives null.
			if (status == HttpConnection.HTTP_MOVED_TEMP || status == HttpConnection.HTTP_MOVED_PERM) {
				String location = conn.getHeaderField("Location");
				try {
					conn.close();
				} catch (Exception e) {
				}
				if (location != null) {
					if (location.indexOf(".jpg") != -1 || location.indexOf(".png") != -1 || location.indexOf(".gif") != -1) {
						downloadImage(location);
					} else {
						return fetchString(location, requestBody);
					}
				}
				return null;
			}
			int ch;
			ByteArrayOutputStream received = new ByteArrayOutputStream();
			is = conn.openDataInputStream();
			// Reads one byte per call until end of stream.
			while ((ch = is.read()) != -1) {
				received.write(ch);
			}
			webText = new String(received.toByteArray(), "UTF-8");
			Logger.logMessage("Server response: " + webText);
		} catch (Exception ex) {
			Logger.logMessage("error in conn:" + ex);
			return null;
		} finally {
			try {
				is.close();
			} catch (Exception ex) {
			}
			try {
				os.close();
			} catch (Exception ex) {
			}
			try {
				conn.close();
			} catch (Exception ex) {
			}
		}
		return webText;
	}

	/**
	 * Reads the whole body in 1024-byte chunks and decodes it with Image.createImage. Returns null
	 * when the response is a redirect not followed to an image, or when connecting, reading or
	 * decoding throws.
	 */
	public static Bitmap downloadImage(String url) {
		Bitmap image = null;
		HttpConnection conn = null;
		DataInputStream dis = null;
		Logger.logMessage("connection server: " + url);

		try {
			conn = (HttpConnection) Connector.open(url);
			int status = conn.getResponseCode();
			if (status == HttpConnection.HTTP_MOVED_TEMP || status == HttpConnection.HTTP_MOVED_PERM) {
				String location = conn.getHeaderField("Location");
				try {
					conn.close();
				} catch (Exception e) {
				}
				if (location != null) {
					if (location.indexOf(".jpg") != -1 || location.indexOf(".png") != -1 || location.indexOf(".gif") != -1) {
						return downloadImage(location);
					} else {
						// A non-image redirect target is fetched as text only for its side
						// effects; the text is dropped and null is returned.
						fetchString(location, null);
					}
				}
				return null;
			}
			dis = new DataInputStream(conn.openInputStream());
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[1024];
			int read;
			while ((read = dis.read(chunk)) != -1) {
				buffer.write(chunk, 0, read);
			}
			byte[] imageData = buffer.toByteArray();
			image = new Bitmap(Image.createImage(imageData, 0, imageData.length));
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (dis != null) {
				try {
					dis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return image;
	}

	/**
	 * Builds a string of the form version (JavaME; platform; Profile/profile
	 * Configuration/configuration) from the MIDlet's application properties and the
	 * microedition.platform system property; any missing value appears as the text null.
	 */
	public static String buildUserAgent() {
		String userAgent;
		String appVersion;
		String platform;
		String msProfile;
		String msConfiguration;

		appVersion = GameMIDlet.instance.getAppProperty("MIDlet-Version");
		msProfile = GameMIDlet.instance.getAppProperty("MicroEdition-Profile");
		msConfiguration = GameMIDlet.instance.getAppProperty("MicroEdition-Configuration");

		platform = System.getProperty("microedition.platform");
		userAgent = appVersion + " (JavaME; " + platform + "; " + "Profile/" + msProfile + " Configuration/" + msConfiguration + ")";

		return userAgent;
	}
}
