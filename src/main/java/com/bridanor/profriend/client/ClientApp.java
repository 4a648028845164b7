/*
 * Starts the desktop client and holds its shared static state. main checks the Java version, keeps
 * one running copy per machine through a fixed local port (a later copy asks the first to show
 * itself and exits), installs the look and feel, loads command-line pairs into GlobalEnv and opens
 * the login window. Request methods that send a user name and session key read them from curUser,
 * so it must be set first. Each submit method builds a URL from the GlobalEnv prefix, may send a
 * zipped XML body, and parses the first entry of a zipped XML reply into a ResultWrapper. Clock
 * and alarm helpers convert between unordered domain sets and ordered GUI lists.
 */
package com.bridanor.profriend.client;

import com.bridanor.lookandfeel.BridaNorLookAndFeel;
import com.bridanor.profriend.client.channel.ChannelSubscriber;
import com.bridanor.profriend.client.page.timealarm.GuiAlarm;
import com.bridanor.profriend.client.page.timealarm.GuiClock;
import com.bridanor.profriend.client.user.LoginFrame;
import com.bridanor.profriend.client.utility.CertUtil;
import com.bridanor.profriend.client.utility.FileUtil;
import com.bridanor.profriend.client.utility.ScreenUtil;
import com.bridanor.profriend.domain.Alarm;
import com.bridanor.profriend.domain.Clock;
import com.bridanor.profriend.domain.SubscibeChannel;
import com.bridanor.profriend.domain.User;
import com.bridanor.profriend.result.ResultWrapper;
import com.bridanor.profriend.user.right.BaseRightSet;
import com.bridanor.profriend.util.MiscUtil;
import com.bridanor.profriend.util.XmlUtil;

import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ClientApp {

	private static final Log LOG = LogFactory.getLog(ClientApp.class);

	/**
	 * Localized text source; main reads the JRE check title and message from it before any window
	 * exists.
	 */
	private static final ResourceBundle BUNDLE = GlobalEnv.getResourceBundle();

	/**
	 * Case-insensitive substring test on the os.name property, fixed once at class load; a name
	 * containing neither word leaves both flags false.
	 */
	public static final boolean IS_LINUX = System.getProperty("os.name")
			.toLowerCase().indexOf("linux") != -1;

	public static final boolean IS_WINDOWS = System.getProperty("os.name")
			.toLowerCase().indexOf("windows") != -1;

	/**
	 * One shared subscriber created at class load, so every caller that uses it sees the same
	 * instance.
	 */
	public static final ChannelSubscriber CHANNEL_SUBSCRIBER = new ChannelSubscriber();

	/**
	 * The window brought to front when another copy of the client starts; main points it at the
	 * login frame, and the background listener thread reads it, so it may be null until main
	 * assigns it.
	 */
	public static JFrame mainFrame;

	/**
	 * Logged-in user whose clocks, alarms, name and session key the helpers below read and write;
	 * any method that dereferences it throws NullPointerException while it is null.
	 */
	public static User curUser;

	public static BaseRightSet curRightSet;

	public static void main(String[] args) throws Exception {

		// Plain string comparison of the version text, not a numeric one: "1.5.0_22" sorts before
		// "1.6" and exits here, while "1.6.0" and "1.8.0_201" pass. This check runs before
		// anything else so no later setup runs on an older runtime.
		if (System.getProperty("java.version").compareTo("1.6") < 0) {
			// Write the message to std err
			String jreCheckMessage = BUNDLE.getString("jre.check.message");
			String jreCheckTitle = BUNDLE.getString("jre.check.title");

			System.err.println(jreCheckMessage);

			// Also pop up a message to the user
			JFrame errFrame = new JFrame(jreCheckTitle);
			// A visible, centred frame gives the error dialog an owner on screen; it is hidden
			// again once the dialog is dismissed, just before the process exits with status -1.
			errFrame.setVisible(true);
			errFrame.setLocationRelativeTo(null);

			JOptionPane.showMessageDialog(errFrame, jreCheckMessage,
					jreCheckTitle, JOptionPane.ERROR_MESSAGE);
			errFrame.setVisible(false);
			System.exit(-1);
		}

		// Runs before the look and feel and login window are set up, so a second copy exits
		// without creating any UI of its own.
		initInstanceManagement();

		try {
			// Set before any frame is built so that the login window and later components use this
			// look and feel; failure ends the process with status -2, distinct from the version
			// failure.
			UIManager.setLookAndFeel(new BridaNorLookAndFeel());
		} catch (UnsupportedLookAndFeelException e) {
			JFrame errFrame = new JFrame(
					"BridaNor Look And Feel Initialize Failed.");
			errFrame.setVisible(true);
			errFrame.setLocationRelativeTo(null);
			JOptionPane.showMessageDialog(errFrame, e.getMessage(),
					"BridaNor Look And Feel Initialize Failed.",
					JOptionPane.ERROR_MESSAGE);
			errFrame.setVisible(false);
			System.exit(-2);
		}

		// Command-line arguments are loaded into the shared environment before the login frame is
		// created.
		GlobalEnv.getInstance().loadPairs(args);

		JFrame loginFrame = new LoginFrame();
		// Closing the login window ends the JVM.
		loginFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		ScreenUtil.centerWindow(loginFrame);
		// Recording the login frame here lets the single-instance listener raise it when another
		// copy starts.
		mainFrame = loginFrame;
		loginFrame.setVisible(true);

	}

	/**
	 * Single-instance guard. Binding the fixed port succeeds only for the first copy, which then
	 * listens for show requests; a copy that gets BindException sends one request to the holder
	 * and exits with status 0. Any other IOException is only logged, and startup continues with no
	 * listener.
	 */
	private static void initInstanceManagement() {
		ServerSocket serverSocket;
		try {
			serverSocket = new ServerSocket(17809);
			// This is the first instance, create a thread to
			// listen show notification from other new coming
			// instance.
			Thread showNotificationReceiver = new Thread() {
				@Override
				public synchronized void start() {
					setDaemon(true);
					super.start();
				}

				@Override
				public void run() {
					byte[] buf = new byte[1024];
					int len = 0;
					while (true) {
						try {
							// Each connection is handled one at a time: a single read of up to
							// 1024 bytes, then the socket is closed before the text is checked.
							Socket socket = serverSocket.accept();
							len = socket.getInputStream().read(buf);
							socket.close();
							// If the peer closes without sending, read returns -1 and this
							// constructor throws; the catch below logs it and the loop goes on
							// accepting.
							String notification = new String(buf, 0, len);
							// Only the exact text "ProFriend Show" acts, matching what a second
							// copy sends, and only after mainFrame has been assigned.
							if (notification.equals("ProFriend Show")
									&& mainFrame != null) {
								mainFrame.setVisible(true);
								// Restoring an iconified frame and raising it run on the Swing
								// event thread; setState(NORMAL) is called only when the frame is
								// not already normal.
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										if (mainFrame.getState() != Frame.NORMAL) {
											mainFrame
													.setState(Frame.NORMAL);

										}
										mainFrame.toFront();
									}
								});
							}
						} catch (Exception e) {
							if (LOG.isErrorEnabled()) {
								LOG.error("Meet error when receiving instance notification", e);
							}
						}
					}
				}
			};
			showNotificationReceiver.start();
		} catch (BindException e) {
			// Another instance holds the port, notify it to show
			Socket socket = new Socket();

			try {
				// setSoTimeout bounds socket reads only; the connect call below uses no timeout of
				// its own.
				socket.setSoTimeout(10000);
				socket.connect(new InetSocketAddress(InetAddress
						.getByName("127.0.0.1"), 17809));
				byte[] buf = "ProFriend Show".getBytes("UTF-8");
				socket.getOutputStream().write(buf);
				socket.close();
			} catch (Exception ex) {
				System.err
						.println("Error when notifying the instance at local host: "
								+ ex);
			}
			// Exits whether or not the notification reached the first copy, so only one client
			// keeps running.
			System.exit(0);
		} catch (IOException e) {
			if (LOG.isErrorEnabled()) {
				LOG.error(e.getMessage(), e);
			}
		}
	}

	/**
	 * Fetches the server's certificate on port 443 into a trust store in the cache directory, then
	 * points the JSSE trust store properties at that file only if CertUtil reports success. The
	 * default SSL context reads these properties when it is first created, so this must run before
	 * the first HTTPS request to take effect. The file is scheduled for deletion when the JVM
	 * exits.
	 */
	public static void deployCertificate() {
		GlobalEnv instance = GlobalEnv.getInstance();
		// Install SSL certificate
		File trustStoreFile = new File(new File(FileUtil.getCacheDirectory()),
				"PROFRIEND.TKS");
		trustStoreFile.deleteOnExit();
		if (CertUtil.deployCertificate(instance.getServerHost(), 443, null,
				trustStoreFile.getAbsolutePath())) {
			System.setProperty("javax.net.ssl.trustStore", trustStoreFile
					.getAbsolutePath());
			System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		}
	}

	/**
	 * Converts the user's clock set into a list indexed by each clock's stored order. The list is
	 * first filled with placeholders so that set() can place entries in any order; for example,
	 * orders 1 then 0 fill index 1 before index 0. An order outside 0..size-1 makes set() throw
	 * IndexOutOfBoundsException, and two clocks sharing an order leave one placeholder behind.
	 */
	public static List<GuiClock> getClockList() {
		Set<Clock> clockSet = curUser.getClocks();
		List<GuiClock> clockList = new ArrayList<GuiClock>();
		int size = clockSet.size();
		for (int i = 0; i < size; i++) {
			clockList.add(new GuiClock());
		}
		for (Clock clock : clockSet) {
			GuiClock gc = new GuiClock();
			gc.setName(clock.getName());
			gc.setZoneOffset(clock.getZoneOffset());
			gc.setHour24(clock.getHour24());
			clockList.set(clock.getClockOrder(), gc);
		}
		return clockList;
	}

	/**
	 * Rebuilds the user's clock set from the GUI list, storing each item's list position as its
	 * order so that getClockList returns the same sequence. This replaces the user's previous
	 * clock set rather than merging into it.
	 */
	public static void setClockList(List<GuiClock> guiClockList) {
		Set<Clock> clockSet = new HashSet<Clock>();
		int size = guiClockList.size();
		for (int i = 0; i < size; i++) {
			GuiClock gc = guiClockList.get(i);
			Clock clock = new Clock();
			clock.setName(gc.getName());
			clock.setZoneOffset(gc.getZoneOffset());
			clock.setHour24(gc.isHour24());
			clock.setClockOrder(i);
			clockSet.add(clock);
		}
		curUser.setClocks(clockSet);
	}

	// Convert Alarm set to GuiAlarm list
	public static List<GuiAlarm> getAlarmList() {
		Set<Alarm> alarmSet = curUser.getAlarms();
		List<GuiAlarm> alarmList = new ArrayList<GuiAlarm>();
		int size = alarmSet.size();
		for (int i = 0; i < size; i++) {
			alarmList.add(new GuiAlarm());
		}
		for (Alarm alarm : alarmSet) {
			GuiAlarm ga = new GuiAlarm();
			ga.setTitle(alarm.getTitle());
			ga.setContent(alarm.getContent());
			ga.setTime(alarm.getTime());
			ga.setAlarmOffset(alarm.getAlarmOffset());
			ga.setZoneOffset(alarm.getZoneOffset());
			ga.setHour24(alarm.getHour24());
			ga.setAlarmCycle(alarm.getAlarmCycle());
			ga.setAlarmEnd(alarm.getAlarmEnd());
			ga.setAlarmLazy(alarm.getAlarmLazy());
			ga.setEndZoneOffset(alarm.getEndZoneOffset());
			alarmList.set(alarm.getAlarmOrder(), ga);
		}
		return alarmList;
	}

	/**
	 * The list index becomes each alarm's order, so a later getAlarmList call reproduces this
	 * sequence; the user's previous alarm set is replaced, not merged.
	 */
	public static void setAlarmList(List<GuiAlarm> guiAlarmList) {
		Set<Alarm> alarmSet = new HashSet<Alarm>();
		int size = guiAlarmList.size();
		for (int i = 0; i < size; i++) {
			GuiAlarm ga = guiAlarmList.get(i);
			Alarm alarm = new Alarm();
			alarm.setTitle(ga.getTitle());
			alarm.setContent(ga.getContent());
			alarm.setTime(ga.getTime());
			alarm.setAlarmOffset(ga.getAlarmOffset());
			alarm.setZoneOffset(ga.getZoneOffset());
			alarm.setHour24(ga.isHour24());
			alarm.setAlarmCycle(ga.getAlarmCycle());
			alarm.setAlarmEnd(ga.getAlarmEnd());
			alarm.setAlarmLazy(ga.getAlarmLazy());
			alarm.setEndZoneOffset(ga.getEndZoneOffset());
			alarm.setAlarmOrder(i);
			alarmSet.add(alarm);
		}
		curUser.setAlarms(alarmSet);
	}

	// URL-encodes a query parameter value, leaving null as is
	public static String encodeParam(String value)
			throws UnsupportedEncodingException {
		// For example, "a b&c" becomes "a+b%26c". Note that appending the returned null to a
		// StringBuilder adds the text "null".
		return value == null ? null : URLEncoder.encode(value, "UTF-8");
	}

	// Posts the password in the request body, where server logs and proxies do not keep it
	private static void postPassword(URLConnection connection, String password)
			throws IOException {
		// doOutput must be set before getOutputStream; on an HTTP connection this also turns the
		// default GET into a POST. Opening the output stream connects implicitly, so the connect()
		// that callers make afterwards has no further effect.
		connection.setDoOutput(true);
		OutputStream os = connection.getOutputStream();
		// The body is form-encoded, so "pa ss" is sent as "password=pa+ss".
		os.write(("password=" + encodeParam(password)).getBytes("UTF-8"));
		os.close();
	}

	/**
	 * Logs in with the name in the query string and the password in the POST body. Like every
	 * submit method here, it reads only the first zip entry of the reply, parses its XML, and
	 * returns null when the parsed object is not a ResultWrapper, so callers must handle null as
	 * well as exceptions.
	 */
	public static ResultWrapper submitLoginRequest(String username,
			String password) throws Exception {
		InputStream is = null;
		ZipInputStream zis = null;

		try {
			StringBuilder urlBuilder = new StringBuilder(GlobalEnv
					.getInstance().getServerUrlPrefix());
			urlBuilder.append("&action=login");
			urlBuilder.append("&username=");
			urlBuilder.append(encodeParam(username));
			URL loginUrl = new URL(urlBuilder.toString());
			URLConnection connection = loginUrl.openConnection();
			// Bounds only connection setup at 10 seconds; reading the reply has no timeout set
			// here.
			connection.setConnectTimeout(10000);
			postPassword(connection, password);
			connection.connect();

			is = connection.getInputStream();
			zis = new ZipInputStream(is);
			// getNextEntry positions the stream at the first entry, and reads from zis stop at
			// that entry's end; a reply with no entries gives null, which the debug line would
			// dereference.
			ZipEntry entry = zis.getNextEntry();
			if (LOG.isDebugEnabled()) {
				LOG.debug("Extracting result from " + entry.getName()
						+ " zip entry.");
			}
			// The entry is buffered fully in memory before parsing.
			Object object = XmlUtil.parseXmlAsObject(new ByteArrayInputStream(
					MiscUtil.getByteArrayFromStream(zis)));

			if (LOG.isDebugEnabled()) {
				LOG.debug("Obtained object from zip stream: " + object);
			}

			if (!(object instanceof ResultWrapper)) {
				return null;
			}

			return (ResultWrapper) object;
		} catch (Exception e) {
			throw e;
		} finally {
			if (is != null) {
				is.close();
				is = null;
			}
			if (zis != null) {
				zis.close();
				zis = null;
			}
		}
	}

	/**
	 * Sends the registration fields as URL query parameters and the password in the POST body; a
	 * null field is appended as the text "null".
	 */
	public static ResultWrapper submitNewUserRequest(String username,
			String password, String firstname, String lastname, String email,
			String country) throws Exception {

		InputStream is = null;
		ZipInputStream zis = null;

		try {
			StringBuilder urlBuilder = new StringBuilder(GlobalEnv
					.getInstance().getServerUrlPrefix());
			urlBuilder.append("&action=newuser");
			urlBuilder.append("&username=");
			urlBuilder.append(encodeParam(username));
			urlBuilder.append("&firstname=");
			urlBuilder.append(encodeParam(firstname));
			urlBuilder.append("&lastname=");
			urlBuilder.append(encodeParam(lastname));
			urlBuilder.append("&email=");
			urlBuilder.append(encodeParam(email));
			urlBuilder.append("&country=");
			urlBuilder.append(encodeParam(country));

			URL newuserUrl = new URL(urlBuilder.toString());
			URLConnection connection = newuserUrl.openConnection();
			connection.setConnectTimeout(10000);
			postPassword(connection, password);
			connection.connect();

			is = connection.getInputStream();
			zis = new ZipInputStream(is);
			ZipEntry entry = zis.getNextEntry();
			if (LOG.isDebugEnabled()) {
				LOG.debug("Extracting result from " + entry.getName()
						+ " zip entry.");
			}

			Object object = XmlUtil.parseXmlAsObject(new ByteArrayInputStream(
					MiscUtil.getByteArrayFromStream(zis)));

			if (LOG.isDebugEnabled()) {
				LOG.debug("Obtained object from zip stream: " + object);
			}

			if (!(object instanceof ResultWrapper)) {
				return null;
			}

			return (ResultWrapper) object;
		} catch (Exception e) {
			throw e;
		} finally {
			if (is != null) {
				is.close();
				is = null;
			}
			if (zis != null) {
				zis.close();
				zis = null;
			}
		}
	}

	/**
	 * Needs curUser set for the name and session key. The channel set is written as XML into a
	 * single zip entry of the request body before the reply is read, following the same reply
	 * handling as login.
	 */
	public static ResultWrapper submitSubscibeRequest(
			Set<SubscibeChannel> subscibeChannels) throws Exception {
		InputStream is = null;
		ZipInputStream zis = null;
		OutputStream os = null;
		ZipOutputStream zos = null;

		try {
			StringBuilder urlBuilder = new StringBuilder(GlobalEnv
					.getInstance().getServerUrlPrefix());
			urlBuilder.append("&action=subscibe");
			urlBuilder.append("&username=");
			urlBuilder.append(encodeParam(curUser.getUserName()));
			urlBuilder.append("&session=");
			urlBuilder.append(encodeParam(curUser.getSessionKey()));

			URL subscibeUrl = new URL(urlBuilder.toString());
			URLConnection connection = subscibeUrl.openConnection();
			connection.setConnectTimeout(10000);
			// A content type is declared on the request, but the body written below is zip bytes
			// rather than a form encoding.
			connection.setRequestProperty("Content-Type",
					"multipart/form-data");
			connection.setDoOutput(true);
			connection.connect();

			os = connection.getOutputStream();
			zos = new ZipOutputStream(os);
			zos.putNextEntry(new ZipEntry("subscibe_channels.xml"));
			// The XML goes into the one open entry; reading the input stream afterwards is what
			// sends the request and waits for the reply.
			XmlUtil.generateXmlFromObject(subscibeChannels, zos);

			is = connection.getInputStream();
			zis = new ZipInputStream(is);
			ZipEntry entry = zis.getNextEntry();
			if (LOG.isDebugEnabled()) {
				LOG.debug("Extracting result from " + entry.getName()
						+ " zip entry.");
			}

			Object object = XmlUtil.parseXmlAsObject(new ByteArrayInputStream(
					MiscUtil.getByteArrayFromStream(zis)));

			if (LOG.isDebugEnabled()) {
				LOG.debug("Obtained object from zip stream: " + object);
			}

			if (!(object instanceof ResultWrapper)) {
				return null;
			}

			return (ResultWrapper) object;
		} catch (Exception e) {
			throw e;
		} finally {
			if (is != null) {
				is.close();
				is = null;
			}
			if (zis != null) {
				zis.close();
				zis = null;
			}
			if (os != null) {
				os.close();
				os = null;
			}
			if (zos != null) {
				zos.close();
				zos = null;
			}
		}
	}

	/**
	 * Uses the caller's full URL as is, with no GlobalEnv prefix, user name or session key added,
	 * and sends a plain GET with no body.
	 */
	public static ResultWrapper submitQueryJobRequest(String queryUrl)
			throws Exception {
		InputStream is = null;
		ZipInputStream zis = null;

		try {

			URL queryjobUrl = new URL(queryUrl);
			URLConnection connection = queryjobUrl.openConnection();
			connection.setConnectTimeout(10000);
			connection.connect();

			is = connection.getInputStream();
			zis = new ZipInputStream(is);
			ZipEntry entry = zis.getNextEntry();
			if (LOG.isDebugEnabled()) {
				LOG.debug("Extracting result from " + entry.getName()
						+ " zip entry.");
			}

			Object object = XmlUtil.parseXmlAsObject(new ByteArrayInputStream(
					MiscUtil.getByteArrayFromStream(zis)));

			if (LOG.isDebugEnabled()) {
				LOG.debug("Obtained object from zip stream: " + object);
			}

			if (!(object instanceof ResultWrapper)) {
				return null;
			}

			return (ResultWrapper) object;
		} catch (Exception e) {
			throw e;
		} finally {
			if (is != null) {
				is.close();
				is = null;
			}
			if (zis != null) {
				zis.close();
				zis = null;
			}
		}
	}

	/**
	 * The job data string is serialized to XML as an object, not written as raw text, into a zip
	 * entry before the reply is read.
	 */
	public static ResultWrapper submitNewJobsRequest(String newJobs)
			throws Exception {
		InputStream is = null;
		ZipInputStream zis = null;
		OutputStream os = null;
		ZipOutputStream zos = null;

		try {
			StringBuilder urlBuilder = new StringBuilder(GlobalEnv
					.getInstance().getServerUrlPrefix());
			urlBuilder.append("&action=newjobs");
			urlBuilder.append("&username=");
			urlBuilder.append(encodeParam(curUser.getUserName()));
			urlBuilder.append("&session=");
			urlBuilder.append(encodeParam(curUser.getSessionKey()));

			URL newjobsUrl = new URL(urlBuilder.toString());
			URLConnection connection = newjobsUrl.openConnection();
			connection.setConnectTimeout(10000);
			connection.setRequestProperty("Content-Type",
					"multipart/form-data");
			connection.setDoOutput(true);
			connection.connect();

			os = connection.getOutputStream();
			zos = new ZipOutputStream(os);
			zos.putNextEntry(new ZipEntry("new_jobs.xml"));
			XmlUtil.generateXmlFromObject(newJobs, zos);

			is = connection.getInputStream();
			zis = new ZipInputStream(is);
			ZipEntry entry = zis.getNextEntry();
			if (LOG.isDebugEnabled()) {
				LOG.debug("Extracting result from " + entry.getName()
						+ " zip entry.");
			}

			Object object = XmlUtil.parseXmlAsObject(new ByteArrayInputStream(
					MiscUtil.getByteArrayFromStream(zis)));

			if (LOG.isDebugEnabled()) {
				LOG.debug("Obtained object from zip stream: " + object);
			}

			if (!(object instanceof ResultWrapper)) {
				return null;
			}

			return (ResultWrapper) object;
		} catch (Exception e) {
			throw e;
		} finally {
			if (is != null) {
				is.close();
				is = null;
			}
			if (zis != null) {
				zis.close();
				zis = null;
			}
			if (os != null) {
				os.close();
				os = null;
			}
			if (zos != null) {
				zos.close();
				zos = null;
			}
		}
	}

	/**
	 * Same upload and reply steps as submitNewJobsRequest, with a different action name and entry
	 * name.
	 */
	public static ResultWrapper submitFavJobsRequest(String favJobs)
			throws Exception {
		InputStream is = null;
		ZipInputStream zis = null;
		OutputStream os = null;
		ZipOutputStream zos = null;

		try {
			StringBuilder urlBuilder = new StringBuilder(GlobalEnv
					.getInstance().getServerUrlPrefix());
			urlBuilder.append("&action=favjobs");
			urlBuilder.append("&username=");
			urlBuilder.append(encodeParam(curUser.getUserName()));
			urlBuilder.append("&session=");
			urlBuilder.append(encodeParam(curUser.getSessionKey()));

			URL favjobsUrl = new URL(urlBuilder.toString());
			URLConnection connection = favjobsUrl.openConnection();
			connection.setConnectTimeout(10000);
			connection.setRequestProperty("Content-Type",
					"multipart/form-data");
			connection.setDoOutput(true);
			connection.connect();

			os = connection.getOutputStream();
			zos = new ZipOutputStream(os);
			zos.putNextEntry(new ZipEntry("favorite_jobs.xml"));
			XmlUtil.generateXmlFromObject(favJobs, zos);

			is = connection.getInputStream();
			zis = new ZipInputStream(is);
			ZipEntry entry = zis.getNextEntry();
			if (LOG.isDebugEnabled()) {
				LOG.debug("Extracting result from " + entry.getName()
						+ " zip entry.");
			}

			Object object = XmlUtil.parseXmlAsObject(new ByteArrayInputStream(
					MiscUtil.getByteArrayFromStream(zis)));

			if (LOG.isDebugEnabled()) {
				LOG.debug("Obtained object from zip stream: " + object);
			}

			if (!(object instanceof ResultWrapper)) {
				return null;
			}

			return (ResultWrapper) object;
		} catch (Exception e) {
			throw e;
		} finally {
			if (is != null) {
				is.close();
				is = null;
			}
			if (zis != null) {
				zis.close();
				zis = null;
			}
			if (os != null) {
				os.close();
				os = null;
			}
			if (zos != null) {
				zos.close();
				zos = null;
			}
		}
	}

	public static ResultWrapper submitRetrieveJobsRequest(String retrieveJobs)
			throws Exception {
		InputStream is = null;
		ZipInputStream zis = null;
		OutputStream os = null;
		ZipOutputStream zos = null;

		try {
			StringBuilder urlBuilder = new StringBuilder(GlobalEnv
					.getInstance().getServerUrlPrefix());
			urlBuilder.append("&action=retrievejobs");
			urlBuilder.append("&username=");
			urlBuilder.append(encodeParam(curUser.getUserName()));
			urlBuilder.append("&session=");
			urlBuilder.append(encodeParam(curUser.getSessionKey()));

			URL retrievejobsUrl = new URL(urlBuilder.toString());
			URLConnection connection = retrievejobsUrl.openConnection();
			connection.setConnectTimeout(10000);
			connection.setRequestProperty("Content-Type",
					"multipart/form-data");
			// setRequestProperty replaces an earlier value for the same key, so the Content-Type
			// sent is this text/xml value, not the multipart one set just above.
			connection.setRequestProperty("Content-Type",
					"text/xml; charset=\"utf-8\"");
			connection.setDoOutput(true);
			connection.connect();

			os = connection.getOutputStream();
			zos = new ZipOutputStream(os);
			zos.putNextEntry(new ZipEntry("retrieve_jobs.xml"));
			XmlUtil.generateXmlFromObject(retrieveJobs, zos);

			is = connection.getInputStream();
			zis = new ZipInputStream(is);
			ZipEntry entry = zis.getNextEntry();
			if (LOG.isDebugEnabled()) {
				LOG.debug("Extracting result from " + entry.getName()
						+ " zip entry.");
			}

			Object object = XmlUtil.parseXmlAsObject(new ByteArrayInputStream(
					MiscUtil.getByteArrayFromStream(zis)));

			if (LOG.isDebugEnabled()) {
				LOG.debug("Obtained object from zip stream: " + object);
			}

			if (!(object instanceof ResultWrapper)) {
				return null;
			}

			return (ResultWrapper) object;
		} catch (Exception e) {
			throw e;
		} finally {
			if (is != null) {
				is.close();
				is = null;
			}
			if (zis != null) {
				zis.close();
				zis = null;
			}
			if (os != null) {
				os.close();
				os = null;
			}
			if (zos != null) {
				zos.close();
				zos = null;
			}
		}
	}

	/**
	 * Takes the domain set, such as the one setClockList stores on curUser, rather than GUI
	 * objects; it serializes and uploads it with the user's session key.
	 */
	public static ResultWrapper submitClockListRequest(Set<Clock> clockList)
			throws Exception {
		InputStream is = null;
		ZipInputStream zis = null;
		OutputStream os = null;
		ZipOutputStream zos = null;

		try {
			StringBuilder urlBuilder = new StringBuilder(GlobalEnv
					.getInstance().getServerUrlPrefix());
			urlBuilder.append("&action=clocks");
			urlBuilder.append("&username=");
			urlBuilder.append(encodeParam(curUser.getUserName()));
			urlBuilder.append("&session=");
			urlBuilder.append(encodeParam(curUser.getSessionKey()));

			URL clocksUrl = new URL(urlBuilder.toString());
			URLConnection connection = clocksUrl.openConnection();
			connection.setConnectTimeout(10000);
			connection.setRequestProperty("Content-Type",
					"multipart/form-data");
			connection.setDoOutput(true);
			connection.connect();

			os = connection.getOutputStream();
			zos = new ZipOutputStream(os);
			zos.putNextEntry(new ZipEntry("clock_list.xml"));
			XmlUtil.generateXmlFromObject(clockList, zos);

			is = connection.getInputStream();
			zis = new ZipInputStream(is);
			ZipEntry entry = zis.getNextEntry();
			if (LOG.isDebugEnabled()) {
				LOG.debug("Extracting result from " + entry.getName()
						+ " zip entry.");
			}

			Object object = XmlUtil.parseXmlAsObject(new ByteArrayInputStream(
					MiscUtil.getByteArrayFromStream(zis)));

			if (LOG.isDebugEnabled()) {
				LOG.debug("Obtained object from zip stream: " + object);
			}

			if (!(object instanceof ResultWrapper)) {
				return null;
			}

			return (ResultWrapper) object;
		} catch (Exception e) {
			throw e;
		} finally {
			if (is != null) {
				is.close();
				is = null;
			}
			if (zis != null) {
				zis.close();
				zis = null;
			}
			if (os != null) {
				os.close();
				os = null;
			}
			if (zos != null) {
				zos.close();
				zos = null;
			}
		}
	}

	/**
	 * Uploads the domain alarm set in one zip entry, authenticated by the name and session key
	 * from curUser.
	 */
	public static ResultWrapper submitAlarmListRequest(Set<Alarm> alarmList)
			throws Exception {
		InputStream is = null;
		ZipInputStream zis = null;
		OutputStream os = null;
		ZipOutputStream zos = null;

		try {
			StringBuilder urlBuilder = new StringBuilder(GlobalEnv
					.getInstance().getServerUrlPrefix());
			urlBuilder.append("&action=alarms");
			urlBuilder.append("&username=");
			urlBuilder.append(encodeParam(curUser.getUserName()));
			urlBuilder.append("&session=");
			urlBuilder.append(encodeParam(curUser.getSessionKey()));

			URL alarmsUrl = new URL(urlBuilder.toString());
			URLConnection connection = alarmsUrl.openConnection();
			connection.setConnectTimeout(10000);
			connection.setRequestProperty("Content-Type",
					"multipart/form-data");
			connection.setDoOutput(true);
			connection.connect();

			os = connection.getOutputStream();
			zos = new ZipOutputStream(os);
			zos.putNextEntry(new ZipEntry("alarm_list.xml"));
			XmlUtil.generateXmlFromObject(alarmList, zos);

			is = connection.getInputStream();
			zis = new ZipInputStream(is);
			ZipEntry entry = zis.getNextEntry();
			if (LOG.isDebugEnabled()) {
				LOG.debug("Extracting result from " + entry.getName()
						+ " zip entry.");
			}

			Object object = XmlUtil.parseXmlAsObject(new ByteArrayInputStream(
					MiscUtil.getByteArrayFromStream(zis)));

			if (LOG.isDebugEnabled()) {
				LOG.debug("Obtained object from zip stream: " + object);
			}

			if (!(object instanceof ResultWrapper)) {
				return null;
			}

			return (ResultWrapper) object;
		} catch (Exception e) {
			throw e;
		} finally {
			if (is != null) {
				is.close();
				is = null;
			}
			if (zis != null) {
				zis.close();
				zis = null;
			}
			if (os != null) {
				os.close();
				os = null;
			}
			if (zos != null) {
				zos.close();
				zos = null;
			}
		}

	}

	/**
	 * The profile fields go as a name-to-value map serialized to XML, so the set of keys is
	 * whatever the caller puts in the map.
	 */
	public static ResultWrapper submitEditProfileRequest(Map<String, String> map)
			throws Exception {
		InputStream is = null;
		ZipInputStream zis = null;
		OutputStream os = null;
		ZipOutputStream zos = null;

		try {
			StringBuilder urlBuilder = new StringBuilder(GlobalEnv
					.getInstance().getServerUrlPrefix());
			urlBuilder.append("&action=profile");
			urlBuilder.append("&username=");
			urlBuilder.append(encodeParam(curUser.getUserName()));
			urlBuilder.append("&session=");
			urlBuilder.append(encodeParam(curUser.getSessionKey()));

			URL profileUrl = new URL(urlBuilder.toString());
			URLConnection connection = profileUrl.openConnection();
			connection.setConnectTimeout(10000);
			connection.setRequestProperty("Content-Type",
					"multipart/form-data");
			connection.setDoOutput(true);
			connection.connect();

			os = connection.getOutputStream();
			zos = new ZipOutputStream(os);
			zos.putNextEntry(new ZipEntry("profile_info.xml"));

			XmlUtil.generateXmlFromObject(map, zos);

			is = connection.getInputStream();
			zis = new ZipInputStream(is);
			ZipEntry entry = zis.getNextEntry();
			if (LOG.isDebugEnabled()) {
				LOG.debug("Extracting result from " + entry.getName()
						+ " zip entry.");
			}

			Object object = XmlUtil.parseXmlAsObject(new ByteArrayInputStream(
					MiscUtil.getByteArrayFromStream(zis)));

			if (LOG.isDebugEnabled()) {
				LOG.debug("Obtained object from zip stream: " + object);
			}

			if (!(object instanceof ResultWrapper)) {
				return null;
			}

			return (ResultWrapper) object;
		} catch (Exception e) {
			throw e;
		} finally {
			if (is != null) {
				is.close();
				is = null;
			}
			if (zis != null) {
				zis.close();
				zis = null;
			}
			if (os != null) {
				os.close();
				os = null;
			}
			if (zos != null) {
				zos.close();
				zos = null;
			}
		}
	}

	/**
	 * Sends the name in the query string and the password in the POST body, the same way login
	 * does, but with a different action.
	 */
	public static ResultWrapper submitActivateEmailRequest(String username,
			String password) throws Exception {
		InputStream is = null;
		ZipInputStream zis = null;

		try {

			StringBuilder urlBuilder = new StringBuilder(GlobalEnv
					.getInstance().getServerUrlPrefix());
			urlBuilder.append("&action=activateemail");
			urlBuilder.append("&username=");
			urlBuilder.append(encodeParam(username));

			URL activateemailUrl = new URL(urlBuilder.toString());
			URLConnection connection = activateemailUrl.openConnection();
			connection.setConnectTimeout(10000);
			postPassword(connection, password);
			connection.connect();

			is = connection.getInputStream();
			zis = new ZipInputStream(is);
			ZipEntry entry = zis.getNextEntry();
			if (LOG.isDebugEnabled()) {
				LOG.debug("Extracting result from " + entry.getName()
						+ " zip entry.");
			}

			Object object = XmlUtil.parseXmlAsObject(new ByteArrayInputStream(
					MiscUtil.getByteArrayFromStream(zis)));

			if (LOG.isDebugEnabled()) {
				LOG.debug("Obtained object from zip stream: " + object);
			}

			if (!(object instanceof ResultWrapper)) {
				return null;
			}

			return (ResultWrapper) object;
		} catch (Exception e) {
			throw e;
		} finally {
			if (is != null) {
				is.close();
				is = null;
			}
			if (zis != null) {
				zis.close();
				zis = null;
			}
		}
	}

	/**
	 * Needs only the user name; there is no request body and no session, so it works before login.
	 */
	public static ResultWrapper submitResetPasswordRequest(String username)
			throws Exception {

		InputStream is = null;
		ZipInputStream zis = null;
		try {
			StringBuilder urlBuilder = new StringBuilder(GlobalEnv
					.getInstance().getServerUrlPrefix());
			urlBuilder.append("&action=resetpassword");
			urlBuilder.append("&username=");
			urlBuilder.append(encodeParam(username));

			URL resetpasswordUrl = new URL(urlBuilder.toString());

			URLConnection connection = resetpasswordUrl.openConnection();
			connection.setConnectTimeout(10000);
			connection.connect();

			is = connection.getInputStream();
			zis = new ZipInputStream(is);
			ZipEntry entry = zis.getNextEntry();
			if (LOG.isDebugEnabled()) {
				LOG.debug("Extracting result from " + entry.getName()
						+ " zip entry.");
			}

			Object object = XmlUtil.parseXmlAsObject(new ByteArrayInputStream(
					MiscUtil.getByteArrayFromStream(zis)));

			if (LOG.isDebugEnabled()) {
				LOG.debug("Obtained object from zip stream: " + object);
			}

			if (!(object instanceof ResultWrapper)) {
				return null;
			}

			return (ResultWrapper) object;
		} catch (Exception e) {
			throw e;
		} finally {
			if (is != null) {
				is.close();
				is = null;
			}
			if (zis != null) {
				zis.close();
				zis = null;
			}
		}
	}

	/**
	 * The settings string is serialized as an XML object into its own zip entry and sent with the
	 * current session.
	 */
	public static ResultWrapper submitSettingsRequest(String settingsList)
			throws Exception {
		InputStream is = null;
		ZipInputStream zis = null;
		OutputStream os = null;
		ZipOutputStream zos = null;

		try {
			StringBuilder urlBuilder = new StringBuilder(GlobalEnv
					.getInstance().getServerUrlPrefix());
			urlBuilder.append("&action=settings");
			urlBuilder.append("&username=");
			urlBuilder.append(encodeParam(curUser.getUserName()));
			urlBuilder.append("&session=");
			urlBuilder.append(encodeParam(curUser.getSessionKey()));

			URL settingsUrl = new URL(urlBuilder.toString());
			URLConnection connection = settingsUrl.openConnection();
			connection.setConnectTimeout(10000);
			connection.setRequestProperty("Content-Type",
					"multipart/form-data");
			connection.setDoOutput(true);
			connection.connect();

			os = connection.getOutputStream();
			zos = new ZipOutputStream(os);
			zos.putNextEntry(new ZipEntry("settings.xml"));
			XmlUtil.generateXmlFromObject(settingsList, zos);

			is = connection.getInputStream();
			zis = new ZipInputStream(is);
			ZipEntry entry = zis.getNextEntry();
			if (LOG.isDebugEnabled()) {
				LOG.debug("Extracting result from " + entry.getName()
						+ " zip entry.");
			}

			Object object = XmlUtil.parseXmlAsObject(new ByteArrayInputStream(
					MiscUtil.getByteArrayFromStream(zis)));

			if (LOG.isDebugEnabled()) {
				LOG.debug("Obtained object from zip stream: " + object);
			}

			if (!(object instanceof ResultWrapper)) {
				return null;
			}

			return (ResultWrapper) object;
		} catch (Exception e) {
			throw e;
		} finally {
			if (is != null) {
				is.close();
				is = null;
			}
			if (zis != null) {
				zis.close();
				zis = null;
			}
			if (os != null) {
				os.close();
				os = null;
			}
			if (zos != null) {
				zos.close();
				zos = null;
			}
		}

	}

}
