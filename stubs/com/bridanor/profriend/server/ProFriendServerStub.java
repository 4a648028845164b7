/*
 * Stand-in for the ProFriend server, which can not be had here. It speaks the client's protocol
 * over HTTPS on localhost port 443, keeps its accounts in memory while it runs, feeds the job
 * board from a data file, and writes the mails it would send to its log.
 */
package com.bridanor.profriend.server;

import com.bridanor.profriend.domain.SubscibeChannel;
import com.bridanor.profriend.domain.SubscibeFilter;
import com.bridanor.profriend.domain.User;
import com.bridanor.profriend.job.Project;
import com.bridanor.profriend.result.ResultWrapper;
import com.bridanor.profriend.user.right.BaseRightSet;
import com.bridanor.profriend.user.right.BasicMemberRightSet;
import com.bridanor.profriend.util.DomainUtil;
import com.bridanor.profriend.util.MiscUtil;
import com.bridanor.profriend.util.XmlUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProFriendServerStub {

    private static final Log LOG = LogFactory.getLog(ProFriendServerStub.class);

    private static final String PASSWORD = "changeit";

    private static final String CHARACTERS = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    /**
     * An account: the user the client sees, plus what only the server keeps.
     */
    private static class Account {
        User user;
        String email;
        long loginTime;
        long lastRequestTime;
    }

    private final int minVersion;

    private final File jobsFile;

    private final File keystoreFile;

    private final Map<String, Account> accounts = new HashMap<String, Account>();

    private final SecureRandom random = new SecureRandom();

    private HttpsServer server;

    /**
     * @param minVersion
     *            the lowest client version accepted
     * @param jobsFile
     *            the job feed, a List of projects in XmlUtil's format
     * @param keystoreFile
     *            the key store of the server, made with keytool when missing
     */
    public ProFriendServerStub(int minVersion, File jobsFile, File keystoreFile) {
        this.minVersion = minVersion;
        this.jobsFile = jobsFile;
        this.keystoreFile = keystoreFile;
    }

    public static void main(String[] args) throws Exception {
        int minVersion = 3;
        File jobs = new File("stubs/jobs.xml");
        File keystore = new File("target/localhost.p12");
        for (int i = 0; i + 1 < args.length; i += 2) {
            if ("--min-version".equals(args[i])) {
                minVersion = Integer.parseInt(args[i + 1]);
            } else if ("--jobs".equals(args[i])) {
                jobs = new File(args[i + 1]);
            } else if ("--keystore".equals(args[i])) {
                keystore = new File(args[i + 1]);
            }
        }
        new ProFriendServerStub(minVersion, jobs, keystore).start();
        System.out.println("ProFriend server stand-in on https://localhost/ProFriendServer/pfsrv and "
                + "https://localhost/TestProject/pfsrv, jobs from " + jobs);
    }

    public void start() throws Exception {
        if (!keystoreFile.exists()) {
            createKeystore();
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream is = new FileInputStream(keystoreFile);
        try {
            keyStore.load(is, PASSWORD.toCharArray());
        } finally {
            is.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/ProFriendServer/pfsrv", this::handle);
        server.createContext("/TestProject/pfsrv", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void createKeystore() throws Exception {
        File parent = keystoreFile.getAbsoluteFile().getParentFile();
        parent.mkdirs();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "localhost", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost",
                "-storetype", "PKCS12", "-keystore", keystoreFile.getAbsolutePath(), "-storepass", PASSWORD,
                "-keypass", PASSWORD).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("keytool could not make " + keystoreFile);
        }
    }

    private void handle(HttpExchange exchange) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            readParams(exchange.getRequestURI().getRawQuery(), params);
            Object upload = null;
            byte[] body = MiscUtil.getByteArrayFromStream(exchange.getRequestBody());
            ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(body));
            if (zis.getNextEntry() != null) {
                upload = XmlUtil.parseXmlAsObject(new ByteArrayInputStream(MiscUtil.getByteArrayFromStream(zis)));
            } else {
                // a form body, such as the password
                readParams(new String(body, "UTF-8"), params);
            }
            ResultWrapper result = answer(params, upload);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ZipOutputStream zos = new ZipOutputStream(bos);
            zos.putNextEntry(new ZipEntry("result.xml"));
            // XmlUtil closes the stream it writes, which finishes the zip.
            XmlUtil.generateXmlFromObject(result, zos);
            exchange.getResponseHeaders().set("Content-Type", "application/zip");
            exchange.sendResponseHeaders(200, bos.size());
            OutputStream os = exchange.getResponseBody();
            os.write(bos.toByteArray());
            os.close();
        } catch (Exception e) {
            if (LOG.isErrorEnabled()) {
                LOG.error("Can not answer " + exchange.getRequestURI(), e);
            }
            exchange.close();
        }
    }

    private static void readParams(String pairs, Map<String, String> params) throws IOException {
        if (pairs != null) {
            for (String pair : pairs.split("&")) {
                int idx = pair.indexOf('=');
                if (idx > 0) {
                    params.put(pair.substring(0, idx), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
                }
            }
        }
    }

    private static ResultWrapper result(boolean success, String message, Object userObject) {
        ResultWrapper result = new ResultWrapper();
        result.setSuccess(success);
        result.setMessage(message);
        result.setUserObject(userObject);
        return result;
    }

    /**
     * Answers one request.
     */
    synchronized ResultWrapper answer(Map<String, String> params, Object upload) {
        String ver = params.get("ver");
        if (ver == null || !ver.matches("\\d+") || Integer.parseInt(ver) < minVersion) {
            return result(false, "Version Incorrect", null);
        }
        String action = params.get("action");
        String userName = params.get("username");
        Account account = userName == null ? null : accounts.get(userName);
        if ("newuser".equals(action)) {
            return newUser(params);
        } else if ("login".equals(action)) {
            return login(account, params.get("password"));
        } else if ("activateemail".equals(action)) {
            if (account == null || !account.user.getPswHash().equals(MiscUtil.calcMD5(params.get("password")))) {
                return result(false, "Wrong user name or password.", null);
            }
            mail(account, "Activate your ProFriend account",
                    "Welcome to ProFriend. Open https://localhost/ProFriendServer/activate?user=" + userName
                            + " to activate your account.");
            return result(true, null, null);
        } else if ("resetpassword".equals(action)) {
            if (account == null) {
                return result(false, "Unknown user name.", null);
            }
            StringBuilder password = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                password.append(CHARACTERS.charAt(random.nextInt(CHARACTERS.length())));
            }
            account.user.setPswHash(MiscUtil.calcMD5(password.toString()));
            mail(account, "Your new ProFriend password", "Your new password is: " + password);
            return result(true, null, null);
        }

        if (account == null || account.user.getSessionKey() == null
                || !account.user.getSessionKey().equals(params.get("session"))) {
            return result(false, "Session expired, please log in again.", null);
        }
        account.lastRequestTime = System.currentTimeMillis();
        User user = account.user;
        if ("subscibe".equals(action)) {
            user.setSubscibeChannels(cast(upload));
        } else if ("newjobs".equals(action)) {
            user.setNewJobs((String) upload);
        } else if ("favjobs".equals(action)) {
            user.setFavoriteJobs((String) upload);
        } else if ("clocks".equals(action)) {
            user.setClocks(cast(upload));
        } else if ("alarms".equals(action)) {
            user.setAlarms(cast(upload));
        } else if ("settings".equals(action)) {
            user.setSettings((String) upload);
        } else if ("profile".equals(action)) {
            Map<String, String> profile = cast(upload);
            if (!user.getPswHash().equals(MiscUtil.calcMD5(profile.get("Old_Password")))) {
                return result(false, "The old password is wrong.", null);
            }
            user.setFirstName(profile.get("First_Name"));
            user.setLastName(profile.get("Last_Name"));
            user.setCountry(profile.get("Country"));
            if (profile.get("New_Password") != null) {
                user.setPswHash(MiscUtil.calcMD5(profile.get("New_Password")));
            }
        } else if ("queryjob".equals(action)) {
            return result(true, null, queryJobs(user));
        } else if ("retrievejobs".equals(action)) {
            return result(true, null, retrieveJobs((String) upload));
        } else {
            return result(false, "Unknown action " + action, null);
        }
        return result(true, null, null);
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object upload) {
        return (T) upload;
    }

    private ResultWrapper newUser(Map<String, String> params) {
        String userName = params.get("username");
        if (userName == null || userName.length() == 0) {
            return result(false, "No user name given.", null);
        }
        if (accounts.containsKey(userName)) {
            return result(false, "The user name " + userName + " is already taken.", null);
        }
        Account account = new Account();
        account.user = new User();
        account.user.setUserName(userName);
        account.user.setPswHash(MiscUtil.calcMD5(params.get("password")));
        account.user.setFirstName(params.get("firstname"));
        account.user.setLastName(params.get("lastname"));
        account.user.setCountry(params.get("country"));
        account.email = params.get("email");
        accounts.put(userName, account);
        mail(account, "Activate your ProFriend account", "Welcome to ProFriend. Open "
                + "https://localhost/ProFriendServer/activate?user=" + userName + " to activate your account.");
        return result(true, null, null);
    }

    private ResultWrapper login(Account account, String password) {
        if (account == null) {
            return result(false, "Unknown user name.", null);
        }
        if (!account.user.getPswHash().equals(MiscUtil.calcMD5(password))) {
            return result(false, "Wrong password.", null);
        }
        long now = System.currentTimeMillis();
        if (account.user.getSessionKey() != null) {
            // the earlier session lasted from its login to its last request
            account.user.setTotalOnlineTime(account.user.getTotalOnlineTime() + account.lastRequestTime
                    - account.loginTime);
        }
        account.loginTime = now;
        account.lastRequestTime = now;
        account.user.setSessionKey(UUID.randomUUID().toString());
        account.user.setRightsetClassName(BasicMemberRightSet.class.getName());
        return result(true, null, account.user);
    }

    private void mail(Account account, String subject, String text) {
        if (LOG.isInfoEnabled()) {
            LOG.info("Mail to " + account.email + " (" + account.user.getUserName() + "): " + subject + "\n" + text);
        }
    }

    private List<Project> readJobs() {
        if (!jobsFile.exists()) {
            return new ArrayList<Project>();
        }
        return cast(XmlUtil.parseXmlAsObject(jobsFile));
    }

    /**
     * For each subscribed channel within the user's limit, counted in channel order as the
     * client's console counts them, the feed's projects above the channel's cursor that pass its
     * filters; the cursor moves to the highest id sent.
     */
    private List<Project> queryJobs(User user) {
        List<Project> feed = readJobs();
        List<Project> result = new ArrayList<Project>();
        Date now = new Date();
        int allowed = DomainUtil.getRightSetForUser(user).getPermitValue(BaseRightSet.MAX_SUBSCIBE_CHANNEL_COUNT);
        for (SubscibeChannel channel : DomainUtil.getChannelListFromSet(user.getSubscibeChannels())) {
            if (!channel.getSubscibed()) {
                continue;
            }
            if (allowed-- == 0) {
                break;
            }
            Integer cursor = channel.getJobCursor();
            for (Project project : feed) {
                if (project.getClass().getSimpleName().equals("Job" + channel.getName())
                        && (cursor == null || project.getId() > cursor) && passes(project, channel.getFilters())) {
                    project.setObtainTime(now);
                    result.add(project);
                    if (channel.getJobCursor() == null || project.getId() > channel.getJobCursor()) {
                        channel.setJobCursor(project.getId());
                    }
                }
            }
        }
        return result;
    }

    /**
     * A project passes when the channel has no filter, or when for one of them each keyword
     * occurs, case ignored, in the title, or in title or description when not title only.
     */
    private static boolean passes(Project project, Set<SubscibeFilter> filters) {
        if (filters.isEmpty()) {
            return true;
        }
        String title = String.valueOf(project.getTitle()).toLowerCase();
        String text = title + "\n" + String.valueOf(project.getDescription()).toLowerCase();
        for (SubscibeFilter filter : filters) {
            Map<String, String> pairs = DomainUtil.extractPropertiesFromKeyValuePairs(filter.getKeyValuePairs());
            String searched = Boolean.parseBoolean(pairs.get("title.only")) ? title : text;
            boolean all = true;
            int count = Integer.parseInt(pairs.get("keyword.count"));
            for (int i = 0; i < count && all; i++) {
                String keyword = pairs.get("keyword" + i);
                all = keyword == null || searched.contains(keyword.toLowerCase());
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param projectList
     *            "Prefix:id,id;Prefix:id;" as the client writes it
     */
    private List<Project> retrieveJobs(String projectList) {
        List<Project> feed = readJobs();
        List<Project> result = new ArrayList<Project>();
        Date now = new Date();
        for (String group : projectList.split(";")) {
            int idx = group.indexOf(':');
            if (idx == -1) {
                continue;
            }
            String className = "Job" + group.substring(0, idx);
            for (String id : group.substring(idx + 1).split(",")) {
                for (Project project : feed) {
                    if (project.getClass().getSimpleName().equals(className) && id.equals(String.valueOf(project.getId()))) {
                        project.setObtainTime(now);
                        result.add(project);
                    }
                }
            }
        }
        return result;
    }
}
