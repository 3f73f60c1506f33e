/*
 * Streams a long server value as bytes. The constructor positions the statement on the row. Each
 * time the buffer runs out, read calls fill, which repositions and fetches the next chunk from the
 * running offset. An empty chunk, a NULL indicator or reaching the limit ends the stream.
 */
package com.qualabex.fs.jdbc.types;

import com.qualabex.fs.jdbc.iom.StatementWrapper;
import com.ralnoro.iom.SASIOMDefs.OctetSeqHelper;

import java.io.IOException;
import java.io.InputStream;

import org.omg.CORBA.AnyHolder;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.UserException;

/**
 * Streams one long column of one row from the server, a chunk per GetData call, up to the
 * truncation limit when one is set (0 means none).
 */
public class InputStreamExt extends InputStream {
    private static final int CHUNK = 8192;

    private final StatementWrapper statementWrapper;
    private final int row;
    private final int column;
    private final long limit;
    private long offset;
    private byte[] chunk = new byte[0];
    private int next;

    public InputStreamExt(StatementWrapper statementWrapper, int row, int column, long limit) throws UserException {
        this.statementWrapper = statementWrapper;
        this.row = row;
        this.column = column;
        this.limit = limit;
        statementWrapper.Position(row, 0, new IntHolder());
    }

    @Override
    public int read() throws IOException {
        if (next == chunk.length && !fill()) {
            return -1;
        }
        // The mask yields 0 to 255, as InputStream requires, instead of a negative byte.
        return chunk[next++] & 0xFF;
    }

    private boolean fill() throws IOException {
        // With limit 20000 and offset 16384, this asks for min(8192, 3616) = 3616 bytes; with no
        // limit it always asks for 8192.
        int length = limit > 0 ? (int) Math.min(CHUNK, limit - offset) : CHUNK;
        if (length <= 0) {
            return false;
        }
        try {
            AnyHolder data = new AnyHolder();
            IntHolder lengthOrIndicator = new IntHolder();
            // Each fetch repositions on the row first, so the read does not depend on where the
            // statement was left.
            statementWrapper.Position(row, 0, new IntHolder());
            statementWrapper.GetData(column, 2, (int) offset, length, data, lengthOrIndicator, new IntHolder());
            // A negative indicator marks NULL and gives an empty chunk, which ends the stream.
            chunk = lengthOrIndicator.value < 0 ? new byte[0] : OctetSeqHelper.extract(data.value);
        } catch (UserException e) {
            throw new IOException(e);
        }
        offset += chunk.length;
        next = 0;
        return chunk.length > 0;
    }
}
