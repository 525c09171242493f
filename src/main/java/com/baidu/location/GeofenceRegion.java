/*
 * Holds one geofence: an id, a centre point, a shape type, a coordinate-type label, a duration and
 * the kind of transition to watch for. The constructor checks these with static validators before
 * storing them. Alongside these fixed values sit mutable fields (radius, last trigger time,
 * flagged, entered, dwelling) that outside code updates through setters while monitoring runs.
 * currentStatus derives a status code from the entered and dwelling flags, and equals and hashCode
 * both use the same five fixed fields. Every message, label and format string is built at run time
 * by decodeString from the shared byte table.
 */
package com.baidu.location;

import android.text.TextUtils;

public class GeofenceRegion implements BDGeofence
{
	/**
	 * Shared source for every string this class builds; decodeString reads runs of it, and callers
	 * also pass single entries as keys.
	 */
	private static final byte[] stringBytes = {75, 60, 66, -98, -2, 52, -9, -51, 0, -30, -10, 9, 1, -9, 11, -2, 69, -78, 13, -12,
			8, 69, -73, -10, 83, -78, -7, 9, 0, 76, -79, -3, 82, -84, 5, 0, 79, -76, -3, 1, 7, 45, 26, -5, -8, 21, -11,
			3, 5, 68, -67, -12, 0, -3, 14, 68, -84, -5, 9, 11, 43, 26, -38, -9, 15, -9, 7, -35, -9, 4, -5, 5, -10, -1,
			2, 17, -19, 11, -13, 17, -5, -8, 21, -11, 3, 5, 68, -82, 17, -3, -5, -12, 2, 83, -84, -5, 9, 11, 43, 26, -5,
			-8, 21, -11, 3, 5, 68, -68, -14, -3, 20, -19, 11, -6, 1, 33, -28, -3, 0, 3, -10, 83, -26, 4, -7, 58, -2, -2,
			52, -9, -30, -10, 9, 1, -9, 11, -2, 10, 7, -37, 9, 11, 43, 21, -78, 71, 12, -46, -19, -12, 8, 43, 21, -78,
			71, 12, -76, 11, -19, 11, -11, -1, 17, -1, 43, 21, -9, -8, -48, 58, 12, -76, -3, 1, 7, -2, -11, -1, 17, -1,
			43, 21, -9, -8, -48, 58, 12, -82, 17, -3, -5, -12, 2, 57, 21, -9, -2, -54, 58, 12, -69, -19, 8, -2, 9, 8,
			-19, 11, -6, 1, 52, 21, -63, 56, 12, -67, -12, 0, -3, 14, 16, -37, 9, 11, 43, 21, -78, 71, 12, -70, 1, -9,
			11, -2, 17, -37, 9, 11, 43, 21, -63, 7};
	/**
	 * Only read in validateCoordType, where stringKey + 4 gives 87 as the index key.
	 */
	private static int stringKey = 83;

	final private String geofenceId;
	final public static int typeEnter = 1;
	final private double latitude;
	final private double longitude;
	final private int shapeType;
	final private String coordType;
	final private long duration;
	final private int monitoringStatus;
	final private static int enterStatus = 1;
	final private static int dwellStatus = 2;
	final private static int exitStatus = 3;
	final private static int administrativeShape = 2;
	/**
	 * Unlike the final fields, these five are not set by any constructor and start at 0, 0L and
	 * false until their setters change them.
	 */
	private float radius;
	private long lastTriggerTime;
	private boolean flagged;
	private boolean entered;
	private boolean dwelling;
	final private static int maxIdLength = 100;
	/**
	 * 30 days in seconds, 2,592,000; validateDuration divides a duration by 1000 before comparing
	 * it with this value.
	 */
	final private static long maxDurationSeconds = 30 * 24 * 60 * 60;

	final private static String administrativeType = "Administrative";
	final private static String circleType = "Circle";


	/**
	 * Runs every validator before assigning any field, so a rejected argument throws
	 * IllegalArgumentException and no object is created. A null coordType reaches coordType.equals
	 * and throws NullPointerException instead. shapeType is stored without a check.
	 */
	public GeofenceRegion(final int shapeType, final String geofenceId, final double latitude,
			final double longitude, final int monitoringStatus, final long duration, final String coordType)
	{

		validateMonitorStatus(monitoringStatus);
		validateGeofenceId(geofenceId);
		validateCoordinates(latitude, longitude);
		validateCoordType(coordType);
		validateDuration(duration);

		this.shapeType = shapeType;
		this.geofenceId = geofenceId;
		this.latitude = latitude;
		this.longitude = longitude;
		this.monitoringStatus = monitoringStatus;
		this.duration = duration;
		this.coordType = coordType;
	}

	public GeofenceRegion(final String geofenceId, final double longitude, final double latitude,
			final int monitoringStatus, final long duration, final String coordType)
	{
		// Takes longitude before latitude and forwards them in the main constructor's
		// latitude-first order, with the shape type fixed at 1.
		this(1, geofenceId, latitude, longitude, monitoringStatus, duration, coordType);
	}

	private static String describeShape(final int shapeType)
	{
		switch (shapeType)
		{
			case 1:
				return decodeString(107, stringBytes[49], stringBytes[74]);

			case 2:
				return decodeString(99, -stringBytes[212], stringBytes[8]);
		}

		// Any shape type other than 1 or 2 yields null here.
		return null;
	}

	private static void validateCoordinates(final double latitude, final double longitude)
	{
		// Coordinates are not range-checked
	}

	private static void validateCoordType(final String coordType)
	{
		// Accepts exactly three decoded labels, compared case-sensitively; anything else throws,
		// with the rejected value appended to the message.
		if (!coordType.equals(decodeString(109, stringBytes[47], stringBytes[115])) &&
				!coordType.equals(decodeString(107, 126, stringBytes[115])) &&
				!coordType.equals(decodeString(108, stringBytes[40], -stringBytes[62])))
		{
			throw new IllegalArgumentException(decodeString(93, stringKey + 4, 40) + coordType);
		} else
		{
			return;
		}
	}

	private static void validateMonitorStatus(final int monitoringStatus)
	{
		if (monitoringStatus != enterStatus && monitoringStatus != dwellStatus && monitoringStatus != exitStatus)
		{
			throw new IllegalArgumentException(decodeString(92, 50, 40) + monitoringStatus);
		} else
		{
			return;
		}
	}

	private static void validateDuration(final long duration)
	{
		// Floating-point division keeps fractional seconds, so 2,592,000,000 passes while
		// 2,592,000,001 gives 2,592,000.001 and throws. Negative values are not rejected.
		if (duration / 1000.0 > maxDurationSeconds)
		{
			throw new IllegalArgumentException(decodeString(89, -stringBytes[9], 40) + duration);
		} else
		{
			return;
		}
	}

	private static void validateGeofenceId(final String id)
	{
		// Rejects null or empty ids and ids longer than 100 characters; an id of exactly 100
		// characters passes.
		if (TextUtils.isEmpty(id) || id.length() > maxIdLength)
		{
			throw new IllegalArgumentException(decodeString(-stringBytes[17], 121, -stringBytes[113]) + id);
		} else
		{
			return;
		}
	}

	public double getLongitude()
	{
		return longitude;
	}

	public void setRadius(final float radius)
	{
		this.radius = radius;
	}

	public void setLastTriggerTime(final long lastTriggerTime)
	{
		this.lastTriggerTime = lastTriggerTime;
	}

	public void setDwelling(final boolean dwelling)
	{
		this.dwelling = dwelling;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public int currentStatus()
	{
		// entered is checked first, so with both flags true the result is 1; with neither flag set
		// it is 3.
		if (entered)
		{
			return enterStatus;
		}
		if (dwelling)
		{
			return dwellStatus;
		}
		return exitStatus;
	}

	public long getLastTriggerTime()
	{
		return lastTriggerTime;
	}

	public float getRadius()
	{
		return radius;
	}

	public void setFlagged(final boolean flagged)
	{
		this.flagged = flagged;
	}

	public long getDuration()
	{
		return duration;
	}

	@Override
	public boolean equals(final Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (o == null)
		{
			return false;
		}
		if (!(o instanceof GeofenceRegion))
		{
			return false;
		}
		final GeofenceRegion other = (GeofenceRegion) o;
		// geofenceId, radius, duration and the mutable flags are not compared, so two regions with
		// different ids can be equal.
		if (monitoringStatus != other.monitoringStatus)
		{
			return false;
		}
		if (latitude != other.latitude)
		{
			return false;
		}
		if (longitude != other.longitude)
		{
			return false;
		}
		if (shapeType != other.shapeType)
		{
			return false;
		}
		if (!coordType.equals(other.coordType))
		{
			return false;
		}
		return true;
	}

	@Override
	public int hashCode()
	{
		// Adding 0.0 maps -0.0 to 0.0, matching the == comparison in equals.
		final long latBits = Double.doubleToLongBits(latitude + 0.0);
		final long lonBits = Double.doubleToLongBits(longitude + 0.0);
		int result = monitoringStatus;
		// Folds each 64-bit pattern into 32 bits by xoring its halves, then combines the same
		// fields that equals compares, using multiplier 31.
		result = 31 * result + (int) (latBits ^ (latBits >>> 32));
		result = 31 * result + (int) (lonBits ^ (lonBits >>> 32));
		result = 31 * result + shapeType;
		result = 31 * result + coordType.hashCode();
		return result;
	}

	public boolean isEntered()
	{
		return entered;
	}

	@Override
	public String getGeofenceId()
	{
		return geofenceId;
	}

	public void setEntered(final boolean entered)
	{
		this.entered = entered;
	}

	public boolean isDwelling()
	{
		return dwelling;
	}

	public String getCoordType()
	{
		return coordType;
	}

	public int getMonitoringStatus()
	{
		return monitoringStatus;
	}

	@Override
	public String toString()
	{
		final byte formatKey = stringBytes[8];
		final String s = decodeString(formatKey, formatKey, -stringBytes[113]);

		// Arguments are passed by position, so the decoded format consumes them in this order:
		// shape label, id, latitude, longitude, radius, duration, coordinate type, status.
		return String.format(s,
				new Object[] { describeShape(shapeType),
						geofenceId,
						Double.valueOf(latitude),
						Double.valueOf(longitude),
						Float.valueOf(radius),
						Long.valueOf(duration),
						coordType,
						Integer.valueOf(currentStatus()) });

	}

	public boolean isFlagged()
	{
		return flagged;
	}

	// Decodes a string from the byte table: each byte is the previous one minus the next table entry
	private static String decodeString(final int lengthKey, final int indexKey, final int valueKey)
	{
		int j = -1;
		// For example, lengthKey 107 gives a 6-byte result. index starts one below the first table
		// entry read, because it is incremented before each lookup.
		final int length = 113 - lengthKey;
		int value = valueKey + 65;
		final byte[] table = stringBytes;
		int index = 129 - indexKey;
		final byte[] n = new byte[length];
		final int k = length - 1;
		if (table == null)
		{
			value += -index;
		}

		while (true)
		{
			// Each value is narrowed to a byte when stored, so it wraps modulo 256. The loop stops
			// after writing position k, so it reads exactly length - 1 table entries.
			n[++j] = (byte) value;
			if (j == k)
			{
				break;
			}
			index++;
			value += -table[index];
		}

		// The constructor with high byte 0 makes each char equal to its byte's low 8 bits, so
		// negative bytes map to chars 128 to 255; intern lets repeated calls share one instance.
		return new String(n, 0).intern();
	}

}
