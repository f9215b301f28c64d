/*
 * Serves as a list item that shows an image by number, a label, a text and an amount. It also
 * holds static helpers that keep one value per named RMS record store. Strings and ints are turned
 * into bytes and stored through writeBytes. The read helpers open stores without creating them and
 * return null on any failure. Images are stored as width, height and then one ARGB int per pixel.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class RecordStoreItem implements ListItem {
	public int number;
	private String label;
	public Image image;
	public String text;
	public int amount;
	
	public RecordStoreItem(int number, String label) {
		this.number = number;
		this.label = label;
	}
	
	public final Image getIconImage() {
		// The icon is looked up in ImageBank by this item's number.
		return ImageBank.getImage(this.number);
	}
	
	public final Image getCornerImage() {
		return null;
	}
	
	public final String getTitle() {
		return this.label;
	}
	
	public final String getSubtitle() {
		return this.text;
	}
	
	public final String getTag() {
		return String.valueOf(this.amount);
	}
	
	public RecordStoreItem() {
	}
	
	/**
	 * Reads record 1; a missing store or record gives null, and the store is closed in every case.
	 */
	public static byte[] readBytes(String name) {
		javax.microedition.rms.RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(name, false);
			return store.getRecord(1);
		} catch (Exception e) {
		} finally {
			if (store != null) {
				try {
					store.closeRecordStore();
				} catch (RecordStoreNotOpenException e) {
				} catch (RecordStoreException e) {
				}
			}
		}
		return null;
	}
	
	/**
	 * Replaces record 1 when the store has records and adds a record otherwise. Failures are
	 * thrown to the caller, and the store is closed either way.
	 */
	public static void writeBytes(String name, byte[] data) throws RecordStoreException {
		javax.microedition.rms.RecordStore store = RecordStore.openRecordStore(name, true);
		try {
			if (store.getNumRecords() > 0) {
				store.setRecord(1, data, 0, data.length);
			} else {
				store.addRecord(data, 0, data.length);
			}
		} finally {
			store.closeRecordStore();
		}
	}
	
	public static void writeString(String name, String value) {
		try {
			// Encodes as UTF-8; any failure is swallowed and nothing is stored.
			writeBytes(name, value.getBytes("UTF-8"));
		} catch (Exception e) {
		}
	}
	
	public static String readString(String name) {
		byte[] data;
		if ((data = readBytes(name)) == null) {
			return null;
		}
		try {
			return new String(data, "UTF-8");
		} catch (Exception e) {
			// Falls back to the platform's default encoding if UTF-8 is not supported.
			return new String(data);
		}
	}
	
	public static boolean saveImage(String name, Image image) {
		int[] pixels = new int[image.getWidth() * image.getHeight()];
		try {
			// Deleting first makes the new record the only one in the store; a missing store only
			// raises an exception that is ignored.
			RecordStore.deleteRecordStore(name);
		} catch (RecordStoreException e) {
		}
		javax.microedition.rms.RecordStore store = null;
		try {
			image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(),
			        image.getHeight());
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out;
			(out = new DataOutputStream(bytes)).writeInt(image.getWidth());
			out.writeInt(image.getHeight());
			for (int i = 0; i < pixels.length; i++) {
				out.writeInt(pixels[i]);
			}
			// A 16x16 image gives 8 + 256 * 4 = 1032 bytes.
			byte[] data = bytes.toByteArray();
			// When space is short, every store except nick and pass is deleted and this image is
			// not written, so false is returned.
			if ((store = RecordStore.openRecordStore(name, true)).getSizeAvailable() < data.length) {
				deleteAllStores();
				return false;
			} else {
				store.addRecord(data, 0, data.length);
			}
			out.close();
			return true;
		} catch (RecordStoreNotFoundException e) {
		} catch (RecordStoreException e) {
		} catch (Exception e) {
		} finally {
			if (store != null) {
				try {
					store.closeRecordStore();
				} catch (RecordStoreException e) {
				}
			}
		}
		return false;
	}
	
	public static Image loadImage(String name) {
		javax.microedition.rms.RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(name, false);
			RecordEnumeration records;
			if (!(records = store.enumerateRecords(null, null, true)).hasNextElement()) {
				return null;
			}
			byte[] record = store.getRecord(records.nextRecordId());
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
			int width = in.readInt();
			int height = in.readInt();
			// the first 8 bytes hold width and height, the rest ARGB pixels
			int[] pixels = new int[(record.length - 8) / 4];
			for (int i = 0; i < pixels.length; i++) {
				pixels[i] = in.readInt();
			}
			in.close();
			// The pixels are taken as ARGB, with alpha kept.
			return Image.createRGBImage(pixels, width, height, true);
		} catch (Exception e) {
		} finally {
			if (store != null) {
				try {
					store.closeRecordStore();
				} catch (RecordStoreException e) {
				}
			}
		}
		return null;
	}
	
	public static String readText(String name) {
		byte[] data;
		if ((data = readBytes(name)) == null) {
			return null;
		}
		// Decodes with the default encoding, unlike readString.
		return new String(data);
	}
	
	/**
	 * Stores the int as 4 big-endian bytes; failures are ignored.
	 */
	public static void writeInt2(String name, int value) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out      = new DataOutputStream(bytes);
		try {
			out.writeInt(value);
			writeBytes(name, bytes.toByteArray());
		} catch (Exception e) {
			return;
		} finally {
			try {
				out.close();
			} catch (IOException e) {
			}
			
		}
	}
	
	/**
	 * Gives null when the store is missing or holds fewer than 4 bytes; bytes past the first 4 are
	 * ignored.
	 */
	public static Integer readInteger(String name) {
		byte[] data;
		if ((data = readBytes(name)) != null) {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			int value;
			try {
				value = in.readInt();
			} catch (IOException e) {
				return null;
			} finally {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			return new Integer(value);
		}
		return null;
	}
	
	/**
	 * Deletes every store except nick and pass; a store that cannot be deleted is skipped.
	 */
	public static void deleteAllStores() {
		String[] names = RecordStore.listRecordStores();
		for (int i = 0; i < names.length; i++) {
			if (!names[i].equals("nick") && !names[i].equals("pass")) {
				try {
					RecordStore.deleteRecordStore(names[i]);
				} catch (RecordStoreException e) {
				}
			}
		}
	}
}
