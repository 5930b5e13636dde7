/*
 * Stand-in for the scan engine's serial port driver, which needs the device's UART: it opens the
 * device path as a plain file and appends what is written to it. The baud rate is only kept.
 */
package android_serialport_api;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SerialPort {

    private final FileOutputStream mFileOutputStream;
    private final int mBaudrate;

    public SerialPort(File device, int baudrate) throws IOException {
        mFileOutputStream = new FileOutputStream(device, true);
        // Only stored; the real driver sets the UART to this baud rate.
        mBaudrate = baudrate;
    }

    public OutputStream getOutputStream() {
        return mFileOutputStream;
    }

    public void close() throws IOException {
        mFileOutputStream.close();
    }
}
