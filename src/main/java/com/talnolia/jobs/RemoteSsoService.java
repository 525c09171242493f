/*
 * Binder interface with two string calls, getName and getToken. Stub is the service side: it
 * attaches itself under a descriptor built from its byte table, and in onTransact it checks that
 * descriptor on each incoming parcel, calls the local method, then writes the no-exception marker
 * and the string. Proxy2 is the client side that asInterface returns for remote binders. Each
 * proxy call writes an interface token, transacts with the matching code, and reads back the
 * exception status and the string. Both sides must produce the same descriptor and codes for a
 * call to be accepted.
 */
package com.talnolia.jobs;

public interface RemoteSsoService extends android.os.IInterface {
    public String getName() throws android.os.RemoteException;

    public String getToken() throws android.os.RemoteException;
    static abstract class Stub extends android.os.Binder implements RemoteSsoService {
        /**
         * getName uses FIRST_CALL_TRANSACTION and getToken the next code, and onTransact and
         * Proxy2 must agree on both.
         */
        static final int TRANSACTION_getToken = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getName = (android.os.IBinder.FIRST_CALL_TRANSACTION);
        private static final String SSO_INTERFACE_NAME = "com.sina.sso.RemoteSSO";
        private static final byte[] keyTable = {75, 60, 66, -98, 10, -4, -65, 67, -12, 3, -15, -53, 67, -2, -6, -67,
                34, 17, 6, 0, 3, -17, -20, -2, -6};

        private static int keyOffset = 234;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under the built descriptor, so queryLocalInterface in the same
            // process finds it.
            byte seed = keyTable[19];
            attachInterface(this,
                    decodeString(seed, seed, seed).intern());
        }

        /**
         * Cast an IBinder object into a RemoteSsoService interface,
         * generating a proxy if needed.
         */
        public static RemoteSsoService asInterface(
                android.os.IBinder obj) {
            // A null binder gives a null interface.
            if ((obj == null)) {
                return null;
            }
            byte seed = keyTable[19];
            android.os.IInterface iin = (android.os.IInterface) obj.
                    queryLocalInterface(decodeString(seed, seed, seed).
                    intern());
            // A local object that implements the interface is returned directly with no parceling;
            // any other binder is wrapped in a proxy.
            if (((iin != null)
                    && (iin instanceof RemoteSsoService))) {
                return ((RemoteSsoService) iin);
            }
            return new Proxy2(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code,
                android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers with the descriptor, so callers can ask which interface this binder
                // serves.
                case INTERFACE_TRANSACTION: {
                    byte seed = keyTable[19];
                    reply.writeString(decodeString(seed, seed, seed).
                            intern());
                    return true;
                }
                case TRANSACTION_getName: {
                    byte seed = keyTable[19];
                    // enforceInterface throws SecurityException when the caller's token differs,
                    // so mismatched callers never reach getName.
                    data.enforceInterface(decodeString(seed, seed, seed).
                            intern());
                    java.lang.String _result = this.getName();
                    // The no-exception marker comes before the result, so the proxy's
                    // readException sees success and then reads the string.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getToken: {
                    byte seed = keyTable[19];
                    data.enforceInterface(decodeString(seed, seed, seed).
                            intern());
                    java.lang.String _result2 = this.getToken();
                    reply.writeNoException();
                    reply.writeString(_result2);
                    return true;
                }
            }
            // Other codes go to Binder's own handling, which returns false for codes it does not
            // know.
            return super.onTransact(code, data, reply, flags);
        }

        private static String decodeString(int valueSeed, int lengthSeed, int indexSeed) {
            // Builds lengthSeed*4 + 22 bytes. The first is valueSeed*2 + 99, and each next adds
            // table[i] + 2, with i starting at 4 - indexSeed*3 because index is raised before each
            // read. With all seeds 0 this gives 22 bytes and reads entries 4 through 24.
            int index = 3 - indexSeed * 3;
            byte[] table = keyTable;
            int length = lengthSeed * 4 + 22;
            int value = valueSeed * 2 + 99;
            int pos = 0;
            byte[] out = new byte[length];
            int last = length - 1;
            if (table == null) {
                value = last + value + 2;
            }

            while (true) {
                index++;
                out[pos] = (byte) value;
                if (pos == last) {
                    return new String(out, 0);
                }
                pos++;
                value = value + table[index] + 2;
            }
        }

        /**
         * Client wrapper for a binder that has no local stub; it turns each call into a parceled
         * transaction on the held binder.
         */
        static class Proxy2 implements RemoteSsoService {
            /**
             * Separate table paired with its own decodeString formula to build the token written
             * on every call.
             */
            private static final byte[] keyTable = {107, -30, -105, 115, -10, 4, 65, -67, 12, -3, 15, 53, -67, 2, 6,
                    67, -34, -17, -6, 0, -3, 17, 20, 2, 6};
            private static int keyOffset = 158;
            private android.os.IBinder remote;
            Proxy2(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            /**
             * Returns the same table-built string that each call writes as its interface token.
             */
            public java.lang.String getDescriptor() {
                byte seed = keyTable[19];
                return decodeString(seed, seed, seed).
                        intern();
            }

            @Override
            public String getName() throws android.os.RemoteException {
                // Both parcels come from the pool and are recycled in finally, even when transact
                // or readException throws. readException rethrows an exception that the service
                // side reported.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    byte seed = keyTable[19];
                    _data.writeInterfaceToken(decodeString(seed, seed, seed).
                            intern());
                    // Flags 0 make this a blocking call that waits for the reply.
                    remote.transact(Stub.TRANSACTION_getName, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getToken() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    byte seed = keyTable[19];
                    _data.writeInterfaceToken(decodeString(seed, seed, seed).
                            intern());
                    // Same sequence as getName, with only the transaction code changed.
                    remote.transact(Stub.TRANSACTION_getToken, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            private static String decodeString(int indexSeed, int valueSeed, int lengthSeed) {
                // Builds 22 - lengthSeed*2 bytes. The first is valueSeed*4 + 99, and each next
                // subtracts table[i] and adds 2, with i starting at 4 - indexSeed*3 and raised
                // after each read. With all seeds 0 this gives 22 bytes and reads entries 4
                // through 24.
                int value = valueSeed * 4 + 99;
                byte[] table = keyTable;
                int pos = 0;
                int index = 4 - indexSeed * 3;
                int length = 22 - lengthSeed * 2;
                byte[] out = new byte[length];
                if (table == null) {
                    value = index + -value + 2;
                    index++;
                }

                while (true) {
                    int current = pos;
                    pos++;
                    out[current] = (byte) value;
                    // The check follows the write and the increment, so exactly length bytes are
                    // filled before returning.
                    if (pos == length) {
                        return new String(out, 0);
                    }
                    value = value + -table[index] + 2;
                    index++;
                }
            }
        }
    }

}
