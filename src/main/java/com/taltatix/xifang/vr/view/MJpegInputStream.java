/*
 * Splits a multipart stream into JPEG frames. readMJpegFrame marks the stream and scans to the
 * next SOI_MARKER to learn how many header bytes come first. It then rewinds and reads those bytes
 * as the part header. The frame length comes from the header's Content-Length or, if that is
 * absent, from a scan to EOF_MARKER, and exactly that many bytes are read and decoded. Bytes left
 * after a frame become part of the next header.
 */
package com.taltatix.xifang.vr.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * MJPEG 流（multipart 的一帧帧 JPEG）：readMJpegFrame 读出下一帧图片
 */
public class MJpegInputStream extends DataInputStream {
    private static final byte[] SOI_MARKER = {(byte) 0xFF, (byte) 0xD8};
    private static final byte[] EOF_MARKER = {(byte) 0xFF, (byte) 0xD9};
    private static final String CONTENT_LENGTH = "Content-Length";
    private static final int HEADER_MAX_LENGTH = 100;
    private static final int FRAME_MAX_LENGTH = 400000 + HEADER_MAX_LENGTH;

    public MJpegInputStream(InputStream in) {
        // The buffer size equals the mark limit, so reset can always rewind over a full scan.
        super(new BufferedInputStream(in, FRAME_MAX_LENGTH));
    }

    /**
     * 读到 sequence 结束处，返回读过的字节数；流结束时返回 -1
     */
    private int getEndOfSequence(DataInputStream in, byte[] sequence) throws IOException {
        int seqIndex = 0;
        for (int i = 0; i < FRAME_MAX_LENGTH; i++) {
            int c = in.read();
            if (c == -1) {
                return -1;
            }
            if ((byte) c == sequence[seqIndex]) {
                seqIndex++;
                if (seqIndex == sequence.length) {
                    return i + 1;
                }
            } else {
                // On a mismatch the match restarts at 1 if the byte could begin the sequence: e.g.
                // for sequence {x, y}, input x x y returns 3.
                seqIndex = (byte) c == sequence[0] ? 1 : 0;
            }
        }
        return -1;
    }

    private int getStartOfSequence(DataInputStream in, byte[] sequence) throws IOException {
        int end = getEndOfSequence(in, sequence);
        // Counts the bytes before the sequence, e.g. a two-byte marker ending at 60 gives 58
        // header bytes.
        return end < 0 ? -1 : end - sequence.length;
    }

    private int parseContentLength(byte[] headerBytes) {
        try {
            Properties props = new Properties();
            // Properties accepts a colon as separator, so a line like Content-Length: 1234 yields
            // 1234. A missing or non-numeric value gives -1.
            props.load(new ByteArrayInputStream(headerBytes));
            String value = props.getProperty(CONTENT_LENGTH);
            return value == null ? -1 : Integer.parseInt(value.trim());
        } catch (IOException | NumberFormatException e) {
            return -1;
        }
    }

    /**
     * 读出下一帧，流结束时返回 null
     */
    public Bitmap readMJpegFrame() throws IOException {
        mark(FRAME_MAX_LENGTH);
        int headerLen = getStartOfSequence(this, SOI_MARKER);
        if (headerLen < 0) {
            return null;
        }
        reset();
        byte[] header = new byte[headerLen];
        readFully(header);
        int contentLength = parseContentLength(header);
        if (contentLength <= 0) {
            // 没有长度时找图片结束标记
            mark(FRAME_MAX_LENGTH);
            // Counted from the SOI start, so the frame includes both markers.
            int frameLen = getEndOfSequence(this, EOF_MARKER);
            if (frameLen < 0) {
                return null;
            }
            reset();
            contentLength = frameLen;
        }
        byte[] frame = new byte[contentLength];
        readFully(frame);
        return BitmapFactory.decodeByteArray(frame, 0, frame.length);
    }
}
