package com.qualabex.servlets;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class KeepAlive extends HttpServlet {

	private static final long serialVersionUID = 6637594406601758680L;

	private static final String KEEPALIVEKEY = "__KEEPALIVE__";

    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException {

        // getSession() creates a session when none exists, so a first call starts one with counter
        // 1.
        HttpSession session = request.getSession();

        // Get the previous keep-alive counter value, if any.
        Object previous = session.getAttribute(KEEPALIVEKEY);

        // Generate a new value from the previous one (or 1 if new).
        int newValue = 1;
        if (previous != null)
        {
        	// A non-Integer value or Integer.MAX_VALUE restarts at 1, so the increment never
        	// overflows; e.g. MAX_VALUE becomes 1.
        	if (previous instanceof Integer && (Integer) previous < Integer.MAX_VALUE)
        		newValue = (Integer) previous + 1;
        	else
        		newValue = 1; // wrap around
        }
        
        // Set the newly generated keep-alive key in the session.  The actual value doesn't matter, as long as
        // the value is different than the previous one.  This ensures the session is flagged as modified
        // and will be propagated (if we've an http session manager).
        session.setAttribute(KEEPALIVEKEY, newValue);

        // Write response.
        try
        {
        	// The attribute is already updated, so a failed write doesn't undo the keep-alive.
        	response.getOutputStream().println("OK");
        }
        catch (IOException e)
        {
        	// ignore
        }
    }
}
