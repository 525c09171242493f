package com.baidu.location;

/**
 * 引擎内部调用的参数校验工具类。
 * 
 */
public final class Preconditions {

	private static final byte[] encoded = new byte[] { 66, 30, 48, 97, -4, 12, 3, 79, -79, 16, 2, 4, -10, 16, -6, 14, 1 };
	private static int key = 9;

	/**
	 * Output is 14 - lengthSeed*3 bytes, starting at valueSeed*4+110, and each following byte is
	 * the previous one minus the table entry plus 3.
	 */
	private static String decode(int valueSeed, int indexSeed, int lengthSeed) {
		int length = 14 - lengthSeed * 3;
		int value = valueSeed * 4 + 110;
		int pos = 0;
		byte[] table = encoded;
		int index = indexSeed * 4 + 4;
		byte[] out = new byte[length];
		int last = length - 1;
		if (table == null) {
			value = last + -value + 3;
			index++;
		}
		while (true) {
			out[pos] = (byte) value;
			if (pos == last) {
				return new String(out, 0);
			}
			pos++;
			value = value + -table[index] + 3;
			index++;
		}
	}

	/**
	 * Throws a {@link NullPointerException} if the reference is null.
	 * 
	 * @see #checkNotNull(Object, Object)
	 */
	public static Object checkNotNull(final Object reference) {
		int n;
		if (reference == null) {
			// All three arguments come from one table byte, so the default message is always the
			// same.
			n = encoded[16] - 1;
			throw new NullPointerException(decode(n, n, n).intern());
		}
		// Returns the reference so the check can be used inline in an assignment.
		return reference;
	}

	/**
	 * Throws a {@link NullPointerException} with the given message if the reference is null.
	 * 
	 * @see #checkNotNull(Object)
	 */
	public static Object checkNotNull(final Object reference, final Object errorMessage) {
		if (reference == null) {
			// String.valueOf turns a null message into the text "null" rather than throwing.
			throw new NullPointerException(String.valueOf(errorMessage));
		}
		return reference;
	}

	/**
	 * Throws an {@link IllegalStateException} if the expression is false.
	 * 
	 * @see #checkState(boolean, Object)
	 */
	public static void checkState(final boolean expression) {
		if (!expression) {
			throw new IllegalStateException();
		}
	}

	/**
	 * Throws an {@link IllegalStateException} with the given message if the expression is false.
	 * 
	 * @see #checkState(boolean)
	 */
	public static void checkState(final boolean expression, final Object errorMessage) {
		if (!expression) {
			throw new IllegalStateException(String.valueOf(errorMessage));
		}
	}

	/**
	 * Throws an {@link IllegalArgumentException} with a formatted message if the expression is false.
	 * 
	 * @see #checkArgument(boolean)
	 * @see #checkArgument(boolean, Object)
	 * 
	 * @param expression
	 * @param errorMessageTemplate
	 * @param errorMessageArgs
	 */
	public static void checkArgumentFormat(final boolean expression, final String errorMessageTemplate, final Object[] errorMessageArgs) {
		if (!expression) {
			// Formatting runs only on failure; a template that does not fit its arguments throws
			// IllegalFormatException instead.
			throw new IllegalArgumentException(String.format(errorMessageTemplate, errorMessageArgs));
		}
	}

	/**
	 * Throws an {@link IllegalArgumentException} if the expression is false.
	 * 
	 * @see #checkArgument(boolean, Object)
	 * @see #checkArgumentFormat(boolean, String, Object[])
	 */
	public static void checkArgument(final boolean expression) {
		if (!expression) {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Throws an {@link IllegalArgumentException} with the given message if the expression is false.
	 * 
	 * @see #checkArgument(boolean)
	 * @see #checkArgumentFormat(boolean, String, Object[])
	 */
	public static void checkArgument(final boolean expression, final Object errorMessage) {
		if (!expression) {
			throw new IllegalArgumentException(String.valueOf(errorMessage));
		}
	}
}
