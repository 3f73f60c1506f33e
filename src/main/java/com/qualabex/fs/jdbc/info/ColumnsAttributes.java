package com.qualabex.fs.jdbc.info;

import com.qualabex.fs.jdbc.iom.StatementWrapper;
import com.qualabex.fs.jdbc.logging.AbstractLogger;
import com.qualabex.fs.jdbc.logging.LoggerFactory;
import com.qualabex.fs.jdbc.sql.LocalizedErrorHandler;
import com.ralnoro.iom.SASIOMDefs.AnySeqHolder;
import com.ralnoro.iom.SASIOMDefs.LongSeqHelper;
import com.ralnoro.iom.SASIOMDefs.StringSeqHelper;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfLongHolder;

import java.sql.SQLException;

import org.omg.CORBA.Any;
import org.omg.CORBA.IntHolder;

/**
 * Name, SQL type, display size, scale and encoding of a statement's result columns, read from the
 * server in one ColAttributes call. With a column count the columns 1 to that count are read; with
 * 0 the server's column count is asked and the columns are read from the bookmark column 0 on, so
 * index 0 then describes the bookmark column.
 */
public class ColumnsAttributes {
    private static AbstractLogger logger = LoggerFactory.getLogger(ColumnsAttributes.class.getName());

    private String[] names = new String[0];
    private int[] sqlTypes;
    private int[] lengths;
    private int[] scales;
    private int[] encodings;

    public ColumnsAttributes(StatementWrapper statementWrapper, int columnCount) throws SQLException {
        try {
            int first = columnCount == 0 ? 0 : 1;
            int last = columnCount == 0 ? statementWrapper.NumResultCols(new IntHolder()) : columnCount;
            int[] columns = new int[last - first + 1];
            for (int i = 0; i < columns.length; i++) {
                columns[i] = first + i;
            }
            AnySeqHolder values = new AnySeqHolder();
            statementWrapper.ColAttributes(columns, new int[] {1011, 1002, 6, 1006, 20012}, new int[] {-3, -5, -5, -5, -5}, values,
                    new VariableArray2dOfLongHolder(), new IntHolder());
            Any[] attributes = values.value;
            names = StringSeqHelper.extract(attributes[0]);
            sqlTypes = LongSeqHelper.extract(attributes[1]);
            lengths = LongSeqHelper.extract(attributes[2]);
            scales = LongSeqHelper.extract(attributes[3]);
            encodings = LongSeqHelper.extract(attributes[4]);
        } catch (Exception e) {
            LocalizedErrorHandler.handleExceptionsInFunction("ColumnsAttributes", e, statementWrapper, logger);
        }
    }

    public int getNumberOfColumns() {
        return names.length;
    }

    public String getName(int index) {
        return names[index];
    }

    public int getSQLType(int index) {
        return sqlTypes[index];
    }

    public long getLength(int index) {
        return lengths[index];
    }

    public int getScale(int index) {
        return scales[index];
    }

    public int getEncoding(int index) {
        return encodings[index];
    }
}
