/*
 * Collects location fixes into compact text records and stores them in a fixed-size ring of blocks
 * in a cache file, which readNextCachedData hands out one at a time. addLocation feeds
 * recordLocation, which builds a static buffer with a head line (tag, time, longitude, latitude)
 * followed by per-fix deltas. It writes the buffer through writeRecord once it nears 750
 * characters, and save writes it if it holds at least 100. The file starts with a 12-byte header
 * of three ints (blocks filled, next block to read, next block to write), followed by 1024-byte
 * blocks addressed by 1-based pointers. All buffer and delta state is static, and reset clears it
 * after every flush or file recreation.
 */
package com.baidu.location;

import android.location.Location;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

public class TrackBatchStore implements LocationConstants, Stoppable
{
	/**
	 * Lower bound, in metres as compared with Location.distanceBetween, for LocationUtil.countAu;
	 * maxDistance is its upper bound, and minInterval and maxInterval bound durationAr in seconds.
	 */
	private static final int minDistance = 5;
	private static final int maxInterval = 3600;
	private static final int blockSize = 1024;
	private static final int minInterval = 5;
	private static final int maxRecordLength = 750;
	private static final int maxDistance = 1000;
	private static final int maxTagLength = 100;
	/**
	 * The three header ints come before block 1, so block n begins at 12 + (n - 1) * 1024; block 3
	 * starts at byte 2060.
	 */
	private static final int headerSize = 12;
	private static final byte[] stringTable = { 57, -8, 106, 93, 63, -56, -7, 63, -56, -7, 63, 24, 72, 4, 5, 17, 8, 3,
			-17, 10, 5, -64, 54, -3, 19, 72, 4, -53, -24, 78, -77, 78, -2, -17, 9, -45, -24, 63, -56, -7, 9, 7, 49, -58,
			-7, 9, 7, 49, 22 };
	private static int decodeKey = 0xBD;
	private static TrackBatchStore instance = null;
	private String tag = null;
	private boolean accepting = true;
	static
	{
		int nameLength = stringTable[19] + 4;
		cacheFileName = decode(stringTable[19], nameLength, nameLength | 16);
	}
	private static String cacheFileName;
	private static File cacheFile;
	private static StringBuffer buffer;
	private static boolean firstRecord;
	private static int recordCount;
	private static int bufferLength;
	private static long lastTime;
	private static long lastLongitudeE5;
	private static long lastLatitudeE5;
	private static double lastLongitude;
	private static double lastLatitude;
	private static int deltaTime;
	private static int deltaLongitudeE5;
	private static int deltaLatitudeE5;
	static
	{
		// The path is fixed when the class loads, so AppContext.dataDirectory must be set before
		// this class is first used.
		cacheFile = new File(AppContext.dataDirectory, cacheFileName);
		buffer = null;
		firstRecord = true;
		recordCount = 0;
		bufferLength = 0;
		lastTime = 0L;
		lastLongitudeE5 = 0L;
		lastLatitudeE5 = 0L;
		lastLongitude = 0.00000000D;
		lastLatitude = 0.00000000D;
		deltaTime = 0;
		deltaLongitudeE5 = 0;
		deltaLatitudeE5 = 0;
	}

	/**
	 * Builds 25 - length bytes: the first is 114 - key, and each later byte adds the next
	 * stringTable entry, starting at index offset + 5, to the running value.
	 */
	private static String decode(int offset, int length, int key)
	{
		byte[] table = stringTable;
		int k = 114 - key;
		int len = 25 - length;
		int i = 0;
		byte[] newData = new byte[len];
		offset += 4;
		while (true)
		{
			newData[i++] = (byte)(k);
			if (i == len)
				break;
			k += table[++offset];
		}
		return new String(newData, 0).intern();
	}

	/**
	 * Tags over 100 characters are cut to 100, and null becomes empty, so the head line always has
	 * a string to print.
	 */
	private TrackBatchStore(String tag)
	{
		this.tag = tag;
		if (this.tag != null)
		{
			if (this.tag.length() > maxTagLength)
				this.tag = this.tag.substring(0, maxTagLength);
		}
		else
			this.tag = "";
	}

	private boolean deleteCacheFile()
	{
		if (cacheFile.exists())
			cacheFile.delete();
		reset();
		return !cacheFile.exists();
	}

	/**
	 * Writes the empty-ring header 0, 0, 1, meaning no blocks filled, nothing to read and the next
	 * write going to block 1. Any existing file and its records are dropped first. Returns false
	 * if creation or writing throws.
	 */
	private static boolean createCacheFile()
	{
		if (cacheFile.exists())
			cacheFile.delete();
		if (!cacheFile.getParentFile().exists())
			cacheFile.getParentFile().mkdirs();
		try
		{
			cacheFile.createNewFile();
			RandomAccessFile rndFile = new RandomAccessFile(cacheFile, decode(stringTable[34], stringTable[11] - 1, 0));
			rndFile.seek(0);
			rndFile.writeInt(0);
			rndFile.writeInt(0);
			rndFile.writeInt(1);
			rndFile.close();
			reset();
		}
		catch (IOException exc)
		{
			return false;
		}
		return cacheFile.exists();
	}

	private void flush()
	{
		// A buffer shorter than 100 characters is not written and is lost by the reset that
		// follows.
		if (buffer != null && buffer.length() >= 100)
			writeRecord(buffer.toString());
		reset();
	}

	private static void reset()
	{
		firstRecord = true;
		buffer = null;
		recordCount = 0;
		bufferLength = 0;
		lastTime = 0L;
		lastLongitudeE5 = 0L;
		lastLatitudeE5 = 0L;
		lastLongitude = 0.00000000D;
		lastLatitude = 0.00000000D;
		deltaTime = 0;
		deltaLongitudeE5 = 0;
		deltaLatitudeE5 = 0;
	}

	/**
	 * Created on the first call, with the device info string as the tag stamped into each record
	 * head.
	 */
	public static TrackBatchStore getInstance()
	{
		if (instance == null)
			instance = new TrackBatchStore(DeviceInfo.getInstance().getFullInfo());
		return instance;
	}

	@SuppressWarnings("unused")
	private void doNothing()
	{
	}

	/**
	 * Returns the block at readPtr and advances readPtr. Returns null if the file is missing, if
	 * nothing is unread (readPtr 0 or equal to writePtr), or on an I/O error. A header that fails
	 * isValidHeader makes it recreate the file, dropping its contents.
	 */
	public static String readNextCachedData()
	{
		if (cacheFile == null)
			return null;
		if (!cacheFile.exists())
			return null;
		try
		{
			RandomAccessFile rndFile = new RandomAccessFile(cacheFile, decode(stringTable[34], stringTable[11] - 1, 0));
			rndFile.seek(0);
			int start = rndFile.readInt();
			int readPtr = rndFile.readInt();
			int writePtr = rndFile.readInt();
			if (!isValidHeader(start, readPtr, writePtr))
			{
				rndFile.close();
				createCacheFile();
				return null;
			}
			if (readPtr == 0 || readPtr == writePtr)
			{
				rndFile.close();
				return null;
			}
			int blockNum = readPtr - 1;
			long blockPos = 0L + (headerSize + (blockNum * blockSize));
			rndFile.seek(blockPos);
			// Each block holds a 4-byte length followed by that many bytes.
			int dataLength = rndFile.readInt();
			int c = 0;
			byte[] byteBuffer = new byte[dataLength];
			rndFile.seek(4L + blockPos);
			while (c < dataLength)
			{
				byteBuffer[c] = rndFile.readByte();
				c++;
			}
			String data = new String(byteBuffer);
			// Until the ring is full (start below durationAx), the reader steps forward; once
			// full, it wraps from the last block back to 1.
			if (start < LocationUtil.durationAx)
				readPtr++;
			else if (readPtr == LocationUtil.durationAx)
				readPtr = 1;
			else
				readPtr++;
			rndFile.seek(4);
			rndFile.writeInt(readPtr);
			rndFile.close();
			return data;
		}
		catch (IOException exc)
		{
			return null;
		}
	}

	/**
	 * Stores one record at writePtr and moves the header pointers. Returns false for a null
	 * record, a record without the expected prefix, an invalid header, a duplicate, more than 750
	 * characters, an encoded form over 1020 bytes, or an I/O error.
	 */
	private boolean writeRecord(String record)
	{
		if (record == null || !record.startsWith(decode(stringTable[41], stringTable[48], 76)))
			return false;
		RandomAccessFile rndFile;
		if (!cacheFile.exists() && !createCacheFile())
			return false;
		try
		{
			rndFile = new RandomAccessFile(cacheFile, decode(stringTable[34], stringTable[11] - 1, 0));
			rndFile.seek(0);
			int start = rndFile.readInt();
			int readPtr = rndFile.readInt();
			int writePtr = rndFile.readInt();
			if (!isValidHeader(start, readPtr, writePtr))
			{
				rndFile.close();
				createCacheFile();
				return false;
			}
			// With flagAX set, the record is compared with the block written last (block
			// durationAx when writePtr has wrapped to 1), and an equal record is not written
			// again.
			if (LocationUtil.flagAX)
				if (start != LocationUtil.durationAx)
				{
					if (writePtr > 1)
					{
						String decodedString = readRecord(writePtr - 1);
						if (record.equals(decodedString))
						{
							rndFile.close();
							return false;
						}
					}
				}
				else
				{
					String decodedString;
					if (writePtr == 1)
						decodedString = readRecord(LocationUtil.durationAx);
					else
						decodedString = readRecord(writePtr - 1);
					if (record.equals(decodedString))
					{
						rndFile.close();
						return false;
					}
				}
			int blockNum = writePtr - 1;
			long blockPos = 0L + (headerSize + blockNum * blockSize);
			rndFile.seek(blockPos);
			if (record.length() > 750)
			{
				rndFile.close();
				return false;
			}
			// The stored bytes come from Jni.getEncodedSignature, and their length must leave room
			// for the 4-byte length prefix in a 1024-byte block.
			String signature = Jni.getEncodedSignature(record);
			int signatureLength = signature.length();
			if (signatureLength <= blockSize - 4)
			{
				rndFile.writeInt(signatureLength);
				rndFile.writeBytes(signature);
				// First write into an empty ring: the header becomes 1, 1, 2, so the reader points
				// at the new block and the writer moves to block 2.
				if (start == 0)
				{
					rndFile.seek(0);
					rndFile.writeInt(1);
					rndFile.writeInt(1);
					rndFile.writeInt(2);
				}
				else if (start < LocationUtil.durationAx - 1)
				{
					// While the ring is filling, writePtr equals start + 1, so writing start + 1
					// and start + 2 counts the new block and moves the writer to the next empty
					// one.
					rndFile.seek(0);
					rndFile.writeInt(start + 1);
					rndFile.seek(8);
					rndFile.writeInt(start + 2);
				}
				else if (start == LocationUtil.durationAx - 1)
				{
					// The last block has just been filled: the ring is full, the writer wraps to
					// block 1, and a reader at 0 or 1 moves to 2 because block 1 will be
					// overwritten next.
					rndFile.seek(0);
					rndFile.writeInt(LocationUtil.durationAx);
					if (readPtr == 0 || readPtr == 1)
						rndFile.writeInt(2);
					rndFile.seek(8);
					rndFile.writeInt(1);
				}
				else if (writePtr == readPtr)
				{
					// Every block has been read here, so the reader stays on the block just
					// written, the one before the writer's next block.
					if (writePtr == LocationUtil.durationAx)
						writePtr = 1;
					else
						writePtr++;
					if (writePtr == 1)
						readPtr = LocationUtil.durationAx;
					else
						readPtr = writePtr - 1;
					rndFile.seek(4);
					rndFile.writeInt(readPtr);
					rndFile.writeInt(writePtr);
				}
				else
				{
					// Full ring with unread blocks: the writer advances with wrap-around, and if
					// it lands on the reader, the reader is pushed one block ahead. With 10
					// blocks, writePtr 10 and readPtr 1, writePtr wraps to 1 and readPtr becomes
					// 2.
					if (writePtr == LocationUtil.durationAx)
						writePtr = 1;
					else
						writePtr++;
					if (writePtr == readPtr)
					{
						if (writePtr == LocationUtil.durationAx)
							readPtr = 1;
						else
							readPtr = writePtr + 1;
						rndFile.seek(4);
						rndFile.writeInt(readPtr);
					}
					rndFile.seek(8);
					rndFile.writeInt(writePtr);
				}
			}
			else
			{
				rndFile.close();
				return false;
			}
			rndFile.close();
		}
		catch (IOException exc)
		{
			return false;
		}
		return true;
	}

	/**
	 * Returns the stored bytes of block readPtr without moving any header pointer. Returns null
	 * for pointer 0 or start + 1, for a missing file, for an invalid header or on an I/O error.
	 */
	private String readRecord(int readPtr)
	{
		if (!cacheFile.exists())
			return null;
		try
		{
			RandomAccessFile rndFile = new RandomAccessFile(cacheFile, decode(stringTable[34], stringTable[11] - 1, 0));
			rndFile.seek(0);
			int start = rndFile.readInt();
			int r = rndFile.readInt();
			int writePtr = rndFile.readInt();
			if (!isValidHeader(start, r, writePtr))
			{
				rndFile.close();
				createCacheFile();
				return null;
			}
			if (readPtr == 0 || readPtr == start + 1)
			{
				rndFile.close();
				return null;
			}
			int blockNum = readPtr - 1;
			long blockPos = headerSize + blockNum * blockSize;
			rndFile.seek(blockPos);
			int dataLength = rndFile.readInt();
			int c = 0;
			byte[] byteBuffer = new byte[dataLength];
			rndFile.seek(blockPos + 4);
			while (c < dataLength)
			{
				byteBuffer[c] = rndFile.readByte();
				c++;
			}
			rndFile.close();
			return new String(byteBuffer);
		}
		catch (IOException exc)
		{
			return null;
		}
	}

	/**
	 * Requires start in 0..durationAx, readPtr in 0..start + 1, and writePtr in 1..start + 1 and
	 * no higher than durationAx; the fresh header 0, 0, 1 passes.
	 */
	private static boolean isValidHeader(int start, int readPtr, int writePtr)
	{
		if (start < 0 || start > LocationUtil.durationAx)
			return false;
		if (readPtr < 0 || readPtr > start + 1)
			return false;
		if (writePtr < 1 || writePtr > start + 1 || writePtr > LocationUtil.durationAx)
			return false;
		return true;
	}

	private boolean recordLocation(Location location, int accuracy, int interval)
	{
		if (location == null || !LocationUtil.flagAy || !accepting || !ConfigManager.enableUpload)
			return false;
		// The thresholds are clamped in place, so every other reader of countAu and durationAr
		// sees the clamped values.
		if (LocationUtil.countAu < minDistance)
			LocationUtil.countAu = minDistance;
		else if (LocationUtil.countAu > maxDistance)
			LocationUtil.countAu = maxDistance;
		if (LocationUtil.durationAr < minInterval)
			LocationUtil.durationAr = minInterval;
		else if (LocationUtil.durationAr > maxInterval)
			LocationUtil.durationAr = maxInterval;
		double longitude = location.getLongitude();
		double latitude = location.getLatitude();
		// Time is kept in whole seconds: 12345678 ms gives 12345.
		long thisTime = location.getTime() / 1000L;
		if (firstRecord)
		{
			recordCount = 1;
			buffer = new StringBuffer("");
			buffer.append(String.format(Locale.CHINA, decode(decodeKey & 0x56, 0, 76), this.tag, thisTime, longitude, latitude));
			bufferLength = buffer.length();
			lastTime = thisTime;
			lastLongitude = longitude;
			lastLatitude = latitude;
			// Coordinates are also kept in units of 1e-5 degree, rounded half up: 116.123456 gives
			// floor(11612345.6 + 0.5) = 11612346.
			lastLongitudeE5 = (long)Math.floor(longitude * 100000.00000000D + 0.50000000D);
			lastLatitudeE5 = (long)Math.floor(latitude * 100000.00000000D + 0.50000000D);
			firstRecord = false;
			return true;
		}
		else
		{
			float[] results = new float[1];
			// A fix is taken if it is at least countAu metres from the last accepted fix or at
			// least durationAr seconds after it; otherwise it returns false.
			Location.distanceBetween(latitude, longitude, lastLatitude, lastLongitude, results);
			long currentInterval = thisTime - lastTime;
			if (results[0] >= LocationUtil.countAu || currentInterval >= LocationUtil.durationAr)
			{
				// A null buffer here means the previous record was just written, so this fix
				// starts a new head line and counts as a new record.
				if (buffer == null)
				{
					recordCount++;
					bufferLength = 0;
					buffer = new StringBuffer("");
					buffer.append(String.format(Locale.CHINA, decode(decodeKey & 0x56, 0, 76), this.tag, thisTime, longitude, latitude));
					bufferLength = buffer.length();
					lastTime = thisTime;
					lastLongitude = longitude;
					lastLatitude = latitude;
					lastLongitudeE5 = (long)Math.floor(longitude * 100000.00000000D + 0.50000000D);
					lastLatitudeE5 = (long)Math.floor(latitude * 100000.00000000D + 0.50000000D);
				}
				else
				{
					lastLongitude = longitude;
					lastLatitude = latitude;
					long longitudeE5 = (long)Math.floor(longitude * 100000.00000000D + 0.50000000D);
					long latitudeE5 = (long)Math.floor(latitude * 100000.00000000D + 0.50000000D);
					// Deltas are measured from the previous accepted fix: times 1000 and 1030 give
					// 30, and longitudes 11612346 and 11612400 give 54.
					deltaTime = (int)(thisTime - lastTime);
					deltaLongitudeE5 = (int)(longitudeE5 - lastLongitudeE5);
					deltaLatitudeE5 = (int)(latitudeE5 - lastLatitudeE5);
					buffer.append(String.format(Locale.CHINA, decode(stringTable[32] + 1, (stringTable[32] + 1) & 0x10, -stringTable[30]),
							deltaTime, deltaLongitudeE5, deltaLatitudeE5));
					bufferLength = buffer.length();
					lastTime = thisTime;
					lastLongitudeE5 = longitudeE5;
					lastLatitudeE5 = latitudeE5;
				}
			}
			else
				return false;
		}
		// The buffer is written once its length passes 735, leaving 15 characters under the 750
		// limit that writeRecord enforces; the next accepted fix then starts a new head.
		if (bufferLength + 15 > maxRecordLength)
		{
			writeRecord(buffer.toString());
			buffer = null;
		}
		// Once durationAx records have been started, accepting turns false and every later fix is
		// refused.
		if (recordCount >= LocationUtil.durationAx)
			accepting = false;
		return true;
	}

	public void save()
	{
		flush();
	}

	public boolean addLocation(Location location)
	{
		return recordLocation(location, LocationUtil.countAu, LocationUtil.durationAr);
	}
}
