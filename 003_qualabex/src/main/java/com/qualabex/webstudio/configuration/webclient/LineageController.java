/*
 * Accepts lineage uploads over HTTP POST in four body formats, checks the username and password
 * sent with them, turns the body into one text string and hands it, with the authenticated user,
 * to the relationship import service. Each upload handler follows the same order: authenticate
 * through validateCredentials, turn the body into text through a generateStringFromUpload overload
 * (unzipping with GZIP when asked), import, then write a status and message with closeResponse.
 * Failures along that path travel as the private ServerActionException, whose code becomes the
 * HTTP status; any other exception becomes 500. A separate endpoint clears all lineage for an
 * authenticated user.
 */
package com.qualabex.webstudio.configuration.webclient;

import com.qualabex.services.common.exception.ClientExceptionCode;
import com.qualabex.services.common.exception.CommonClientException;
import com.qualabex.services.relationship.spi.IRelationshipImportService;
import com.qualabex.services.session.spi.ISessionService;
import com.qualabex.services.session.spi.model.User;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Principal;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

@Controller
public class LineageController {
	/**
	 * These are the form field names the multipart handler reads; the stream handlers take
	 * credentials from request parameters with the same username and password names.
	 */
	public static final String LINEAGE_INPUT_PARAM_USERNAME = "username";
	public static final String LINEAGE_INPUT_PARAM_PASSWORD = "password";
	public static final String LINEAGE_INPUT_PARAM_FILENAME = "filename";
	public static final String LINEAGE_INPUT_PARAM_ISZIPPED = "iszipped";
	public static final String LINEAGE_INPUT_PARAM_DATA = "data";

	/**
	 * Used both as the temp file name prefix and as the name of the folder under the user's home
	 * directory where debug copies of uploads are kept.
	 */
	public static final String LINEAGE_DIRECTORY_NAME = "lineage";
	
	/**
	 * Selects the gzip endpoint, and also forces unzipping when a multipart data part declares
	 * this type.
	 */
	public static final String CONTENT_TYPE_GZIP = "application/x-gzip";

	@Autowired
	IRelationshipImportService _importService;

	@Autowired
	ISessionService _sessionService;
	
	Logger _logger = LoggerFactory.getLogger(this.getClass());

	@RequestMapping(value = "/", method = RequestMethod.GET)
	public String getLineage() {
		return "lineage";
	}

	// multipart form upload: credentials, zip flag and data all arrive as form fields
	@RequestMapping(value = "/", method = RequestMethod.POST, consumes = {
			"multipart/form-data" })
	public void handleMultipartUpload(HttpServletRequest request,
			HttpServletResponse response) {
		String username = "";
		String password = "";
		boolean isZipped = false;
		// Keeps the data part itself rather than its text, so its stream can be unzipped later.
		FileItem data = null;
		DiskFileItemFactory factory = new DiskFileItemFactory();
		ServletFileUpload fileUpload = new ServletFileUpload(factory);
		
		try {
			@SuppressWarnings("unchecked")
			List<FileItem> items = (List<FileItem>) fileUpload.parseRequest(request);
			for (FileItem item : items) {
				String fieldName = item.getFieldName();
				// getString reads each part as text, the data part included, though only the form
				// fields use this value.
				String fieldValue = item.getString();
				String contentType = item.getContentType();
			        
				_logger.debug("found field with name:{} and contentType: {}", fieldName, contentType);
				
				// Fields are matched by exact name; unknown fields are ignored, and a repeated
				// field overwrites the earlier value.
				if (LINEAGE_INPUT_PARAM_USERNAME.equals(fieldName)) {
					username = fieldValue;
					_logger.debug("username param value: {}", username);
				}
				else if (LINEAGE_INPUT_PARAM_PASSWORD.equals(fieldName)) {
					password = fieldValue;
					_logger.debug("password param found: {}", " ---not shown--- ");
				}
				else if (LINEAGE_INPUT_PARAM_ISZIPPED.equals(fieldName)) {
					// Only the exact value "1" turns on unzipping; any other value, such as
					// "true", leaves it off.
					isZipped = "1".equals(fieldValue);
					_logger.debug("iszipped param: {}", isZipped);
				}
				else if (LINEAGE_INPUT_PARAM_DATA.equals(fieldName)) {
					data = item;
				}
			}
			
			// Credentials are checked before the data, so a request lacking both gets an
			// authentication status such as 401 or 403 rather than 400.
			Principal p = this.validateCredentials(username, password);	
			if (p == null) {
				this.closeResponse(response, 401, "Unable to verify credentials");
				return;
			}
			if (data == null) {
				this.closeResponse(response, 400, "No data supplied");
				return;
			}
			StringBuilder lineageFileString = this.generateStringFromUpload(data, isZipped);
			// The principal is cast to User for the import service, which relies on the session
			// service returning a User.
			_importService.importRelationships((User) p,
					lineageFileString.toString());
		} catch (ServerActionException sae) {
			this.closeResponse(response, sae.getStatusCode(), sae.getMessage());
			return;
		} catch (Exception ex) {
			this.closeResponse(response, 500, ex.getMessage());
			return;
		}

		// Reached only when the import returned normally.
		this.closeResponse(response, 200, "Lineage update successful.");
	}
	  
	// handles content-type of gzip; username/password credentials
	// need to be supplied as request parameters
	@RequestMapping(value = "/", method = RequestMethod.POST, consumes = {
			CONTENT_TYPE_GZIP })
	public void handleGZipUpload(HttpServletRequest request,
			HttpServletResponse response,
			@RequestParam(value = "username", defaultValue = "") String username,
			@RequestParam(value = "password", defaultValue = "") String password) {
		// The body is read straight from the servlet stream and is always unzipped.
		this.handleStreamUpload(request, response, username, password, true);
	}

	// handles content-type of xml; username/password credentials
	// need to be supplied as request parameters
	@RequestMapping(value = "/", method = RequestMethod.POST, consumes = {"application/xml"})
	public void handleXMLUpload(HttpServletRequest request,
			HttpServletResponse response,
			@RequestParam(value = "username", defaultValue = "") String username,
			@RequestParam(value = "password", defaultValue = "") String password,
			@RequestParam(value = "isZipped", defaultValue = "0") int isZipped) {
		// Despite the XML content type, a body with isZipped=1 is unzipped; any other number means
		// plain text.
		this.handleStreamUpload(request, response, username, password, isZipped == 1 ? true : false);
	}
	
	/**
	 * Handles a text body holding Base64; the decoded bytes are either gzip data or UTF-8 text,
	 * depending on isZipped.
	 */
	@RequestMapping(value = "/", method = RequestMethod.POST, consumes = {"text/plain"})
	public void handleBase64Upload(HttpServletRequest request,
			HttpServletResponse response,
			@RequestParam(value = "username", defaultValue = "") String username,
			@RequestParam(value = "password", defaultValue = "") String password,
			@RequestParam(value = "isZipped", defaultValue = "0") int isZipped) {

		boolean isZippedFlag = isZipped == 1 ? true : false;
		
		try {
			Principal p = this.validateCredentials(username, password);
			if (p == null) {
				this.closeResponse(response, 401, "Unable to verify credentials");
				return;
			}
			
			// The whole body is read as UTF-8 text and its bytes are Base64-decoded with
			// commons-codec into raw bytes; for example a body "aGk=" yields the two bytes of
			// "hi".
			byte[] content = Base64.decodeBase64(this.buildStringFromStream(request.getInputStream()).toString().getBytes());
			if (isZippedFlag) {
				// A ByteArrayInputStream selects the InputStream overload, so the decoded bytes
				// are unzipped but not Base64-decoded a second time.
				StringBuilder lineageFileString = this.generateStringFromUpload(new ByteArrayInputStream(content), isZippedFlag);
				_importService.importRelationships((User) p,
						lineageFileString.toString());
				
			} else {
				// Unzipped content goes straight to the import without passing through
				// buildLineageFileStringFromStream, so no debug copy is written for it.
				_importService.importRelationships((User) p, new String(content, "UTF-8"));
			}

		} catch (ServerActionException sae) {
			this.closeResponse(response, sae.getStatusCode(), sae.getMessage());
			return;
		} catch (Exception ex) {
			this.closeResponse(response, 500, ex.getMessage());
			return;
		}
		
		this.closeResponse(response, 200, "Lineage update successful.");
	}
	
	/**
	 * Shared by the gzip and XML endpoints; the stream is obtained before authentication but is
	 * read only after the credentials pass.
	 */
	protected void handleStreamUpload(HttpServletRequest request,
			HttpServletResponse response,
			String username,
			String password,
			boolean isZipped) {
		try {
			ServletInputStream input = request.getInputStream();

			Principal p = this.validateCredentials(username, password);
			if (p == null) {
				this.closeResponse(response, 401, "Unable to verify credentials");
				return;
			}
			
			StringBuilder lineageFileString = this.generateStringFromUpload(
					input, isZipped);
			_importService.importRelationships((User) p,
					lineageFileString.toString());
	
		} catch (ServerActionException sae) {
			this.closeResponse(response, sae.getStatusCode(), sae.getMessage());
			return;
		} catch (Exception ex) {
			this.closeResponse(response, 500, ex.getMessage());
			return;
		}
		
		this.closeResponse(response, 200, "Lineage update successful.");
	}

	/**
	 * Unlike the upload handlers, this one reports its outcome only as response body text and
	 * never sets a status code, so failures arrive with the default status.
	 */
	@ResponseBody
	@RequestMapping(value = "/clear/", method = RequestMethod.POST)
	public String clearLineage(HttpServletRequest request,
			HttpServletResponse response
			) {

		String username = ServletRequestUtils.getStringParameter(
				request, "username", "");
		String password = ServletRequestUtils.getStringParameter(
				request, "password", "");

		// Encoded with the same Base64.encodeString call that validateCredentials uses before it
		// calls the session service.
		String encodedUserName = com.qualabex.common.server.util.Base64.encodeString(username);
		String encodedPassword = com.qualabex.common.server.util.Base64.encodeString(password);

		User user = null;

		try {
			// Any authentication failure ends here with a fixed message, and nothing is cleared.
			user = (User) _sessionService.authenticate(encodedUserName, encodedPassword);
		} catch (Exception e) {
			_logger.error("Error while authenticating user.", e);
			return "Unable to authenticate user";
		}

		try {
			
			_importService.resetAllLineage(user);
			
		} catch(RuntimeException re) {
			return ExceptionUtils.getStackTrace(re);
		}
				
		return "Success!";
	}

	/**
	 * Sets the status first, then writes the message (null becomes an empty string) and flushes so
	 * the response is committed; a write failure is only logged at debug level.
	 */
	protected void closeResponse(HttpServletResponse response,
			int statusCode,
			String message) {
		response.setStatus(statusCode);
		try {
			response.getWriter().write(StringUtils.defaultString(message));
			response.flushBuffer();
		} catch (IOException ioError) {
			_logger.debug(
					"unable to write to response stream.", ioError);
		}
	}
	
	/**
	 * Wraps the stream in a GZIPInputStream only when isZipped. Its constructor reads the gzip
	 * header at once, so a body without one fails here with status 500.
	 */
	protected StringBuilder generateStringFromUpload(InputStream inputStream,
			boolean isZipped) throws ServerActionException {
		
		InputStream streamToUse = null;
		if (isZipped) {
			try {
				streamToUse = new GZIPInputStream(inputStream);
			} catch (IOException ioe) {
				_logger.debug("Error detected while attempting to create GZIP stream.", ioe);
				throw new ServerActionException(500, ioe.getMessage());
			}
		}
		else {
			streamToUse = inputStream;
		}
		return this.buildLineageFileStringFromStream(streamToUse);

	}

	/**
	 * Passes the text through Base64.decodeString, turns it back into bytes with the platform
	 * default charset, optionally unzips it, then reads it the same way as the stream overload.
	 */
	protected StringBuilder generateStringFromUpload(String data, boolean isZipped) throws ServerActionException {
		String cleanString = com.qualabex.common.server.util.Base64.decodeString(data);
		
		InputStream input = new ByteArrayInputStream(cleanString.getBytes());
		if (isZipped) {
			try {
				input = new GZIPInputStream(input);
			} catch (IOException ioe) {
				throw new ServerActionException(500, ioe.getMessage());
			}
		}
		return this.buildLineageFileStringFromStream(input);
	}

	protected StringBuilder generateStringFromUpload(FileItem data, boolean isZipped) throws ServerActionException {
		String originalFileName = data.getName();
	    String contentType = data.getContentType( );
	    long sizeInBytes = data.getSize( );
	    
	    _logger.info("Lineage file upload detected with orignal name: {}, {} bytes", originalFileName, sizeInBytes);
	    
		try {
			// A part declared as application/x-gzip is always unzipped, whatever the iszipped
			// field said; otherwise the field decides.
			boolean actuallyZipped = CONTENT_TYPE_GZIP.equals(contentType) ? true : isZipped;
			return this.generateStringFromUpload(data.getInputStream(), actuallyZipped);
		} catch (IOException ioe) {
			_logger.debug("Error detected while attempting to getInputStream", ioe);
			throw new ServerActionException(500, ioe.getMessage());
		}
		
	}

	/**
	 * Reads until read returns 0 or -1 and decodes each chunk of up to 8192 bytes as UTF-8
	 * separately; totalBytesRead is counted but not returned.
	 */
	protected StringBuilder buildStringFromStream(InputStream inputStream) throws IOException {
		StringBuilder out = new StringBuilder();
		byte[] buffer = new byte[8192];

		int currentRead = 0;
		long totalBytesRead = 0;
		do {
			currentRead = inputStream.read(buffer, 0, buffer.length);
			if (currentRead > 0) {
				_logger.trace(
						"{} bytes read into input buffer.", currentRead);
				out.append(new String(Arrays.copyOfRange(buffer, 0, currentRead), "UTF-8"));
				totalBytesRead += currentRead;
			}
		} while (currentRead > 0);
		
		return out;
	}
	
	/**
	 * Reads the whole stream into memory and decodes it as UTF-8 in one step, so multibyte
	 * characters split across 8192-byte reads stay whole. When debug logging is on, it also writes
	 * the raw bytes to a temp file and moves that file into the lineage folder.
	 */
	protected StringBuilder buildLineageFileStringFromStream(InputStream inputStream) throws ServerActionException {
		byte[] buffer = new byte[8192];
		int currentRead = 0;
		FileOutputStream output = null;
		long numberOfBytesWritten = 0;
		File tempFile = null;
		StringBuilder builder = new StringBuilder();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		
		try {
			// The temp file exists only with debug logging on; otherwise output stays null, and
			// every later file step checks for that.
			if (_logger.isDebugEnabled()) {
				// The name is "lineage" plus the current milliseconds; with a null suffix,
				// File.createTempFile adds ".tmp" and places the file in the system temp
				// directory.
				tempFile = File.createTempFile(LINEAGE_DIRECTORY_NAME
						+ String.valueOf(Calendar.getInstance()
								.getTimeInMillis()), null);

				_logger.debug("extracting to {}", tempFile.toString());
				output = new FileOutputStream(tempFile, false);
			}

			// Stops at the first read that returns 0 or -1.
			do {
				currentRead = inputStream.read(buffer, 0, buffer.length);
				if (currentRead > 0) {
					_logger.trace(
							"{} bytes read into input buffer.", currentRead);
					bytes.write(buffer, 0, currentRead);
					if (output != null) {
						output.write(buffer, 0, currentRead);
					}
					numberOfBytesWritten += currentRead;
				}
			} while (currentRead > 0);
			// The string is built only after all bytes are in, so the returned builder holds the
			// whole upload.
			builder.append(new String(bytes.toByteArray(), "UTF-8"));
			_logger.debug("{} bytes written to output stream",
					numberOfBytesWritten);

			if (output != null) {
				// move the temporary file to a more permanent lineage
				// directory
				output.flush();
				// Closed before the move so every byte is on disk; the finally block closes it
				// again, which FileOutputStream permits.
				output.close();

				String userHomePath = System.getProperty("user.home");
				if (!StringUtils.isEmpty(userHomePath) && tempFile != null) {
					StringBuilder directoryPathBuilder = new StringBuilder(
							userHomePath);
					// For example, with user.home "/home/app" the target becomes
					// "/home/app/lineage/<temp name>"; a trailing separator is not doubled.
					if (!userHomePath.endsWith(File.separator)) {
						directoryPathBuilder.append(File.separator);
					}
					directoryPathBuilder.append(LINEAGE_DIRECTORY_NAME);
					File lineageDirectory = new File(
							directoryPathBuilder.toString());

					boolean lineageDirectoryExists = lineageDirectory.exists();
					if (!lineageDirectoryExists) {
						lineageDirectoryExists = lineageDirectory.mkdir();
					}

					directoryPathBuilder.append(File.separator);
					directoryPathBuilder.append(tempFile.getName());

					String actualLineageFileLocation = directoryPathBuilder
							.toString();
					// If the folder could not be created, the copy stays in the temp directory;
					// the result of renameTo is ignored, so a failed move also leaves the file
					// there.
					if (lineageDirectoryExists) {
						_logger.debug("moving output file to: {}",
								actualLineageFileLocation);
						tempFile.renameTo(new File(actualLineageFileLocation));
					}
				}
			}
			// Closing here and again in finally means the caller's stream is closed once reading
			// ends, even when an IOException becomes status 500.
			inputStream.close();
		} catch (IOException e) {
			throw new ServerActionException(500, e.getMessage());
		} finally {
			try {
				if (output != null) {
					output.close();
				}
				inputStream.close();
			} catch (IOException closeError) {
				_logger.debug("unable to close stream.", closeError);
			}
		}

		return builder;

	}

	/**
	 * Passes both values through Base64.encodeString before calling authenticate, and maps a
	 * CommonClientException code to an HTTP status: UNAUTHORIZED gives 403,
	 * CANNOT_CONNECT_TO_AUTH_SERVER gives 503, and any other code gives 500. Any other exception
	 * gives 500 with a fixed message.
	 */
	protected Principal validateCredentials(String username,
			String password) throws ServerActionException {
		Principal p = null;

		_logger.debug("attempting to authenticate user");
		try {
			p = _sessionService.authenticate(com.qualabex.common.server.util.Base64.encodeString(username),
					com.qualabex.common.server.util.Base64.encodeString(password));
			// The import's glossary updates find the user of this request through the session service.
			RequestContextHolder.currentRequestAttributes().setAttribute("currentUser", p, RequestAttributes.SCOPE_REQUEST);
			// A null from authenticate is returned unchanged, and the callers answer it with 401.
			return p;
		} catch (CommonClientException e) {
			_logger.error(
					"An exception occurred while attempting to authenticate.", e);
			if (ClientExceptionCode.UNAUTHORIZED.getCode().equals(e.getCode())) {
				throw new ServerActionException(403, e.getMessage());
			} else if (ClientExceptionCode.CANNOT_CONNECT_TO_AUTH_SERVER.getCode().equals(e.getCode())) {
				throw new ServerActionException(503, e.getMessage());
			} else {
				throw new ServerActionException(500, e.getMessage());
			}
		}
		catch (Exception e) {
			// Replaces the original message, so the client does not see the cause of unexpected
			// failures.
			throw new ServerActionException(500, "Authentication failed");
		}
		
	}
	
	protected void gzipData() {
		FileInputStream input = null;
		GZIPOutputStream output = null;
		try {
			input = new FileInputStream("C:\\temp\\sortextract.xml");
			output = new GZIPOutputStream(new FileOutputStream("C:\\temp\\sortextract.gz")); 

			int targetSize = 5012;
			byte[] buffer = new byte[targetSize];
			int currentRead = 0;
			int bytesRead = 0;
			do {
				currentRead = input.read(buffer);
				if (currentRead > 0) {
					bytesRead += currentRead;
					output.write(Arrays.copyOfRange(buffer, 0, currentRead));
				}
			} while (currentRead >= 0);
			
			input.close();
			output.flush();
			output.close();
			System.out.println(bytesRead + " bytes read");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	protected void echoRequestToFile(HttpServletRequest req) {
		try {
			BufferedReader reader = req.getReader();
			FileOutputStream output = new FileOutputStream("C:\\temp\\uploadRequest" + String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".txt", false);
			@SuppressWarnings("rawtypes")
			Enumeration headers = req.getHeaderNames();
			byte[] defaultSeparator = ": ".getBytes();
			byte[] crlf = "\r\n".getBytes();
			if (headers != null) {
				output.write("------- Begin Headers --------".getBytes());
				output.write(crlf);
				while (headers.hasMoreElements()) {
					String header = (String)headers.nextElement();
					@SuppressWarnings("rawtypes")
					Enumeration headerValues = req.getHeaders(header);
					while (headerValues.hasMoreElements()) {
						String headerValue = (String)headerValues.nextElement();
						output.write(header.getBytes());
						output.write(defaultSeparator);
						output.write(headerValue.getBytes());
						output.write(crlf);
					}
				}
				output.write("------- End Headers --------".getBytes());
				output.write(crlf);	
				output.write(crlf);
			}
			
			@SuppressWarnings("unchecked")
			Map<String, String[]> parms = req.getParameterMap();
			if (parms != null && parms.size() > 0) {
				output.write("------- Begin Parameters --------".getBytes());
				output.write(crlf);
				Set<String> paramNames = parms.keySet();
				for (String name : paramNames) {
					if (name == null) continue;
					String[] values = (String[]) parms.get(name);
					int index = 0;
					if (values == null) continue;
					for (String oneParamValue : values) {
						if (oneParamValue == null) continue;
						output.write(name.getBytes());
						if (values.length > 1)
							output.write(String.format("[%d]", index++).getBytes());
						output.write(defaultSeparator);
						output.write(oneParamValue.getBytes());
						output.write(crlf);
					}
				}
				output.write("------- End Parameters --------".getBytes());
				output.write(crlf);
				output.write(crlf);
			}

			
			char[] buffer = new char[1024];
			int bytesRead = 0;
			do {
				bytesRead = reader.read(buffer, 0, buffer.length);
				if (bytesRead > 0) {
					output.write(new String(Arrays.copyOfRange(buffer, 0, bytesRead)).getBytes());
				}
			} while (bytesRead > 0);
			reader.close();
			output.flush();
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Carries the HTTP status that the upload handlers copy onto the response; authentication and
	 * stream decoding throw it, and being private it is caught only inside this class.
	 */
	private class ServerActionException extends Exception {

		private static final long serialVersionUID = -7957062888275693538L;
		
		/**
		 * The 500 default is overwritten by the constructor, which is the only way to create one.
		 */
		private int _statusCode = 500;

		public ServerActionException(int statusCode, String message) {
			super(message);
			_statusCode = statusCode;
		}
		
		public int getStatusCode() {
			return _statusCode;
		}
	}
}
