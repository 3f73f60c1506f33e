package com.qualabex.soap;

import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.FieldType;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the DMS data-management server's engine: one in-process engine on an embedded H2
 * database, shared by every address. A service, process service or data job path maps by its file
 * name to the resource dms/&lt;file name&gt;.sql, a script of statements separated by ';' in which
 * :NAME stands for the input field or macro of that name. The script runs once per input row (once
 * with the macros alone when there are none), and the rows of its last query come back.
 */
final class DmsEngine
{
    private static final String URL = "jdbc:h2:mem:dms;DB_CLOSE_DELAY=-1";
    private static final Map<String, List<Sql>> SCRIPTS = new ConcurrentHashMap<String, List<Sql>>();
    private static boolean created;

    /** One statement of a script: its text with ? for each :NAME, and those names in order. */
    private static final class Sql
    {
        final String text;
        final List<String> names;

        Sql(String text, List<String> names)
        {
            this.text = text;
            this.names = names;
        }
    }

    private DmsEngine()
    {
    }

    /**
     * A connection to the database, created from dms/schema.sql on first use.
     */
    static synchronized Connection connect() throws SQLException
    {
        Connection connection = DriverManager.getConnection(URL, "sa", "");
        if (!created)
        {
            connection.createStatement().execute(
                    "RUNSCRIPT FROM 'classpath:/dms/schema.sql' CHARSET 'UTF-8'");
            created = true;
        }
        return connection;
    }

    /**
     * Runs a service script and answers with the rows of its last query; the log, when given,
     * gets a line a statement.
     */
    static GetArchitectServiceResponseType run(String path, FieldDefinition[] fields, DataRow[] rows,
            Map<String, String> macros, StringBuilder log) throws SQLException, IOException
    {
        List<Sql> script = script(path);
        List<FieldDefinition> columns = new ArrayList<FieldDefinition>();
        List<DataRow> answer = new ArrayList<DataRow>();
        try (Connection connection = connect())
        {
            connection.setAutoCommit(false);
            try
            {
                boolean input = rows != null && rows.length > 0;
                for (int r = 0; r < (input ? rows.length : 1); r++)
                {
                    Map<String, String> values = new HashMap<String, String>();
                    if (macros != null)
                    {
                        macros.forEach((k, v) -> values.put(k.toUpperCase(), v));
                    }
                    for (int f = 0; input && f < fields.length; f++)
                    {
                        values.put(fields[f].getName().toUpperCase(), rows[r].getValue(f));
                    }
                    List<DataRow> last = null;
                    for (Sql sql : script)
                    {
                        try (PreparedStatement ps = connection.prepareStatement(sql.text))
                        {
                            for (int i = 0; i < sql.names.size(); i++)
                            {
                                ps.setString(i + 1, values.get(sql.names.get(i)));
                            }
                            int count;
                            if (ps.execute())
                            {
                                last = new ArrayList<DataRow>();
                                columns = read(ps.getResultSet(), last);
                                count = last.size();
                            }
                            else
                            {
                                count = ps.getUpdateCount();
                            }
                            if (log != null)
                            {
                                log.append(sql.text.trim().split("\\s+")[0]).append(": ")
                                        .append(count).append(" rows\n");
                            }
                        }
                    }
                    if (last != null)
                    {
                        answer.addAll(last);
                    }
                }
                connection.commit();
            }
            catch (SQLException e)
            {
                connection.rollback();
                throw e;
            }
        }
        return new GetArchitectServiceResponseType(columns.toArray(new FieldDefinition[0]),
                answer.toArray(new DataRow[0]));
    }

    private static List<FieldDefinition> read(ResultSet rs, List<DataRow> rows) throws SQLException
    {
        ResultSetMetaData meta = rs.getMetaData();
        List<FieldDefinition> columns = new ArrayList<FieldDefinition>();
        for (int i = 1; i <= meta.getColumnCount(); i++)
        {
            columns.add(new FieldDefinition(meta.getColumnLabel(i), type(meta.getColumnType(i)), 0));
        }
        while (rs.next())
        {
            String[] values = new String[columns.size()];
            for (int i = 0; i < values.length; i++)
            {
                String value = rs.getString(i + 1);
                values[i] = value == null ? "" : value;
            }
            rows.add(new DataRow(values));
        }
        return columns;
    }

    private static FieldType type(int sqlType)
    {
        switch (sqlType)
        {
            case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
                return FieldType.INTEGER;
            case Types.DATE: case Types.TIMESTAMP: case Types.TIMESTAMP_WITH_TIMEZONE:
                return FieldType.DATE;
            default:
                return FieldType.STRING;
        }
    }

    private static List<Sql> script(String path) throws IOException
    {
        String file = path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
        List<Sql> script = SCRIPTS.get(file);
        if (script == null)
        {
            try (InputStream in = DmsEngine.class.getResourceAsStream("/dms/" + file + ".sql"))
            {
                if (in == null)
                {
                    throw new IOException("Object Not Found: " + path);
                }
                script = parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            SCRIPTS.put(file, script);
        }
        return script;
    }

    /**
     * Splits a script at each ';' outside quotes, drops -- comments and turns each :NAME into ?.
     */
    private static List<Sql> parse(String text)
    {
        List<Sql> script = new ArrayList<Sql>();
        StringBuilder sql = new StringBuilder();
        List<String> names = new ArrayList<String>();
        char quote = 0;
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (quote != 0)
            {
                sql.append(c);
                quote = (c == quote) ? 0 : quote;
            }
            else if (c == '\'' || c == '"')
            {
                sql.append(c);
                quote = c;
            }
            else if (c == '-' && text.startsWith("--", i))
            {
                i = text.indexOf('\n', i) < 0 ? text.length() : text.indexOf('\n', i) - 1;
            }
            else if (c == ':' && i + 1 < text.length() && Character.isJavaIdentifierStart(text.charAt(i + 1)))
            {
                int end = i + 1;
                while (end < text.length() && Character.isJavaIdentifierPart(text.charAt(end)))
                {
                    end++;
                }
                names.add(text.substring(i + 1, end).toUpperCase());
                sql.append('?');
                i = end - 1;
            }
            else if (c == ';')
            {
                add(script, sql, names);
                sql = new StringBuilder();
                names = new ArrayList<String>();
            }
            else
            {
                sql.append(c);
            }
        }
        add(script, sql, names);
        return script;
    }

    private static void add(List<Sql> script, StringBuilder sql, List<String> names)
    {
        if (sql.toString().trim().length() > 0)
        {
            script.add(new Sql(sql.toString(), names));
        }
    }
}
