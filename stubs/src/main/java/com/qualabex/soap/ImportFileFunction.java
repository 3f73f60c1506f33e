package com.qualabex.soap;

import au.com.bytecode.opencsv.CSVParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.h2.tools.SimpleResultSet;

/**
 * Stand-in for the DMS server's reading of an import file posted to its repository: the table
 * function RD_FILE(path, delimiter, qualifier) of the engine's database (dms/schema.sql) answers
 * the file's cells, one row a cell: LINE_NO (0 for the first line, blank lines left out), POS (from
 * 1) and VAL. The delimiter TAB stands for a tab; without a delimiter each line is one cell.
 */
public final class ImportFileFunction
{
    private ImportFileFunction()
    {
    }

    public static ResultSet cells(Connection connection, String path, String delimiter, String qualifier)
            throws SQLException, IOException
    {
        SimpleResultSet cells = new SimpleResultSet();
        cells.addColumn("LINE_NO", Types.INTEGER, 10, 0);
        cells.addColumn("POS", Types.INTEGER, 10, 0);
        cells.addColumn("VAL", Types.VARCHAR, 1000, 0);
        // H2 first asks for the columns alone.
        if (connection.getMetaData().getURL().startsWith("jdbc:columnlist:"))
        {
            return cells;
        }
        byte[] data = null;
        try (PreparedStatement ps = connection.prepareStatement(
                "SELECT DATA FROM DMS_OBJECT WHERE PATH = ? AND TYPE = 'ARCHITECT'"))
        {
            ps.setString(1, path);
            ResultSet rs = ps.executeQuery();
            if (!rs.next())
            {
                throw new SQLException("Object Not Found: " + path);
            }
            data = rs.getBytes(1);
        }
        CSVParser parser = (delimiter == null || delimiter.isEmpty()) ? null : new CSVParser(
                "TAB".equals(delimiter) ? '\t' : delimiter.charAt(0),
                (qualifier == null || qualifier.isEmpty()) ? CSVParser.NULL_CHARACTER : qualifier.charAt(0));
        BufferedReader lines = new BufferedReader(new StringReader(new String(data, StandardCharsets.UTF_8)));
        int lineNo = 0;
        for (String line = lines.readLine(); line != null; line = lines.readLine())
        {
            if (line.trim().isEmpty())
            {
                continue;
            }
            String[] values = parser == null ? new String[] {line} : parser.parseLine(line);
            for (int i = 0; i < values.length; i++)
            {
                cells.addRow(lineNo, i + 1, values[i].trim());
            }
            lineNo++;
        }
        return cells;
    }
}
