/*
 * Keeps one Bluetooth RFCOMM link to a device and turns its bytes into handler messages, listener
 * calls and answers for blocking commands. connect and reconnect stop earlier threads and start a
 * ConnectThread, whose outcome returns through connected or connectionFailed. connected starts a
 * ConnectedThread: its reads feed dataReceived, and its end calls connectionLost. Received text is
 * appended to a shared buffer that sendBTMessageBlocking waits on. While no blocking command
 * waits, the text goes to the handler as MESSAGE_RESPONSE after sendBTMessageFullCharset, or as
 * MESSAGE_READ while nothing was written since connecting or clearBuffer. Callbacks from a thread
 * that is no longer current are ignored.
 */
package melnerix.si.btcommunication.bt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import melnerix.si.btcommunication.Ipp.connection.ISerialComDataListener;
import melnerix.si.btcommunication.Ipp.connection.SerialComDataEvent;

/**
 * The one Bluetooth service of the app: an RFCOMM serial-port-profile link to the instrument, a
 * connect thread and a reader thread. State changes, errors and data go to the handler as
 * MessageDefinitions describes them.
 */
public class BluetoothCOMM implements IBluetoothCOMM {

    private static final String TAG = "BluetoothCOMM";

    // Serial port profile
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    // The instrument's lines are 8-bit text (MelnerixCRC16 reads them as ISO-8859-1).
    private static final Charset CHARSET = StandardCharsets.ISO_8859_1;
    /**
     * Paid before every attempt after the first, so reconnect(3) waits at least 2 seconds in
     * pauses alone when all three attempts fail.
     */
    private static final int RECONNECT_PAUSE_MS = 1000;

    // Connection states, as BTComManager and the screens read them
    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_FAILED = -3;
    // Reconnect state while reconnect() runs
    public static final int STATE_RECONNECTING = 5;

    /**
     * Created by the first getBluetoothServiceInstance call and shared from then on; the log flag
     * of later calls has no effect.
     */
    private static BluetoothCOMM instance;

    private Handler mHandler;
    private boolean mLog;
    /**
     * Only setState writes it, always under the object lock; volatile because the blocking sender
     * and the reader thread read it without that lock.
     */
    private volatile int mState = STATE_NONE;
    private volatile int mReconnectState = STATE_NONE;
    /**
     * Set only by connect with isReConn true; while it is null, reconnect returns without doing
     * anything.
     */
    private BluetoothDevice mLastDevice;
    /**
     * Read by createSocket on the connect thread, so a reconnect uses the method of the last
     * connect call.
     */
    private boolean mOldConnectionMethod;
    private ConnectedInstrumentStatusListner mStatusListener;
    private ConnectThread mConnectThread;
    private ConnectedThread mConnectedThread;

    private final List<ISerialComDataListener> mDataListeners = new CopyOnWriteArrayList<>();
    // Everything that arrives is kept here until a blocking command takes it or clearBuffer runs.
    private final StringBuilder mBuffer = new StringBuilder();
    private final Object mCommandLock = new Object();
    /**
     * Guarded by mBuffer; true while sendBTMessageBlocking waits, which keeps dataReceived from
     * also passing that data to the handler.
     */
    private boolean mWaitingForAnswer;
    /**
     * Set when the write of sendBTMessageFullCharset succeeds; the next received chunk clears it
     * and goes out as MESSAGE_RESPONSE.
     */
    private volatile boolean mResponsePending;
    /**
     * Set by every write and cleared only by clearBuffer and connected; while set, unrequested
     * data is not sent as MESSAGE_READ.
     */
    private volatile boolean mCommandSent;

    private BluetoothCOMM(boolean log) {
        mLog = log;
    }

    public static synchronized BluetoothCOMM getBluetoothServiceInstance(boolean log) {
        if (instance == null)
            instance = new BluetoothCOMM(log);
        return instance;
    }

    public static synchronized BluetoothCOMM getBluetoothServiceInstance(Handler handler, boolean log) {
        // Replaces whatever handler another screen set before; the instance is shared, so only the
        // last handler set gets messages.
        getBluetoothServiceInstance(log).setHandler(handler);
        return instance;
    }

    @Override
    public synchronized void setHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public int getConnectionState() {
        return mState;
    }

    public int getReconnectState() {
        return mReconnectState;
    }

    @Override
    public synchronized BluetoothDevice getLastConnectedDevice() {
        return mLastDevice;
    }

    @Override
    public void connect(BluetoothDevice bluetoothDevice, boolean oldConnectionMethod, boolean isReConn) {
        connect(bluetoothDevice, null, oldConnectionMethod, isReConn);
    }

    /**
     * MainActivity passes the oldbtconnectionmethod setting as oldConnectionMethod; true selects
     * the old connection method (see createSocket). isReConn makes the device the one reconnect()
     * returns to.
     */
    @Override
    public synchronized void connect(BluetoothDevice bluetoothDevice, ConnectedInstrumentStatusListner listener, boolean oldConnectionMethod, boolean isReConn) {
        // Earlier threads are cancelled without a loss report, so only the new ConnectThread's
        // result reaches the handler.
        stopThreads();
        mStatusListener = listener;
        mOldConnectionMethod = oldConnectionMethod;
        // A direct connect ends any reconnect, so its failure reports ALERT_UNABLE_TO_CONNECT.
        mReconnectState = STATE_NONE;
        if (isReConn)
            mLastDevice = bluetoothDevice;
        // One attempt; only reconnect passes a larger count.
        mConnectThread = new ConnectThread(bluetoothDevice, 1);
        setState(STATE_CONNECTING);
        mConnectThread.start();
    }

    /**
     * Tries the last device up to attempts times. Ends connected, or with ALERT_UNABLE_TO_RECONNECT.
     */
    public synchronized void reconnect(int attempts) {
        if (mLastDevice == null)
            return;
        stopThreads();
        // Set before the thread starts, so connectionFailed can pick ALERT_UNABLE_TO_RECONNECT.
        mReconnectState = STATE_RECONNECTING;
        // With attempts of zero or less, run makes no try and fails with the reason "No attempt".
        mConnectThread = new ConnectThread(mLastDevice, attempts);
        setState(STATE_CONNECTING);
        mConnectThread.start();
    }

    @Override
    public void disconnect_onRequest() {
        boolean wasConnected;
        synchronized (this) {
            // Only an open link counts; cancelling a connect that is still in progress sends
            // neither the closing message nor BTdisconnected.
            wasConnected = mConnectedThread != null;
            if (wasConnected) {
                Message msg = obtainMessage(MessageDefinitions.MESSAGE_CLOSING_CONNECTION);
                if (msg != null) {
                    Bundle bundle = new Bundle();
                    bundle.putLong(MessageDefinitions.CLOSING, MessageDefinitions.CLOSING_CONNECTION);
                    msg.setData(bundle);
                    msg.sendToTarget();
                }
            }
            // The stopped reader's later connectionLost finds mConnectedThread already null and
            // returns, so no ALERT_CONNECTION_LOST follows a requested disconnect.
            stopThreads();
            mReconnectState = STATE_NONE;
            setState(STATE_NONE);
            if (wasConnected && mStatusListener != null)
                mStatusListener.BTdisconnected();
        }
        // A blocking sender wakes, sees the state is no longer connected and throws "Connection
        // lost".
        wakeWaiters();
    }

    @Override
    public void registerDataListner(ISerialComDataListener dataListener) {
        // The copy-on-write list lets the reader thread iterate while listeners change; adding one
        // listener twice makes it get each chunk twice.
        mDataListeners.add(dataListener);
    }

    @Override
    public void unregisterDataListner(ISerialComDataListener dataListener) {
        mDataListeners.remove(dataListener);
    }

    public void clearBuffer() {
        synchronized (mBuffer) {
            // Data not yet taken is lost, including the part of an answer a blocking command has
            // already received.
            mBuffer.setLength(0);
        }
        // Lets unrequested data reach the handler as MESSAGE_READ again.
        mCommandSent = false;
    }

    /**
     * Writes raw bytes (BTComManager's port API). Without a link the handler gets
     * ALERT_NOT_CONNECTED.
     */
    public void write(byte[] out) {
        send(out);
    }

    /**
     * Writes the message with every character of the 8-bit charset and returns at once; the reply
     * reaches the handler as MESSAGE_RESPONSE.
     */
    @Override
    public void sendBTMessageFullCharset(String message) {
        // False when not connected or when the write failed, so later data is not taken as this
        // message's reply.
        mResponsePending = send(message.getBytes(CHARSET));
    }

    /**
     * Writes the command and collects what arrives until the listener calls it finished. A timeout
     * (also sent to the handler as MESSAGE_RESPONSE with arg1 RESPONSE_TIMEOUT), a missing or a
     * lost link throw BluetoothException.
     */
    @Override
    public String sendBTMessageBlocking(String message, ICompletionListener completionListener, int timeout) throws BluetoothException {
        // Only one blocking command runs at a time; a second caller waits here until the first
        // returns or throws.
        synchronized (mCommandLock) {
            if (mState != STATE_CONNECTED)
                throw new BluetoothException("Not connected");
            synchronized (mBuffer) {
                // Set before the write, so an answer that arrives at once is not also sent to the
                // handler.
                mWaitingForAnswer = true;
            }
            try {
                ConnectedThread link;
                synchronized (this) {
                    link = mConnectedThread;
                }
                // Stays set after the answer is taken, so later chunks are not passed on as
                // MESSAGE_READ.
                mCommandSent = true;
                if (link == null || !link.write(message.getBytes(CHARSET)))
                    throw new BluetoothException("Connection lost");
                if (mLog) Log.d(TAG, "Sent " + message.trim());
                // With timeout 2000 the deadline is 2 s after the write; each wait uses only the
                // time left, so wakeups for partial data do not extend it.
                long end = System.currentTimeMillis() + timeout;
                synchronized (mBuffer) {
                    while (true) {
                        // The listener sees the whole buffer, including any data that arrived
                        // before the command unless clearBuffer ran; the answer is taken whole and
                        // the buffer emptied.
                        if (mBuffer.length() > 0 && completionListener.isAnswerFinished(mBuffer.toString())) {
                            String answer = mBuffer.toString();
                            mBuffer.setLength(0);
                            return answer;
                        }
                        // connectionLost and disconnect_onRequest change the state before they
                        // notify, so this check ends the wait.
                        if (mState != STATE_CONNECTED)
                            throw new BluetoothException("Connection lost");
                        long left = end - System.currentTimeMillis();
                        if (left <= 0)
                            break;
                        try {
                            // Woken by each received chunk and by loss or disconnect; any wakeup
                            // just repeats the checks.
                            mBuffer.wait(left);
                        } catch (InterruptedException e) {
                            throw new BluetoothException("Interrupted");
                        }
                    }
                }
            } finally {
                synchronized (mBuffer) {
                    // Cleared on every exit, exceptions included, so later data reaches the
                    // handler again.
                    mWaitingForAnswer = false;
                }
            }
            // Reached only after the deadline passed; the partial answer stays in the buffer.
            Message msg = obtainMessage(MessageDefinitions.MESSAGE_RESPONSE);
            if (msg != null) {
                msg.arg1 = MessageDefinitions.RESPONSE_TIMEOUT;
                msg.sendToTarget();
            }
            throw new BluetoothException("Timeout waiting for answer to " + message.trim());
        }
    }

    private boolean send(byte[] out) {
        ConnectedThread link;
        synchronized (this) {
            // Only a link in the connected state is used; the write runs outside the object lock
            // and is serialized by ConnectedThread.write instead.
            link = mState == STATE_CONNECTED ? mConnectedThread : null;
        }
        if (link == null) {
            sendError(MessageDefinitions.ALERT_NOT_CONNECTED);
            return false;
        }
        mCommandSent = true;
        // A failed write returns false with no alert to the handler.
        return link.write(out);
    }

    private synchronized Message obtainMessage(int what) {
        // Null while no handler is set; every caller checks for that, so those messages are
        // dropped.
        return mHandler == null ? null : mHandler.obtainMessage(what);
    }

    private void setState(int state) {
        mState = state;
        if (mLog) Log.d(TAG, "State " + state);
        Message msg = obtainMessage(MessageDefinitions.MESSAGE_STATE_CHANGE);
        if (msg != null) {
            msg.arg1 = state;
            msg.sendToTarget();
        }
    }

    /**
     * The handler gets the alert as a long in the bundle, the status listener as an int.
     */
    private void sendError(long alert) {
        Message msg = obtainMessage(MessageDefinitions.MESSAGE_ERROR);
        if (msg != null) {
            Bundle bundle = new Bundle();
            bundle.putLong(MessageDefinitions.ERROR, alert);
            msg.setData(bundle);
            msg.sendToTarget();
        }
        ConnectedInstrumentStatusListner listener = mStatusListener;
        if (listener != null)
            listener.ConnectedInstrumentErrors((int) alert);
    }

    private void wakeWaiters() {
        synchronized (mBuffer) {
            mBuffer.notifyAll();
        }
    }

    // Stops connecting and the open link without reporting a loss.
    private synchronized void stopThreads() {
        if (mConnectThread != null) {
            // cancel closes the socket, which ends a blocking connect or read; the thread's later
            // report is ignored because it is no longer current.
            mConnectThread.cancel();
            mConnectThread = null;
        }
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
    }

    /**
     * The standard way asks the device's SDP record for the serial port service. The old
     * connection method is the older reflection call createRfcommSocket(1), straight to RFCOMM
     * channel 1, which some devices need when the service lookup fails.
     */
    private BluetoothSocket createSocket(BluetoothDevice device) throws IOException {
        if (!mOldConnectionMethod)
            return device.createRfcommSocketToServiceRecord(SPP_UUID);
        try {
            // Any reflective failure becomes an IOException, so the attempt loop treats it like a
            // failed connect.
            return (BluetoothSocket) BluetoothDevice.class.getMethod("createRfcommSocket", int.class).invoke(device, 1);
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }

    private synchronized void connected(ConnectThread thread, BluetoothSocket socket, BluetoothDevice device) throws IOException {
        // A ConnectThread that was cancelled while its connect finished is no longer current; its
        // socket is closed and nothing changes.
        if (thread != mConnectThread) {
            socket.close();
            return;
        }
        // If getting the streams throws, run closes the socket and tries again; mConnectThread
        // still points at it, so a final failure is reported.
        mConnectedThread = new ConnectedThread(socket);
        mConnectThread = null;
        mConnectedThread.start();
        mReconnectState = STATE_NONE;
        // A new link starts with unrequested data going to the handler as MESSAGE_READ.
        mCommandSent = false;
        setState(STATE_CONNECTED);

        Message msg = obtainMessage(MessageDefinitions.MESSAGE_DEVICE_NAME);
        if (msg != null) {
            Bundle bundle = new Bundle();
            bundle.putString(MessageDefinitions.DEVICE_NAME, device.getName());
            msg.setData(bundle);
            msg.sendToTarget();
        }
        if (mStatusListener != null)
            mStatusListener.BTconnected();
    }

    private synchronized void connectionFailed(ConnectThread thread, String reason) {
        if (thread != mConnectThread)
            return;
        mConnectThread = null;
        // Read before the reset below, to choose between the two alerts.
        boolean reconnecting = mReconnectState == STATE_RECONNECTING;
        // Back to normal before the alert, so the handler shows it.
        mReconnectState = STATE_NONE;
        setState(STATE_FAILED);
        sendError(reconnecting ? MessageDefinitions.ALERT_UNABLE_TO_RECONNECT : MessageDefinitions.ALERT_UNABLE_TO_CONNECT);
        if (mStatusListener != null)
            mStatusListener.unableToConnect(reason);
    }

    private void connectionLost(ConnectedThread thread) {
        synchronized (this) {
            if (thread != mConnectedThread)
                return;
            mConnectedThread = null;
            // The reader is already leaving run; this closes its streams and socket.
            thread.cancel();
            setState(STATE_NONE);
            sendError(MessageDefinitions.ALERT_CONNECTION_LOST);
            if (mStatusListener != null)
                mStatusListener.BTdisconnected();
        }
        // Listeners and blocking waiters are told after the object lock is released.
        for (ISerialComDataListener listener : mDataListeners)
            listener.onDataListenerError(MessageDefinitions.ALERT_CONNECTION_LOST);
        wakeWaiters();
    }

    private void dataReceived(byte[] data) {
        // ISO-8859-1 maps each byte to one char, so chunks split anywhere decode the same as the
        // whole and arg1 equals the byte count.
        String text = new String(data, CHARSET);
        boolean waiting;
        synchronized (mBuffer) {
            mBuffer.append(text);
            // Wakes a blocking sender to check the grown buffer against its completion listener.
            mBuffer.notifyAll();
            waiting = mWaitingForAnswer;
        }
        // Listeners get every chunk as raw bytes, even one a blocking command is waiting for.
        for (ISerialComDataListener listener : mDataListeners)
            listener.onNewSerialDataAvailable(new SerialComDataEvent(data));
        if (waiting)
            return;
        // Only the first chunk after sendBTMessageFullCharset becomes the response; further chunks
        // of that reply go only to the data listeners, as mCommandSent is still set.
        if (mResponsePending) {
            mResponsePending = false;
            Message msg = obtainMessage(MessageDefinitions.MESSAGE_RESPONSE);
            if (msg != null) {
                msg.arg1 = text.length();
                msg.obj = text;
                msg.sendToTarget();
            }
        } else if (!mCommandSent) {
            // Sent by the instrument on its own, not the rest of a reply.
            Message msg = obtainMessage(MessageDefinitions.MESSAGE_READ);
            if (msg != null) {
                msg.arg1 = text.length();
                msg.obj = text;
                msg.sendToTarget();
            }
        }
    }

    // Opens the socket; several attempts when reconnecting.
    private class ConnectThread extends Thread {
        private final BluetoothDevice mDevice;
        private final int mAttempts;
        /**
         * Volatile because cancel closes it from another thread.
         */
        private volatile BluetoothSocket mSocket;
        private volatile boolean mCanceled;

        ConnectThread(BluetoothDevice device, int attempts) {
            super("BT connect");
            mDevice = device;
            mAttempts = attempts;
        }

        @Override
        public void run() {
            String reason = "No attempt";
            // cancel stops the loop before the next try; a failed attempt closes its socket before
            // the pause.
            for (int i = 1; i <= mAttempts && !mCanceled; i++) {
                try {
                    if (i > 1)
                        Thread.sleep(RECONNECT_PAUSE_MS);
                    mSocket = createSocket(mDevice);
                    mSocket.connect();
                    connected(this, mSocket, mDevice);
                    return;
                } catch (IOException | InterruptedException e) {
                    reason = e.toString();
                    if (mLog) Log.d(TAG, "Connect attempt " + i + " failed: " + reason);
                    closeSocket();
                }
            }
            // Also reached after cancel; connectionFailed then sees the thread is no longer
            // current and ignores it.
            connectionFailed(this, reason);
        }

        void cancel() {
            mCanceled = true;
            // The interrupt ends the pause between attempts; closing the socket ends a connect
            // that is blocking.
            interrupt();
            closeSocket();
        }

        private void closeSocket() {
            try {
                if (mSocket != null)
                    mSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "close() of connect socket failed", e);
            }
        }
    }

    // Reads the open link until it closes or breaks.
    private class ConnectedThread extends Thread {
        private final BluetoothSocket mSocket;
        private final InputStream mInStream;
        private final OutputStream mOutStream;

        ConnectedThread(BluetoothSocket socket) throws IOException {
            super("BT reader");
            mSocket = socket;
            mInStream = socket.getInputStream();
            mOutStream = socket.getOutputStream();
        }

        @Override
        public void run() {
            // Each chunk is at most 1024 bytes and follows the stream's read boundaries, so one
            // instrument line may arrive in pieces.
            byte[] buffer = new byte[1024];
            while (true) {
                int bytes;
                try {
                    // Both -1 at end of stream and an IOException, such as the one cancel causes
                    // by closing the socket, end the loop.
                    bytes = mInStream.read(buffer);
                } catch (IOException e) {
                    bytes = -1;
                }
                if (bytes < 0)
                    break;
                // Copied because the next read reuses the buffer.
                dataReceived(Arrays.copyOf(buffer, bytes));
            }
            connectionLost(this);
        }

        /**
         * Synchronized so writes from the blocking sender and from send do not interleave their
         * bytes.
         */
        synchronized boolean write(byte[] out) {
            try {
                mOutStream.write(out);
                mOutStream.flush();
                return true;
            } catch (IOException e) {
                Log.e(TAG, "Exception during write", e);
                return false;
            }
        }

        void cancel() {
            // Closing the input stream makes the blocking read fail, which ends run.
            interrupt();
            try {
                mInStream.close();
                mOutStream.close();
                mSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "close() of connected socket failed", e);
            }
        }
    }
}
