package com.telmetia.core.operations.support;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.LinkedList;

/**
 * The data of one framed write to a device. Data longer than one block (getBlockSize) is sent as
 * several packages, each with its own length header, packets and CRC; a subclass cuts the current
 * package (subData) into writeCharList.
 */
public abstract class WriteData {
    protected byte[] writeData;
    protected byte[] subData;
    protected LinkedList<byte[]> writeCharList = new LinkedList<>();
    protected int offset;
    protected int maxOffset;
    /** -1 until the first package is prepared, then 1..totalWritePackages. */
    protected int currentWritePackage = -1;
    protected int totalWritePackages;
    protected boolean isMultiPackageDataWrite;

    public WriteData(byte[] data) {
        writeData = data;
        countPackages();
    }

    /** Reads the whole file (a file: URI or a plain path). */
    public WriteData(URI uri) throws IOException {
        File file = uri.getScheme() == null ? new File(uri.getPath()) : new File(uri);
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            writeData = out.toByteArray();
        }
        countPackages();
    }

    private void countPackages() {
        int blockSize = getBlockSize();
        totalWritePackages = Math.max(1, (writeData.length + blockSize - 1) / blockSize);
        isMultiPackageDataWrite = totalWritePackages > 1;
    }

    /** Largest package in bytes. */
    public abstract int getBlockSize();

    public boolean isMultiPackageDataWrite() {
        return isMultiPackageDataWrite;
    }

    public int currentWritePackage() {
        return currentWritePackage;
    }

    public void setCurrentWritePackage(int currentWritePackage) {
        this.currentWritePackage = currentWritePackage;
    }

    public int totalWritePackages() {
        return totalWritePackages;
    }

    public boolean sendRemainingPackages() {
        return currentWritePackage < totalWritePackages;
    }

    public boolean sendRemainingCharacteristics() {
        return writeCharList != null && !writeCharList.isEmpty();
    }

    /** Removes and returns the next packet of the current package. */
    public byte[] getSendCharPacket() {
        return writeCharList.remove();
    }

    /** CRC of the current package, low byte first. */
    public byte[] getSendCRC() {
        ByteBuffer bb = ByteBuffer.allocate(4);
        bb.putInt(CRC16.crc(subData));
        return new byte[]{bb.get(3), bb.get(2)};
    }
}
