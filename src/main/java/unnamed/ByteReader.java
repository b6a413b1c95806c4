/*
 * Reads unsigned bytes and big-endian shorts from an array through one advancing position.
 */
package unnamed;

/**
 * Reads big-endian values from a byte array.
 */
public final class ByteReader {
	public byte[] data;
	private int position;

	public ByteReader(final byte[] data) {
		this.data = data;
	}
	public final int readByte() {
		return this.data[this.position++] & 0xff;
	}
	public final short readShort() {
		// High byte first: bytes 0x12, 0x34 give 0x1234.
		return (short) (readByte() << 8 | readByte());
	}
	public final char readChar() {
		return (char) readShort();
	}
}
